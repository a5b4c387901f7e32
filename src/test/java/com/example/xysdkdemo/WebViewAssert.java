/*
 * Checks a WebViewDialog by its title text and by the last URL its WebView loaded, as recorded by
 * Robolectric's WebView shadow.
 */
package com.example.xysdkdemo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

final class WebViewAssert {

    /** The WebViewDialog shows this title and loaded this page. */
    static void loaded(Dialog dialog, String title, String url) {
        assertEquals(title, ((TextView) dialog.findViewById(R.id.xy_tv_web_view_title)).getText().toString());
        assertEquals(url, shadowOf((WebView) dialog.findViewById(R.id.xy_web_view_content)).getLastLoadedUrl());
    }
}
