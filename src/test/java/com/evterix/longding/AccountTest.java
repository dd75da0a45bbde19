/*
 * Robolectric tests of the account flows: registration with SMS codes, login and logout, the login
 * broadcast, and the user-info editing pages. The helpers drive activities the way a user would:
 * tap fills fields and clicks, next and started follow launched pages, and toast or idleUntil wait
 * for answers from the backend that TestSupport sets up once before the class. The tests share
 * stored preferences, so those that need a login set one first with logIn or register.
 */
package com.evterix.longding;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evterix.longding.utils.Constant;
import com.evterix.longding.utils.HttpUtils;
import com.evterix.longding.utils.SharedHelper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.WheelView;

import static com.evterix.longding.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.evterix.longding.TestSupport.idle;
import static com.evterix.longding.TestSupport.next;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @BeforeClass
    public static void start() {
        TestSupport.backend();
    }

    /**
     * Builds a fully set-up main page and switches to the mine tab. It then idles so work posted
     * by the tab switch has run before the caller looks at any views.
     */
    private static MainActivity mine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_mine).performClick();
        idle();
        return main;
    }

    private static String started(Activity from) {
        // Only peeks at the next started intent and returns its target class name, so a test can
        // check which page a click opened without building that page.
        return shadowOf(from).peekNextStartedActivity().getComponent().getClassName();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void tap(Activity a, int id, String... typed) {
        // Fields are filled in screen order: phone then password on the login page, and name,
        // phone, SMS code, password elsewhere. Passing fewer values fills only the first fields.
        // For example, tap(register, R.id.btn_getSms, "小明", "15912099001") sets name and phone,
        // then clicks btn_getSms.
        int[] fields = a instanceof LoginActivity ? new int[]{R.id.edt_phoneNumber, R.id.edt_password}
                : new int[]{R.id.edt_userName, R.id.edt_phoneNumber, R.id.edt_sms, R.id.edt_password};
        for (int i = 0; i < typed.length; i++) {
            ((EditText) a.findViewById(fields[i])).setText(typed[i]);
        }
        a.findViewById(id).performClick();
    }

    private static void toast(String text) {
        // Waits instead of asserting at once, because the message only appears after the backend's
        // answer comes back.
        idleUntil(() -> text.equals(getTextOfLatestToast()));
    }

    private static void logIn(String phone, String name) {
        // Writes the login straight into preferences, skipping the server, so pages start as if
        // this user were already logged in.
        SharedHelper.saveBoolean(SharedHelper.LOGIN, true);
        SharedHelper.saveString(SharedHelper.USERPHONE, phone);
        SharedHelper.saveString(SharedHelper.USRENAME, name);
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idles after the click so the dialog's handlers, and anything they post, have run.
        idle();
    }

    /** Mine, login, register: SMS code with its 60 s countdown, then register and log in. */
    @Test
    public void registerFromMineLogsIn() {
        MainActivity main = mine();
        main.findViewById(R.id.layout_userInfo).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        login.findViewById(R.id.tv_right).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        tap(register, R.id.btn_getSms, "小明", "15912099001");
        TextView sms = register.findViewById(R.id.btn_getSms);
        // The countdown must run out before the button is enabled again. After that the counter is
        // back to 0 and the label is restored.
        idleUntil(() -> ShadowToast.showedToast("验证码发送成功") && sms.isEnabled());
        assertEquals(0, register.count);
        assertEquals("获取验证码", sms.getText().toString());
        // The code is the one the backend recorded for this phone, so the server accepts it.
        tap(register, R.id.btn_submit, "小明", "15912099001",
                TestSupport.backend().lastSmsCode("15912099001"), "abc123");
        // Success closes both the register page and the login page under it.
        idleUntil(() -> register.isFinishing() && login.isFinishing());
        toast("恭喜您注册成功!");
        assertEquals("15912099001", SharedHelper.getString(SharedHelper.USERPHONE, null));
        assertEquals("小明", text(main, R.id.tv_userName));
    }

    /** Register checks name, phone, code, password (length, symbols), agreement in order; server refuses a bad code. */
    @Test
    public void registerChecksInOrder() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each row fixes the field that failed in the row before, so the next check in order
        // fires. For example, row two has a name, but "12" is not a valid phone.
        String[][] cases = {
                {"", "12", "", "1", "用户名不能为空哦"},
                {"小红", "12", "", "1", "手机号码格式不正确哦"},
                {"小红", "15912099002", "", "1", "验证码不能为空哦"},
                {"小红", "15912099002", "1", "12345", "密码少于6位啦"},
                {"小红", "15912099002", "1", "abc#123", "密码不能包含特殊字符哦"}};
        for (String[] c : cases) {
            tap(register, R.id.btn_submit, c[0], c[1], c[2], c[3]);
            assertEquals(c[4], getTextOfLatestToast());
        }
        // The agreement box starts checked, so this click unchecks it and the submit below is
        // stopped by the agreement check.
        register.findViewById(R.id.cb_followrule).performClick();
        tap(register, R.id.btn_submit, "小红", "15912099002", "1", "abc123");
        assertEquals("是否接受公司规章制度?", getTextOfLatestToast());
        // The loading layer stays hidden, which shows no request was sent.
        assertEquals(View.GONE, register.findViewById(R.id.layout_loading).getVisibility());
        register.findViewById(R.id.cb_followrule).performClick();
        // All local checks pass now, so "000000" reaches the server, which refuses it and leaves
        // the page open.
        tap(register, R.id.btn_submit, "小红", "15912099002", "000000", "abc123");
        toast("验证码错误");
        assertFalse(register.isFinishing());
    }

    /** The SMS answers 200, -200 (registered) and -103 (past three a day) show their messages. */
    @Test
    public void smsAnswersShowTheirMessages() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // An empty name is enough for a code request; 13800138000 is already registered on the
        // backend.
        tap(register, R.id.btn_getSms, "", "13800138000");
        toast("账号已经注册过咯");
        for (int i = 0; i < 3; i++) {
            tap(register, R.id.btn_getSms, "", "15912099003");
            toast("验证码发送成功");
            // Clearing the toasts makes the next toast call wait for a new message instead of
            // matching the one already shown.
            ShadowToast.reset();
        }
        // A fourth request for the same phone hits the daily limit.
        tap(register, R.id.btn_getSms, "", "15912099003");
        toast("每天只能发送三条信息哦");
    }

    /** Login toasts an empty field before a bad phone, and shows the server's refusal without closing. */
    @Test
    public void loginChecksFieldsAndRefusal() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Phone "123" is invalid too, but the empty password is reported first.
        tap(login, R.id.btn_login, "123", "");
        assertEquals("账号密码不能为空哦!", getTextOfLatestToast());
        tap(login, R.id.btn_login, "123", "x");
        assertEquals("手机号格式不正确哦!", getTextOfLatestToast());
        // A valid phone with the wrong password passes the local checks and is refused by the
        // server.
        tap(login, R.id.btn_login, "13800138000", "wrong");
        toast("手机号或密码错误");
        assertFalse(login.isFinishing());
        // The refusal stores no login.
        assertFalse(SharedHelper.getBoolean(SharedHelper.LOGIN, false));
    }

    /** Login from the messages gate closes the page; its broadcast updates mine, home, live and messages. */
    @Test
    public void loginBroadcastReachesMineHomeLiveAndMessages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_live).performClick();
        // Waiting for the three rows means the live tab is built and its list is filled before the
        // login happens.
        idleUntil(() -> main.findViewById(R.id.listView) != null
                && ((ListView) main.findViewById(R.id.listView)).getChildCount() == 3);
        ListView rooms = main.findViewById(R.id.listView);
        main.findViewById(R.id.rb_mine).performClick();
        idle();
        // Before login, the system-message entry opens the login page instead of the message list.
        main.findViewById(R.id.layout_news).performClick();
        MessageActivity messages = next(main, MessageActivity.class);
        messages.findViewById(R.id.layout_systemmsg).performClick();
        LoginActivity login = next(messages, LoginActivity.class);
        tap(login, R.id.btn_login, "13900139000", "abc123");
        idleUntil(login::isFinishing);
        assertEquals("李四", text(main, R.id.tv_userName));
        assertEquals("13900139000", SharedHelper.getString(SharedHelper.USERPHONE, null));
        // After login the same clicks open the real pages, which shows each screen took in the
        // login without being rebuilt.
        messages.findViewById(R.id.layout_systemmsg).performClick();
        assertEquals(SystemMessageActivity.class.getName(), started(messages));
        main.findViewById(R.id.layout_diurnal).performClick();
        assertEquals(DiurnalActivity.class.getName(), started(main));
        // The first room in the live list now opens the player page.
        rooms.performItemClick(rooms.getChildAt(0), 0, 0);
        assertEquals(VideoLiveActivity.class.getName(), started(main));
    }

    /** Login, register and messages pages, and the home, live and mine tabs, leave the login broadcast when they close. */
    @Test
    public void closedPagesLeaveTheLoginBroadcast() throws Exception {
        // Reads LocalBroadcastManager's private receiver map by reflection to count registered
        // receivers.
        Field field = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        field.setAccessible(true);
        Map<?, ?> receivers = (Map<?, ?>) field.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()));
        // Counting from the current size keeps receivers left over from earlier tests out of the
        // comparison.
        int before = receivers.size();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Opening the live and mine tabs makes them register too. Together with home, login,
        // register and messages, that gives the six receivers checked below.
        main.get().findViewById(R.id.rb_live).performClick();
        main.get().findViewById(R.id.rb_mine).performClick();
        idle();
        List<ActivityController<?>> pages = Arrays.asList(main, Robolectric.buildActivity(LoginActivity.class).setup(),
                Robolectric.buildActivity(RegisterActivity.class).setup(), Robolectric.buildActivity(MessageActivity.class).setup());
        assertEquals(before + 6, receivers.size());
        for (ActivityController<?> page : pages) {
            page.destroy();
        }
        // Destroying every page must unregister all six.
        assertEquals(before, receivers.size());
    }

    private static void register(String phone, String name) {
        // Runs the whole registration directly over HTTP on the test thread: request a code, post
        // the form with the code the backend recorded, then store the login locally.
        HttpUtils.sendGet(Constant.getSmsCode(phone));
        List<NameValuePair> form = Arrays.asList(new BasicNameValuePair("UserName", name),
                new BasicNameValuePair("PhoneNum", phone), new BasicNameValuePair("UserPwd", "abc123"),
                new BasicNameValuePair("SmsCode", TestSupport.backend().lastSmsCode(phone)));
        HttpUtils.sendPost(Constant.REGISTER, form);
        logIn(phone, name);
    }

    /** User info loads, gender, QQ, birthday and location edit, save sends them and 3001 refreshes mine. */
    @Test
    public void editAndSaveUserInfo() {
        register("15912099004", "小刚");
        MainActivity main = mine();
        main.findViewById(R.id.layout_userInfo).performClick();
        // The user page is built from the intent main started, so it sees the same extras main
        // sent.
        Intent userIntent = shadowOf(main).getNextStartedActivity();
        UserSetActivity user = Robolectric.buildActivity(UserSetActivity.class, userIntent).setup().get();
        idleUntil(() -> "小刚".equals(text(user, R.id.tv_username)));
        user.findViewById(R.id.rb_woman).performClick();
        user.findViewById(R.id.layout_userQQ).performClick();
        Intent qqIntent = shadowOf(user).getNextStartedActivity();
        ChangeQQActivity qq = Robolectric.buildActivity(ChangeQQActivity.class, qqIntent).setup().get();
        ((EditText) qq.findViewById(R.id.edt_QQ)).setText("123456");
        qq.findViewById(R.id.tv_right).performClick();
        assertTrue(qq.isFinishing());
        // Hands the QQ page's result, code 6001 with the number, back to the user page as the
        // system would.
        shadowOf(user).receiveResult(qqIntent, shadowOf(qq).getResultCode(), shadowOf(qq).getResultIntent());
        assertEquals("123456", text(user, R.id.tv_userQQ));
        user.findViewById(R.id.layout_userbirthday).performClick();
        Dialog date = getLatestDialog();
        ((DatePicker) date.findViewById(R.id.datepicker)).updateDate(1990, 4, 3);
        // The picker's month is 0-based, so month 4 set above is May and the page shows
        // 1990-05-03.
        click(date, R.id.btn_ensure);
        user.findViewById(R.id.layout_userlocation).performClick();
        Dialog location = getLatestDialog();
        ((WheelView) location.findViewById(R.id.wheelProvince)).setCurrentItem(1);
        ((WheelView) location.findViewById(R.id.wheelCity)).setCurrentItem(1);
        ((WheelView) location.findViewById(R.id.wheelDistrict)).setCurrentItem(2);
        // Province 1, city 1 and district 2 are the wheel positions picked above; ensure turns
        // them into the text asserted next.
        click(location, R.id.btn_ensure);
        assertEquals("浙江省宁波市鄞州区", text(user, R.id.tv_userlocation));
        user.findViewById(R.id.tv_right).performClick();
        idleUntil(user::isFinishing);
        toast("信息更改成功啦");
        // 3001 is the result main reacts to; passing it back refreshes the stored gender and shows
        // the woman icon on the mine tab.
        assertEquals(3001, shadowOf(user).getResultCode());
        shadowOf(main).receiveResult(userIntent, 3001, null);
        assertEquals("女", SharedHelper.getString(SharedHelper.USERGENDER, null));
        assertEquals(R.mipmap.user_woman, shadowOf(((ImageView) main.findViewById(R.id.iv_usericon)).getDrawable())
                .getCreatedFromResId());
        // A new page loads everything from the server again, which proves the save reached it.
        UserSetActivity again = Robolectric.buildActivity(UserSetActivity.class).setup().get();
        idleUntil(() -> "123456".equals(text(again, R.id.tv_userQQ)));
        assertEquals("1990-05-03", text(again, R.id.tv_userbirthday));
        assertEquals("浙江省宁波市鄞州区", text(again, R.id.tv_userlocation));
        assertTrue(((RadioButton) again.findViewById(R.id.rb_woman)).isChecked());
    }

    /** A load is no edit (save does nothing); a picked birthday is padded; back after an edit asks. */
    @Test
    public void loadIsNoEditAndBirthdayIsPadded() {
        logIn("13900139000", "李四");
        UserSetActivity user = Robolectric.buildActivity(UserSetActivity.class).setup().get();
        idleUntil(() -> "李四".equals(text(user, R.id.tv_username)));
        assertEquals("1992-11-20", text(user, R.id.tv_userbirthday));
        // Saving right after the load sends nothing, so the loading layer stays hidden.
        user.findViewById(R.id.tv_right).performClick();
        idle();
        assertEquals(View.GONE, user.findViewById(R.id.layout_loading).getVisibility());
        user.findViewById(R.id.layout_userbirthday).performClick();
        Dialog date = getLatestDialog();
        ((DatePicker) date.findViewById(R.id.datepicker)).updateDate(1990, 4, 3);
        click(date, R.id.btn_ensure);
        assertEquals("1990-05-03", text(user, R.id.tv_userbirthday));
        // After the birthday edit, back opens a confirm dialog: cancel keeps the page open and
        // ensure closes it.
        user.onBackPressed();
        click(getLatestDialog(), R.id.btn_cancel);
        assertFalse(user.isFinishing());
        user.onBackPressed();
        click(getLatestDialog(), R.id.btn_ensure);
        assertTrue(user.isFinishing());
    }

    /** Save with an answer other than 100 shows the server's message and keeps the stored gender. */
    @Test
    public void saveRefusedShowsServerMessage() {
        // The server does not know this phone, as its "该用户不存在" answer shows, so the save is
        // refused.
        logIn("15912099005", "无名");
        UserSetActivity user = Robolectric.buildActivity(UserSetActivity.class).setup().get();
        idleUntil(() -> user.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
        user.findViewById(R.id.rb_woman).performClick();
        user.findViewById(R.id.tv_right).performClick();
        // The page still closes, but no gender is written to preferences.
        idleUntil(user::isFinishing);
        toast("该用户不存在");
        assertNull(SharedHelper.getString(SharedHelper.USERGENDER, null));
    }

    /** Logout clears the stored login and its broadcast turns mine back to "登录/注册". */
    @Test
    public void logoutClearsLogin() {
        logIn("13900139000", "李四");
        MainActivity main = mine();
        assertEquals("李四", text(main, R.id.tv_userName));
        main.findViewById(R.id.layout_userInfo).performClick();
        UserSetActivity user = next(main, UserSetActivity.class);
        // Logout must clear the stored login and phone, close the page and, through the broadcast,
        // reset the name on main.
        user.findViewById(R.id.btn_logout).performClick();
        idle();
        assertTrue(user.isFinishing());
        assertFalse(SharedHelper.getBoolean(SharedHelper.LOGIN, true));
        assertNull(SharedHelper.getString(SharedHelper.USERPHONE, null));
        assertEquals("登录/注册", text(main, R.id.tv_userName));
    }

    /** The QQ number must not be empty or shorter than 5 characters (its field holds at most 11). */
    @Test
    public void qqNeedsFiveCharacters() {
        // The current number arrives in the "QQ" extra and fills the field.
        Intent intent = new Intent().putExtra("QQ", "10001");
        ChangeQQActivity qq = Robolectric.buildActivity(ChangeQQActivity.class, intent).setup().get();
        EditText edit = qq.findViewById(R.id.edt_QQ);
        assertEquals("10001", edit.getText().toString());
        // Both failures keep the page open; five characters is the shortest number accepted.
        String[][] cases = {{"", "输入不能为空哦"}, {"1234", "请输入正确的QQ"}};
        for (String[] c : cases) {
            edit.setText(c[0]);
            qq.findViewById(R.id.tv_right).performClick();
            assertEquals(c[1], getTextOfLatestToast());
            assertFalse(qq.isFinishing());
        }
        edit.setText("12345");
        qq.findViewById(R.id.tv_right).performClick();
        // Result 6001 with the number in the "QQ" extra is what the user page reads back.
        assertEquals(6001, shadowOf(qq).getResultCode());
        assertEquals("12345", shadowOf(qq).getResultIntent().getStringExtra("QQ"));
    }
}
