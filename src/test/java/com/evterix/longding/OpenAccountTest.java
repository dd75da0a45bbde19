/*
 * Robolectric tests of the two-step open-account flow. The first page starts the second for a
 * result with request code 3000. After a successful submit, the second page answers 3001, which
 * makes the first page finish too, while any other result leaves it open. Each page is built
 * separately from the intent its caller started, so the result is handed back with receiveResult.
 */
package com.evterix.longding;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenAccountTest {

    @BeforeClass
    public static void start() {
        TestSupport.backend();
    }

    /** Home's 开户 opens the first step; the second step submits and its 3001 closes both pages. */
    @Test
    public void homeOpenAccountSubmitsAndClosesBoth() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The right-hand header button of the home fragment is the entry point for opening an
        // account.
        main.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView()
                .findViewById(R.id.tv_right).performClick();
        OpenAccountActivity first = Robolectric.buildActivity(OpenAccountActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        first.findViewById(R.id.btn_openaccount).performClick();
        ShadowActivity.IntentForResult started = shadowOf(first).getNextStartedActivityForResult();
        assertEquals(3000, started.requestCode);
        OpenAccountSecondActivity second = Robolectric.buildActivity(OpenAccountSecondActivity.class,
                started.intent).setup().get();
        ((EditText) second.findViewById(R.id.edt_name)).setText("张三");
        ((EditText) second.findViewById(R.id.edt_phoneNumber)).setText("13700137000");
        second.findViewById(R.id.btn_submit).performClick();
        // The page finishes only after the submit completes, so the test waits for it.
        TestSupport.idleUntil(second::isFinishing);
        assertEquals(3001, shadowOf(second).getResultCode());
        // The second page's result code is forwarded unchanged, so the first page decides on the
        // real value.
        shadowOf(first).receiveResult(started.intent, shadowOf(second).getResultCode(), null);
        assertTrue(first.isFinishing());
    }

    /** An empty form is refused with a toast; a result other than 3001 keeps the first page. */
    @Test
    public void emptyFormRefusedAndOtherResultKeepsFirstPage() {
        OpenAccountActivity first = Robolectric.buildActivity(OpenAccountActivity.class).setup().get();
        first.findViewById(R.id.btn_openaccount).performClick();
        Intent intent = shadowOf(first).getNextStartedActivityForResult().intent;
        OpenAccountSecondActivity second = Robolectric.buildActivity(OpenAccountSecondActivity.class, intent)
                .setup().get();
        ((EditText) second.findViewById(R.id.edt_name)).setText("张三");
        second.findViewById(R.id.btn_submit).performClick();
        // A name alone is refused; the phone number is required too.
        assertEquals("姓名和手机号不能为空哦", ShadowToast.getTextOfLatestToast());
        assertFalse(second.isFinishing());
        second.findViewById(R.id.layout_back).performClick();
        assertTrue(second.isFinishing());
        // Leaving by back sets no result, which arrives as RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(second).getResultCode());
        shadowOf(first).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertFalse(first.isFinishing());
    }
}
