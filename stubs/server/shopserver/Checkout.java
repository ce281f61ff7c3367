/*
 * Keeps carts and orders in memory: each signed-in User gets a cart on first use, and every
 * request without a user shares one cart, whose entries move into the user's cart at sign-in.
 * totals() reprices a cart from its entries on every answer, applying product promotions, the
 * voucher, gift wrap and the delivery mode's cost, and cartJson turns the result into the app's
 * cart JSON. placeOrder copies the cart into an Order, fixes its prices with priceOrder, takes
 * stock and wallet credit, then drops the cart. refund() later gives units back and credits the
 * wallet. The constructor prices the seeded orders and moves the order counter past their codes.
 */
package shopserver;

import java.security.SecureRandom;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import shopserver.Shop.Item;
import shopserver.ShopData.Address;
import shopserver.ShopData.Cart;
import shopserver.ShopData.DeliveryMode;
import shopserver.ShopData.Entry;
import shopserver.ShopData.Order;
import shopserver.ShopData.User;
import shopserver.ShopData.Voucher;
import shopserver.ShopServer.Fail;
import shopserver.ShopServer.Request;

import static shopserver.Shop.list;
import static shopserver.Shop.map;
import static shopserver.Shop.price;
import static shopserver.Shop.round;

/**
 * Carts (one per signed-in user, one shared by everyone not signed in), their totals, and the
 * orders made from them: payment, order lists, cancellations and returns with their refunds.
 */
class Checkout {

    private static final String PICKUP_MODE = "pickup";
    /** Orders placed within this many days are the recent ones. */
    private static final int RECENT_DAYS = 30;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Shop shop;
    private final ShopData data;
    private final Cart mAnonymousCart;
    private int mNextCartCode = 100001;
    private int mNextOrderCode = 2000001;

    /** Totals of a cart, computed from its entries. */
    private static class Totals {
        double subTotal;
        double productDiscounts;
        double orderDiscounts;
        double giftWrap;
        double deliveryCost;
        double total;
        int items;
        List<Object> appliedPromotions = new ArrayList<>();
        List<Object> potentialPromotions = new ArrayList<>();
        DeliveryMode mode;
    }

    Checkout(Shop shop) {
        this.shop = shop;
        this.data = shop.data;
        mAnonymousCart = newCart();
        for (User user : data.users) {
            for (Order order : user.orders) {
                seedOrder(user, order);
            }
        }
    }

