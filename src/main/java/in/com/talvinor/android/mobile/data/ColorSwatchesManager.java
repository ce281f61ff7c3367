package in.com.talvinor.android.mobile.data;

import in.com.talvinor.android.mobile.utility.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the colour swatches of REQUEST_COLOR_SWATCHES: colour name in upper case to its RGB hex
 * digits without '#', e.g. "BLUE" to "1F4FBF". Filled on a worker thread, read on the UI thread.
 */
public class ColorSwatchesManager {

    private static final String TAG = ColorSwatchesManager.class.getName();
    private static final ColorSwatchesManager mInstance = new ColorSwatchesManager();
    private Map<String, String> mColorSwatchesMap = new ConcurrentHashMap<String, String>();

    private ColorSwatchesManager() {
    }

    public static ColorSwatchesManager getInstance() {
        return mInstance;
    }

    public void clearColorSwatchesMap() {
        mColorSwatchesMap.clear();
    }

    /**
     * @param json the server's answer, an object of colour name to hex digits
     */
    public void setColorSwatchesMap(String json) {
        try {
            JSONObject swatches = new JSONObject(json);
            Iterator<String> names = swatches.keys();
            while (names.hasNext()) {
                String name = names.next();
                mColorSwatchesMap.put(name, swatches.getString(name));
            }
        } catch (JSONException e) {
            Logger.logMessage(TAG, "Colour swatches not read : " + e.getMessage());
        }
    }

    /**
     * @return the hex digits of the colour, or null for an unknown colour
     */
    public String getColorFromColorSwatchesMap(String colorName) {
        return mColorSwatchesMap.get(colorName);
    }
}
