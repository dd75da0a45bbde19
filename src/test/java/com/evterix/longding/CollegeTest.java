/*
 * Checks the college tab's web page and the retry layout shared by the app's web screens, against
 * the backend TestSupport starts once per class. college() opens MainActivity, switches to the
 * college tab and returns the fragment's view once the transaction has landed. The tests then read
 * the WebView's last loaded URL and the visibility of layout_refresh, with TestSupport.loadFails
 * reporting load errors and the ConnectivityManager shadow taking the network away.
 */
package com.evterix.longding;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.evterix.longding.fragment.CollegeFragment;
import com.evterix.longding.utils.Constant;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollegeTest {

    @BeforeClass
    public static void start() {
        TestSupport.backend();
    }

    private static View college() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.rb_college).performClick();
        // The tab click commits the fragment asynchronously, so findFragmentById can still return
        // the previous fragment until the looper has run.
        TestSupport.idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof CollegeFragment);
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView();
    }

    /** The college tab loads its web page. */
    @Test
    public void collegeTabLoadsPage() {
        View college = college();
        assertEquals(Constant.WEB_COLLEGE, shadowOf((WebView) college.findViewById(R.id.webView)).getLastLoadedUrl());
        assertFalse(college.findViewById(R.id.layout_refresh).isShown());
    }

    /** A failed image or script leaves the college, diurnal and chat pages shown; only a failed page shows retry. */
    @Test
    public void onlyAFailedPageShowsRetry() {
        // The three pages come from separate screens: the college fragment, a DiurnalActivity's
        // whole window, and the first tab of a live room opened through LiveTest.room.
        ViewPager chat = LiveTest.room("1001", "gold");
        View[] pages = {college(), Robolectric.buildActivity(DiurnalActivity.class).setup().get().getWindow().getDecorView(),
                ((FragmentPagerAdapter) chat.getAdapter()).getItem(0).getView()};
        for (View page : pages) {
            WebView web = page.findViewById(R.id.webView);
            View retry = page.findViewById(R.id.layout_refresh);
            // false reports a failed sub-request, which must keep retry GONE; true reports the
            // page itself failing, which must make retry VISIBLE.
            TestSupport.loadFails(web, false);
            assertEquals(View.GONE, retry.getVisibility());
            TestSupport.loadFails(web, true);
            assertEquals(View.VISIBLE, retry.getVisibility());
        }
    }

    /** Offline the college page shows retry and loads nothing; retry with the network back loads the page. */
    @Test
    public void offlineShowsRetryAndRetryReloads() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be put back after the offline part; a null active
        // network is what the app treats as offline.
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        View college = college();
        WebView web = college.findViewById(R.id.webView);
        View refresh = college.findViewById(R.id.layout_refresh);
        assertTrue(refresh.isShown());
        // No URL was loaded at all, not merely one that failed.
        assertNull(shadowOf(web).getLastLoadedUrl());
        shadowOf(manager).setActiveNetworkInfo(network);
        college.findViewById(R.id.load_btn).performClick();
        // The retry click loads asynchronously, so the test waits for the college URL before
        // checking that the retry layout is hidden again.
        TestSupport.idleUntil(() -> Constant.WEB_COLLEGE.equals(shadowOf(web).getLastLoadedUrl()));
        assertFalse(refresh.isShown());
    }
}
