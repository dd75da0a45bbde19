package com.evterix.longding;

import android.view.View;
import android.widget.RadioGroup;

import com.evterix.longding.fragment.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    /** Job 1: the app starts on four tabs with the home page shown, and a banner pops up over it. */
    @Test
    public void startShowsFourTabsHomeAndBanner() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup tabs = activity.findViewById(R.id.radioGroup);
        assertEquals(4, tabs.getChildCount());
        assertEquals(R.id.rb_home, tabs.getChildAt(0).getId());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof HomeFragment);
        assertTrue(activity.findViewById(R.id.drag_layout).isShown());
        TestSupport.idleUntil(() -> activity.findViewById(R.id.layout_banner).getVisibility() == View.VISIBLE);
    }
}