    void addRoutes(ShopServer s) {
        String cart = "/rest/users/current/carts/current";
        s.route("GET", cart, r -> cartAnswer(r, updateCart(r, cart(r), shop.user(r, false))));
        s.route("GET", cart + "/status", r -> map("cartUnitCount", totals(cart(r)).items));
        s.route("POST", cart + "/entries", this::addEntry);
        s.route("PUT", cart + "/entries/{cartEntryNumber}", this::updateEntry);
        s.route("DELETE", cart + "/entries/{objectId}", r -> {
            Cart c = cart(r);
            c.entries.remove(entry(c, r.require("objectId")));
            return cartAnswer(r, c);
        });
        s.route("GET", cart + "/products/{productCode}", r -> {
            boolean inCart = false;
            for (Entry e : cart(r).entries) {
                inCart |= e.productCode.equals(r.require("productCode"));
            }
            return map("productInCart", inCart);
        });
        s.route("POST", cart + "/entries/{entryNumber}/wishlist", r -> {
            User user = shop.user(r, true);
            Cart c = cart(r);
            Entry e = entry(c, r.require("entryNumber"));
            c.entries.remove(e);
            if (!user.wishlist.contains(e.productCode)) {
                user.wishlist.add(e.productCode);
            }
            return cartAnswer(r, c);
        });
        s.route("POST", cart + "/vouchers", r -> applyVoucher(r, r.require("voucherCode")));
        s.route("DELETE", cart + "/vouchers/{voucherCode}", r -> {
            Cart c = cart(r);
            boolean removed = c.vouchers.remove(r.require("voucherCode").toUpperCase(Locale.ROOT));
            return withStatus(cartAnswer(r, c), removed, removed ? "Voucher " + r.param("voucherCode") + " removed"
                    : "Voucher " + r.param("voucherCode") + " is not applied to your cart");
        });
        s.route("POST", cart + "/payback", r -> applyPayback(r, r.require("paybackCardNumber")));
        s.route("GET", cart + "/serviceability", r -> shop.serviceability(r.require("pinCode"), r.param("isoCode")));
        s.route("PUT", cart + "/wallet", r -> {
            User user = shop.user(r, true);
            if (r.flag("isUsingWallet") && user.walletCreditBalance <= 0) {
                throw new Fail(400, "Your wallet has no balance");
            }
            cart(r).useWallet = r.flag("isUsingWallet");
            return cartAnswer(r, cart(r));
        });
        s.route("PUT", cart + "/addresses/delivery", r -> {
            Cart c = cart(r);
            c.deliveryAddress = shop.account.address(shop.user(r, true), r.require("addressId"));
            c.pickupStore = null;
            return cartAnswer(r, c);
        });
        s.route("PUT", cart + "/pickupstore", r -> {
            Cart c = cart(r);
            for (ShopData.Store store : data.stores) {
                if (store.name.equals(r.require("queryText"))) {
                    c.pickupStore = store.name;
                    c.deliveryAddress = storeAddress(store);
                    c.deliveryMode = PICKUP_MODE;
                    return cartAnswer(r, c);
                }
            }
            throw new Fail(400, "Unknown store: " + r.param("queryText"), "UnknownIdentifierError");
        });

        s.route("POST", "/rest/users/current/otp", r -> {
            User user = shop.user(r, true);
            Cart c = cart(r);
            c.otp = String.format("%06d", RANDOM.nextInt(1000000));
            c.otpVerified = false;
            // The OTP is only printed to standard output; no SMS is sent, although the answer says
            // one was.
            System.out.println("[shop server] SMS to " + user.mobileNumber + ": your cash on delivery OTP is " + c.otp);
            return map("status", "true", "message", "OTP sent to your mobile number");
        });
        s.route("POST", "/rest/users/current/otp/verify", r -> {
            shop.user(r, true);
            Cart c = cart(r);
            c.otpVerified = c.otp != null && c.otp.equals(r.param("otpCode"));
            return map("isMatch", String.valueOf(c.otpVerified),
                    "errorMessage", c.otpVerified ? null : "The OTP you entered is not correct");
        });
        s.route("POST", "/rest/users/current/sms-verification", r -> {
            shop.user(r, true);
            String phone = r.param("phoneNumber");
            if (phone == null || !phone.matches("[0-9]{10}")) {
                throw new Fail(400, "Please enter a valid 10 digit mobile number");
            }
            // Only the number's format is checked; the number is neither stored nor sent anywhere.
            return map("status", "true", "message", "Order updates will be sent to " + phone);
        });
        String[][] modes = {{"credit-card", "Credit Card"}, {"debit-card", "Debit Card"}, {"net-banking", "Net Banking"},
                {"cod", "COD"}, {"cheque", "Cheque"}, {"wallet", "Wallet"}};
        for (String[] mode : modes) {
            s.route("POST", "/rest/users/current/orders/" + mode[0], r -> placeOrder(r, mode[1]));
        }

        s.route("GET", "/rest/users/current/orders", this::orders);
        s.route("GET", "/rest/orders/{orderCode}", r -> {
            for (User user : data.users) {
                for (Order order : user.orders) {
                    if (order.code.equals(r.require("orderCode")) && user.uid.equalsIgnoreCase(r.require("emailId"))) {
                        return orderAnswer(order, r.base);
                    }
                }
            }
            throw new Fail(400, "Order not found: " + r.param("orderCode"), "UnknownIdentifierError");
        });
        s.route("GET", "/rest/users/current/orders/{orderId}/cancellable-entries", r -> openEntries(r, true));
        s.route("GET", "/rest/users/current/orders/{orderId}/returnable-entries", r -> openEntries(r, false));
        s.route("POST", "/rest/users/current/order-cancellations/refund-amount", r -> map("amount", price(refund(r, true, false)).get("formattedValue")));
        s.route("POST", "/rest/users/current/order-returns/refund-amount", r -> map("amount", price(refund(r, false, false)).get("formattedValue")));
        s.route("POST", "/rest/users/current/order-cancellations", r -> map("amount", price(refund(r, true, true)).get("formattedValue")));
        s.route("POST", "/rest/users/current/order-returns", r -> map("amount", price(refund(r, false, true)).get("formattedValue")));
    }

    // ---- Carts ----

    private Cart newCart() {
        Cart cart = new Cart();
        cart.code = String.valueOf(mNextCartCode++);
        return cart;
    }

    /** The user's cart, or the one cart of everyone not signed in. */
    Cart cart(Request r) {
        User user = shop.user(r, false);
        if (user == null) {
            return mAnonymousCart;
        }
        return userCart(user);
    }

    /** A user's new cart goes to the default address. */
    private Cart userCart(User user) {
        if (user.cart == null) {
            user.cart = newCart();
            user.cart.deliveryAddress = defaultAddress(user);
        }
        return user.cart;
    }

