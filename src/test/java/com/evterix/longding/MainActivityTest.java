/*
 * Robolectric tests of MainActivity's tab bar and the overlays it lays over the pages: a banner
 * for each tab and a one-time guide on the college tab. Each test builds a fresh activity and
 * drives it by clicks and back presses. It then checks which fragment is visible and which overlay
 * views are shown. The helpers tab and bannerImage wrap the fragment-manager and shadow lookups.
 * Back presses are checked in order because each one closes only the topmost overlay before page
 * navigation or the exit dialog is reached.
 */
package com.evterix.longding;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evterix.longding.fragment.CollegeFragment;
import com.evterix.longding.fragment.HomeFragment;
import com.evterix.longding.fragment.MineFragment;
import com.evterix.longding.fragment.VideoLiveFragment;
import com.evterix.longding.utils.Constant;
import com.evterix.longding.utils.SharedHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs TestSupport.backend once, before any test in this class builds an activity.
     */
    @BeforeClass
    public static void start() {
        TestSupport.backend();
    }

    /** The app starts on four tabs with the home page shown, and a banner pops up over it. */
    @Test
    public void startShowsFourTabsHomeAndBanner() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup tabs = activity.findViewById(R.id.radioGroup);
        assertEquals(4, tabs.getChildCount());
        assertEquals(R.id.rb_home, tabs.getChildAt(0).getId());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof HomeFragment);
        assertTrue(activity.findViewById(R.id.drag_layout).isShown());
        // The banner is waited for rather than checked at once, because it becomes visible later
        // than the tab layout.
        TestSupport.idleUntil(() -> activity.findViewById(R.id.layout_banner).getVisibility() == View.VISIBLE);
    }

    /**
     * Clicks the tab with the given id, then waits until a fragment of the given class is present
     * and visible. An id of 0 skips the click and only waits, for the case where a back press
     * rather than a tap is expected to switch the page.
     */
    private static void tab(MainActivity activity, int id, Class<? extends Fragment> page) {
        if (id != 0) {
            activity.findViewById(id).performClick();
        }
        TestSupport.idleUntil(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> page.isInstance(f) && f.isVisible()));
    }

    /**
     * Returns the resource id the banner image's drawable was built from, which tells a test which
     * tab's banner is showing.
     */
    private static int bannerImage(MainActivity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.iv_banner)).getDrawable()).getCreatedFromResId();
    }

    /** Tabs show their pages, live and college their banners, college its guide; back closes banner, then guide (saved), returns home, then asks to exit. */
    @Test
    public void tabsShowPagesAndBackClosesOverlaysThenExits() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View banner = activity.findViewById(R.id.layout_banner);
        View guide = activity.findViewById(R.id.layout_guide);
        // Waits for the home banner first, so the back press that follows closes it before the
        // tabs are switched.
        TestSupport.idleUntil(banner::isShown);
        activity.onBackPressed();
        tab(activity, R.id.rb_live, VideoLiveFragment.class);
        assertTrue(banner.isShown());
        assertEquals(R.mipmap.iv_banner_live, bannerImage(activity));
        activity.onBackPressed();
        tab(activity, R.id.rb_college, CollegeFragment.class);
        assertEquals(R.mipmap.iv_banner_college, bannerImage(activity));
        // Of the tabs visited here, only college shows the guide along with its banner.
        assertTrue(banner.isShown() && guide.isShown());
        activity.onBackPressed();
        // One back press removes only the topmost overlay: the banner goes and the guide stays.
        assertTrue(!banner.isShown() && guide.isShown());
        activity.onBackPressed();
        assertFalse(guide.isShown());
        // The default passed is true, so reading false proves that closing the guide wrote the
        // flag, not that the key is absent.
        assertFalse(SharedHelper.getBoolean(SharedHelper.ISFIRSTOPENCOLLEGE, true));
        tab(activity, R.id.rb_mine, MineFragment.class);
        activity.onBackPressed();
        // On the mine tab, back returns to home instead of leaving; the id of 0 only waits for
        // HomeFragment to become visible.
        tab(activity, 0, HomeFragment.class);
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_home)).isChecked());
        activity.onBackPressed();
        // Back on the home tab with no overlay open shows the exit dialog, and confirming it
        // finishes the activity.
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.btn_ensure).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The home banner opens its link; a tapped-away banner stays away on the next visit; a tapped-away guide stays away after a restart. */
    @Test
    public void overlaysShowOnlyOnce() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View banner = activity.findViewById(R.id.layout_banner);
        TestSupport.idleUntil(banner::isShown);
        activity.findViewById(R.id.iv_banner).performClick();
        String url = shadowOf(activity).getNextStartedActivity().getStringExtra("url");
        // Either of two targets is accepted, so the check does not depend on which home banner was
        // chosen; the url itself serves as the failure message.
        assertTrue(url, url.equals(Constant.SERVER + "/web/college.html") || url.equals("http://activity.finance.example/qa.html"));
        tab(activity, R.id.rb_live, VideoLiveFragment.class);
        // Tapping the banner layout itself dismisses it, and the next visit to the live tab in the
        // same activity must not show it again.
        banner.performClick();
        tab(activity, R.id.rb_home, HomeFragment.class);
        tab(activity, R.id.rb_live, VideoLiveFragment.class);
        assertFalse(banner.isShown());
        tab(activity, R.id.rb_college, CollegeFragment.class);
        activity.findViewById(R.id.iv_guide).performClick();
        assertFalse(activity.findViewById(R.id.layout_guide).isShown());
        // A second, separate MainActivity checks that the dismissed guide stays away, so the
        // choice must outlive the first instance.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(again, R.id.rb_college, CollegeFragment.class);
        assertFalse(again.findViewById(R.id.layout_guide).isShown());
    }
}
