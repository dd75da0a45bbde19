// Stand-in for the kankan wheel library's WheelView (no registry serves it).
// A small wheel on android.widget.NumberPicker: shows the adapter's items and tells every
// listener about each change of the current item.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends FrameLayout {

    private final NumberPicker picker;
    private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
    private int visibleItems;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                notifyChanged(oldVal, newVal);
            }
        });
        addView(picker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Accepts only this ArrayWheelAdapter, where the real WheelView takes any of its adapter
     * types; the items are copied as text, so later changes to the array do not show.
     */
    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        int count = adapter.getItemsCount();
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            values[i] = adapter.getItemText(i).toString();
        }
        // 先清空显示值，再改范围（缩小范围时旧数组会越界）
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(count - 1);
        picker.setDisplayedValues(values);
        picker.setWrapSelectorWheel(false);
    }

    public void setVisibleItems(int count) {
        // Only stored; unlike the real WheelView, where this sets how many rows are drawn, the
        // picker's height does not change.
        visibleItems = count;
    }

    public int getCurrentItem() {
        return picker.getValue();
    }

    public void setCurrentItem(int index) {
        int old = picker.getValue();
        picker.setValue(index);
        int now = picker.getValue();
        if (now != old) {
            notifyChanged(old, now);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    private void notifyChanged(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(listeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }
}
