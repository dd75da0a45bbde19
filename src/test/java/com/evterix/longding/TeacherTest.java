/*
 * Robolectric tests of the teacher list and the swipeable teacher pages it opens. The list is
 * expected to hold three teachers. Tapping a row starts TeacherInfoActivity, which shows one
 * fragment per teacher in a ViewPager, starting at that row. Helpers find the current page's
 * fragment by the tag FragmentPagerAdapter gives it, press the left or right arrow, and read the
 * name shown, so each step is checked on the page actually in view.
 */
package com.evterix.longding;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeacherTest {

    @BeforeClass
    public static void start() {
        TestSupport.backend();
    }

    /**
     * Waits until the adapter is set and holds all three teachers.
     */
    private static ListView loaded(TeacherActivity teachers) {
        ListView list = teachers.findViewById(R.id.listView);
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        return list;
    }

    private static TeacherInfoActivity openRow(TeacherActivity teachers, int row) {
        ListView list = loaded(teachers);
        // The row view comes from the adapter rather than from the list's children, so the click
        // works before the list has laid out; position and id are both the row index.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent intent = shadowOf(teachers).getNextStartedActivity();
        TeacherInfoActivity info = Robolectric.buildActivity(TeacherInfoActivity.class, intent).setup().get();
        // Waits until the pager's fragment for the current item has been created.
        TestSupport.idleUntil(() -> page(info) != null);
        return info;
    }

    private static View page(TeacherInfoActivity info) {
        ViewPager pager = info.findViewById(R.id.viewPager);
        // FragmentPagerAdapter tags its fragments as android:switcher:<pager id>:<position>; null
        // means that page is not created yet.
        android.support.v4.app.Fragment f = info.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + pager.getCurrentItem());
        return f == null ? null : f.getView();
    }

    /**
     * Clicks an arrow on the page in view, waits for the new current page and returns its teacher
     * name. At either end the arrow is hidden, yet a click on it still leaves the same page.
     */
    private static String tap(TeacherInfoActivity info, int arrow) {
        page(info).findViewById(arrow).performClick();
        TestSupport.idleUntil(() -> page(info) != null);
        return ((TextView) page(info).findViewById(R.id.tv_teacher_name)).getText().toString();
    }

    /** Home's teacher shortcut lists the server's teachers; a row opens that teacher's page. */
    @Test
    public void homeTeacherListOpensTeacherPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_teacher).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        TeacherActivity teachers = Robolectric.buildActivity(TeacherActivity.class, intent).setup().get();
        TeacherInfoActivity info = openRow(teachers, 1);
        // Row 1 opens the pager on item 1.
        assertEquals(1, ((ViewPager) info.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("李老师", ((TextView) page(info).findViewById(R.id.tv_teacher_name)).getText().toString());
    }

    /** The arrows step one teacher at a time, from the page shown, and stop at both ends. */
    @Test
    public void arrowsStepAndStopAtEnds() {
        TeacherInfoActivity info = openRow(Robolectric.buildActivity(TeacherActivity.class).setup().get(), 0);
        assertEquals(View.GONE, page(info).findViewById(R.id.iv_to_left).getVisibility());
        assertEquals("李老师", tap(info, R.id.iv_to_right));
        assertEquals("陈老师", tap(info, R.id.iv_to_right));
        assertEquals(View.GONE, page(info).findViewById(R.id.iv_to_right).getVisibility());
        assertEquals("陈老师", tap(info, R.id.iv_to_right));
        assertEquals("李老师", tap(info, R.id.iv_to_left));
        assertEquals("王老师", tap(info, R.id.iv_to_left));
        assertEquals("王老师", tap(info, R.id.iv_to_left));
        ((ViewPager) info.findViewById(R.id.viewPager)).setCurrentItem(2);
        TestSupport.idleUntil(() -> page(info) != null);
        assertEquals("李老师", tap(info, R.id.iv_to_left));
    }

    /** With the backend unreachable the error view shows; its retry reloads the list. */
    @Test
    public void loadErrorShowsRetryWhichReloads() {
        // Going offline is undone in finally, so a failed assertion cannot leave later tests
        // offline.
        TestSupport.offline(true);
        TeacherActivity teachers;
        View retry;
        try {
            teachers = Robolectric.buildActivity(TeacherActivity.class).setup().get();
            View root = teachers.getWindow().getDecorView();
            TestSupport.idleUntil(() -> TestSupport.findText(root, "加载失败") != null);
            retry = TestSupport.findText(root, "点击重试");
            // While loading has failed, the list's refresh container is hidden.
            assertEquals(View.GONE, teachers.findViewById(R.id.swipeRefresh).getVisibility());
        } finally {
            TestSupport.offline(false);
        }
        // Retry is pressed after going back online, so it must reload the real list.
        retry.performClick();
        loaded(teachers);
        assertEquals(View.VISIBLE, teachers.findViewById(R.id.swipeRefresh).getVisibility());
        assertNull(TestSupport.findText(teachers.getWindow().getDecorView(), "加载失败"));
    }
}