    private static Address defaultAddress(User user) {
        for (Address address : user == null ? new ArrayList<Address>() : user.addresses) {
            if (address.defaultAddress) {
                return address;
            }
        }
        return null;
    }

    /** Signing in takes the entries of the shared cart into the user's cart. */
    void mergeAnonymousCart(User user) {
        for (Entry entry : mAnonymousCart.entries) {
            addToCart(userCart(user), entry.productCode, entry.quantity);
        }
        mAnonymousCart.entries.clear();
        mAnonymousCart.vouchers.clear();
    }

    /** The cart call's own parameters: deliveryMode, shipMode (ship|pick), giftEntries ("2_5_7"). */
    private Cart updateCart(Request r, Cart cart, User user) {
        if ("ship".equals(r.param("shipMode")) && cart.pickupStore != null) {
            cart.pickupStore = null;
            cart.deliveryAddress = defaultAddress(user);
            cart.deliveryMode = null;
        }
        if (r.param("deliveryMode") != null) {
            for (DeliveryMode mode : modes(cart)) {
                if (mode.code.equals(r.param("deliveryMode"))) {
                    cart.deliveryMode = mode.code;
                }
            }
        }
        if (r.flag("updateGiftEntries")) {
            Set<String> wrapped = new HashSet<>(Arrays.asList((r.param("giftEntries") == null ? "" : r.param("giftEntries")).split("_")));
            for (Entry entry : cart.entries) {
                entry.giftWrap = wrapped.contains(String.valueOf(entry.entryNumber));
            }
        }
        return cart;
    }

    private Entry entry(Cart cart, String entryNumber) {
        for (Entry entry : cart.entries) {
            if (String.valueOf(entry.entryNumber).equals(entryNumber)) {
                return entry;
            }
        }
        throw new Fail(400, "No cart entry " + entryNumber, "UnknownIdentifierError");
    }

    /**
     * Adds what stock and the largest order quantity allow: statusCode success, lowStock (fewer
     * added, quantity = added), maxOrderQuantityExceeded or noStock, as ProductStockLevelStatus.
     */
    private Object addEntry(Request r) {
        Item item = shop.item(r.require("productCode"));
        if (!item.purchasable()) {
            throw new Fail(400, "Please choose a size of " + item.product.name);
        }
        int quantity = r.intParam("quantity", 1);
        if (quantity < 1) {
            throw new Fail(400, "Invalid quantity " + quantity);
        }
        return quantityStatus(item, addToCart(cart(r), item.code, quantity), quantity);
    }

    /** Adds up to quantity units; returns how many were added. */
    private int addToCart(Cart cart, String productCode, int quantity) {
        Item item = shop.items.get(productCode);
        Entry entry = null;
        for (Entry e : cart.entries) {
            if (e.productCode.equals(productCode)) {
                entry = e;
            }
        }
        int inCart = entry == null ? 0 : entry.quantity;
        int added = Math.max(0, Math.min(quantity, Math.min(item.stock(), Shop.MAX_ORDER_QUANTITY) - inCart));
        if (added > 0 && entry == null) {
            entry = new Entry();
            entry.entryNumber = cart.nextEntryNumber++;
            entry.productCode = productCode;
            cart.entries.add(entry);
        }
        if (added > 0) {
            entry.quantity += added;
        }
        return added;
    }

    private Object quantityStatus(Item item, int done, int asked) {
        String status = done == asked ? "success"
                : item.stock() >= Shop.MAX_ORDER_QUANTITY ? "maxOrderQuantityExceeded" : done == 0 ? "noStock" : "lowStock";
        Map<String, Object> answer = Shop.stockStatus(item.stock());
        answer.put("statusCode", status);
        answer.put("quantity", String.valueOf(done));
        return answer;
    }

    /** New quantity of an entry (0 removes it), kept within stock and the largest order quantity. */
    private Object updateEntry(Request r) {
        Cart cart = cart(r);
        Entry entry = entry(cart, r.require("cartEntryNumber"));
        int quantity = r.intParam("quantity", entry.quantity);
        Item item = shop.items.get(entry.productCode);
        if (quantity <= 0) {
            cart.entries.remove(entry);
            return map("statusCode", "success", "quantity", "0");
        }
        entry.quantity = Math.max(1, Math.min(quantity, Math.min(item.stock(), Shop.MAX_ORDER_QUANTITY)));
        return quantityStatus(item, entry.quantity, quantity);
    }

