package in.com.talvinor.androidsdk.mobilesdk.utility;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON to model and model to JSON through Gson; the JSON keys are the field names of the models.
 * Parsing returns null for input that does not fit.
 */
public class JsonUtils {

    private static final Gson mGson = new Gson();

    /**
     * @return the object read from json, or null when json is null, empty or not of that shape
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        try {
            return mGson.fromJson(json, classOfT);
        } catch (RuntimeException e) {
            // JsonSyntaxException, or IllegalStateException for a value of another kind.
            return null;
        }
    }

    /**
     * Reads the array held under key of the json object, e.g. {"region":[...]} with key "region".
     * A null key reads json itself as the array.
     *
     * @return the elements read as classOfT, or null when there is no such array
     */
    public static <T> List<T> fromJsonList(String json, String key, Class<T> classOfT) {
        try {
            JsonElement root = JsonParser.parseString(json);
            JsonElement array = key == null ? root : root.getAsJsonObject().get(key);
            if (array == null || !array.isJsonArray()) {
                return null;
            }
            List<T> list = new ArrayList<T>();
            for (JsonElement element : array.getAsJsonArray()) {
                list.add(mGson.fromJson(element, classOfT));
            }
            return list;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return mGson.toJson(object);
    }
}
