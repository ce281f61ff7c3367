/*
 * Runs a card or bank payment inside a web view and returns the outcome to the calling activity.
 * onCreate reads the intent's payment mode, builds a form-encoded POST body for either CCAvenue or
 * PayU, and posts it to the chosen gateway. The nested web client watches each page start, and the
 * first time the track-back URL appears the activity returns RESULT_OK. Back and the home button
 * return RESULT_CANCELED instead. Every result carries the intent's guid in a bundle under
 * pg_result.
 */
package in.com.talvinor.android.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.utility.Logger;
import in.com.talvinor.android.mobile.utility.paymentgateway.PaymentConstants;
import in.com.talvinor.android.mobile.utility.paymentgateway.ccAvenue.CCAvenueUtils;
import in.com.talvinor.android.mobile.utility.paymentgateway.payu.PayUUtils;
import in.com.talvinor.androidsdk.mobilesdk.logging.LoggingUtils;

public class ActivityPaymentGateway extends Activity {
    private static final String TAG = ActivityPaymentGateway.class.getName();
    private static final String CONSTANT_MERCHANT_KEY = "YOUR_PAYU_MERCHANT_KEY";
    private static final String CONSTANT_SALT = "YOUR_PAYU_SALT";
    @InjectView(R.id.webView)
    WebView mWebView;
    @InjectView(R.id.containerProgressView)
    LinearLayout progressView;
    /**
     * Set on the first sight of the track-back URL, so a repeat load of that page cannot report
     * success twice.
     */
    private boolean hasCapturedCallBackURL=false;
    private String hash;
    /**
     * Transaction id from the intent; it is echoed back in every result and is also sent to PayU
     * as txnid.
     */
    private String guid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.view_webview);
        // Fills mWebView and progressView from the layout just set, so it must come after
        // setContentView.
        ButterKnife.inject(this);

        progressView.setVisibility(View.GONE);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);

        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setWebViewClient(new CustomWebClient());

        Intent intent = getIntent();
        // Without an intent there is nothing to pay, so the activity returns a cancelled result at
        // once.
        if(intent == null) {
            onBackPressed();
        } else {
            guid = intent.getStringExtra("guid");

            //Based on the payment mode the gateway will be decided...
            String paymentMode = intent.getStringExtra("payment_mode");
            Bundle params = intent.getBundleExtra("payment_bundle");
            byte[] paramsEncodedBody = null;
            String url  = null;

            // CCAvenue modes take their URL from the intent; card modes post to PayU at the address
            // of its SDK setting, with a pay-method code.
            switch (paymentMode) {
                case "CASH_CARD":
                case "NET BANKING":
                    paramsEncodedBody = getEncodedCCAvenuePostBody(params);
                    url = intent.getStringExtra("url");
                    break;
                case "DEBIT CARD":
                    paramsEncodedBody = createPostBodyForPayU(params, "debitcard", "DC");
                    url = PayUUtils.PAYU_SERVER_URL;
                    break;
                case "CREDIT CARD":
                    paramsEncodedBody = createPostBodyForPayU(params, "creditcard", "CC");
                    url = PayUUtils.PAYU_SERVER_URL;
                    break;
            }

            // Posts the body to the chosen gateway; the web client below then keeps every redirect
            // inside this view.
            mWebView.postUrl(url, paramsEncodedBody);
        }
    }

    /**
     * Called when the Payment was successful for the Payment Gateways
     */
    private void notifyPaymentDone() {
        returnResultAndFinish(Activity.RESULT_OK);
    }

    /**
     * Stops the current load first so the page does not keep running after the result is set, then
     * returns the guid under pg_result with the given code and closes.
     */
    private void returnResultAndFinish(int resultReturnCode) {
        mWebView.stopLoading();
        Intent intent = new Intent();
        Bundle resultParams = new Bundle();
        resultParams.putString("guid", guid);
        intent.putExtra("pg_result", resultParams);
        setResult(resultReturnCode, intent);
        finish();
    }


    @Override
    public void onBackPressed() {
        returnResultAndFinish(Activity.RESULT_CANCELED);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean itemConsumed;

        switch (item.getItemId()) {
            case android.R.id.home:
                returnResultAndFinish(Activity.RESULT_CANCELED);
                itemConsumed = true;
                break;
            default:
                itemConsumed = super.onOptionsItemSelected(item);
                break;
        }

        return itemConsumed;
    }

    /**
     * Builds PayU's request: a SHA-512 hash over the pipe-joined fields in PayU's order, then the
     * fields themselves, written into the same bundle that was passed in, so that bundle gains
     * them. enforcePaymethodValue and pg select the card type, e.g. debitcard with DC.
     */
    private byte[] createPostBodyForPayU(Bundle params, String enforcePaymethodValue, String pg) {
        //*** Recalculating hash and passing it to Payu Web Form

        /*key|txnid|amount|productinfo|firstname|email|udf1|udf2|udf3|udf4|udf5|udf6|udf7|udf8|udf9|udf10|salt*/
        String hashStringValue = CONSTANT_MERCHANT_KEY + "|" + this.guid +
                "|" + params.getString("amount") + "|" +
                "product_info" + "|" + params.getString("firstname") + "|" + params.getString("email") +
                "|" + params.getString("udf1") + "|" + params.getString("udf2") +
                "|" + params.getString("udf3") +"|" + params.getString("udf4") + "|" + params.getString("udf5") +
                "||||||" + CONSTANT_SALT;

        // The hash is taken from the amount string as received, and that same string is posted.
        hash = PayUUtils.calculateHash("SHA-512", hashStringValue);

        // The hash covers key, txnid, amount, productinfo, firstname and email, so the values
        // posted here must match those hashed, character for character.
        params.putString("key", CONSTANT_MERCHANT_KEY);
        params.putString("txnid", this.guid);
        params.putString("amount", params.getString("amount"));
        params.putString("productinfo", "product_info");
        params.putString("firstname", params.getString("firstname"));
        params.putString("email", params.getString("email"));
        params.putString("phone", params.getString("phone"));
        params.putString("surl", PayUUtils.URL_SUCCESS);
        params.putString("furl", PayUUtils.URL_FAILURE);
        params.putString("curl", PayUUtils.URL_CANCEL);
        params.putString("hash", hash);
        params.putString("enforce_paymethod", enforcePaymethodValue);
        params.putString("pg", pg);

        // getBytes encodes the text with the platform default charset.
        String postBody = PayUUtils.encodePayUPostBody(params);
        return postBody.getBytes();
    }

    private byte[] getEncodedCCAvenuePostBody(Bundle params) {
        // CCAvenue bodies are encoded from the bundle as received, with no hash added here.
        String paramsBody = CCAvenueUtils.encodePostBodyParams(params);
        return paramsBody.getBytes();
    }

    class CustomWebClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            LoggingUtils.d(TAG, "##### onReceivedSslError ########>> \n ");
            // Cancelling aborts the page that has the certificate error instead of proceeding with
            // it.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the web view load each link and redirect itself, so gateway
            // redirects reach onPageStarted here.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.logMessage(TAG, "onPageStarted >> \n " + url);
            // The match is exact string equality, so a URL with any extra query text does not
            // count.
            if(url.equals(PaymentConstants.URL_TRACK_BACK) && !hasCapturedCallBackURL) {
                hasCapturedCallBackURL=true;
                LoggingUtils.d(TAG, "onPageStarted >> \n  ------- CALLED EXIT FROM ON PAGE FINISHED------");
                notifyPaymentDone();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
