/*
 * Sends one storefront request per call on a fresh thread with HttpURLConnection and delivers the
 * result through a main-looper Handler. execute() shows an optional dialog and starts the thread.
 * load() gathers parameters with getParameters(), moves path placeholders in with fillPath() and
 * encodes the rest with encode() into the URL or a form. It reads the reply with read(). The
 * result code is 1 for a status below 300 with the raw body, 0 for any other status with
 * getErrorText()'s text, and 2 for a network or TLS failure. Between calls the access token is
 * kept in a private SharedPreferences file, written after login and removed after logout.
 */
package in.com.talvinor.androidsdk.mobilesdk.loader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.com.talvinor.androidsdk.mobilesdk.R;
import in.com.talvinor.androidsdk.mobilesdk.SDKSettings;
import in.com.talvinor.androidsdk.mobilesdk.WebserviceMethodEnums;
import in.com.talvinor.androidsdk.mobilesdk.data.AppX509TrustManager;
import in.com.talvinor.androidsdk.mobilesdk.data.NetworkConstants;
import in.com.talvinor.androidsdk.mobilesdk.logging.LoggingUtils;
import in.com.talvinor.androidsdk.mobilesdk.query.Query;
import in.com.talvinor.androidsdk.mobilesdk.query.QueryBundle;
import in.com.talvinor.androidsdk.mobilesdk.utility.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Runs a web service method on a background thread and hands its {@link RESTLoaderResponse} to
 * the observer on the main thread.
 * The parameters come from the query: the entries of a {@link QueryBundle}'s bundle and its set
 * codes, or the set fields of any other query. A {name} in the method's path takes the parameter
 * of that name; GET and DELETE send the others in the URL, POST and PUT as a form (or the
 * QueryBundle's post body as JSON). The token got by METHOD_LOGIN is sent with every later
 * request until METHOD_LOGOUT.
 */
public class RESTLoader {

    private static final String TAG = "RESTLoader";

    private static final String REST_ROOT = "/rest";
    private static final String PREFERENCES_FILE = "mobilesdk_preferences";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String CHARSET = "UTF-8";
    private static final Pattern PATH_PARAMETER = Pattern.compile("\\{(\\w+)\\}");

    /**
     * @param context      an Activity shows the progress dialog
     * @param method       the web service method to call
     * @param query        the parameters, may be null
     * @param observer     gets the result on the main thread
     * @param showProgress true shows a progress dialog while the request runs
     * @param restart      every call runs a new request, so nothing depends on it
     */
    public static void execute(Context context, final WebserviceMethodEnums method, final Query query,
                               final RESTLoaderObserver observer, boolean showProgress, boolean restart) {
        final ProgressDialog progressDialog;
        // The dialog needs an Activity window, so any other context gets none; being indeterminate
        // and not cancelable, it stays until the result is posted back.
        if (showProgress && context instanceof Activity) {
            progressDialog = ProgressDialog.show(context, context.getString(R.string.loading_dialog_title),
                    context.getString(R.string.loading_dialog_message), true, false);
        } else {
            progressDialog = null;
        }
        // The worker gets only the application context, so load() does not hold the caller's
        // Activity while the request runs.
        final Context appContext = context.getApplicationContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        // Each call starts its own thread, so concurrent calls run in parallel and their results
        // may reach observers in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RESTLoaderResponse response = load(appContext, method, query);
                // Posting through the main-looper handler puts both the dismissal and
                // onReceiveResult on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        observer.onReceiveResult(response, method);
                    }
                });
            }
        }, TAG + " " + method).start();
    }

    private static RESTLoaderResponse load(Context context, WebserviceMethodEnums method, Query query) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        Map<String, String> parameters = getParameters(query);
        String postBody = query instanceof QueryBundle ? ((QueryBundle) query).getPostBody() : null;
        // These are put after the query's parameters, so they replace any of the same name that
        // came from the query.
        if (method == WebserviceMethodEnums.METHOD_LOGIN) {
            parameters.put("grant_type", "password");
            parameters.put("client_id", context.getString(R.string.client_id));
            parameters.put("client_secret", context.getString(R.string.client_secret));
        }
        String verb = method.getHttpMethod();
        boolean hasBody = "POST".equals(verb) || "PUT".equals(verb);
        HttpURLConnection connection = null;
        try {
            String url = SDKSettings.getSettingValue(SDKSettings.KEY_WEB_SERVICES_BASE_URL) + REST_ROOT
                    + fillPath(method.getPath(), parameters);
            if (!hasBody && !parameters.isEmpty()) {
                url += "?" + encode(parameters);
            }
            LoggingUtils.d(TAG, verb + " " + url);
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Only HTTPS connections get a TLS context built around AppX509TrustManager; plain
            // http goes out without one.
            if (connection instanceof HttpsURLConnection) {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[]{new AppX509TrustManager(context)}, null);
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
            }
            connection.setRequestMethod(verb);
            connection.setConnectTimeout(NetworkConstants.NETWORK_TIME_OUT_DURATION);
            connection.setReadTimeout(NetworkConstants.NETWORK_TIME_OUT_DURATION);
            connection.setRequestProperty("Accept", "application/json");
            // A token written by an earlier login goes with every request while it is stored.
            String token = preferences.getString(KEY_ACCESS_TOKEN, null);
            if (token != null) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            if (hasBody) {
                byte[] body;
                // A JSON post body, when present, is the whole body, and the remaining parameters
                // are then sent neither in the URL nor in a form.
                if (postBody != null) {
                    connection.setRequestProperty("Content-Type", "application/json; charset=" + CHARSET);
                    body = postBody.getBytes(CHARSET);
                } else {
                    connection.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded; charset=" + CHARSET);
                    body = encode(parameters).getBytes(CHARSET);
                }
                connection.setDoOutput(true);
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(body);
                outputStream.close();
            }

            int status = connection.getResponseCode();
            // Any status of 300 or more, not only 4xx and 5xx, yields code 0; the error stream
            // holds the body, and header field 0 holds the status line, such as "HTTP/1.1 404 Not
            // Found".
            if (status >= 300) {
                String data = read(connection.getErrorStream());
                return new RESTLoaderResponse(0, getErrorText(data, connection.getHeaderField(0)));
            }
            String data = read(connection.getInputStream());
            // Only a successful login stores a token; a failed one returns above and leaves any
            // earlier token in place.
            if (method == WebserviceMethodEnums.METHOD_LOGIN) {
                String accessToken = JsonParser.parseString(data).getAsJsonObject().get(KEY_ACCESS_TOKEN).getAsString();
                preferences.edit().putString(KEY_ACCESS_TOKEN, accessToken).apply();
            }
            return new RESTLoaderResponse(1, data);
        } catch (SocketTimeoutException e) {
            LoggingUtils.e(TAG, method + ": " + e, context);
            return new RESTLoaderResponse(2, NetworkConstants.ERROR_NETWORK_TIMEOUT);
        } catch (IOException | GeneralSecurityException e) {
            LoggingUtils.e(TAG, method + ": " + e, context);
            return new RESTLoaderResponse(2, NetworkConstants.ERROR_NETWORK_REACHABILITY);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // This sits in finally, so a logout clears the stored token on success, on an HTTP
            // error and on a network failure alike.
            if (method == WebserviceMethodEnums.METHOD_LOGOUT) {
                preferences.edit().remove(KEY_ACCESS_TOKEN).apply();
            }
        }
    }

    /**
     * The entries of a QueryBundle's bundle (null values left out) and its set codes, or the set
     * fields of another query as Gson writes them, arrays joined with ",".
     */
    private static Map<String, String> getParameters(Query query) {
        // Insertion order is kept, so the query string lists the bundle entries first, then the
        // codes, in a stable order.
        Map<String, String> parameters = new LinkedHashMap<String, String>();
        if (query instanceof QueryBundle) {
            QueryBundle queryBundle = (QueryBundle) query;
            Bundle bundle = queryBundle.getBundle();
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                    if (value != null) {
                        parameters.put(key, String.valueOf(value));
                    }
                }
            }
            // Put after the bundle entries, so a set code overrides a bundle key of the same name.
            putIfSet(parameters, "productCode", queryBundle.getProductCode());
            putIfSet(parameters, "voucherCode", queryBundle.getVoucherCode());
            putIfSet(parameters, "pinCode", queryBundle.getPinCode());
            putIfSet(parameters, "isoCode", queryBundle.getIsoCode());
        } else if (query != null) {
            // The query is written to JSON and read back, so only its serialised fields count, and
            // nested objects and JSON nulls, being neither arrays nor primitives, are left out; an
            // array ["red","blue"] becomes "red,blue".
            JsonObject fields = JsonParser.parseString(JsonUtils.toJson(query)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
                JsonElement value = field.getValue();
                if (value.isJsonArray()) {
                    StringBuilder joined = new StringBuilder();
                    for (JsonElement element : (JsonArray) value) {
                        if (joined.length() > 0) {
                            joined.append(',');
                        }
                        joined.append(element.getAsString());
                    }
                    parameters.put(field.getKey(), joined.toString());
                } else if (value.isJsonPrimitive()) {
                    parameters.put(field.getKey(), value.getAsString());
                }
            }
        }
        return parameters;
    }

    private static void putIfSet(Map<String, String> parameters, String name, String value) {
        if (value != null) {
            parameters.put(name, value);
        }
    }

    /**
     * Replaces each {name} of the path with the parameter of that name, which is then no longer
     * sent otherwise.
     */
    private static String fillPath(String path, Map<String, String> parameters) throws IOException {
        Matcher matcher = PATH_PARAMETER.matcher(path);
        StringBuffer filled = new StringBuffer();
        while (matcher.find()) {
            // Removing the value keeps a path parameter out of the query string or form built
            // later.
            String value = parameters.remove(matcher.group(1));
            // URLEncoder does form encoding, where a space becomes "+", which in a path would stay
            // a plus. A real "+" has already become "%2B", so the replace touches only spaces: "A
            // B+C" gives "A%20B%2BC".
            String segment = value == null ? "" : URLEncoder.encode(value, CHARSET).replace("+", "%20");
            // quoteReplacement keeps a "$" or "\" in the value from being read as a group
            // reference.
            matcher.appendReplacement(filled, Matcher.quoteReplacement(segment));
        }
        matcher.appendTail(filled);
        return filled.toString();
    }

    private static String encode(Map<String, String> parameters) throws IOException {
        StringBuilder encoded = new StringBuilder();
        // Keys and values are joined with "&", so {q: "a b", page: "2"} gives "q=a+b&page=2"; an
        // empty map gives "", which load() never appends to a URL.
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            if (encoded.length() > 0) {
                encoded.append('&');
            }
            encoded.append(URLEncoder.encode(parameter.getKey(), CHARSET)).append('=')
                    .append(URLEncoder.encode(parameter.getValue(), CHARSET));
        }
        return encoded.toString();
    }

    private static String read(InputStream inputStream) throws IOException {
        // getErrorStream may return null when there is no error body, which becomes an empty
        // string.
        if (inputStream == null) {
            return "";
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, count);
        }
        inputStream.close();
        // The bytes are decoded only once all are read, so a multi-byte UTF-8 character split
        // across two 4096-byte reads comes out whole.
        return outputStream.toString(CHARSET);
    }

    /**
     * errors[0].message or message of a JSON body, else the body, else the status line.
     */
    private static String getErrorText(String data, String statusLine) {
        // Any RuntimeException from parsing or lookup lands in the catch, for example from an
        // empty body, a JSON array, or an empty "errors" array at get(0);
        // {"errors":[{"message":"Bad"}]} gives "Bad".
        try {
            JsonObject json = JsonParser.parseString(data).getAsJsonObject();
            if (json.has("errors")) {
                return json.getAsJsonArray("errors").get(0).getAsJsonObject().get("message").getAsString();
            }
            if (json.has("message")) {
                return json.get("message").getAsString();
            }
        } catch (RuntimeException e) {
            // Not a JSON object of that shape: the body itself is the text.
        }
        // A non-JSON body such as an HTML page is returned as it is; only an empty body falls back
        // to the status line.
        return data.length() > 0 ? data : statusLine;
    }
}
