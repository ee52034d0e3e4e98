/*
 * Shows the privacy policy page bundled in the app's assets in a WebView with JavaScript enabled,
 * keeping the screen on. A progress dialog appears before loading and the WebViewClient dismisses
 * it when the page finishes; load errors appear as a toast. ConnectivityChecker only decides
 * whether an extra "connect to internet" toast appears, since both branches load the same local
 * asset.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

public class AnimeKittyPrivacyPolicyActivity extends Activity{

	WebView webView;
    ImageView backButton;
	
	ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_privacy_policy_animal);

		// Uses the MyAlertDialogStyle theme; it stays up until onPageFinished, or a throwing
		// loadUrl, dismisses it.
		loadingDialog = new ProgressDialog(AnimeKittyPrivacyPolicyActivity.this, R.style.MyAlertDialogStyle);
		loadingDialog.setMessage("Please wait...");

        this.backButton = (ImageView)findViewById(R.id.fback);

        webView = (WebView)findViewById(R.id.webView1);

        this.backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Captured for the anonymous client so its error toast uses this activity as context.
        Activity targetActivity = AnimeKittyPrivacyPolicyActivity.this;
		this.webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				AnimeKittyPrivacyPolicyActivity.this.loadingDialog.dismiss();
				super.onPageFinished(view, url);
			}

            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                Toast.makeText(targetActivity, description, Toast.LENGTH_SHORT).show();
            }
        });

		if(ConnectivityChecker.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
			this.loadingDialog.show();
			try {
				this.webView.loadUrl("file:///android_asset/Privacypolicy.html");
			} catch (Exception e) {
				this.loadingDialog.dismiss();
			}
		} else{
			// The offline path still loads the local page, then adds a reminder toast.
			this.loadingDialog.show();
			try {
				this.webView.loadUrl("file:///android_asset/Privacypolicy.html");
			} catch (Exception e) {
				loadingDialog.dismiss();
			}
            Toast.makeText(getApplicationContext(), "Please connect to internet! ", Toast.LENGTH_LONG).show();
        }
	}
}
