/*
 * Robolectric tests of the mine tab and the screens it leads to: messages, pushed notifications,
 * message settings, cache, update, sharing, customer service, about and feedback. Messages pass
 * through the xUtils database reached through DbHelper, so tests seed or count rows there and then
 * check the lists and badges built from them. The push helper feeds a JSON body to
 * MyPushIntentService and returns the intent of the newest notification. Tests then deliver that
 * intent to MainActivity to follow the notification's route. Results between activities are handed
 * back by hand with receiveResult, because Robolectric does not pass them between separately built
 * activities.
 */
package com.evterix.longding;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evterix.longding.bean.ActiveForDb;
import com.evterix.longding.bean.MessageBean;
import com.evterix.longding.fragment.MineFragment;
import com.evterix.longding.service.MyPushIntentService;
import com.evterix.longding.utils.Constant;
import com.evterix.longding.utils.DbHelper;
import com.evterix.longding.utils.MyApplication;
import com.evterix.longding.utils.SharedHelper;
import com.umeng.message.PushAgent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.xutils.DbManager;
import org.xutils.db.Selector;
import org.xutils.ex.DbException;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.evterix.longding.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.evterix.longding.TestSupport.idle;
import static com.evterix.longding.TestSupport.next;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @BeforeClass
    public static void start() {
        TestSupport.backend();
    }

    /**
     * Taps the mine tab and lets queued work run. It returns the same activity so calls can be
     * chained as mine(main()).
     */
    private static MainActivity mine(MainActivity main) {
        main.findViewById(R.id.rb_mine).performClick();
        idle();
        return main;
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Returns the last URL the page's WebView was asked to load, as recorded by its shadow.
     */
    private static String url(Activity web) {
        return shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /**
     * Waits until the newest dialog exists and is showing, for dialogs that open only after
     * background work finishes.
     */
    private static Dialog dialog() {
        idleUntil(() -> getLatestDialog() != null && getLatestDialog().isShowing());
        return getLatestDialog();
    }

    private static DbManager db() {
        return DbHelper.getInstance().getDbManger();
    }

    /**
     * Counts rows of the given entity. With an isNew argument, only rows whose isNew column equals
     * the first value are counted, and any further values are ignored. DbException becomes an
     * AssertionError so the helper can be called inside idleUntil lambdas, which cannot throw
     * checked exceptions.
     */
    private static long rows(Class<?> type, int... isNew) {
        try {
            Selector<?> rows = db().selector(type);
            return (isNew.length > 0 ? rows.where("isNew", "=", isNew[0]) : rows).count();
        } catch (DbException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Builds the push payload by string concatenation and passes target as both url and
     * activity_systemmessage, so one helper serves the go_url and go_activity types. It then runs
     * the service on that payload.
     */
    private static Intent push(String title, String type, String target) {
        String body = "{\"title\":\"" + title + "\",\"text\":\"正文\",\"type\":\"" + type + "\",\"url\":\"" + target
                + "\",\"activity_systemmessage\":\"" + target + "\"}";
        Robolectric.buildIntentService(MyPushIntentService.class, new Intent().putExtra("body", body))
                .create().handleIntent();
        idle();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // The newest posted notification is the one this push produced; the intent saved in its
        // content PendingIntent is what a tap would send.
        return shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent();
    }

    /**
     * Index 1 of getCompoundDrawables is the top drawable, which holds the tab icon; its resource
     * id shows which icon state is set.
     */
    private static int drawableOf(RadioButton button) {
        return shadowOf(button.getCompoundDrawables()[1]).getCreatedFromResId();
    }

    /**
     * Returns the customer-service row of the mine fragment, and fails the test if the mine tab
     * was never opened in this activity.
     */
    private static View service(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return fragment.getView().findViewById(R.id.layout_service);
            }
        }
        throw new AssertionError("no mine tab");
    }

    /** Messages: counts, last titles, times; activity list newest first, read, tap opens link; system list. */
    @Test
    public void messagesFromMine() throws Exception {
        // Set before the activity is built, so the login flag is already saved when it starts.
        SharedHelper.saveBoolean(SharedHelper.LOGIN, true);
        MainActivity main = main();
        // Waits for the three activity messages to reach the database before pushing, so the
        // counts checked below are exact.
        idleUntil(() -> rows(ActiveForDb.class) == 3);
        push("早盘提醒", "go_url", Constant.WEB_MESSAGE);
        push("午间点评", "go_url", Constant.WEB_MESSAGE);
        mine(main);
        idleUntil(() -> main.findViewById(R.id.tv_newMessage).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.layout_news).performClick();
        // Peeking leaves the intent queued for next() and keeps it for returning the result to
        // main at the end.
        Intent messagesIntent = shadowOf(main).peekNextStartedActivity();
        MessageActivity messages = next(main, MessageActivity.class);
        // The system count of 2 comes from the two pushes, and the title shown is the later push;
        // the active count of 3 matches the rows awaited above.
        idleUntil(() -> "2".equals(text(messages.findViewById(R.id.tv_count_systemmsg))));
        assertEquals("3", text(messages.findViewById(R.id.tv_count_activemsg)));
        assertEquals("开户有礼", text(messages.findViewById(R.id.tv_activemsg_title)));
        assertEquals("2024-05-01 00:00:00", text(messages.findViewById(R.id.tv_activemsg_time)));
        assertEquals("午间点评", text(messages.findViewById(R.id.tv_systemmsg_title)));
        messages.findViewById(R.id.layout_activemsg).performClick();
        ActiveMessageActivity active = next(messages, ActiveMessageActivity.class);
        ListView list = active.findViewById(R.id.listView);
        idleUntil(() -> list.getAdapter().getCount() == 3 && list.getChildCount() > 0);
        assertEquals("开户有礼", text(list.getChildAt(0).findViewById(R.id.tv_active_title)));
        // An isNew of 0 marks an unread row, as the push test below shows by storing a fresh
        // message with 0. Opening the list leaves no activity row unread.
        assertEquals(0, rows(ActiveForDb.class, 0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("http://activity.finance.example/open.html", url(next(active, WebActivity.class)));
        messages.findViewById(R.id.layout_systemmsg).performClick();
        ListView systemList = next(messages, SystemMessageActivity.class).findViewById(R.id.listView);
        // Opening the system list likewise marks both pushed messages read and lists the later
        // push first.
        idleUntil(() -> systemList.getChildCount() == 2 && rows(MessageBean.class, 0) == 0);
        assertEquals("午间点评", text(systemList.getChildAt(0).findViewById(R.id.tv_title)));
        messages.onBackPressed();
        // Back on the messages screen sets a result, which is passed to main by hand. The mine
        // badge then hides, because nothing is unread.
        shadowOf(main).receiveResult(messagesIntent, shadowOf(messages).getResultCode(), null);
        idleUntil(() -> main.findViewById(R.id.tv_newMessage).getVisibility() == View.GONE);
    }

    /** The new-message badge hides at 0, shows the count up to 99 and "99+" from 100. */
    @Test
    public void badgeHidesAtZeroAndCapsAt99() throws Exception {
        // 99 is the largest count still shown as a plain number; the rows saved here are otherwise
        // empty beans.
        List<MessageBean> beans = new ArrayList<>();
        for (int i = 0; i < 99; i++) {
            beans.add(new MessageBean());
        }
        db().save(beans);
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
        TextView system = controller.get().findViewById(R.id.tv_count_systemmsg);
        idleUntil(() -> "99".equals(text(system)));
        assertEquals(View.VISIBLE, system.getVisibility());
        assertEquals(View.GONE, controller.get().findViewById(R.id.tv_count_activemsg).getVisibility());
        // The 100th row shows as 99+ only once a pause and resume makes the screen read the count
        // again.
        db().save(new MessageBean());
        controller.pause().resume();
        idleUntil(() -> "99+".equals(text(system)));
    }

    /**
     * A long press on an activity message opens only the delete dialog; deleting it, one system
     * message, then all system messages change the database.
     */
    @Test
    public void deletingMessagesChangesDatabase() throws Exception {
        // Saves two activity rows with ids 1 and 2, the second with the later begintime, and two
        // system messages in the same order.
        for (int id = 1; id <= 2; id++) {
            ActiveForDb row = new ActiveForDb();
            row.setId(id);
            row.setTitle("活动" + id);
            row.setBegintime("2024-01-0" + id);
            row.setEndtime("2024-02-01");
            db().saveOrUpdate(row);
            MessageBean bean = new MessageBean();
            bean.setTitle("消息" + id);
            db().save(bean);
        }
        ActiveMessageActivity active = Robolectric.buildActivity(ActiveMessageActivity.class).setup().get();
        ListView list = active.findViewById(R.id.listView);
        idleUntil(() -> list.getChildCount() == 2);
        // Touches the middle of the first row so that both the down and up events hit the same
        // child.
        float y = list.getChildAt(0).getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Advances the main looper by two seconds between down and up, longer than the platform
        // long-press timeout, so the press counts as long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, y, 0));
        idle();
        // A long press must not also act as a click: no screen is started and only the delete
        // dialog opens.
        assertNull(shadowOf(active).getNextStartedActivity());
        getLatestDialog().findViewById(R.id.btn_ensure).performClick();
        // 活动1 is left, so the first row deleted was 活动2; the list puts the later begintime first.
        assertEquals("活动1", db().findFirst(ActiveForDb.class).getTitle());
        assertEquals(1, rows(ActiveForDb.class));

        SystemMessageActivity system = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        ListView systemList = system.findViewById(R.id.listView);
        idleUntil(() -> systemList.getChildCount() == 2);
        systemList.getChildAt(0).findViewById(R.id.tv_edit).performClick();
        getLatestDialog().findViewById(R.id.btn_ensure).performClick();
        // Likewise the first system row was 消息2, the later saved message.
        assertEquals("消息1", db().findFirst(MessageBean.class).getTitle());
        assertEquals(1, rows(MessageBean.class));
        // tv_right clears every system message after its own confirmation. The idle lets the list
        // refresh before the adapter is checked.
        system.findViewById(R.id.tv_right).performClick();
        getLatestDialog().findViewById(R.id.btn_ensure).performClick();
        idle();
        assertEquals(0, rows(MessageBean.class));
        assertEquals(0, systemList.getAdapter().getCount());
    }

    /** A pushed message is stored as new, marks mine; its notification's go_activity opens that screen. */
    @Test
    public void pushedMessageMarksMineAndOpensScreen() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idleUntil(() -> rows(ActiveForDb.class) == 3);
        RadioButton rbMine = main.findViewById(R.id.rb_mine);
        mine(main);
        // Before any push, the tab shows the plain mine icon.
        assertEquals(R.drawable.slt_rb_mine, drawableOf(rbMine));
        Intent tap = push("新课上线", "go_activity", MessageActivity.class.getName());
        MessageBean stored = db().findFirst(MessageBean.class);
        assertEquals("新课上线", stored.getTitle());
        // The pushed message is stored with isNew 0, the value the unread counts above look for.
        assertEquals(0, stored.getIsNew());
        assertEquals(R.drawable.slt_rb_mine_new, drawableOf(rbMine));
        // The notification targets MainActivity, not MessageActivity. newIntent hands it to the
        // running activity, which then opens the screen named in activity_systemmessage.
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        controller.newIntent(tap);
        next(main, MessageActivity.class);
    }

    /** A go_activity intent that is not the app's own notification opens no screen, at start or as a new intent. */
    @Test
    public void outsideGoActivityOpensNothing() {
        // This intent carries the same extras a go_activity push would, but it was not produced
        // through a notification from the push service.
        Intent outside = new Intent().putExtra("type", "go_activity")
                .putExtra("activity_systemmessage", UserSetActivity.class.getName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, outside).setup();
        controller.newIntent(outside);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    /** A pushed go_url message opens WebActivity on its url when the notification starts MainActivity. */
    @Test
    public void pushedUrlOpensWebPage() {
        Intent tap = push("今日日刊", "go_url", Constant.WEB_DIURNAL);
        // Here the notification intent starts a new MainActivity, which opens WebActivity on the
        // url carried in the payload.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        assertEquals(Constant.WEB_DIURNAL, url(next(main, WebActivity.class)));
    }

    /** Message settings: off asks, then saves false and disables push; on saves true and enables it. */
    @Test
    public void messageSettingsTurnPushOffAndOn() {
        MainActivity main = mine(main());
        main.findViewById(R.id.layout_messageSet).performClick();
        MessageSetActivity set = next(main, MessageSetActivity.class);
        PushAgent agent = PushAgent.getInstance(set);
        assertTrue(agent.isEnabled());
        set.findViewById(R.id.sv_open_message).performClick();
        // Turning messages off asks first; turning them back on below does not.
        Dialog ask = getLatestDialog();
        assertEquals("关闭消息就不能接收最新的系统消息咯!", text(ask.findViewById(R.id.message)));
        ask.findViewById(R.id.btn_ensure).performClick();
        // Each default is the opposite of the expected value, so every read proves a write.
        assertFalse(SharedHelper.getBoolean(SharedHelper.ISRECEIVEMESSAGE, true));
        assertFalse(agent.isEnabled());
        set.findViewById(R.id.sv_open_message).performClick();
        // The latest dialog is still the one from turning off, which proves no new dialog opened
        // when turning on.
        assertSame(ask, getLatestDialog());
        assertTrue(SharedHelper.getBoolean(SharedHelper.ISRECEIVEMESSAGE, false));
        assertTrue(agent.isEnabled());
        // Enabling also registers MyPushIntentService as the service that receives pushes.
        assertEquals(MyPushIntentService.class, agent.getPushIntentServiceClass());
    }

    /** Turning messages off and cancelling keeps them on, so the next tap asks again. */
    @Test
    public void cancellingOffKeepsMessagesOn() {
        MessageSetActivity set = Robolectric.buildActivity(MessageSetActivity.class).setup().get();
        set.findViewById(R.id.sv_open_message).performClick();
        Dialog ask = getLatestDialog();
        // Cancelling leaves both the saved flag and the agent on.
        ask.findViewById(R.id.btn_cancel).performClick();
        assertTrue(SharedHelper.getBoolean(SharedHelper.ISRECEIVEMESSAGE, false));
        assertTrue(PushAgent.getInstance(set).isEnabled());
        set.findViewById(R.id.sv_open_message).performClick();
        // A new dialog instance proves the switch stayed on and the second tap asked again.
        assertNotSame(ask, getLatestDialog());
    }

    /** Cache size shown and cleaned; update offers the new version; six shares; no QQ opens the QQ page. */
    @Test
    public void mineTools() throws Exception {
        // A 2048-byte file in the cache directory makes the shown size come out in KB. Its removal
        // later proves that cleaning reached that directory.
        File note = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.tmp");
        try (FileOutputStream out = new FileOutputStream(note)) {
            out.write(new byte[2048]);
        }
        MainActivity main = main();
        idleUntil(() -> main.findViewById(R.id.layout_banner).isShown() && rows(ActiveForDb.class) == 3);
        TextView cache = mine(main).findViewById(R.id.tv_cache);
        assertTrue(text(cache).endsWith("KB"));
        main.findViewById(R.id.layout_cleanCache).performClick();
        idleUntil(() -> ShadowToast.showedToast("缓存清理成功"));
        assertFalse(note.exists());
        // After cleaning, the size is small enough to be shown in bytes.
        assertTrue(text(cache).endsWith("Byte"));

        main.findViewById(R.id.layout_check_updata).performClick();
        Dialog update = dialog();
        // The update dialog names the server's version, and confirming it opens a view intent on
        // the matching apk.
        assertEquals("发现新版本 1.1.0，是否下载更新？", text(update.findViewById(R.id.message)));
        update.findViewById(R.id.btn_ensure).performClick();
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("/download/longding-1.1.0.apk"));

        for (int target : new int[]{R.id.share_wechat, R.id.share_wcpyq, R.id.share_qq, R.id.share_qzone,
                R.id.share_sina, R.id.share_sns}) {
            main.findViewById(R.id.iv_share).performClick();
            // The share panel is a window added through the window manager, not a dialog, so it is
            // found as the last view added there.
            List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews();
            windows.get(windows.size() - 1).findViewById(target).performClick();
            // The started intent is a chooser; the real ACTION_SEND intent is carried in its
            // EXTRA_INTENT.
            Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("寻找最可信,最可靠的金融投资网站么"));
        }

        // Without QQ installed, the service row asks the user to install it, and confirming opens
        // the QQ page in WebActivity.
        service(main).performClick();
        assertEquals("请先安装QQ", text(getLatestDialog().findViewById(R.id.message)));
        getLatestDialog().findViewById(R.id.btn_ensure).performClick();
        assertEquals("http://im.qq.com/mobileqq/", url(next(main, WebActivity.class)));
    }

    /** The update check toasts when offline, and toasts "latest" when the app is as new as the server's version. */
    @Test
    public void updateCheckOfflineAndLatest() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = mine(main());
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, the check toasts at once, without any waiting.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.findViewById(R.id.layout_check_updata).performClick();
        assertEquals("连接网络失败", getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // With the installed versionCode raised to 2, the same check ends in the latest-version
        // toast and shows no update dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        main.findViewById(R.id.layout_check_updata).performClick();
        idleUntil(() -> "已经是最新版本".equals(getTextOfLatestToast()));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    /** With QQ installed, customer service opens a QQ chat with a number from the service list. */
    @Test
    public void serviceOpensQqChatWithListedNumber() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        // The service numbers arrive in the background in MyApplication.serviceBeanList, so the
        // test waits for them before tapping.
        idleUntil(() -> MyApplication.serviceBeanList != null);
        MainActivity main = mine(main());
        service(main).performClick();
        getLatestDialog().findViewById(R.id.btn_ensure).performClick();
        String chat = shadowOf(main).getNextStartedActivity().getDataString();
        // Either listed number is accepted, because the chat number is taken from the service
        // list.
        assertTrue(chat, chat.matches("mqqwpa://im/chat\\?chat_type=wpa&uin=8000(12345|67890)"));
    }

    /** About: version shown; introduce page; sent feedback shows the answer and closes. */
    @Test
    public void aboutIntroduceAndFeedback() {
        MainActivity main = mine(main());
        main.findViewById(R.id.layout_about).performClick();
        AboutActivity about = next(main, AboutActivity.class);
        assertEquals("V 1.0.0", text(about.findViewById(R.id.tv_version)));
        about.findViewById(R.id.layout_introduce).performClick();
        next(about, IntroduceActivity.class);
        about.findViewById(R.id.iv_feedback).performClick();
        FeedbackActivity feedback = next(about, FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.edt_feedback)).setText("希望多开几个直播间");
        feedback.findViewById(R.id.btn_feedback).performClick();
        // The answer dialog opens only after the feedback request completes, hence the wait.
        Dialog answer = dialog();
        assertEquals("您的意见已收到,感谢使用!", text(answer.findViewById(R.id.tv_message)));
        answer.findViewById(R.id.btn_ensure).performClick();
        assertTrue(feedback.isFinishing());
    }

    /** Back while feedback is sending closes the page; the answer then opens no dialog on it. */
    @Test
    public void feedbackAnswerAfterBackShowsNoDialog() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.edt_feedback)).setText("希望多开几个直播间");
        feedback.findViewById(R.id.btn_feedback).performClick();
        // Leaves before the request finishes; the loading view going away then marks the answer as
        // arrived.
        feedback.findViewById(R.id.layout_back).performClick();
        idleUntil(() -> feedback.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
        assertNull(getLatestDialog());
    }

    /** The feedback counter shows what is left of 200; blank feedback toasts without sending. */
    @Test
    public void feedbackCounterAndEmpty() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText edit = feedback.findViewById(R.id.edt_feedback);
        edit.setText("一二三四五六七八九十一二三四五");
        // Fifteen characters typed leave 200 - 15 = 185.
        assertEquals("185", text(feedback.findViewById(R.id.tv_number)));
        // Text of only spaces counts as empty. The loading view never appears, so nothing is sent.
        edit.setText("   ");
        feedback.findViewById(R.id.btn_feedback).performClick();
        idle();
        assertEquals("反馈意见不能为空哦", getTextOfLatestToast());
        assertEquals(View.GONE, feedback.findViewById(R.id.layout_loading).getVisibility());
    }
}
