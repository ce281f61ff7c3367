/*
 * Runs RESTLoader.execute end to end against an HttpServer that setUp starts on a free loopback
 * port. setUp also points the SDK's web_services_base_url_preference at that server. Each test
 * sets mStatus and mAnswer, the server's handler records the incoming request in mRequest, and it
 * answers with that status and body. The execute helper registers an observer that stores the
 * RESTLoaderResponse, then sleeps and idles the main looper until a response is stored. Expected
 * codes are 1 for success, 0 for an error status with its message extracted, and 2 for a refused
 * connection.
 */
package in.com.talvinor.androidsdk.mobilesdk.loader;

import android.os.Bundle;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import in.com.talvinor.androidsdk.mobilesdk.SDKSettings;
import in.com.talvinor.androidsdk.mobilesdk.WebserviceMethodEnums;
import in.com.talvinor.androidsdk.mobilesdk.data.NetworkConstants;
import in.com.talvinor.androidsdk.mobilesdk.query.Query;
import in.com.talvinor.androidsdk.mobilesdk.query.QueryBundle;
import in.com.talvinor.androidsdk.mobilesdk.query.QueryCart;
import in.com.talvinor.androidsdk.mobilesdk.query.QuerySingleProduct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs RESTLoader against a small loopback server started by the test.
 */
@RunWith(RobolectricTestRunner.class)
public class RESTLoaderTest {

    private HttpServer mServer;
    /**
     * These are the status and body the handler sends back. Each test sets them before calling
     * execute, because the handler reads them only when a request arrives.
     */
    private int mStatus;
    private String mAnswer;
    /**
     * Holds the last request as "METHOD path ?query body". The query part prints as "null" when
     * the URI had no query.
     */
    private String mRequest;
    /**
     * The observer writes this; execute resets it to null and then polls it.
     */
    private RESTLoaderResponse mResponse;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system choose a free port, which is read back through getAddress below.
        // A backlog of 0 means the system default.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // getPath and getQuery return decoded text, so an encoded space in the product
                // code appears here as "P 1". The body is recorded raw, which is why an encoded @
                // stays as %40.
                mRequest = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                        + " ?" + exchange.getRequestURI().getQuery() + " " + read(exchange.getRequestBody());
                byte[] answer = mAnswer.getBytes("UTF-8");
                // Passing the exact byte length sets Content-Length. A length of 0 would switch
                // the response to chunked encoding instead.
                exchange.sendResponseHeaders(mStatus, answer.length);
                OutputStream outputStream = exchange.getResponseBody();
                outputStream.write(answer);
                outputStream.close();
            }
        });
        mServer.start();
        // This is set again before every test, so the refused-connection test's change to the base
        // URL does not carry over to later tests.
        SDKSettings.setSettingValue("web_services_base_url_preference",
                "http://127.0.0.1:" + mServer.getAddress().getPort());
    }

    @After
    public void tearDown() {
        // stop(0) closes the server at once, without waiting for open exchanges to finish.
        mServer.stop(0);
    }

    @Test
    public void successReachesObserverAsCode1WithBody() throws Exception {
        mStatus = 200;
        mAnswer = "{\"cartUnitCount\":2}";
        RESTLoaderResponse response = execute(WebserviceMethodEnums.METHOD_GET_CART_STATUS, null);
        // For status 200, the observer is expected to get code 1 and the raw body unchanged.
        assertEquals(1, response.getCode());
        assertEquals(mAnswer, response.getData());
    }

    @Test
    public void errorStatusReachesObserverAsCode0WithErrorText() throws Exception {
        mStatus = 401;
        mAnswer = "{\"errors\":[{\"message\":\"Invalid access token\",\"type\":\"InvalidTokenError\"}]}";
        RESTLoaderResponse response = execute(WebserviceMethodEnums.METHOD_GET_PROFILE, null);
        assertEquals(0, response.getCode());
        // For status 401, the observer is expected to get code 0 and only the message of the first
        // error, not the JSON around it.
        assertEquals("Invalid access token", response.getData());
    }

    @Test
    public void refusedConnectionReachesObserverAsCode2() throws Exception {
        // Binding port 0 and then closing the socket leaves a port number with no listener, so
        // connecting to it is refused.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        SDKSettings.setSettingValue("web_services_base_url_preference", "http://127.0.0.1:" + closedPort);
        RESTLoaderResponse response = execute(WebserviceMethodEnums.METHOD_GET_PROFILE, null);
        assertEquals(2, response.getCode());
        assertEquals(NetworkConstants.ERROR_NETWORK_REACHABILITY, response.getData());
    }

    @Test
    public void queryValuesArriveInRequest() throws Exception {
        mStatus = 200;
        mAnswer = "{}";
        QuerySingleProduct product = new QuerySingleProduct();
        product.setProductCode("P 1");
        product.setOptions(new String[]{"BASIC", "STOCK"});
        execute(WebserviceMethodEnums.METHOD_GET_PRODUCT_WITH_CODE, product);
        // The server sees the decoded path with the space kept, and the options array joined by
        // commas into one query value.
        assertEquals("GET /rest/products/P 1 ?options=BASIC,STOCK ", mRequest);

        QueryCart cart = new QueryCart();
        cart.setCartEntryNumber(3);
        cart.setQuantity(2);
        execute(WebserviceMethodEnums.METHOD_UPDATE_PRODUCT_IN_CART, cart);
        // The entry number travels in the path and the quantity in the body as quantity=2. No
        // query is sent, so the query part prints "null".
        assertEquals("PUT /rest/users/current/carts/current/entries/3 ?null quantity=2", mRequest);

        QueryBundle email = new QueryBundle();
        Bundle bundle = new Bundle();
        bundle.putString("productCode", "P1");
        bundle.putString("emailId", "friend@example.com");
        email.setBundle(bundle);
        execute(WebserviceMethodEnums.METHOD_EMAIL_FRIEND, email);
        // productCode fills the path and emailId goes into a form-encoded body, where @ becomes
        // %40. The body holds only emailId, so productCode is not repeated there.
        assertEquals("POST /rest/products/P1/email-friend ?null emailId=friend%40example.com", mRequest);
    }

    /**
     * Runs the request and idles the main looper until the observer got the answer.
     */
    private RESTLoaderResponse execute(WebserviceMethodEnums method, Query query) throws InterruptedException {
        // Cleared first so that a response left from an earlier call in the same test cannot end
        // the wait at once.
        mResponse = null;
        RESTLoader.execute(RuntimeEnvironment.getApplication(), method, query, new RESTLoaderObserver() {
            @Override
            public void onReceiveResult(RESTLoaderResponse loaderResponse, WebserviceMethodEnums webserviceMethodEnums) {
                mResponse = loaderResponse;
            }
        }, true, false);
        // Tries up to 200 times at 25 ms each, about 5 seconds in all. Each pass sleeps to give
        // the request time and idles the main looper so that posted work runs. The loop stops as
        // soon as the observer has set mResponse.
        for (int i = 0; i < 200 && mResponse == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(mResponse);
        return mResponse;
    }

    /**
     * Reads in 1024-byte chunks until read returns -1, then decodes the bytes as UTF-8. An empty
     * body gives an empty string, so the recorded line for a GET ends with a space.
     */
    private static String read(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int count;
        while ((count = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, count);
        }
        return outputStream.toString("UTF-8");
    }
}
