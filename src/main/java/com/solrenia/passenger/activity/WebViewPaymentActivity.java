package com.solrenia.passenger.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solrenia.passenger.R;
import com.solrenia.passenger.peachpayment.PeachPaymentBaseActivity;

/**
 * Card check page (3-D Secure) of an asynchronous card payment. CardListActivity opens it with the
 * transaction's redirect "url" for result 1001. When the page sends the shopper back to the app's
 * result URL (scheme R.string.payment_schema), this screen finishes RESULT_OK with "checkout_id"
 * taken from that URL (resourcePath, else id), which CardListActivity checks with payment/status.
 * Back leaves with RESULT_CANCELED.
 */
public class WebViewPaymentActivity extends PeachPaymentBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_payment);
        activity = this;

        ImageView imgAppBack = findViewById(R.id.imgAppBack);
        ProgressBar progressWebView = findViewById(R.id.progressWebView);
        WebView webView = findViewById(R.id.webView);

        imgAppBack.setOnClickListener(v -> onBackPressed());

        // 3-D Secure pages run scripts between the bank and the gateway
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return onShopperResult(request.getUrl());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return onShopperResult(Uri.parse(url));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressWebView.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * Ends the screen when the page goes to the shopper-result URL; other pages load in the view.
     */
    private boolean onShopperResult(Uri uri) {
        if (!hasCallbackScheme(new Intent(Intent.ACTION_VIEW, uri))) {
            return false;
        }
        String checkoutId = uri.getQueryParameter("resourcePath");
        if (checkoutId == null || checkoutId.equals("")) {
            checkoutId = uri.getQueryParameter("id");
        }
        if (checkoutId == null || checkoutId.equals("")) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("checkout_id", checkoutId));
        }
        finish();
        return true;
    }
}
