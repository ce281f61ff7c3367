/*
 * Serves the account routes of an in-memory shop server, keeping all state in the shared ShopData.
 * addRoutes registers one handler per HTTP method and path on ShopServer. Each handler finds the
 * caller through shop.user, changes the ShopData objects directly and answers with maps built by
 * Shop.map, or throws Fail with a status of 400 to refuse. Sign-in puts a random token into
 * shop.tokens and moves the shared cart's entries into the user's cart through Checkout, which
 * also uses address() and region(). Feedback, dealer requests and e-mails to a friend are kept in
 * ShopData lists.
 */
package shopserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import shopserver.Shop.Item;
import shopserver.ShopData.Address;
import shopserver.ShopData.User;
import shopserver.ShopServer.Fail;
import shopserver.ShopServer.Request;

import static shopserver.Shop.map;

/**
 * Sign-in, the customer's profile, addresses, wallet and wish list, and the forms the app sends:
 * reviews, e-mail to a friend, feedback, becoming a dealer.
 */
class Account {

    private final Shop shop;
    private final ShopData data;
    /** Numbers of new addresses; the seeded ones have lower numbers. */
    private int mNextAddressId = 1000;

    Account(Shop shop) {
        this.shop = shop;
        this.data = shop.data;
    }

    void addRoutes(ShopServer s) {
        s.route("POST", "/rest/oauth/token", this::signIn);
        s.route("DELETE", "/rest/oauth/token", r -> {
            shop.tokens.remove(r.token);
            return map("status", "true", "message", "Signed out");
        });
        s.route("GET", "/rest/users/current", r -> profile(shop.user(r, true)));
        s.route("PUT", "/rest/users/current", this::updateProfile);
        s.route("PUT", "/rest/users/current/password", r -> {
            User user = shop.user(r, true);
            if (!user.password.equals(r.param("old"))) {
                throw new Fail(400, "The current password is not correct");
            }
            if (r.param("new") == null || r.param("new").length() < 6) {
                throw new Fail(400, "The new password needs at least 6 characters");
            }
            user.password = r.param("new");
            return map("status", "true", "message", "Your password has been changed");
        });
        s.route("GET", "/rest/users/current/addresses", r -> map("addresses", shop.user(r, true).addresses));
        s.route("POST", "/rest/users/current/addresses", r -> saveAddress(r, new Address()));
        s.route("PUT", "/rest/users/current/addresses/{addressId}", r -> saveAddress(r,
                address(shop.user(r, true), r.require("addressId"))));
        s.route("DELETE", "/rest/users/current/addresses/{addressId}", r -> {
            User user = shop.user(r, true);
            Address address = address(user, r.require("addressId"));
            user.addresses.remove(address);
            if (address.defaultAddress && !user.addresses.isEmpty()) {
                user.addresses.get(0).defaultAddress = true;
            }
            if (user.cart != null && user.cart.deliveryAddress == address) {
                user.cart.deliveryAddress = null;
            }
            return map("addresses", user.addresses);
        });
        s.route("PUT", "/rest/users/current/addresses/{addressId}/default", r -> {
            User user = shop.user(r, true);
            Address chosen = address(user, r.require("addressId"));
            for (Address address : user.addresses) {
                address.defaultAddress = address == chosen;
            }
            return map("addresses", user.addresses);
        });
        s.route("GET", "/rest/users/current/wallet/transactions", r -> {
            User user = shop.user(r, true);
            return map("customerBalance", String.valueOf(Shop.round(user.walletCreditBalance)),
                    "transactions", user.walletTransactions);
        });
        s.route("GET", "/rest/users/current/wishlists", r -> wishlists(shop.user(r, true), r.base));
        s.route("POST", "/rest/users/current/wishlist/entries", r -> {
            User user = shop.user(r, true);
            Item item = shop.item(r.require("productCode"));
            if (user.wishlist.contains(item.code)) {
                return map("status", "false", "message", item.product.name + " is already in your wishlist");
            }
            user.wishlist.add(item.code);
            return map("status", "true", "message", item.product.name + " added to your wishlist");
        });
        s.route("DELETE", "/rest/users/current/wishlist/entries/{productCode}", r -> {
            User user = shop.user(r, true);
            if (!user.wishlist.remove(r.require("productCode"))) {
                throw new Fail(400, "Not in your wishlist: " + r.param("productCode"));
            }
            Map<String, Object> answer = map("status", "true", "message", "Removed from your wishlist");
            answer.putAll(wishlists(user, r.base));
            return answer;
        });

        s.route("POST", "/rest/products/{productCode}/email-friend", r -> {
            Item item = shop.item(r.require("productCode"));
            String to = r.param("emailId");
            if (to == null || !to.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return map("status", "false", "message", "Please enter a valid e-mail address");
            }
            Map<String, String> mail = new LinkedHashMap<>(r.params);
            data.emailsSent.add(mail);
            // The mail is kept in emailsSent and printed to standard output; no mail is sent,
            // although the answer says it was.
            System.out.println("[shop server] E-mail to " + to + " from " + r.param("currentUserEmailId")
                    + " about " + item.product.name + " (" + r.param("url") + "): " + r.param("message"));
            return map("status", "true", "message", "Your mail has been sent");
        });
        s.route("POST", "/rest/products/{productCode}/reviews", r -> {
            Item item = shop.item(r.require("productCode"));
            double rating = Double.parseDouble(r.require("rating"));
            if (rating < 1 || rating > 5) {
                throw new Fail(400, "A rating is 1 to 5 stars");
            }
            User user = shop.user(r, false);
            String alias = r.param("alias") != null && !r.param("alias").trim().isEmpty() ? r.param("alias").trim()
                    : user != null ? user.firstName : "Guest";
            item.product.reviews.add(map("headline", r.require("headline"), "comment", r.param("comment"),
                    "rating", rating, "alias", alias, "date", Shop.now()));
            return map("status", "true", "message", "Thank you for your review");
        });
        s.route("GET", "/rest/feedback/categories", r -> map("categories", data.feedbackCategories));
        s.route("POST", "/rest/feedback", r -> {
            r.require("name");
            if (r.param("emailId") == null || !r.param("emailId").contains("@")) {
                throw new Fail(400, "Please enter a valid e-mail address");
            }
            if (!data.feedbackCategories.contains(r.param("category"))) {
                throw new Fail(400, "Please choose a category");
            }
            data.feedback.add(new LinkedHashMap<>(r.params));
            return map("status", "true", "message", "Thank you for your feedback");
        });
        s.route("POST", "/rest/dealer-requests", r -> {
            String email = r.require("emailId");
            String phone = r.require("phone");
            r.require("name");
            for (Map<String, String> request : data.dealerRequests) {
                if (email.equalsIgnoreCase(request.get("emailId")) || phone.equals(request.get("phone"))) {
                    return map("status", false, "message", "You are already registered with us");
                }
            }
            data.dealerRequests.add(new LinkedHashMap<>(r.params));
            return map("status", true, "message", "You have been registered successfully");
        });
    }

