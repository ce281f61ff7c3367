package in.com.talvinor.androidsdk.mobilesdk.model.product;

/**
 * Model to store one image of a product or of a variant option. url is absolute. imageType is
 * "PRIMARY" or "GALLERY"; format names the size (e.g. "thumbnail", "productListing", "zoom");
 * galleryIndex orders the gallery images.
 */
public class Image {

    private String url;
    private String imageType;
    private String format;
    private int galleryIndex;

    public String getUrl() {
        return url;
    }

    public String getImageType() {
        return imageType;
    }

    public String getFormat() {
        return format;
    }

    public int getGalleryIndex() {
        return galleryIndex;
    }
}
