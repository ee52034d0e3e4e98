/*
 * Shows a search window pinned to the top of the screen. Text from the query box becomes a Google
 * search URL, which loads into a WebView, and the query layout is then swapped for navigation
 * buttons. loadUrl starts every page load: it checks connectivity, shows the progress dialog and
 * swaps the layouts. The WebViewClient set in onCreate dismisses the dialog when a page finishes
 * or fails. KeyboardSettings.searchActive is set true in onCreate and cleared by the done, close,
 * back, pause and destroy paths.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

/**
 * Search screen: a query box that, once a search runs, is swapped for back, forward, refresh and
 * close controls over a WebView. instance and webView are static, so every instance shares them;
 * both are cleared when the screen is destroyed.
 */
public class AnimeSearchGoogleActivity extends Activity {
    public static Activity instance;
    public static WebView webView;
    EditText searchField;
    ProgressDialog progressDialog;
    RelativeLayout searchLayout;
    LinearLayout navigationLayout;
    ImageButton previousButton;
    ImageButton nextButton;
    ImageButton refreshButton;

    ImageButton closeButton;
    Button searchButton;

    /**
     * Must run after setContentView, because it looks up views from the layout. It starts in the
     * query state. The listeners read the static webView only when clicked, so its later
     * assignment in onCreate is in time.
     */
    private void setupNavigationButtons() {
        previousButton = findViewById(R.id.btnprevious);
        nextButton = findViewById(R.id.btnnext);
        refreshButton = findViewById(R.id.btnrefresh);

        closeButton = findViewById(R.id.btnclose);
        searchLayout = findViewById(R.id.searchLay);
        navigationLayout = findViewById(R.id.navigationLay);
        searchLayout.setVisibility(View.VISIBLE);
        navigationLayout.setVisibility(View.GONE);

        previousButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On the first page, back leaves the WebView and returns to the query box.
                // Clearing the cache and history means the next search starts with an empty back
                // stack.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    searchLayout.setVisibility(View.VISIBLE);
                    navigationLayout.setVisibility(View.GONE);
                    webView.clearCache(true);
                    webView.clearHistory();
                    webView.setVisibility(View.GONE);
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // At the newest page there is nothing ahead, so a click does nothing.
                if (webView.canGoForward()) {
                    webView.goForward();
                }

            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getUrl is null before any page has loaded. The resulting exception is swallowed,
                // so refresh does nothing until a search has run.
                try {
                    String url = webView.getUrl().toString();
                    loadUrl(url);
                } catch (Exception e) {
                }
            }
        });


        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the flag before finishing, then toggles the soft keyboard with
                // SHOW_FORCED. The done button in onCreate repeats these same steps.
                KeyboardSettings.searchActive = false;
                finish();
                InputMethodManager imeManager = (InputMethodManager)
                        getSystemService(INPUT_METHOD_SERVICE);
                imeManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });

    }

    public void dismissProgress() {
        try {
            // Any exception here is swallowed, so calling this when no dialog is up or the window
            // is gone has no effect.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    public void loadUrl(String url) {

        // When offline, only a toast appears: the WebView, dialog and layouts are left as they
        // were.
        if (ConnectivityChecker.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
            webView.setVisibility(View.VISIBLE);
            showProgress();

            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
            webView.loadUrl(url);
            // The layouts swap only after a load has been issued. A failed connectivity check
            // therefore leaves the query box on screen.
            searchLayout.setVisibility(View.GONE);
            navigationLayout.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(getApplicationContext(), "Please Connect to Internet!", Toast.LENGTH_LONG).show();
        }

    }

    public void showProgress() {
        try {
            // Exceptions are swallowed, for example when the dialog is null or the window can no
            // longer show it.
            progressDialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // onStop also calls this, so leaving the screen either steps back one page or closes the
        // screen outright.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            KeyboardSettings.searchActive = false;
            instance = null;
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_search);
        // Asks for the soft keyboard to stay visible while this window has focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Changes the window's attributes object so the window sits at the top at full width.
        attributes.gravity = Gravity.TOP;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        KeyboardSettings.searchActive = true;
        instance = this;
        setupNavigationButtons();
        searchField = (EditText) findViewById(R.id.editText1);

        Button doneButton = findViewById(R.id.DoneBtn);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                KeyboardSettings.searchActive = false;
                finish();
                InputMethodManager imeManager = (InputMethodManager)
                        getSystemService(INPUT_METHOD_SERVICE);
                imeManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });


        webView = (WebView) findViewById(R.id.webView);

        webView.setWebViewClient(new InlineWebViewClient(getApplicationContext()));
        searchButton = (Button) findViewById(R.id.button1);

        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uri.encode escapes the query, so "one piece" is sent as q=one%20piece.
                String url = "http://www.google.co.in/search?hl=en&ie=UTF-8&q=" + Uri.encode(searchField.getText().toString());
                loadUrl(url);

            }
        });

        // Both callbacks dismiss the dialog, so a page that fails to load still ends the spinner.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                dismissProgress();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                dismissProgress();
            }
        });


        // Cancelable, so the back key can close the spinner while a page is still loading.
        progressDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(true);

    }

    @Override
    protected void onDestroy() {
        // Clears the statics so that no later reference keeps this destroyed screen or its
        // WebView.
        KeyboardSettings.searchActive = false;
        instance = null;
        webView = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPause() {
        KeyboardSettings.searchActive = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Passes leaving the screen to the back logic. With WebView history present, that logic
        // only steps back one page and does not finish.
        onBackPressed();
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Only logs focus changes; behaviour is unchanged.
        Log.d("FINISH", "FOCUS = " + hasFocus);
    }
}
