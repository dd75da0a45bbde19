// Stand-in for the kankan wheel library's array adapter (no registry serves it).
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public CharSequence getItemText(int index) {
        // An index out of range throws here, where the real adapter returns null.
        T item = items[index];
        return item == null ? "" : item.toString();
    }
}
