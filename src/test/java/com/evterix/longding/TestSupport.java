/*
 * Gives the Robolectric tests their shared steps: starting the local backend, draining the main
 * looper until a condition holds, finding a shown TextView by its text, building the activity a
 * screen started, faking a WebView load failure and cutting the app off from HTTP. The looper
 * helpers join work done on other threads to assertions on the test thread, so a test calls
 * idleUntil after it starts a request and its posted callbacks then run. Everything is static and
 * the class keeps no state of its own, but offline changes JVM-wide system properties, which stay
 * set until offline(false) clears them.
 */
package com.evterix.longding;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evterix.longding.server.BackendServer;
import com.evterix.longding.utils.Constant;

import org.robolectric.Robolectric;

import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests: the backend stand-in (started once per run on the address that the
 * build gives the app), and waiting on the main looper for answers that arrive from other threads.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static BackendServer backend() {
        // portOf gives 80 when Constant.SERVER names no port; start hands back the server already
        // running, so every test shares one instance and a later port argument is ignored.
        return BackendServer.start(BackendServer.portOf(Constant.SERVER));
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        // The deadline is checked only after one idle and one test of the condition, so the
        // condition always gets at least one try; the 20 ms sleep gives other threads, such as the
        // backend's handler, time to post their answers before the next pass.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The first shown view under root whose text is the given text, or null. */
    public static View findText(View root, String text) {
        // isShown needs the view and all its ancestors to be visible and attached, so a hidden
        // match is skipped and the depth-first search goes on to later children.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the screen that from started last, which must be of the given type. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the shadow's queue, so a second call sees
        // the activity started after this one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible, so the returned screen is
        // ready for findViewById and clicks.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Tells the page's WebViewClient that a load failed: the page itself, or only a part of it such as an image. */
    public static void loadFails(WebView web, boolean page) {
        // The dynamic proxy answers isForMainFrame with the page flag and every other method with
        // the server's Uri, so the client may call only isForMainFrame and getUrl on it; a method
        // with any other return type would end in a ClassCastException.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("isForMainFrame")
                        ? (Object) page : Uri.parse(Constant.SERVER));
        // The shadow returns whatever client the activity set on this WebView, so the call goes
        // straight into the app's own error handling.
        shadowOf(web).getWebViewClient().onReceivedError(web, request, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_CONNECT;
            }

            @Override
            public CharSequence getDescription() {
                return "refused";
            }
        });
    }

    /** Makes the app's HTTP requests fail (a proxy on a closed port), or work again. */
    public static void offline(boolean off) {
        if (off) {
            // Nothing listens on port 1 of the loopback, so connections through this proxy are
            // refused; emptying http.nonProxyHosts removes the JVM's default exemption of
            // localhost and 127.* from proxying, which would otherwise let requests to the local
            // backend through.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "1");
            System.setProperty("http.nonProxyHosts", "");
        } else {
            // Values that were set before offline(true) are not restored here, only removed.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("http.nonProxyHosts");
        }
    }
}
