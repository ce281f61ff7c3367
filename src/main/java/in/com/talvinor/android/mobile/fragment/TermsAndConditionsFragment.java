/*
 * Shows a web page in an AlertDialog. newInstance stores the title, URL and context in fields, and
 * onCreateDialog inflates view_webview, loads the URL and hides the progress container once the
 * page reports it has finished loading.
 */
package in.com.talvinor.android.mobile.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.com.talvinor.android.mobile.R;

/**
 * Dialog showing a web page (the terms and conditions) under a title, with a progress view until
 * the page has loaded.
 */
public class TermsAndConditionsFragment extends BaseDialogFragment {

    private Context mContext;
    private String mTitle;
    private String mUrl;

    public static TermsAndConditionsFragment newInstance(String title, String url, Context context) {
        TermsAndConditionsFragment frag = new TermsAndConditionsFragment();
        frag.mTitle = title;
        frag.mUrl = url;
        // Kept only in fields, not in the fragment's arguments, so a fragment the system recreates
        // does not have them.
        frag.mContext = context;
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mTitle);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_webview, null, false);
        final View progressView = view.findViewById(R.id.containerProgressView);
        WebView webView = (WebView) view.findViewById(R.id.webView);
        // With a WebViewClient set, links the page opens load in this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished can fire more than once, for example on redirects; hiding the
                // view again does no harm.
                progressView.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(mUrl);

        builder.setView(view);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
