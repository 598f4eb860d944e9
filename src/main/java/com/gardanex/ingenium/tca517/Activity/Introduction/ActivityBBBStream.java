/*
 * Hosts a web-based meeting. onCreate sets the title from the type extra, prepares the WebView for
 * a media page, then loads whatever getMeetingUrl returns, which subclasses replace. Back steps
 * through the page's history before leaving the screen, and the WebView is destroyed along with
 * the screen.
 */
package com.gardanex.ingenium.tca517.Activity.Introduction;

import android.os.Bundle;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gardanex.ingenium.tca517.R;

/**
 * Shows a live class in a web view: the meeting at the extra "serverUrl". The extra "type" is
 * "jitsi" for Alpha; anything else is a BigBlueButton (Beta) meeting.
 */
public class ActivityBBBStream extends BaseActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbb_stream);
        // Only a type of "jitsi", in any case, gives "Alpha Live"; a missing type gives "Beta
        // Live".
        setTitle("jitsi".equalsIgnoreCase(getIntent().getStringExtra("type")) ? "Alpha Live" : "Beta Live");
        webView = findViewById(R.id.web_view_stream);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Lets the meeting's audio and video start without the user tapping first.
        settings.setMediaPlaybackRequiresUserGesture(false);
        // With a WebViewClient set, links open inside this view instead of handing off to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Grants every resource the page asks for, such as camera or microphone, with no
                // prompt.
                request.grant(request.getResources());
            }
        });
        webView.loadUrl(getMeetingUrl());
    }

    /**
     * ActivityLiveStream overrides this, so onCreate loads the room address instead of the raw
     * extra.
     */
    protected String getMeetingUrl() {
        return getIntent().getStringExtra("serverUrl");
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) webView.goBack();
        else super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView before the activity goes; it must not be used after this.
        webView.destroy();
        super.onDestroy();
    }
}