    private Object applyVoucher(Request r, String code) {
        Cart cart = cart(r);
        Voucher voucher = null;
        for (Voucher v : data.vouchers) {
            if (v.code.equalsIgnoreCase(code)) {
                voucher = v;
            }
        }
        String message;
        if (voucher == null) {
            message = "Voucher " + code + " is not valid";
        } else if (cart.vouchers.contains(voucher.code)) {
            message = "Voucher " + voucher.code + " is already applied";
        } else if (!cart.vouchers.isEmpty()) {
            message = "Only one voucher can be used; remove " + cart.vouchers.get(0) + " first";
        } else if (totals(cart).subTotal < voucher.minOrder) {
            message = "Voucher " + voucher.code + " needs an order of " + price(voucher.minOrder).get("formattedValue") + " or more";
        } else {
            cart.vouchers.add(voucher.code);
            return withStatus(cartAnswer(r, cart), true, "Voucher " + voucher.code + " applied: " + voucher.description);
        }
        return withStatus(cartAnswer(r, cart), false, message);
    }

    /** A card number that passes the Luhn check replaces the cart's; any other is refused. */
    private Object applyPayback(Request r, String number) {
        Cart cart = cart(r);
        boolean valid = number.matches("[0-9]+");
        int sum = 0;
        for (int i = 0; valid && i < number.length(); i++) {
            int digit = (number.charAt(number.length() - 1 - i) - '0') * (i % 2 + 1);
            sum += digit / 10 + digit % 10;
        }
        if (!valid || sum % 10 != 0) {
            return withStatus(cartAnswer(r, cart), false, "PAYBACK card number " + number + " is not valid");
        }
        cart.paybackCardNumber = number;
        return withStatus(cartAnswer(r, cart), true, "PAYBACK card " + number + " will earn points on this order");
    }

    private static Map<String, Object> withStatus(Map<String, Object> cart, boolean status, String message) {
        cart.put("status", map("status", String.valueOf(status), "message", message));
        return cart;
    }

    private List<DeliveryMode> modes(Cart cart) {
        List<DeliveryMode> modes = new ArrayList<>();
        for (DeliveryMode mode : data.deliveryModes) {
            if (mode.code.equals(PICKUP_MODE) == (cart.pickupStore != null)) {
                modes.add(mode);
            }
        }
        return modes;
    }

    private Address storeAddress(ShopData.Store store) {
        Address address = new Address();
        address.id = "store-" + store.name;
        address.companyName = store.displayName;
        address.firstName = store.displayName;
        address.lastName = "";
        address.line1 = store.address.get("line1");
        address.line2 = store.address.get("line2");
        address.town = store.address.get("town");
        address.postalCode = store.address.get("postalCode");
        address.phone = store.address.get("phone");
        address.region = shop.account.region(store.region);
        address.country = data.country;
        return address;
    }

    /**
     * Prices the entries (unit price, product promotions) and adds the voucher, gift wrap and
     * delivery cost.
     */
    private Totals totals(Cart cart) {
        Totals t = new Totals();
        for (Entry entry : cart.entries) {
            Item item = shop.items.get(entry.productCode);
            entry.basePrice = item.unitPrice();
            entry.totalPrice = entry.basePrice * entry.quantity;
            for (ShopData.Promotion promotion : item.product.promotions) {
                Map<String, Object> row = map("description", promotion.description,
                        "consumedEntries", list(map("orderEntryNumber", entry.entryNumber)));
                if (entry.quantity >= promotion.minQuantity) {
                    double off = round(entry.totalPrice * promotion.percentOff / 100);
                    entry.totalPrice -= off;
                    t.productDiscounts += off;
                    t.appliedPromotions.add(row);
                } else {
                    t.potentialPromotions.add(row);
                }
            }
            t.subTotal += entry.totalPrice;
            t.items += entry.quantity;
            t.giftWrap += entry.giftWrap ? data.giftWrapPrice : 0;
        }
        for (Voucher voucher : data.vouchers) {
            if (cart.vouchers.contains(voucher.code) && t.subTotal >= voucher.minOrder) {
                t.orderDiscounts += Math.min(t.subTotal, round(t.subTotal * voucher.percentOff / 100) + voucher.amountOff);
            }
        }
        for (DeliveryMode mode : modes(cart)) {
            if (t.mode == null || mode.code.equals(cart.deliveryMode)) {
                t.mode = mode;
            }
        }
        if (!cart.entries.isEmpty() && t.mode != null) {
            t.deliveryCost = t.mode.freeAbove && t.subTotal >= data.freeDeliveryAbove ? 0 : t.mode.cost;
        }
        t.total = round(t.subTotal - t.orderDiscounts + t.giftWrap + t.deliveryCost);
        return t;
    }

