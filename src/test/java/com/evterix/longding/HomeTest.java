/*
 * Drives the home tab of MainActivity against the backend started once per class: the banner
 * carousel, the ActiveForDb rows it stores, the two web sub-pages and the shortcut buttons.
 * Helpers dig out the carousel's ViewPager, tell whether its first page shows a given image from
 * the image loader's memory cache, read all stored rows and name the next started activity. Tests
 * that go offline rely on tearDown to bring the network back for later tests.
 */
package com.evterix.longding;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.evterix.longding.bean.ActiveForDb;
import com.evterix.longding.fragment.HomeFragment;
import com.evterix.longding.fragment.VideoLiveFragment;
import com.evterix.longding.utils.Constant;
import com.evterix.longding.utils.DbHelper;
import com.evterix.longding.utils.MyApplication;
import com.evterix.longding.utils.VolleyUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @BeforeClass
    public static void start() {
        TestSupport.backend();
    }

    @After
    public void tearDown() {
        TestSupport.offline(false);
    }

    private static ViewPager carousel(MainActivity activity) {
        // The pager is the first child of the banner_flashview group; the cast fails if that
        // layout changes.
        return (ViewPager) ((ViewGroup) activity.findViewById(R.id.banner_flashview)).getChildAt(0);
    }

    private static boolean shows(ViewPager pager, String uri) {
        // Only a BitmapDrawable whose bitmap is among those cached for this exact URI counts, so a
        // placeholder or another picture on the first page returns false.
        Object shown = ((ImageView) pager.getChildAt(0)).getDrawable();
        return shown instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(uri,
                ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) shown).getBitmap());
    }

    private static List<ActiveForDb> rows() {
        // Database exceptions are rethrown as AssertionError so the method can sit inside
        // idleUntil lambdas.
        try {
            return DbHelper.getInstance().getDbManger().findAll(ActiveForDb.class);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String next(MainActivity activity) {
        // getNextStartedActivity returns null when nothing was started, so this throws and fails
        // the test just as an assertion would.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** The carousel shows the active pictures, stores each as a new ActiveForDb row, and a tap opens its link. */
    @Test
    public void carouselShowsActivePicturesAndOpensLink() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = carousel(activity);
        // Waits for both the three-item adapter and the first picture, since the list request and
        // the image download finish at different times.
        TestSupport.idleUntil(() -> pager.getAdapter().getCount() == 3 && shows(pager, Constant.getPicUrl("banner/1.png")));
        assertEquals(3, rows().size());
        assertEquals("理财学院开课啦", rows().get(0).getTitle());
        // A row stored for the first time carries isNew 0.
        assertEquals(0, rows().get(2).getNew());
        pager.getChildAt(0).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(Constant.SERVER + "/web/college.html", web.getStringExtra("url"));
    }

    /** A picture already stored keeps its isNew while its other fields follow the server. */
    @Test
    public void storedPictureKeepsIsNew() throws Exception {
        ActiveForDb old = new ActiveForDb();
        // Row id 2 is stored in advance with isNew 1 and an old title, so the test can tell a kept
        // field from an updated one.
        old.setId(2);
        old.setTitle("旧标题");
        old.setNew(1);
        DbHelper.getInstance().getDbManger().save(old);
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idleUntil(() -> rows().size() == 3);
        assertEquals("每日早评", rows().get(1).getTitle());
        // The row at index 1, expected to be id 2, takes the server's title yet keeps isNew 1,
        // while the row at index 0, new to the database, gets 0.
        assertEquals(1, rows().get(1).getNew());
        assertEquals(0, rows().get(0).getNew());
    }

    /** When the active-picture list fails to load, the carousel shows the placeholder and taps open nothing. */
    @Test
    public void failedCarouselShowsPlaceholder() {
        boolean[] failed = {false};
        // Volley calls finished listeners for failed requests too, so the flag turns true once the
        // active-picture list request ends while offline; the one-element array lets the lambda
        // change it.
        VolleyUtils.getmQueue().addRequestFinishedListener(r -> failed[0] |= r.getUrl().equals(Constant.ACTICEPICLIST));
        TestSupport.offline(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = carousel(activity);
        // Waiting on the flag as well makes sure the placeholder is checked after the failure was
        // handled, not before the list request ran.
        TestSupport.idleUntil(() -> failed[0] && shows(pager, "drawable://2130837588"));
        assertEquals(1, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The home radio buttons switch between the financial and the message pages. */
    @Test
    public void radioButtonsSwitchSubPages() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager_web);
        activity.findViewById(R.id.rb_financial).performClick();
        // The radio click moves the pager asynchronously; index 1 is the financial page and index
        // 0 the message page.
        TestSupport.idleUntil(() -> pager.getCurrentItem() == 1);
        assertEquals(Constant.WEB_FINANCIAL, shownUrl(pager));
        activity.findViewById(R.id.rb_message).performClick();
        TestSupport.idleUntil(() -> pager.getCurrentItem() == 0);
        assertEquals(Constant.WEB_MESSAGE, shownUrl(pager));
    }

    private static String shownUrl(ViewPager pager) {
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        WebView web = adapter.getItem(pager.getCurrentItem()).getView().findViewById(R.id.webView);
        return shadowOf(web).getLastLoadedUrl();
    }

    /** Without a service list and with no QQ installed, confirming the QQ dialog toasts instead of crashing. */
    @Test
    public void qqWithoutServiceListOrQqToasts() throws Exception {
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent
        // nothing handles, which here stands for QQ not being installed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment's serviceBeanList field is cleared by reflection to reach the path with no
        // service list; this assumes frameLayout holds the HomeFragment.
        Field list = HomeFragment.class.getDeclaredField("serviceBeanList");
        list.setAccessible(true);
        list.set(activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout), null);
        activity.findViewById(R.id.layout_service).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_ensure).performClick();
        assertEquals("打开QQ出错！", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    /** The shortcuts open diurnal (login gate), teacher, open account, a QQ chat from the service list, and the live tab. */
    @Test
    public void shortcutsOpenTheirPages() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Logged out, the diurnal shortcut starts LoginActivity; after LiveTest.login the same
        // click starts DiurnalActivity, which is built with that intent to check its page URL.
        activity.findViewById(R.id.layout_diurnal).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LiveTest.login(login);
        activity.findViewById(R.id.layout_diurnal).performClick();
        Intent diurnal = shadowOf(activity).getNextStartedActivity();
        WebView page = Robolectric.buildActivity(DiurnalActivity.class, diurnal).setup().get().findViewById(R.id.webView);
        assertEquals(Constant.WEB_DIURNAL, shadowOf(page).getLastLoadedUrl());
        activity.findViewById(R.id.layout_teacher).performClick();
        assertEquals(TeacherActivity.class.getName(), next(activity));
        activity.findViewById(R.id.tv_right).performClick();
        assertEquals(OpenAccountActivity.class.getName(), next(activity));

        // The service list arrives from the backend, so the QQ dialog is opened only once
        // MyApplication.serviceBeanList is set.
        TestSupport.idleUntil(() -> MyApplication.serviceBeanList != null);
        activity.findViewById(R.id.layout_service).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_ensure).performClick();
        String chat = shadowOf(activity).getNextStartedActivity().getDataString();
        // Either of the two service numbers is accepted; passing chat as the message shows the
        // actual data when it does not match.
        assertTrue(chat, chat.matches("mqqwpa://im/chat\\?chat_type=wpa&uin=(800012345|800067890)"));
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.layout_live).performClick();
        TestSupport.idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof VideoLiveFragment);
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_live)).isChecked());
    }
}
