package in.com.talvinor.androidsdk.mobilesdk.model.product;

import in.com.talvinor.androidsdk.mobilesdk.model.Price;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Model to store parsable product API response. The image URLs the screens load (thumbnail,
 * productListing, mobileProductListing, galleryImageURLs) are taken from images by the
 * populate methods, which callers run after parsing.
 */
public class Product {

    private static final String IMAGE_TYPE_PRIMARY = "PRIMARY";
    private static final String IMAGE_TYPE_GALLERY = "GALLERY";

    private String code;
    private String name;
    private String description;
    private String baseProduct;
    private String variantType;
    private boolean purchasable;
    private String shippingDetails;

    private Price price;
    private Price discountedPrice;
    private int percentageDiscount;

    private ProductStock stock;
    private List<ProductPromotion> potentialPromotions;
    private List<ProductClassification> classifications;
    private Double averageRating;
    private List<Review> reviews;

    private List<ProductOption> baseOptions;
    private List<ProductOptionItem> variantOptions;
    private List<ProductOptionItem> allOptions;

    private List<Image> images;
    private String thumbnail;
    private String productListing;
    private String mobileProductListing;
    /**
     * One table per gallery position, mapping an image format (e.g. "zoom") to its URL.
     */
    private List<Hashtable<String, String>> galleryImageURLs;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public String getBaseProduct() {
        return baseProduct;
    }

    public void setBaseProduct(String baseProduct) {
        this.baseProduct = baseProduct;
    }

    public String getVariantType() {
        return variantType;
    }

    public boolean getPurchasable() {
        return purchasable;
    }

    public String getShippingDetails() {
        return shippingDetails;
    }

    public Price getPrice() {
        return price;
    }

    public void setPrice(Price price) {
        this.price = price;
    }

    public Price getDiscountedPrice() {
        return discountedPrice;
    }

    public void setDiscountedPrice(Price discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public int getPercentageDiscount() {
        return percentageDiscount;
    }

    public void setPercentageDiscount(int percentageDiscount) {
        this.percentageDiscount = percentageDiscount;
    }

    public ProductStock getStock() {
        return stock;
    }

    public List<ProductPromotion> getPotentialPromotions() {
        return potentialPromotions;
    }

    public List<ProductClassification> getClassifications() {
        return classifications;
    }

    public Double getAverageRating() {
        return averageRating;
    }

    public List<Review> getReviews() {
        return reviews;
    }

    public List<ProductOption> getBaseOptions() {
        return baseOptions;
    }

    public List<ProductOptionItem> getVariantOptions() {
        return variantOptions;
    }

    public List<ProductOptionItem> getAllOptions() {
        return allOptions;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getProductListing() {
        return productListing;
    }

    public void setProductListing(String productListing) {
        this.productListing = productListing;
    }

    public String getMobileProductListing() {
        return mobileProductListing;
    }

    public List<Hashtable<String, String>> getGalleryImageURLs() {
        return galleryImageURLs;
    }

    /**
     * Takes every image URL a screen loads from images: thumbnail, listing images and the gallery.
     */
    public void populate() {
        populateThumnail();
        populateProductListing();
        if (images != null) {
            galleryImageURLs = new ArrayList<>();
            for (Image image : images) {
                if (IMAGE_TYPE_GALLERY.equals(image.getImageType())) {
                    while (galleryImageURLs.size() <= image.getGalleryIndex()) {
                        galleryImageURLs.add(new Hashtable<String, String>());
                    }
                    galleryImageURLs.get(image.getGalleryIndex()).put(image.getFormat(), image.getUrl());
                }
            }
        }
    }

    /**
     * Sets thumbnail to the primary "thumbnail" image. Without images (e.g. a product read back
     * from the local cache) the thumbnail is left as it is.
     */
    public void populateThumnail() {
        if (images != null) {
            thumbnail = getPrimaryImageUrl("thumbnail");
        }
    }

    /**
     * Sets productListing and mobileProductListing to the primary images of those formats.
     * Without images they are left as they are.
     */
    public void populateProductListing() {
        if (images != null) {
            productListing = getPrimaryImageUrl("productListing");
            mobileProductListing = getPrimaryImageUrl("mobileProductListing");
        }
    }

    /**
     * Merges a partial reload of this product (the promotions that a reload with option
     * PROMOTIONS brings) into this product.
     */
    public void addDetails(Product product) {
        if (product != null && product.getPotentialPromotions() != null) {
            potentialPromotions = product.getPotentialPromotions();
        }
    }

    private String getPrimaryImageUrl(String format) {
        for (Image image : images) {
            if (IMAGE_TYPE_PRIMARY.equals(image.getImageType()) && format.equals(image.getFormat())) {
                return image.getUrl();
            }
        }
        return null;
    }
}