    private boolean codAvailable(Cart cart) {
        return cart.pickupStore != null
                || cart.deliveryAddress != null && Boolean.TRUE.equals(data.pinCodes.get(cart.deliveryAddress.postalCode));
    }

    private double walletUse(Cart cart, User user, double total) {
        return user != null && cart.useWallet ? Math.min(user.walletCreditBalance, total) : 0;
    }

    private Map<String, Object> cartAnswer(Request r, Cart cart) {
        return cartJson(cart, shop.user(r, false), r.base);
    }

    /** A cart as the SDK's Cart reads it. */
    private Map<String, Object> cartJson(Cart cart, User user, String base) {
        Totals t = totals(cart);
        List<Object> vouchers = new ArrayList<>();
        for (String code : cart.vouchers) {
            vouchers.add(map("voucherCode", code));
        }
        List<Object> modes = new ArrayList<>();
        for (DeliveryMode mode : modes(cart)) {
            modes.add(mode(mode, mode == t.mode, t));
        }
        double wallet = walletUse(cart, user, t.total);
        return map("code", cart.code, "totalItems", t.items, "entries", entries(cart.entries, true, base),
                "appliedProductPromotions", t.appliedPromotions, "potentialProductPromotions", t.potentialPromotions,
                "appliedOrderPromotions", list(), "potentialOrderPromotions", list(),
                "appliedVouchers", vouchers, "paybackCardNumber", cart.paybackCardNumber,
                "paybackEarnHtml", cart.paybackCardNumber == null ? null
                        : "You earn <b>" + (int) (t.total / 100) + " PAYBACK points</b> on this order.",
                "subTotal", price(t.subTotal), "deliveryCost", price(t.deliveryCost), "codCharges", price(data.codCharges),
                "productDiscounts", price(t.productDiscounts), "orderDiscounts", price(t.orderDiscounts),
                "totalGiftWrapPrice", price(t.giftWrap), "totalPrice", price(t.total), "totalPriceWithTax", price(t.total),
                "totalPayableBalance", cart.useWallet && user != null ? price(t.total - wallet) : null,
                "shopMoreForFreeDelivery", price(cart.pickupStore == null && !cart.entries.isEmpty()
                        ? Math.max(0, data.freeDeliveryAbove - t.subTotal) : 0),
                "deliveryAddress", cart.deliveryAddress, "deliveryModes", modes, "pickup", cart.pickupStore != null,
                "paymentModes", list(
                        map("mode", "Online Banking", "info", "Net banking, credit card or debit card", "available", true),
                        map("mode", "COD", "info", "Pay in cash when the order is delivered", "available", codAvailable(cart))),
                "storeCreditPaymentInfo", cart.useWallet && user != null
                        ? map("storeCreditAmount", money(wallet), "billingAddress", cart.deliveryAddress) : null);
    }

    private static Map<String, Object> mode(DeliveryMode mode, boolean selected, Totals t) {
        return map("code", mode.code, "name", mode.name, "description", mode.description,
                "deliveryCost", price(selected ? t.deliveryCost : mode.cost), "selected", selected);
    }

    /** Entries as the SDK's CartEntry reads them, with the prices that totals() set. */
    private List<Object> entries(List<Entry> entries, boolean updateable, String base) {
        List<Object> list = new ArrayList<>();
        for (Entry entry : entries) {
            Item item = shop.items.get(entry.productCode);
            String promotion = null;
            for (ShopData.Promotion p : item.product.promotions) {
                promotion = entry.quantity >= p.minQuantity ? p.description : promotion;
            }
            list.add(map("entryNumber", entry.entryNumber, "product", shop.product(item, base),
                    "quantity", entry.quantity, "basePrice", price(entry.basePrice), "totalPrice", price(entry.totalPrice),
                    "updateable", updateable, "giftWrap", entry.giftWrap, "productPromotionDescription", promotion));
        }
        return list;
    }

    static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    // ---- Orders ----

