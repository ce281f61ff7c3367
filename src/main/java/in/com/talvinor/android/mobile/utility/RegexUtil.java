package in.com.talvinor.android.mobile.utility;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads values out of the shop's URLs.
 */
public class RegexUtil {

    /**
     * The product page URL, R.string.nfc_url: .../p/{product code}.
     */
    private static final Pattern PRODUCT_URL = Pattern.compile("/p/([^/?#]+)");

    /**
     * @param url a product page URL, with or without its scheme (an NFC URI record drops it)
     * @return the product code it names, or null
     */
    public static String getProductCode(String url) {
        Matcher matcher = PRODUCT_URL.matcher(url);
        if (!matcher.find()) {
            return null;
        }
        try {
            return URLDecoder.decode(matcher.group(1), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return matcher.group(1);
        }
    }
}
