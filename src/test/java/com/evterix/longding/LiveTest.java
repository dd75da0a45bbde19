/*
 * Tests the live part of the app: the room list on MainActivity's live tab and VideoLiveActivity
 * with its chat, schedule and suggestion tabs, against the backend started once per class. Helpers
 * shared with the other tests log in with fixed credentials, open the live tab's list and build a
 * room from the four extras it reads. offline switches the network off for the failure cases, and
 * tearDown switches it back on after every test.
 */
package com.evterix.longding;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;

import com.evterix.longding.bean.SuggestBean;
import com.evterix.longding.utils.Constant;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.evterix.longding.TestSupport.offline;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    @BeforeClass
    public static void start() {
        TestSupport.backend();
    }

    @After
    public void tearDown() {
        offline(false);
    }

    /**
     * Fills the form and waits until LoginActivity finishes, which marks a completed login; intent
     * may be null when no caller started it.
     */
    static void login(Intent intent) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.edt_phoneNumber)).setText("13800138000");
        ((EditText) login.findViewById(R.id.edt_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.idleUntil(login::isFinishing);
    }

    private static ListView liveList(MainActivity activity) {
        activity.findViewById(R.id.rb_live).performClick();
        // The list view exists only after the live fragment's transaction has run.
        TestSupport.idleUntil(() -> activity.findViewById(R.id.listView) != null);
        return activity.findViewById(R.id.listView);
    }

    static ViewPager room(String roomId, String roomUrl) {
        // videoCode is "live" plus roomId, e.g. "live1001" for room 1001, the same value a tap on
        // the room list passes.
        Intent intent = new Intent().putExtra("roomId", roomId).putExtra("videoCode", "live" + roomId)
                .putExtra("roomName", "直播室").putExtra("roomUrl", roomUrl);
        return Robolectric.buildActivity(VideoLiveActivity.class, intent).setup().get().findViewById(R.id.viewPager);
    }

    private static ListView suggestions(ViewPager tabs) {
        // Stepping through tab 1 ends on tab 2, the suggestion tab, whose fragment view holds the
        // list.
        tabs.setCurrentItem(1);
        tabs.setCurrentItem(2);
        return ((FragmentPagerAdapter) tabs.getAdapter()).getItem(2).getView().findViewById(R.id.listView);
    }

    /** The live tab lists the rooms; a tap opens login when logged out, toasts on a closed room, starts an open room with its four extras. */
    @Test
    public void liveTabListsRoomsAndOpensThem() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = liveList(activity);
        TestSupport.idleUntil(() -> list.getCount() == 3);
        assertTrue(TestSupport.findText(list, "白银直播室") != null && TestSupport.findText(list, "即将开启") != null);
        // Position 0 while logged out starts LoginActivity instead of the room.
        list.performItemClick(null, 0, 0);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        login(login);
        // After login, the closed room at position 2 only toasts its status and starts nothing;
        // the open room at position 0 then starts VideoLiveActivity with roomId, videoCode,
        // roomName and roomUrl.
        list.performItemClick(null, 2, 2);
        assertEquals("即将开启", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        list.performItemClick(null, 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoLiveActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1001", started.getStringExtra("roomId"));
        assertEquals("live1001", started.getStringExtra("videoCode"));
        assertEquals("黄金直播室", started.getStringExtra("roomName"));
        assertEquals("gold", started.getStringExtra("roomUrl"));
    }

    /** A network error leaves the room list empty under the retry view; retry reloads it. */
    @Test
    public void networkErrorShowsRetryAndRetryReloads() {
        offline(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = liveList(activity);
        View root = activity.getWindow().getDecorView();
        // The error view's retry text appears only once the failed request has been handled.
        TestSupport.idleUntil(() -> TestSupport.findText(root, "点击重试") != null);
        assertEquals(0, list.getCount());
        offline(false);
        TestSupport.findText(root, "点击重试").performClick();
        TestSupport.idleUntil(() -> list.getCount() == 3 && list.isShown());
    }

    /** The room plays its video; chat loads the user's chat URL; schedule shows today's page; suggestions list with the disclaimer. */
    @Test
    public void liveRoomShowsVideoChatScheduleAndSuggestions() {
        // Logs in through a LoginActivity built without an intent before the room opens, so the
        // room's chat URL is built while logged in.
        login(null);
        ViewPager pager = room("1001", "gold");
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();
        VideoView video = pager.getRootView().findViewById(R.id.videoView);
        assertEquals(Constant.getVideoUrl("live1001"), shadowOf(video).getVideoPath());
        assertEquals("聊天课程表最新建议", "" + tabs.getPageTitle(0) + tabs.getPageTitle(1) + tabs.getPageTitle(2));
        WebView chat = tabs.getItem(0).getView().findViewById(R.id.webView);
        // The chat URL combines the roomUrl extra with the further values "1" and "123456" that
        // the test expects.
        assertEquals(Constant.getChatRoomUrl("gold", "1", "123456"), shadowOf(chat).getLastLoadedUrl());

        ViewPager days = tabs.getItem(1).getView().findViewById(R.id.viewPager);
        TestSupport.idleUntil(() -> days.getAdapter().getCount() == 7);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so adding 5 modulo 7 maps Monday
        // (2) to 0 and Sunday (1) to 6; the pager must open on today's page.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        assertEquals(today, days.getCurrentItem());
        Fragment page = ((FragmentPagerAdapter) days.getAdapter()).getItem(today);
        TestSupport.idleUntil(() -> page.getView() != null);
        // Course counts per page index from Monday to Sunday, so a Tuesday expects 1 and the
        // weekend 0.
        assertEquals(new int[]{2, 1, 2, 1, 1, 0, 0}[today], ((ListView) page.getView().findViewById(R.id.listView)).getCount());

        ListView list = suggestions(pager);
        TestSupport.idleUntil(() -> list.getCount() == 3 && list.isShown());
        assertEquals("黄金短线建议", ((SuggestBean) list.getItemAtPosition(0)).getTitle());
        // The one footer is the disclaimer under the suggestion list.
        assertEquals(1, list.getFooterViewsCount());
    }

    /** The chat page's upload opens the photo choice; a cancelled pick answers the page, so the next upload opens it again. */
    @Test
    public void chatUploadCancelAnswersAndOpensAgain() {
        // Mounted external storage is set before the room is built, so the chooser code sees
        // storage as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ViewPager tabs = room("1001", "gold");
        Activity room = (Activity) tabs.getContext();
        WebView chat = ((FragmentPagerAdapter) tabs.getAdapter()).getItem(0).getView().findViewById(R.id.webView);
        WebChromeClient client = shadowOf(chat).getWebChromeClient();
        // Starts non-null so the null check below proves the callback was really called.
        Uri[][] answer = {{Uri.EMPTY}};
        assertTrue(client.onShowFileChooser(chat, value -> answer[0] = value, null));
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // The second item of the choice starts an activity for result; a cancelled result must
        // hand null to the page's callback.
        shadowOf(choice).clickOnItem(1);
        Intent pick = shadowOf(room).getNextStartedActivityForResult().intent;
        shadowOf(room).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(answer[0]);
        assertTrue(client.onShowFileChooser(chat, value -> answer[0] = value, null));
        // A new dialog shows that the chooser opens again after the cancelled pick.
        assertNotSame(choice, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** An empty suggestion list shows the empty view; a failed load shows retry (and no courses), and retry reloads. */
    @Test
    public void suggestionsShowEmptyAndErrorViews() {
        ViewPager empty = room("1003", "oil");
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) suggestions(empty).getParent();
        // Room 1003's suggestion list is empty; the wait also needs the refresh spinner stopped.
        TestSupport.idleUntil(() -> TestSupport.findText(empty.getRootView(), "暂无数据") != null && !spinner.isRefreshing());
        offline(true);
        ViewPager tabs = room("1001", "gold");
        View root = tabs.getRootView();
        // Offline, the schedule tab of another room shows its no-courses text before its
        // suggestion tab shows retry.
        TestSupport.idleUntil(() -> TestSupport.findText(root, "暂无课程") != null);
        ListView list = suggestions(tabs);
        TestSupport.idleUntil(() -> TestSupport.findText(root, "点击重试") != null);
        offline(false);
        TestSupport.findText(root, "点击重试").performClick();
        TestSupport.idleUntil(() -> list.getCount() == 3 && list.isShown());
    }
}