    /**
     * Places the cart as an order paid by the mode: checks address, stock and payment (COD: the
     * OTP; wallet only: the wallet covers all; cards and net banking: the gateway's answer for the
     * payment id "guid"), takes the stock and the wallet amount, and empties the cart.
     */
    private Object placeOrder(Request r, String paymentMode) {
        User user = shop.user(r, true);
        Cart cart = cart(r);
        if (cart.entries.isEmpty()) {
            throw new Fail(400, "Your cart is empty");
        }
        if (cart.deliveryAddress == null) {
            throw new Fail(400, "Please choose a delivery address");
        }
        if (cart.pickupStore == null && !data.pinCodes.containsKey(cart.deliveryAddress.postalCode)) {
            throw new Fail(400, "We do not deliver to PIN code " + cart.deliveryAddress.postalCode);
        }
        for (Entry entry : cart.entries) {
            Item item = shop.items.get(entry.productCode);
            if (entry.quantity > item.stock()) {
                throw new Fail(400, "Only " + Math.max(0, item.stock()) + " of " + item.description() + " left in stock");
            }
        }
        Totals t = totals(cart);
        double wallet = walletUse(cart, user, t.total);
        switch (paymentMode) {
            case "COD":
                if (!codAvailable(cart)) {
                    throw new Fail(400, "Cash on delivery is not available for this address");
                }
                if (!cart.otpVerified) {
                    throw new Fail(400, "Please verify the OTP sent to your mobile number");
                }
                break;
            case "Wallet":
                if (!cart.useWallet || wallet < t.total) {
                    throw new Fail(400, "Your wallet balance does not cover the order");
                }
                break;
            case "Cheque":
                break;
            default:
                if (!Boolean.TRUE.equals(shop.payments.remove(r.require("guid")))) {
                    return map("statusDisplay", "Payment not received");
                }
                break;
        }
        Order order = new Order();
        order.code = String.valueOf(mNextOrderCode++);
        order.created = Shop.now();
        order.status = "Placed";
        order.paymentMode = paymentMode;
        order.entries = new ArrayList<>(cart.entries);
        order.deliveryMode = t.mode.code;
        // A copy, so that later changes to the address book leave the order as it was.
        order.deliveryAddress = ShopServer.GSON.fromJson(ShopServer.GSON.toJson(cart.deliveryAddress), Address.class);
        order.billingAddress = r.param("firstName") == null ? order.deliveryAddress : billingAddress(r);
        order.consignments.add(map("trackingID", cart.pickupStore != null ? "0000" : "AWB" + order.code,
                "statusDisplay", "Order placed", "currentLocation", "Warehouse",
                "lspProvider", cart.pickupStore != null ? cart.deliveryAddress.companyName : "Speed Couriers"));
        priceOrder(order, cart, wallet);
        for (Entry entry : cart.entries) {
            shop.items.get(entry.productCode).takeStock(entry.quantity);
        }
        if (wallet > 0) {
            user.walletCreditBalance -= wallet;
            walletTransaction(user, "Paid for order " + order.code, wallet, false);
        }
        user.orders.add(order);
        user.cart = null;
        return orderAnswer(order, r.base);
    }

    /** The billing address sent with the order (firstName ... region.isocode, country.isocode). */
    private Address billingAddress(Request r) {
        Address billing = new Address();
        billing.firstName = r.param("firstName");
        billing.lastName = r.param("lastName");
        billing.phone = r.param("phone");
        billing.line1 = r.require("line1");
        billing.line2 = r.param("line2");
        billing.town = r.require("town");
        billing.postalCode = r.require("postalCode");
        billing.region = shop.account.region(r.param("region.isocode"));
        billing.country = data.country;
        return billing;
    }

    /** Fixes the order's prices from its cart (the entries keep theirs). */
    private void priceOrder(Order order, Cart cart, double wallet) {
        Totals t = totals(cart);
        order.subTotal = t.subTotal;
        order.deliveryCost = t.deliveryCost;
        order.codCharges = order.paymentMode.equals("COD") ? data.codCharges : 0;
        order.productDiscounts = t.productDiscounts;
        order.orderDiscounts = t.orderDiscounts;
        order.total = round(t.total + order.codCharges);
        order.walletUsed = wallet;
    }

    /** Seeded orders are priced like a cart of their entries, delivered to their address. */
    private void seedOrder(User user, Order order) {
        order.created = ZonedDateTime.now(Shop.ZONE).minusDays(order.daysAgo).withHour(11).withMinute(0).withSecond(0)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ"));
        Cart cart = new Cart();
        cart.entries = order.entries;
        cart.deliveryMode = order.deliveryMode;
        cart.deliveryAddress = shop.account.address(user, order.addressId);
        order.deliveryAddress = cart.deliveryAddress;
        order.billingAddress = cart.deliveryAddress;
        priceOrder(order, cart, 0);
        mNextOrderCode = Math.max(mNextOrderCode, Integer.parseInt(order.code) + 1);
    }

    private boolean cancelable(Order order) {
        return order.status.equals("Placed") && openQuantity(order) > 0;
    }

