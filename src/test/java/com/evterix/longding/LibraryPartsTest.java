/*
 * Exercises three library-level pieces on the Robolectric application context: the FlashView page
 * transformers, the emoji click manager and CustomScrollView. Transformer checks lay a View out at
 * 200 by 100 and compare a formatted snapshot of its alpha, translation, scale, rotation and pivot
 * after each transformPage call, so one string covers every property a transformer may touch.
 */
package com.evterix.longding;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;

import com.evterix.longding.listener.GlobalOnItemClickManager;
import com.evterix.longding.view.CustomScrollView;
import com.gc.flashview.effect.InverseVerticalSlideTransformer;
import com.gc.flashview.effect.PivotScaleTransformer;
import com.gc.flashview.effect.RotateTransformer;
import com.gc.flashview.effect.ScaleCenterTransformer;
import com.gc.flashview.effect.SpinTransformer;
import com.gc.flashview.effect.VerticalSlideTransformer;
import com.gc.flashview.effect.ZoomFadeTransformer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static View laidOut(View v, int w, int h) {
        // EXACTLY specs force the given size, so offsets and pivots come out against 200 by 100
        // rather than against a zero-sized view.
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        return v;
    }

    /** Page values as alpha, translation x/y, scale x/y, rotation z/y, pivot x/y. */
    private static String at(View v, ViewPager.PageTransformer t, float position) {
        t.transformPage(v, position);
        // Locale.US keeps the decimal point a dot; rotation and pivot are rounded to whole
        // numbers, the rest to two places.
        return String.format(Locale.US, "a%.2f t%.2f/%.2f s%.2f/%.2f r%.0f/%.0f p%.0f/%.0f", v.getAlpha(),
                v.getTranslationX(), v.getTranslationY(), v.getScaleX(), v.getScaleY(),
                v.getRotation(), v.getRotationY(), v.getPivotX(), v.getPivotY());
    }

    /** Each FlashView transformer sets the values its comments give, off-screen ranges included. */
    @Test
    public void transformersSetCommentedValues() {
        View v = laidOut(new View(context), 200, 100);
        ViewPager.PageTransformer t = new VerticalSlideTransformer();
        // At -0.5 on a 100-pixel-high view the page moves 50 up and fades to alpha 0.5; -1.5 is
        // off-screen and keeps the default values.
        assertEquals("a0.50 t0.00/-50.00 s1.00/1.00 r0/0 p0/0", at(v, t, -0.5f));
        assertEquals("a0.50 t0.00/50.00 s1.00/1.00 r0/0 p0/0", at(v, t, 0.5f));
        assertEquals("a1.00 t0.00/0.00 s1.00/1.00 r0/0 p0/0", at(v, t, -1.5f));
        t = new InverseVerticalSlideTransformer();
        assertEquals("a0.50 t0.00/50.00 s1.00/1.00 r0/0 p0/0", at(v, t, -0.5f));
        assertEquals("a0.50 t0.00/-50.00 s1.00/1.00 r0/0 p0/0", at(v, t, 0.5f));
        assertEquals("a1.00 t0.00/0.00 s1.00/1.00 r0/0 p0/0", at(v, t, 1.5f));
        t = new ZoomFadeTransformer();
        // A right-hand page at 0.5 moves back by 100, half the 200 width, shrinks to 0.75 and
        // fades to 0.5; a left-hand page at -0.5 stays untouched.
        assertEquals("a0.50 t-100.00/0.00 s0.75/0.75 r0/0 p0/0", at(v, t, 0.5f));
        assertEquals("a1.00 t0.00/0.00 s1.00/1.00 r0/0 p0/0", at(v, t, -0.5f));
        assertEquals("a0.00 t0.00/0.00 s1.00/1.00 r0/0 p0/0", at(v, t, 1.5f));
        t = new ScaleCenterTransformer();
        assertEquals("a0.50 t-11.25/0.00 s0.85/0.85 r0/0 p0/0", at(v, t, 0.5f));
        assertEquals("a0.50 t11.25/0.00 s0.85/0.85 r0/0 p0/0", at(v, t, -0.5f));
        assertEquals("a1.00 t0.00/0.00 s1.00/1.00 r0/0 p0/0", at(v, t, 0f));
        assertEquals("a0.00 t0.00/0.00 s1.00/1.00 r0/0 p0/0", at(v, t, -1.5f));

        // A fresh view drops the alpha 0 left by ScaleCenter at -1.5, since the snapshot reads
        // whatever state the view already holds.
        v = laidOut(new View(context), 200, 100);
        t = new PivotScaleTransformer();
        // Only x is scaled: at -0.25 to 0.75 around the right edge 200, at 0.5 to 0.5 around the
        // left edge; off-screen, scale goes back to 1 and the pivot to the centre 100/50.
        assertEquals("a1.00 t0.00/0.00 s0.75/1.00 r0/0 p200/0", at(v, t, -0.25f));
        assertEquals("a1.00 t0.00/0.00 s0.00/1.00 r0/0 p200/0", at(v, t, -1f));
        assertEquals("a1.00 t0.00/0.00 s0.50/1.00 r0/0 p0/0", at(v, t, 0.5f));
        assertEquals("a1.00 t0.00/0.00 s1.00/1.00 r0/0 p100/50", at(v, t, 1.5f));
        // Sets non-default values first, so the -1.5 check proves an off-screen call resets them
        // rather than merely finding defaults.
        at(v, t, 0.5f);
        assertEquals("a1.00 t0.00/0.00 s1.00/1.00 r0/0 p100/50", at(v, t, -1.5f));
        t = new RotateTransformer();
        assertEquals("a1.00 t0.00/0.00 s1.00/1.00 r0/-90 p200/50", at(v, t, -1f));
        assertEquals("a1.00 t0.00/0.00 s1.00/1.00 r0/90 p0/50", at(v, t, 1f));
        // 1.5 gives the same string as 1, as -1.5 does for Spin after 0.25, so off-screen
        // positions leave the earlier values or set the same ones.
        assertEquals("a1.00 t0.00/0.00 s1.00/1.00 r0/90 p0/50", at(v, t, 1.5f));
        t = new SpinTransformer();
        assertEquals("a1.00 t0.00/0.00 s0.50/0.50 r-180/90 p0/50", at(v, t, -0.5f));
        assertEquals("a1.00 t0.00/0.00 s0.75/0.75 r90/90 p0/50", at(v, t, 0.25f));
        assertEquals("a1.00 t0.00/0.00 s0.75/0.75 r90/90 p0/50", at(v, t, -1.5f));
    }

    /** Emoji clicks become text of the attached EditText: type 0 its image span, type 1 "[emaN]". */
    @Test
    public void emojiClicksAppendToEditText() {
        EditText edit = new EditText(context);
        GlobalOnItemClickManager manager = GlobalOnItemClickManager.getInstance();
        manager.attachToEditText(context, edit);
        manager.getOnItemClickListener(0, 2).onItemClick(null, null, 5, 5);
        manager.getOnItemClickListener(1, 0).onItemClick(null, null, 3, 3);
        Editable text = edit.getText();
        assertEquals("emoji_1f6[ema3]", text.toString());
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        // The single span covers 0 to 9, exactly the nine characters of the first insertion, so
        // the later plain text stays outside it.
        assertArrayEquals(new int[]{0, 9}, new int[]{text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])});
    }

    /** CustomScrollView reports a scroll to its ScrollViewListener. */
    @Test
    public void scrollReportsToListener() {
        CustomScrollView scrollView = new CustomScrollView(context, null);
        View child = new View(context);
        // A 1000-pixel child in a 200-pixel-high view gives 800 of scroll range, so scrollTo(0,
        // 300) is not clamped.
        child.setMinimumHeight(1000);
        scrollView.addView(child);
        laidOut(scrollView, 100, 200);
        final int[] got = new int[5];
        // The first slot records whether the listener got the scroll view itself; the old
        // coordinates are 0 because the view starts at the top.
        scrollView.setScrollViewListener((view, x, y, oldx, oldy) ->
                System.arraycopy(new int[]{view == scrollView ? 1 : 0, x, y, oldx, oldy}, 0, got, 0, 5));
        scrollView.scrollTo(0, 300);
        assertArrayEquals(new int[]{1, 0, 300, 0, 0}, got);
    }
}