    /** OAuth password grant: a token for the user whose password matches. */
    private Object signIn(Request r) {
        if (!"password".equals(r.param("grant_type"))) {
            throw new Fail(400, "Unsupported grant type", "UnsupportedGrantTypeError");
        }
        for (User user : data.users) {
            if (user.uid.equalsIgnoreCase(String.valueOf(r.param("username"))) && user.password.equals(r.param("password"))) {
                String token = UUID.randomUUID().toString();
                shop.tokens.put(token, user);
                shop.checkout.mergeAnonymousCart(user);
                return map("access_token", token, "token_type", "bearer", "expires_in", 43199, "scope", "basic");
            }
        }
        throw new Fail(400, "Bad credentials", "InvalidGrantError");
    }

    /** The user as the SDK's UserProfile reads it. */
    private static Map<String, Object> profile(User user) {
        return map("uid", user.uid, "displayUid", user.uid, "titleCode", user.titleCode,
                "firstName", user.firstName, "lastName", user.lastName, "mobileNumber", user.mobileNumber,
                "dateOfBirth", user.dateOfBirth, "gender", user.gender, "maritalStatus", user.maritalStatus,
                "walletCreditBalance", (int) user.walletCreditBalance);
    }

    /**
     * The fields of QueryCustomer that are sent; dateOfBirth as yyyy-MM-dd (kept as the profile
     * gives it: yyyy-MM-dd HH:mm:ss.SSS), gender kept in lower case (male, female).
     */
    private Object updateProfile(Request r) {
        User user = shop.user(r, true);
        String mobile = r.param("mobileNumber");
        if (mobile != null && !mobile.matches("[0-9]{10}")) {
            throw new Fail(400, "Please enter a valid 10 digit mobile number");
        }
        String birth = r.param("dateOfBirth");
        if (birth != null && !birth.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            throw new Fail(400, "Invalid date of birth: " + birth);
        }
        user.titleCode = r.param("titleCode") != null ? r.param("titleCode") : user.titleCode;
        user.firstName = r.param("firstName") != null ? r.param("firstName") : user.firstName;
        user.lastName = r.param("lastName") != null ? r.param("lastName") : user.lastName;
        user.mobileNumber = mobile != null ? mobile : user.mobileNumber;
        user.dateOfBirth = birth != null ? birth.substring(0, 10) + " 00:00:00.000" : user.dateOfBirth;
        user.gender = r.param("gender") != null ? r.param("gender").toLowerCase(Locale.ROOT) : user.gender;
        user.maritalStatus = r.params.containsKey("maritalStatus") ? r.params.get("maritalStatus") : user.maritalStatus;
        return profile(user);
    }

