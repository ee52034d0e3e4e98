/*
 * Keeps link navigation inside the WebView: each requested URL is loaded back into the same view,
 * and returning true stops any other handling.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class InlineWebViewClient extends WebViewClient {

    public InlineWebViewClient(Context context) {
        super();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