    private boolean returnable(Order order) {
        return order.status.equals("Delivered") && openQuantity(order) > 0;
    }

    private static int openQuantity(Order order) {
        int open = 0;
        for (Entry entry : order.entries) {
            open += entry.quantity - entry.cancelled - entry.returned;
        }
        return open;
    }

    /** An order as the SDK's CartOrder reads it. */
    private Map<String, Object> orderAnswer(Order order, String base) {
        DeliveryMode mode = null;
        for (DeliveryMode m : data.deliveryModes) {
            mode = m.code.equals(order.deliveryMode) ? m : mode;
        }
        return map("code", order.code, "created", order.created, "statusDisplay", order.status,
                "cancelable", cancelable(order), "returnable", returnable(order),
                "entries", entries(order.entries, false, base),
                "cancelledOrderEntries", order.cancelledOrderEntries, "refundOrderEntries", order.refundOrderEntries,
                "consignments", order.consignments,
                "subTotal", price(order.subTotal), "deliveryCost", price(order.deliveryCost),
                "codCharges", order.codCharges > 0 ? price(order.codCharges) : null,
                "totalDiscounts", price(order.productDiscounts + order.orderDiscounts),
                "totalPriceWithTax", price(order.total),
                "deliveryAddress", order.deliveryAddress,
                "deliveryMode", map("code", mode.code, "name", mode.name, "description", mode.description,
                        "deliveryCost", price(order.deliveryCost), "selected", true),
                "paymentInfo", map("billingAddress", order.billingAddress, "storeCreditAmount", money(order.walletUsed)),
                "paymentMode", order.paymentMode);
    }

    /**
     * A page of the user's orders: statuses recentOrders (placed within RECENT_DAYS days) or
     * allOrders; sort byDate (newest first), byDateAsc or byTotal (highest first).
     */
    private Object orders(Request r) {
        User user = shop.user(r, true);
        String statuses = r.param("statuses") != null ? r.param("statuses") : "allOrders";
        List<Order> orders = new ArrayList<>();
        String recent = ZonedDateTime.now(Shop.ZONE).minusDays(RECENT_DAYS).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
        for (Order order : user.orders) {
            if (statuses.equals("allOrders") || statuses.equals("recentOrders") && order.created.compareTo(recent) >= 0) {
                orders.add(order);
            }
        }
        if (!statuses.equals("allOrders") && !statuses.equals("recentOrders")) {
            throw new Fail(400, "Unknown statuses: " + statuses);
        }
        String sort = r.param("sort") != null ? r.param("sort") : "byDate";
        switch (sort) {
            case "byDate":
                orders.sort(Comparator.comparing((Order o) -> o.created).reversed());
                break;
            case "byDateAsc":
                orders.sort(Comparator.comparing((Order o) -> o.created));
                break;
            case "byTotal":
                orders.sort(Comparator.comparing((Order o) -> o.total).reversed());
                break;
            default:
                throw new Fail(400, "Unknown sort: " + sort);
        }
        int pageSize = Math.max(1, r.intParam("pageSize", 20));
        int page = Math.max(0, r.intParam("currentPage", 0));
        List<Object> list = new ArrayList<>();
        for (int i = page * pageSize; i < Math.min(orders.size(), (page + 1) * pageSize); i++) {
            Order order = orders.get(i);
            list.add(map("code", order.code, "placed", order.created, "statusDisplay", order.status,
                    "orderData", orderAnswer(order, r.base)));
        }
        return map("orders", list, "pagination", Shop.pagination(page, pageSize, orders.size()));
    }

    private Order order(User user, String code) {
        for (Order order : user.orders) {
            if (order.code.equals(code)) {
                return order;
            }
        }
        throw new Fail(400, "Order not found: " + code, "UnknownIdentifierError");
    }

    /** Entries that can still be cancelled (or returned), as the SDK's OrderModel, with the reasons. */
    private Object openEntries(Request r, boolean cancel) {
        Order order = order(shop.user(r, true), r.require("orderId"));
        if (cancel ? !cancelable(order) : !returnable(order)) {
            throw new Fail(400, "Order " + order.code + " can no longer be " + (cancel ? "cancelled" : "returned"));
        }
        List<Object> entries = new ArrayList<>();
        for (Entry entry : order.entries) {
            int open = entry.quantity - entry.cancelled - entry.returned;
            if (open > 0) {
                entries.add(map("maxQuantity", open, "productName", shop.items.get(entry.productCode).description(),
                        "orderEntry", entry.entryNumber, "returnAction", cancel ? "CANCELLED" : "RETURNED"));
            }
        }
        List<Object> reasons = new ArrayList<>();
        for (String reason : cancel ? data.cancelReasons : data.returnReasons) {
            reasons.add(map("reasonKey", reason));
        }
        return map("entries", entries, "reasons", reasons);
    }

