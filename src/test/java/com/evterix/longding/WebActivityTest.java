/*
 * Checks with Robolectric that WebActivity, started with a url extra naming the financial page,
 * passes that same address to its WebView.
 */
package com.evterix.longding;

import android.content.Intent;
import android.webkit.WebView;

import com.evterix.longding.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /** WebActivity loads the page of its "url" extra in its WebView. */
    @Test
    public void loadsUrlInWebView() {
        // setup runs onCreate through onResume, so a load started in any of them is seen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", Constant.WEB_FINANCIAL);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        // The shadow WebView only records the last loadUrl call and fetches nothing, so this test
        // needs no backend.
        assertEquals(Constant.WEB_FINANCIAL, shadowOf(webView).getLastLoadedUrl());
    }
}