    Address address(User user, String id) {
        for (Address address : user.addresses) {
            if (address.id.equals(id)) {
                return address;
            }
        }
        throw new Fail(400, "Address not found: " + id, "UnknownIdentifierError");
    }

    ShopData.Named region(String isocode) {
        for (ShopData.Named region : data.regions) {
            if (region.isocode.equals(isocode)) {
                return region;
            }
        }
        throw new Fail(400, "Please choose a state");
    }

    /** Creates or updates an address from QueryAddress's fields. */
    private Object saveAddress(Request r, Address address) {
        User user = shop.user(r, true);
        address.firstName = r.require("firstName");
        address.lastName = r.param("lastName");
        address.phone = r.require("phone");
        address.line1 = r.require("line1");
        address.line2 = r.param("line2");
        address.town = r.require("town");
        address.postalCode = r.require("postalCode");
        if (!address.phone.matches("[0-9]{10}")) {
            throw new Fail(400, "Please enter a valid 10 digit mobile number");
        }
        if (!address.postalCode.matches("[0-9]{6}")) {
            throw new Fail(400, "Please enter a valid 6 digit PIN code");
        }
        address.region = region(r.param("regionISOCode"));
        if (r.param("countryISOCode") != null && !data.country.isocode.equalsIgnoreCase(r.param("countryISOCode"))) {
            throw new Fail(400, "Country not served: " + r.param("countryISOCode"));
        }
        address.country = data.country;
        if (address.id == null) {
            address.id = "address-" + mNextAddressId++;
            user.addresses.add(address);
        }
        if (r.flag("defaultAddress") || user.addresses.size() == 1) {
            for (Address other : user.addresses) {
                other.defaultAddress = other == address;
            }
        }
        return address;
    }

    /** The wish list as the SDK's WishListDataList reads it. */
    private Map<String, Object> wishlists(User user, String base) {
        List<Object> entries = new ArrayList<>();
        for (String code : user.wishlist) {
            Item item = shop.items.get(code);
            entries.add(map("entryNumber", entries.size(), "product", shop.product(item, base), "quantity", 1,
                    "basePrice", Shop.price(item.unitPrice()), "totalPrice", Shop.price(item.unitPrice()),
                    "updateable", true));
        }
        boolean discontinued = false;
        for (String code : user.wishlist) {
            discontinued |= shop.items.get(code).stock() <= 0;
        }
        return map("whislists", Shop.list(map("code", "wishlist", "name", "My wishlist",
                "hasDiscontinuedProducts", discontinued, "entries", entries)));
    }
}
