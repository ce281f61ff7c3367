/*
 * Serves a shop's catalogue as JSON-ready nested maps built with map(), keyed by product, colour
 * and size codes. The constructor first fills the code-to-Item index from every product, colour
 * and size, and the sub-category-to-top-category map, and only then creates Account and Checkout
 * with this shop, so those two can use both lookups. addRoutes registers the GET handlers and then
 * lets Checkout and Account add their own. Search keeps one item per colour that matches all query
 * words and the category, counts each facet's values under the other facets' choices, then sorts
 * and pages the hits; spelling suggestions match query words against product and category name
 * words at most two edits away. The token and payment maps hold sign-in and payment state for the
 * other classes.
 */
package shopserver;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import shopserver.ShopData.Product;
import shopserver.ShopData.Size;
import shopserver.ShopData.Style;
import shopserver.ShopData.User;
import shopserver.ShopServer.Fail;
import shopserver.ShopServer.Request;

/**
 * The shop's state (the data file's content plus sign-ins and payments) and its catalogue: home
 * page, categories, search, product detail, stores. Carts and orders are in {@link Checkout}, the
 * customer's account in {@link Account}.
 */
class Shop {

    /** Variant types of a product's colours and of a colour's sizes. */
    static final String STYLE_VARIANT = "TalvinorStyleVariantProduct";
    static final String SIZE_VARIANT = "TalvinorSizeVariantProduct";
    static final int MAX_ORDER_QUANTITY = 10;
    static final ZoneId ZONE = ZoneId.of("Asia/Kolkata");
    private static final int CAROUSEL_SIZE = 6;
    private static final int STORES_PAGE_SIZE = 5;
    private static final List<String> SORTS = Arrays.asList("Relevance", "Price: Low to High",
            "Price: High to Low", "Name", "New Arrivals");
    private static final double[] PRICE_RANGES = {0, 500, 1000, 2000, 5000};

    final ShopData data;
    final ShopServer server;
    final Checkout checkout;
    final Account account;
    /** Every product code (product, colour, size) -> its item. */
    final Map<String, Item> items = new LinkedHashMap<>();
    /** Sub-category code -> its top category. */
    private final Map<String, ShopData.Category> parents = new HashMap<>();
    /** Access token -> user. */
    final Map<String, User> tokens = new HashMap<>();
    /** Payment id (cart code + time) -> paid, as the payment hop got it from the gateway. */
    final Map<String, Boolean> payments = new HashMap<>();

    /** A product, one of its colours, or one size of a colour. */
    class Item {
        final Product product;
        final Style style;
        final Size size;
        final String code;

        Item(Product product, Style style, Size size) {
            this.product = product;
            this.style = style;
            this.size = size;
            this.code = size != null ? size.code : style != null ? style.code : product.code;
        }

        Item parent() {
            return size != null ? items.get(style.code) : style != null ? items.get(product.code) : null;
        }

        List<Item> children() {
            List<Item> children = new ArrayList<>();
            if (style == null) {
                for (Style s : product.styles) {
                    children.add(items.get(s.code));
                }
            } else if (size == null) {
                for (Size s : style.sizes) {
                    children.add(items.get(s.code));
                }
            }
            return children;
        }

        /** Type of the variants of this item, if it has any. */
        String variantType() {
            return children().isEmpty() ? null : style == null ? STYLE_VARIANT : SIZE_VARIANT;
        }

        boolean purchasable() {
            return children().isEmpty();
        }

        int stock() {
            if (size != null) {
                return size.stock;
            }
            if (children().isEmpty()) {
                return product.stock;
            }
            int stock = 0;
            for (Item child : children()) {
                stock += child.stock();
            }
            return stock;
        }

        void takeStock(int quantity) {
            if (size != null) {
                size.stock -= quantity;
            } else {
                product.stock -= quantity;
            }
            product.sold += quantity;
        }

