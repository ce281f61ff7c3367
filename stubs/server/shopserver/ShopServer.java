package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stands in for the shop's server, the REST back end that the app's RESTLoader talks to and that
 * can't be had here. It is a small, separate program (JDK HttpServer and Gson, nothing of the app):
 * its state lives in memory, seeded from one data file (stubs/server/shop-data.json), and every
 * answer is computed from that state.
 * <ul>
 * <li>REST calls under {@code /rest} (the paths of WebserviceMethodEnums), answered with JSON whose
 * keys are the field names of the SDK's models; errors as {@code {"errors":[{"message","type"}]}}.</li>
 * <li>What the app opens by URL from the same base: policy and notification pages, product and
 * banner images (plain one-colour PNGs made on the fly), the payment hop and the card gateway.</li>
 * </ul>
 * The payment gateway stand-ins (behind the hop, and for cards) answer "not paid" unless a test calls
 * {@link #setPaymentPaid(boolean)}. An OTP that the real server would text is printed on the
 * console instead.
 * <p>
 * Start on its own: {@code java -Dshop.port=8080 -Dshop.data=stubs/server/shop-data.json
 * -cp <classes>:<gson.jar> shopserver.ShopServer}. Tests: {@code ShopServer.start(0)} (a free port),
 * then point the app's "web_services_base_url_preference" at {@code http://127.0.0.1:<getPort()>}.
 */
public class ShopServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String JSON = "application/json; charset=utf-8";
    private static final String HTML = "text/html; charset=utf-8";

    /** Handler of one route; returns the object to send as JSON, or a {@link Raw} answer. */
    interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A failed call: the HTTP status and the message the app shows. */
    static class Fail extends RuntimeException {
        final int status;
        final String type;

        Fail(int status, String message) {
            this(status, message, status == 401 ? "InvalidTokenError" : "ValidationError");
        }

        Fail(int status, String message, String type) {
            super(message);
            this.status = status;
            this.type = type;
        }
    }

    /** A non-JSON answer: a page, an image or a redirect. */
    static class Raw {
        final int status;
        final String contentType;
        final byte[] body;
        final String location;

        Raw(int status, String contentType, byte[] body, String location) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
            this.location = location;
        }
    }

    /** One incoming call: verb, path, parameters (query string and form body), JSON body, token. */
    static class Request {
        String verb;
        String path;
        String base;
        String body = "";
        String token;
        final Map<String, String> params = new LinkedHashMap<>();

        String param(String name) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? null : value;
        }

        String require(String name) {
            String value = param(name);
            if (value == null) {
                throw new Fail(400, "Missing parameter " + name);
            }
            return value;
        }

        int intParam(String name, int fallback) {
            String value = param(name);
            try {
                return value == null ? fallback : (int) Double.parseDouble(value);
            } catch (NumberFormatException e) {
                throw new Fail(400, "Invalid value of " + name + ": " + value);
            }
        }

        boolean flag(String name) {
            return "true".equalsIgnoreCase(param(name));
        }
    }

    private static class Route {
        final String verb;
        final String[] parts;
        final Handler handler;

        Route(String verb, String path, Handler handler) {
            this.verb = verb;
            this.parts = path.split("/");
            this.handler = handler;
        }

        /** Fills the {placeholders} into the parameters when the path matches. */
        boolean matches(String verb, String[] path, Map<String, String> params) {
            if (!this.verb.equals(verb) || path.length != parts.length) {
                return false;
            }
            Map<String, String> found = new LinkedHashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) {
                    found.put(parts[i].substring(1, parts[i].length() - 1), decode(path[i]));
                } else if (!parts[i].equals(path[i])) {
                    return false;
                }
            }
            params.putAll(found);
            return true;
        }
    }

    private final HttpServer mServer;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final String mDataPath;
    private final List<Route> mRoutes = new ArrayList<>();
    private Shop mShop;
    private boolean mPaymentPaid;

    private ShopServer(int port, String dataPath) throws IOException {
        mDataPath = dataPath;
        reset();
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::serve);
        mServer.setExecutor(mExecutor);
        mServer.start();
    }

    /**
     * Starts a server on the port (0 = a free one) with the data file of system property
     * "shop.data" (default stubs/server/shop-data.json).
     */
    public static ShopServer start(int port) throws IOException {
        return new ShopServer(port, System.getProperty("shop.data", "stubs/server/shop-data.json"));
    }

    public static void main(String[] args) throws IOException {
        ShopServer server = start(Integer.parseInt(System.getProperty("shop.port", "8080")));
        System.out.println("Shop server stand-in listening on http://127.0.0.1:" + server.getPort()
                + " (REST root /rest, data " + server.mDataPath + ")");
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** Forgets every change (carts, orders, sign-ins ...) and reloads the state from the data file. */
    public synchronized void reset() throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(mDataPath), StandardCharsets.UTF_8)) {
            mShop = new Shop(GSON.fromJson(reader, ShopData.class), this);
        }
        mPaymentPaid = false;
        mRoutes.clear();
        mShop.addRoutes(this);
        addPageRoutes();
    }

    /** Whether the payment gateway stand-in reports the payments made through it as paid. */
    public synchronized void setPaymentPaid(boolean paid) {
        mPaymentPaid = paid;
    }

    synchronized boolean isPaymentPaid() {
        return mPaymentPaid;
    }

    void route(String verb, String path, Handler handler) {
        mRoutes.add(new Route(verb, path, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Object answer;
        try {
            Request request = read(exchange);
            synchronized (this) {
                answer = dispatch(request);
            }
        } catch (Fail fail) {
            answer = fail;
        } catch (Exception e) {
            e.printStackTrace();
            answer = new Fail(500, "Server error: " + e, "ServerError");
        }
        if (answer instanceof Fail) {
            Fail fail = (Fail) answer;
            Map<String, String> error = new LinkedHashMap<>();
            error.put("message", fail.getMessage());
            error.put("type", fail.type);
            answer = new Raw(fail.status, JSON,
                    GSON.toJson(Shop.map("errors", Shop.list(error))).getBytes(StandardCharsets.UTF_8), null);
        } else if (!(answer instanceof Raw)) {
            answer = new Raw(200, JSON, GSON.toJson(answer).getBytes(StandardCharsets.UTF_8), null);
        }
        Raw raw = (Raw) answer;
        if (raw.location != null) {
            exchange.getResponseHeaders().set("Location", raw.location);
        }
        exchange.getResponseHeaders().set("Content-Type", raw.contentType);
        exchange.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(raw.body);
        }
    }

    private Object dispatch(Request request) throws Exception {
        String[] path = request.path.split("/");
        for (Route route : mRoutes) {
            if (route.matches(request.verb, path, request.params)) {
                return route.handler.handle(request);
            }
        }
        throw new Fail(404, "No such resource: " + request.verb + " " + request.path, "UnknownResourceError");
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.verb = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getRawPath();
        request.base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        try (InputStream in = exchange.getRequestBody()) {
            request.body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(request.body, request.params);
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null && authorization.startsWith("Bearer ")) {
            request.token = authorization.substring("Bearer ".length()).trim();
        }
        return request;
    }

    private static void parseForm(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
            } else if (!pair.isEmpty()) {
                params.put(decode(pair), "");
            }
        }
    }

    static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    // ---- What the app opens by URL: pages, images, the payment hop ----

    private void addPageRoutes() {
        Handler image = r -> new Raw(200, "image/png", png(r.params.get("name")), null);
        route("GET", "/medias/{name}", image);
        Handler page = r -> page(r.path, r.base);
        for (String path : mShop.data.pages.keySet()) {
            route("GET", path, page);
        }
        // Net banking and cash card: the shop's server passes the form on to the gateway, whose
        // answer comes back to the hop's saveResponse. Cards go to PayU directly (the app's
        // "payu_server_url_preference" points here), which sends its answer to surl or furl. PayU
        // declines a form whose hash does not match its fields and the merchant's salt.
        route("POST", "/checkout/multi/payment-method/send/ccAvenue", r -> gateway(r.require("order_id"),
                r.param("redirect_url") != null ? r.param("redirect_url") : r.base + "/checkout/multi/hop/ccavenue/saveResponse"));
        route("POST", "/payu/_payment", r -> {
            String salt = mShop.data.payuSalts.get(r.require("key"));
            r.require("amount");
            StringBuilder signed = new StringBuilder();
            for (String field : new String[] {"key", "txnid", "amount", "productinfo", "firstname", "email",
                    "udf1", "udf2", "udf3", "udf4", "udf5"}) {
                signed.append(r.params.getOrDefault(field, "")).append('|');
            }
            signed.append("|||||").append(salt);
            boolean paid = isPaymentPaid() && salt != null && sha512(signed.toString()).equals(r.require("hash"));
            String returnUrl = r.require(paid ? "surl" : "furl");
            return redirect(returnUrl + (returnUrl.contains("?") ? "&" : "?") + "txnid=" + encode(r.require("txnid"))
                    + "&status=" + (paid ? "success" : "failure"));
        });
        for (String verb : new String[] {"GET", "POST"}) {
            route(verb, "/checkout/multi/hop/ccavenue/saveResponse", r -> saveResponse(r, r.param("order_id"),
                    "Success".equalsIgnoreCase(r.param("order_status"))));
            route(verb, "/checkout/multi/hop/payu/saveResponse", r -> saveResponse(r, r.param("txnid"),
                    "success".equalsIgnoreCase(r.param("status"))));
        }
        // The app takes the start of this exact URL as the end of the payment.
        route("GET", "/checkout/multi/hop/saveInfoDisplay/", r -> html("Payment",
                "<p>Your payment details have been saved. Returning to the app.</p>"));
    }

    /** The gateway stand-in: pays or declines the payment, then returns to the hop as a gateway does. */
    private Raw gateway(String guid, String returnUrl) {
        boolean paid = isPaymentPaid();
        return redirect(returnUrl + (returnUrl.contains("?") ? "&" : "?") + "order_id=" + encode(guid)
                + "&order_status=" + (paid ? "Success" : "Failure"));
    }

    /** The hop records the gateway's answer for the order that the app places next. */
    private Raw saveResponse(Request r, String guid, boolean paid) {
        if (guid == null) {
            throw new Fail(400, "Missing transaction id");
        }
        mShop.payments.put(guid, paid);
        return redirect(r.base + "/checkout/multi/hop/saveInfoDisplay/");
    }

    /** SHA-512 of the text, in lower-case hex. */
    private static String sha512(String text) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static Raw redirect(String location) {
        return new Raw(302, HTML, new byte[0], location);
    }

    private Raw page(String path, String base) {
        ShopData.Page page = mShop.data.pages.get(path);
        return html(page.title, page.body.replace("{base}", base));
    }

    private static Raw html(String title, String body) {
        String text = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
        return new Raw(200, HTML, text.getBytes(StandardCharsets.UTF_8), null);
    }

    /** A small plain PNG of one colour, picked from the image's name so that images differ. */
    static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
