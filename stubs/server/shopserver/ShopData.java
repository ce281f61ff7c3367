package shopserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Layout of shop-data.json (read with Gson, field names = keys), which is also the state that the
 * stand-in server changes in memory: carts, orders, addresses, wallets, wish lists and reviews.
 * Blocks that the app reads as they are (banners, notifications, classifications, reviews) keep
 * the keys of the SDK's models.
 */
class ShopData {

    /** Country of the shop and its regions. */
    Named country;
    List<Named> regions;
    /** PIN codes served, each with whether cash on delivery is available there. */
    Map<String, Boolean> pinCodes;
    List<DeliveryMode> deliveryModes;
    /** Carts of at least this sub-total get the standard delivery mode free. */
    double freeDeliveryAbove;
    double codCharges;
    double giftWrapPrice;

    List<Category> categories;
    /** Colour swatches: upper-case colour name -> hex digits (no '#'). */
    Map<String, String> colourSwatches;
    List<Product> products;
    Home home;
    /** Landing pages of the top categories, by category code. */
    Map<String, Landing> landingPages;
    List<Store> stores;
    List<Voucher> vouchers;
    List<User> users;
    List<Map<String, Object>> notifications;
    List<String> feedbackCategories;
    List<String> cancelReasons;
    List<String> returnReasons;
    /** Web pages the app opens (policies, notifications), by path. "{base}" is the server's base URL. */
    Map<String, Page> pages;
    /** The card gateway's merchants: merchant key -> salt, with which it checks a payment form's hash. */
    Map<String, String> payuSalts;

    /** Kept in memory only. */
    transient List<Map<String, String>> feedback = new ArrayList<>();
    transient List<Map<String, String>> dealerRequests = new ArrayList<>();
    transient List<Map<String, String>> emailsSent = new ArrayList<>();

    static class Named {
        String isocode;
        String name;
    }

    static class DeliveryMode {
        String code;
        String name;
        String description;
        double cost;
        /** Whether a cart over freeDeliveryAbove pays nothing for this mode. */
        boolean freeAbove;
    }

    static class Category {
        String code;
        String title;
        List<Category> subCategory = new ArrayList<>();
    }

    /** A product with its style (colour) variants, each with size variants; or a plain product with stock. */
    static class Product {
        String code;
        String name;
        String description;
        String shippingDetails;
        /** Codes of the sub-categories it is listed in. */
        List<String> categories = new ArrayList<>();
        double price;
        Double discountedPrice;
        /** Date it was added (yyyy-MM-dd): the home page's new arrivals. */
        String added;
        /** Units sold: the best sellers; grows with the orders placed. */
        int sold;
        /** Stock of a product without variants. */
        int stock;
        List<Style> styles = new ArrayList<>();
        /** As the SDK's ProductClassification: name, features[name, featureValues[value], featureUnit{name}]. */
        List<Map<String, Object>> classifications = new ArrayList<>();
        /** Codes of similar products. */
        List<String> references = new ArrayList<>();
        /** As the SDK's Review: headline, comment, rating (+ alias, date). */
        List<Map<String, Object>> reviews = new ArrayList<>();
        List<Promotion> promotions = new ArrayList<>();
    }

    static class Style {
        String code;
        String colour;
        /** Price of this colour when it is on offer on its own, else the product's prices hold. */
        Double discountedPrice;
        List<Size> sizes = new ArrayList<>();
    }

    static class Size {
        String code;
        String size;
        int stock;
    }

    /** Percentage off an entry of at least minQuantity units. */
    static class Promotion {
        String description;
        int minQuantity;
        double percentOff;
    }

    static class Home {
        /** Banners as the SDK's Banner (name, code, link, mediaUrl, isPdpPage, isCategoryPage, isLandingPage). */
        List<Map<String, Object>> banners;
        List<Map<String, Object>> rotatingImages;
        List<List<Map<String, Object>>> optionBanners;
        /** Codes of the products now trending (an editorial choice). */
        List<String> nowTrending;
    }

    static class Landing {
        List<Map<String, Object>> banners;
        List<Map<String, Object>> rotatingImages;
    }

    static class Store {
        String name;
        String displayName;
        double latitude;
        double longitude;
        /** Isocode of its region. */
        String region;
        /** As the SDK's StoreAddress: line1, line2, town, postalCode, phone. */
        Map<String, String> address;
    }

    static class Voucher {
        String code;
        String description;
        double percentOff;
        double amountOff;
        double minOrder;
    }

    static class User {
        String uid;
        String password;
        String titleCode;
        String firstName;
        String lastName;
        String mobileNumber;
        String dateOfBirth;
        String gender;
        String maritalStatus;
        double walletCreditBalance;
        List<Address> addresses = new ArrayList<>();
        List<WalletTransaction> walletTransactions = new ArrayList<>();
        List<String> wishlist = new ArrayList<>();
        /** Orders as placed: seeded ones are priced at start like a cart of their entries. */
        List<Order> orders = new ArrayList<>();
        transient Cart cart;
    }

    /** Keys of the SDK's CartDeliveryAddress. */
    static class Address {
        String id;
        String firstName;
        String lastName;
        String companyName;
        String phone;
        String line1;
        String line2;
        String town;
        String postalCode;
        Named region;
        Named country;
        boolean defaultAddress;
    }

    /** Keys of the SDK's WalletTransaction; amounts in points, e.g. "150.0". */
    static class WalletTransaction {
        String transactionDate;
        String description;
        String debit;
        String credit;
        String refund;
    }

    static class Cart {
        String code;
        List<Entry> entries = new ArrayList<>();
        List<String> vouchers = new ArrayList<>();
        String deliveryMode;
        Address deliveryAddress;
        /** Name of the store to pick up from, or null for home delivery. */
        String pickupStore;
        boolean useWallet;
        /** PAYBACK card number that earns points on this cart, or null. */
        String paybackCardNumber;
        /** COD one-time password sent, and whether it was entered right. */
        transient String otp;
        transient boolean otpVerified;
        int nextEntryNumber;
    }

    static class Entry {
        int entryNumber;
        String productCode;
        int quantity;
        boolean giftWrap;
        /** For orders: price of a unit, of the entry (after promotions), units cancelled and returned so far. */
        double basePrice;
        double totalPrice;
        int cancelled;
        int returned;
    }

    static class Order {
        String code;
        /** Seeded orders: placed this many days before the server started. */
        int daysAgo;
        String created;
        String status;
        String paymentMode;
        List<Entry> entries = new ArrayList<>();
        String addressId;
        String deliveryMode;
        /** As the SDK's ConsignmentData: trackingID, statusDisplay, currentLocation, lspProvider. */
        List<Map<String, Object>> consignments = new ArrayList<>();

        // Set when the order is placed (or, for seeded orders, when the server starts).
        Address deliveryAddress;
        Address billingAddress;
        double subTotal;
        double deliveryCost;
        double codCharges;
        double productDiscounts;
        double orderDiscounts;
        double total;
        double walletUsed;
        double refunded;
        List<Map<String, Object>> cancelledOrderEntries = new ArrayList<>();
        List<Map<String, Object>> refundOrderEntries = new ArrayList<>();
    }

    static class Page {
        String title;
        String body;
    }
}
