/*
 * Checks both privacy-policy activities the same way. Each must load the bundled
 * Privacypolicy.html asset into its WebView, show a loading dialog until the page finishes, and
 * close from its back view. The test opens the asset through the AssetManager to show that the
 * file the URL names exists and contains a policy.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class AnimePrivacyPolicyActivityTest {

    @Test
    public void bothPagesShowTheBundledPolicyAndBackCloses() throws Exception {
        for (Class<? extends Activity> page : java.util.Arrays.asList(AnimePrivacyPolicyActivity.class, AnimeKittyPrivacyPolicyActivity.class)) {
            Activity activity = Robolectric.buildActivity(page).setup().get();
            WebView webView = activity.findViewById(R.id.webView1);
            String url = shadowOf(webView).getLastLoadedUrl();
            assertEquals("file:///android_asset/Privacypolicy.html", url);
            try (InputStream policy = activity.getAssets().open(url.substring("file:///android_asset/".length()))) {
                assertTrue(new String(policy.readAllBytes()).contains("Privacy Policy"));
            }
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            // Robolectric does not render the page, so the test calls the WebViewClient's
            // onPageFinished itself; that call must dismiss the dialog.
            shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
            assertFalse(loading.isShowing());
            activity.findViewById(R.id.fback).performClick();
            assertTrue(activity.isFinishing());
        }
    }
}