    /** What the app sends to cancel or return (its CancelReturnOrderModel). */
    private static class Claim {
        String orderCode;
        boolean isFull;
        String reason;
        List<ClaimEntry> entries = new ArrayList<>();
    }

    private static class ClaimEntry {
        int orderEntry;
        int quantity;
        String reason;
    }

    /**
     * The refund of a cancellation or return (the Claim in "jsOnData"): the price paid for the
     * units given back (after promotions, less their share of the voucher), or, when all that is
     * left goes back, all that is still unrefunded. Submitting records the entries, updates the
     * order's status and credits the refund to the wallet (for a cash on delivery order that is
     * cancelled, only the wallet part was paid).
     */
    private double refund(Request r, boolean cancel, boolean submit) {
        User user = shop.user(r, true);
        Claim claim = ShopServer.GSON.fromJson(r.param("jsOnData") != null ? r.param("jsOnData") : r.body, Claim.class);
        if (claim == null || claim.orderCode == null) {
            throw new Fail(400, "Missing order");
        }
        Order order = order(user, claim.orderCode);
        if (cancel ? !cancelable(order) : !returnable(order)) {
            throw new Fail(400, "Order " + order.code + " can no longer be " + (cancel ? "cancelled" : "returned"));
        }
        if (claim.isFull) {
            claim.entries = new ArrayList<>();
            for (Entry entry : order.entries) {
                ClaimEntry all = new ClaimEntry();
                all.orderEntry = entry.entryNumber;
                all.quantity = entry.quantity - entry.cancelled - entry.returned;
                claim.entries.add(all);
            }
        }
        double amount = 0;
        int count = 0;
        for (ClaimEntry unit : claim.entries) {
            Entry entry = orderEntry(order, unit.orderEntry);
            if (unit.quantity < 0 || unit.quantity > entry.quantity - entry.cancelled - entry.returned) {
                throw new Fail(400, "Invalid quantity " + unit.quantity + " of entry " + unit.orderEntry);
            }
            amount += entry.totalPrice / entry.quantity * (1 - order.orderDiscounts / order.subTotal) * unit.quantity;
            count += unit.quantity;
        }
        if (count == 0) {
            throw new Fail(400, "Please choose what to " + (cancel ? "cancel" : "return"));
        }
        boolean all = count == openQuantity(order);
        amount = round(all ? order.total - order.refunded : Math.min(amount, order.total - order.refunded));
        if (!submit) {
            return amount;
        }
        for (ClaimEntry unit : claim.entries) {
            Entry entry = orderEntry(order, unit.orderEntry);
            if (unit.quantity == 0) {
                continue;
            }
            if (cancel) {
                entry.cancelled += unit.quantity;
                shop.items.get(entry.productCode).takeStock(-unit.quantity);
            } else {
                entry.returned += unit.quantity;
            }
            (cancel ? order.cancelledOrderEntries : order.refundOrderEntries).add(map(
                    "productInfo", shop.items.get(entry.productCode).description(), "quantity", unit.quantity,
                    "reason", unit.reason != null ? unit.reason : claim.reason,
                    "status", cancel ? "Cancelled" : "Return requested"));
        }
        if (all) {
            order.status = cancel ? "Cancelled" : "Returned";
        }
        double before = order.refunded;
        order.refunded += amount;
        double credit = cancel && order.paymentMode.equals("COD")
                ? Math.min(order.refunded, order.walletUsed) - Math.min(before, order.walletUsed) : amount;
        if (credit > 0) {
            user.walletCreditBalance += credit;
            walletTransaction(user, "Refund for order " + order.code, credit, true);
        }
        return amount;
    }

    private static Entry orderEntry(Order order, int entryNumber) {
        for (Entry entry : order.entries) {
            if (entry.entryNumber == entryNumber) {
                return entry;
            }
        }
        throw new Fail(400, "Order " + order.code + " has no entry " + entryNumber);
    }

    void walletTransaction(User user, String description, double amount, boolean refund) {
        ShopData.WalletTransaction transaction = new ShopData.WalletTransaction();
        transaction.transactionDate = Shop.now().substring(0, 10);
        transaction.description = description;
        if (refund) {
            transaction.refund = String.valueOf(round(amount));
        } else {
            transaction.debit = String.valueOf(round(amount));
        }
        user.walletTransactions.add(0, transaction);
    }
}