        double unitPrice() {
            if (style != null && style.discountedPrice != null) {
                return style.discountedPrice;
            }
            return product.discountedPrice != null ? product.discountedPrice : product.price;
        }

        /** The colour shown in lists: a product's first colour, or the product itself. */
        Item listed() {
            return style == null && !product.styles.isEmpty() ? items.get(product.styles.get(0).code) : this;
        }

        String imageCode() {
            return style != null ? style.code : listed().code;
        }

        /** Name with colour and size, as the order pages show it. */
        String description() {
            return product.name + (style != null ? ", " + style.colour : "") + (size != null ? ", size " + size.size : "");
        }
    }

    Shop(ShopData data, ShopServer server) {
        this.data = data;
        this.server = server;
        for (Product product : data.products) {
            items.put(product.code, new Item(product, null, null));
            for (Style style : product.styles) {
                items.put(style.code, new Item(product, style, null));
                for (Size size : style.sizes) {
                    items.put(size.code, new Item(product, style, size));
                }
            }
        }
        for (ShopData.Category top : data.categories) {
            for (ShopData.Category sub : top.subCategory) {
                parents.put(sub.code, top);
            }
        }
        account = new Account(this);
        checkout = new Checkout(this);
    }

    void addRoutes(ShopServer s) {
        s.route("GET", "/rest/cms/homepage", this::homePage);
        s.route("GET", "/rest/categories", r -> map("code", "categories", "title", "All categories",
                "subCategory", categories(data.categories)));
        s.route("GET", "/rest/colorswatches", r -> data.colourSwatches);
        s.route("GET", "/rest/categories/{code}/landing", this::landingPage);
        s.route("GET", "/rest/products/suggestions", this::autoComplete);
        s.route("GET", "/rest/products/suggestions/spelling", r -> map("suggestions",
                values(spellingSuggestions(r.require("queryText")))));
        s.route("GET", "/rest/products/search", this::search);
        s.route("GET", "/rest/notifications", r -> map("notifications", data.notifications));
        s.route("GET", "/rest/products/{productCode}", this::productDetail);
        s.route("GET", "/rest/serviceability", r -> serviceability(r.require("pinCode"), null));
        s.route("GET", "/rest/countries/{countryIsoCode}/regions", r -> {
            if (!data.country.isocode.equalsIgnoreCase(r.require("countryIsoCode"))) {
                throw new Fail(400, "Country not served: " + r.param("countryIsoCode"));
            }
            return map("region", data.regions);
        });
        s.route("GET", "/rest/stores", this::stores);
        checkout.addRoutes(s);
        account.addRoutes(s);
    }

    // ---- Home page, categories, landing pages ----

    private Object homePage(Request r) {
        List<Object> optionBanners = new ArrayList<>();
        for (List<Map<String, Object>> group : data.home.optionBanners) {
            optionBanners.add(map("medias", banners(group, r.base)));
        }
        List<Item> newest = listedItems(null);
        newest.sort(Comparator.comparing((Item i) -> i.product.added).reversed());
        List<Item> trending = new ArrayList<>();
        for (String code : data.home.nowTrending) {
            trending.add(item(code).listed());
        }
        return map("banners", map("medias", banners(data.home.banners, r.base)),
                "rotatingImages", map("medias", banners(data.home.rotatingImages, r.base)),
                "homeOptionalBanners", optionBanners,
                "nowTrendngcarousals", carousel(trending, r.base),
                "newlyLaunchcarousals", carousel(newest, r.base),
                "topSellingcarousals", carousel(bestSellers(null), r.base));
    }

    private Object landingPage(Request r) {
        String code = r.require("code");
        if (!isCategory(code)) {
            throw new Fail(400, "Unknown category: " + code, "UnknownIdentifierError");
        }
        ShopData.Landing landing = data.landingPages.get(code);
        List<Map<String, Object>> none = Collections.emptyList();
        return map("banners", map("medias", banners(landing != null ? landing.banners : none, r.base)),
                "rotatingImages", map("medias", banners(landing != null ? landing.rotatingImages : none, r.base)),
                "bestSellercarousels", carousel(bestSellers(code), r.base));
    }

    private List<Item> bestSellers(String category) {
        List<Item> sellers = listedItems(category);
        sellers.sort(Comparator.comparing((Item i) -> i.product.sold).reversed());
        return sellers;
    }

    /** Each product once (in its first colour), optionally of one category. */
    private List<Item> listedItems(String category) {
        List<Item> listed = new ArrayList<>();
        for (Product product : data.products) {
            if (category == null || inCategory(product, category)) {
                listed.add(items.get(product.code).listed());
            }
        }
        return listed;
    }

    private Map<String, Object> carousel(List<Item> products, String base) {
        List<Object> list = new ArrayList<>();
        for (Item item : products.subList(0, Math.min(CAROUSEL_SIZE, products.size()))) {
            list.add(product(item, base));
        }
        return map("products", list);
    }

    private List<Object> banners(List<Map<String, Object>> banners, String base) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> banner : banners) {
            Map<String, Object> copy = new LinkedHashMap<>(banner);
            copy.put("mediaUrl", base + banner.get("mediaUrl"));
            if (String.valueOf(banner.get("link")).startsWith("/")) {
                copy.put("link", base + banner.get("link"));
            }
            list.add(copy);
        }
        return list;
    }

    private List<Object> categories(List<ShopData.Category> categories) {
        List<Object> list = new ArrayList<>();
        for (ShopData.Category category : categories) {
            list.add(map("code", category.code, "title", category.title,
                    "mediaURL", "/medias/category-" + category.code + ".png",
                    "subCategory", categories(category.subCategory)));
        }
        return list;
    }

    private boolean isCategory(String code) {
        for (ShopData.Category top : data.categories) {
            if (top.code.equals(code)) {
                return true;
            }
        }
        return parents.containsKey(code);
    }

    private boolean inCategory(Product product, String code) {
        for (String category : product.categories) {
            if (category.equals(code) || parents.get(category).code.equals(code)) {
                return true;
            }
        }
        return false;
    }

    // ---- Search, suggestions ----

    /**
     * Products (one per colour) matching the words of queryText and the categoryCode; facets with
     * counts (each counted under the other facets' choices), sorts and a page of results.
     * Parameters: queryText, categoryCode, facets ("Name:value,Name:value"), sort (a sort's name),
     * currentPage (from 0), pageSize.
     */
    private Object search(Request r) {
        String text = r.param("queryText");
        String category = r.param("categoryCode");
        if (category != null && !isCategory(category)) {
            throw new Fail(400, "Unknown category: " + category, "UnknownIdentifierError");
        }
        String sort = r.param("sort") != null ? r.param("sort") : SORTS.get(0);
        if (!SORTS.contains(sort)) {
            throw new Fail(400, "Unknown sort: " + sort);
        }
        Map<String, Set<String>> chosen = new LinkedHashMap<>();
        if (r.param("facets") != null) {
            for (String facet : r.param("facets").split(",")) {
                int colon = facet.indexOf(':');
                if (colon < 0) {
                    throw new Fail(400, "Invalid facet: " + facet);
                }
                chosen.computeIfAbsent(facet.substring(0, colon), k -> new LinkedHashSet<>()).add(facet.substring(colon + 1));
            }
        }
        List<String> words = words(text);
        List<Item> found = new ArrayList<>();
        for (Item item : items.values()) {
            boolean listed = item.size == null && (item.style != null || item.product.styles.isEmpty());
            if (listed && (category == null || inCategory(item.product, category)) && matches(item, words)) {
                found.add(item);
            }
        }
        String[] facetNames = {"Category", "Color", "Size", "Price-Range"};
        List<Object> facets = new ArrayList<>();
        for (String facet : facetNames) {
            Map<String, Integer> counts = new TreeMap<>();
            for (Item item : found) {
                if (matchesFacets(item, chosen, facet)) {
                    for (String value : facetValues(item, facet)) {
                        counts.merge(value, 1, Integer::sum);
                    }
                }
            }
            List<Object> values = new ArrayList<>();
            for (Map.Entry<String, Integer> count : counts.entrySet()) {
                values.add(map("name", count.getKey(), "count", count.getValue(),
                        "selected", chosen.getOrDefault(facet, Collections.emptySet()).contains(count.getKey())));
            }
            if (!values.isEmpty()) {
                facets.add(map("name", facet, "multiSelect", facet.equals("Color") || facet.equals("Size"), "values", values));
            }
        }
        List<Item> hits = new ArrayList<>();
        for (Item item : found) {
            if (matchesFacets(item, chosen, null)) {
                hits.add(item);
            }
        }
        sortHits(hits, sort, words);
        int pageSize = Math.max(1, r.intParam("pageSize", 20));
        int page = Math.max(0, r.intParam("currentPage", 0));
        List<Object> products = new ArrayList<>();
        for (int i = page * pageSize; i < Math.min(hits.size(), (page + 1) * pageSize); i++) {
            products.add(product(hits.get(i), r.base));
        }
        List<Object> sorts = new ArrayList<>();
        for (String name : SORTS) {
            sorts.add(map("name", name, "selected", name.equals(sort)));
        }
        List<ShopData.Category> subCategories = new ArrayList<>();
        for (ShopData.Category top : data.categories) {
            if (top.code.equals(category)) {
                subCategories = top.subCategory;
            }
        }
        Map<String, Object> answer = map("freeTextSearch", text, "categoryCode", category,
                "products", products, "categories", categories(subCategories),
                "facets", facets, "sorts", sorts,
                "pagination", pagination(page, pageSize, hits.size()));
        if (text != null && found.isEmpty()) {
            List<String> suggestions = spellingSuggestions(text);
            if (!suggestions.isEmpty()) {
                answer.put("didYouMean", map("name", suggestions.get(0)));
            }
        }
        return answer;
    }

    private boolean matches(Item item, List<String> words) {
        StringBuilder text = new StringBuilder(item.product.name + " " + item.product.description);
        for (String category : item.product.categories) {
            text.append(' ').append(parents.get(category).title).append(' ').append(categoryTitle(category));
        }
        if (item.style != null) {
            text.append(' ').append(item.style.colour);
        }
        String haystack = text.toString().toLowerCase(Locale.ROOT);
        for (String word : words) {
            if (!haystack.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /** Whether the item has a chosen value of every facet (but the one left out). */
    private boolean matchesFacets(Item item, Map<String, Set<String>> chosen, String leftOut) {
        for (Map.Entry<String, Set<String>> facet : chosen.entrySet()) {
            if (!facet.getKey().equals(leftOut) && Collections.disjoint(facetValues(item, facet.getKey()), facet.getValue())) {
                return false;
            }
        }
        return true;
    }

    private List<String> facetValues(Item item, String facet) {
        List<String> values = new ArrayList<>();
        switch (facet) {
            case "Category":
                for (String category : item.product.categories) {
                    values.add(categoryTitle(category));
                }
                break;
            case "Color":
                if (item.style != null) {
                    values.add(item.style.colour);
                }
                break;
            case "Size":
                if (item.style != null) {
                    for (Size size : item.style.sizes) {
                        values.add(size.size);
                    }
                }
                break;
            case "Price-Range":
                for (int i = 0; i < PRICE_RANGES.length - 1; i++) {
                    if (item.unitPrice() >= PRICE_RANGES[i] && item.unitPrice() < PRICE_RANGES[i + 1]) {
                        values.add(String.format(Locale.US, "%.0f-%.2f", PRICE_RANGES[i], PRICE_RANGES[i + 1] - 0.01));
                    }
                }
                break;
            default:
                throw new Fail(400, "Unknown facet: " + facet);
        }
        return values;
    }

    private static void sortHits(List<Item> hits, String sort, List<String> words) {
        switch (sort) {
            case "Price: Low to High":
                hits.sort(Comparator.comparing(Item::unitPrice));
                break;
            case "Price: High to Low":
                hits.sort(Comparator.comparing(Item::unitPrice).reversed());
                break;
            case "Name":
                hits.sort(Comparator.comparing((Item i) -> i.product.name));
                break;
            case "New Arrivals":
                hits.sort(Comparator.comparing((Item i) -> i.product.added).reversed());
                break;
            default:
                // Relevance: products with more of the words in their name first.
                hits.sort(Comparator.comparing((Item i) -> {
                    int inName = 0;
                    for (String word : words) {
                        inName += i.product.name.toLowerCase(Locale.ROOT).contains(word) ? 1 : 0;
                    }
                    return -inName;
                }));
                break;
        }
    }

    private String categoryTitle(String code) {
        for (ShopData.Category sub : parents.get(code).subCategory) {
            if (sub.code.equals(code)) {
                return sub.title;
            }
        }
        return code;
    }

    /** Names of the products that contain the text. */
    private Object autoComplete(Request r) {
        String text = r.require("queryText").toLowerCase(Locale.ROOT);
        List<String> names = new ArrayList<>();
        for (Product product : data.products) {
            if (product.name.toLowerCase(Locale.ROOT).contains(text)) {
                names.add(product.name);
            }
        }
        return map("suggestions", values(names));
    }

    /**
     * The text with its words corrected from the words of the product and category names (to the
     * nearest one at most two letters away) and its last word completed: completions first, then
     * corrections, nearest first.
     */
    List<String> spellingSuggestions(String text) {
        Set<String> vocabulary = new TreeSet<>();
        for (Product product : data.products) {
            vocabulary.addAll(words(product.name));
        }
        for (ShopData.Category top : data.categories) {
            vocabulary.addAll(words(top.title));
            for (ShopData.Category sub : top.subCategory) {
                vocabulary.addAll(words(sub.title));
            }
        }
        vocabulary.removeIf(word -> word.length() < 3);
        List<String> words = words(text);
        if (words.isEmpty()) {
            return new ArrayList<>();
        }
        StringBuilder start = new StringBuilder();
        for (String word : words.subList(0, words.size() - 1)) {
            List<String> nearest = nearest(vocabulary, word);
            start.append(vocabulary.contains(word) || nearest.isEmpty() ? word : nearest.get(0)).append(' ');
        }
        String last = words.get(words.size() - 1);
        List<String> suggestions = new ArrayList<>();
        for (String word : vocabulary) {
            if (word.startsWith(last)) {
                suggestions.add(start + word);
            }
        }
        for (String word : nearest(vocabulary, last)) {
            if (!word.startsWith(last)) {
                suggestions.add(start + word);
            }
        }
        return suggestions;
    }

    /** Words at most two letters away, nearest first. */
    private static List<String> nearest(Set<String> vocabulary, String word) {
        List<String> near = new ArrayList<>();
        for (String candidate : vocabulary) {
            if (distance(candidate, word) <= 2) {
                near.add(candidate);
            }
        }
        near.sort(Comparator.comparing((String candidate) -> distance(candidate, word)));
        return near;
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        if (text != null) {
            for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
                if (!word.isEmpty()) {
                    words.add(word);
                }
            }
        }
        return words;
    }

    /** Levenshtein distance. */
    private static int distance(String a, String b) {
        int[] row = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            row[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            int diagonal = row[0];
            row[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int above = row[j];
                row[j] = Math.min(Math.min(row[j] + 1, row[j - 1] + 1), diagonal + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
                diagonal = above;
            }
        }
        return row[b.length()];
    }

    private static List<Object> values(List<String> values) {
        List<Object> list = new ArrayList<>();
        for (String value : values) {
            list.add(map("value", value));
        }
        return list;
    }

    // ---- Product detail ----

    Item item(String code) {
        Item item = items.get(code);
        if (item == null) {
            throw new Fail(400, "Product not found: " + code, "UnknownIdentifierError");
        }
        return item;
    }

    /**
     * The product for the detail page (as ProductInfo: productData and productReferences) whose
     * own fields are at the top level too, for the cart's stock check that reads a bare Product.
     * All options (BASIC ... VARIANT_FULL) are always answered.
     */
    private Object productDetail(Request r) {
        Item item = item(r.require("productCode"));
        Map<String, Object> product = product(item, r.base);
        List<Object> references = new ArrayList<>();
        for (String code : item.product.references) {
            Item reference = item(code).listed();
            references.add(map("referenceType", "SIMILAR", "target", map("code", reference.code,
                    "name", reference.product.name, "url", image(reference.imageCode(), 0, r.base),
                    "price", price(reference.unitPrice()))));
        }
        Map<String, Object> answer = new LinkedHashMap<>(product);
        answer.put("productData", product);
        answer.put("productReferences", references);
        return answer;
    }

    /** A product as the SDK's Product reads it. */
    Map<String, Object> product(Item item, String base) {
        Product p = item.product;
        double rating = 0;
        for (Map<String, Object> review : p.reviews) {
            rating += ((Number) review.get("rating")).doubleValue();
        }
        List<Object> promotions = new ArrayList<>();
        for (ShopData.Promotion promotion : p.promotions) {
            promotions.add(map("description", promotion.description));
        }
        List<Object> variantOptions = null;
        if (!item.children().isEmpty()) {
            variantOptions = new ArrayList<>();
            for (Item child : item.children()) {
                variantOptions.add(optionItem(child, base));
            }
        }
        // Never null: the detail page and the cart rows go through it for every product.
        List<Object> baseOptions = new ArrayList<>();
        for (Item selected = item; selected.parent() != null; selected = selected.parent()) {
            List<Object> options = new ArrayList<>();
            for (Item sibling : selected.parent().children()) {
                options.add(optionItem(sibling, base));
            }
            baseOptions.add(map("variantType", selected.parent().variantType(), "options", options,
                    "selected", optionItem(selected, base)));
        }
        List<Object> images = new ArrayList<>();
        for (String format : new String[] {"thumbnail", "productListing", "mobileProductListing", "zoom"}) {
            images.add(map("url", image(item.imageCode(), 0, base), "imageType", "PRIMARY", "format", format));
        }
        for (int index = 0; index < 2; index++) {
            for (String format : new String[] {"product", "zoom"}) {
                images.add(map("url", image(item.imageCode(), index, base), "imageType", "GALLERY",
                        "format", format, "galleryIndex", index));
            }
        }
        return map("code", item.code, "name", p.name, "description", p.description,
                "baseProduct", item.parent() != null ? item.parent().code : null,
                "variantType", item.variantType(), "purchasable", item.purchasable(),
                "shippingDetails", p.shippingDetails,
                "price", price(p.price), "discountedPrice", price(item.unitPrice()),
                "percentageDiscount", (int) Math.round((p.price - item.unitPrice()) * 100 / p.price),
                "stock", stock(item.stock()), "potentialPromotions", promotions,
                "classifications", p.classifications,
                "averageRating", p.reviews.isEmpty() ? null : Math.round(rating * 10 / p.reviews.size()) / 10.0,
                "reviews", p.reviews, "baseOptions", baseOptions, "variantOptions", variantOptions,
                "images", images);
    }

    private Map<String, Object> optionItem(Item item, String base) {
        List<Object> qualifiers = new ArrayList<>();
        if (item.size != null) {
            qualifiers.add(map("qualifier", "size", "name", "Size", "value", item.size.size));
        }
        qualifiers.add(map("qualifier", "style", "name", "Colour", "value", item.style.colour,
                "image", map("url", image(item.style.code, 0, base), "imageType", "PRIMARY", "format", "thumbnail")));
        return map("code", item.code, "stockLevel", item.stock(), "variantOptionQualifiers", qualifiers);
    }

    private static String image(String code, int index, String base) {
        return base + "/medias/" + code + "-" + index + ".png";
    }

    /** Stock as the SDK's ProductStock: level and status (inStock, lowStock up to 5, outOfStock). */
    static Map<String, Object> stock(int level) {
        return map("stockLevel", Math.max(0, level), "stockLevelStatus", stockStatus(level));
    }

    static Map<String, Object> stockStatus(int level) {
        String code = level <= 0 ? "outOfStock" : level <= 5 ? "lowStock" : "inStock";
        return map("code", code, "codeLowerCaseString", code.toLowerCase(Locale.ROOT));
    }

    /** Whether the shop delivers to the PIN code, and whether cash on delivery is taken there. */
    Map<String, Object> serviceability(String pinCode, String isoCode) {
        Boolean cod = data.pinCodes.get(pinCode);
        boolean served = cod != null && (isoCode == null || data.country.isocode.equalsIgnoreCase(isoCode));
        return map("pinCode", pinCode, "isServiceable", served, "isCodAvailable", served && cod);
    }

    // ---- Stores ----

    /**
     * Stores near latitude/longitude within radius (metres), nearest first with their distance, or
     * stores whose name or address contains queryText; a page of STORES_PAGE_SIZE.
     */
    private Object stores(Request r) {
        List<Object[]> found = new ArrayList<>();
        String text = r.param("queryText");
        boolean near = r.param("latitude") != null && r.param("longitude") != null;
        if (!near && text == null) {
            throw new Fail(400, "Give a location or a text to find stores");
        }
        for (ShopData.Store store : data.stores) {
            if (near) {
                double km = distanceKm(Double.parseDouble(r.param("latitude")), Double.parseDouble(r.param("longitude")),
                        store.latitude, store.longitude);
                if (r.param("radius") == null || km * 1000 <= Double.parseDouble(r.param("radius"))) {
                    found.add(new Object[] {store, km});
                }
            } else if ((store.displayName + " " + store.name + " " + String.join(" ", store.address.values()))
                    .toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) {
                found.add(new Object[] {store, null});
            }
        }
        if (near) {
            found.sort(Comparator.comparing(o -> (Double) o[1]));
        }
        int page = Math.max(0, r.intParam("currentPage", 0));
        List<Object> stores = new ArrayList<>();
        for (int i = page * STORES_PAGE_SIZE; i < Math.min(found.size(), (page + 1) * STORES_PAGE_SIZE); i++) {
            ShopData.Store store = (ShopData.Store) found.get(i)[0];
            Double km = (Double) found.get(i)[1];
            stores.add(map("name", store.name, "displayName", store.displayName, "address", store.address,
                    "formattedDistance", km == null ? null : String.format(Locale.US, "%.1f km", km)));
        }
        return map("stores", stores, "pagination", pagination(page, STORES_PAGE_SIZE, found.size()));
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- Shared ----

    /** The signed-in user of the request's token; null (or a 401 when required) without one. */
    User user(Request r, boolean required) {
        User user = r.token == null ? null : tokens.get(r.token);
        if (user == null && required) {
            throw new Fail(401, r.token == null ? "Please sign in" : "Invalid access token");
        }
        return user;
    }

    static Map<String, Object> pagination(int page, int pageSize, int total) {
        return map("currentPage", page, "pageSize", pageSize,
                "totalPages", (total + pageSize - 1) / pageSize, "totalResults", total);
    }

    /** A price as the SDK's Price: value "1199.00" and formattedValue "Rs. 1,199.00". */
    static Map<String, Object> price(double value) {
        return map("value", String.format(Locale.US, "%.2f", value),
                "formattedValue", String.format(Locale.US, "Rs. %,.2f", value));
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** Now, as the app's dates read it: 2015-03-04T10:20:30+0530. */
    static String now() {
        return ZonedDateTime.now(ZONE).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ"));
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
