// Stand-in for the kankan wheel library's array adapter (ArrayWheelAdapter; no registry serves it).
package kankan.wheel.widget.a;

import android.content.Context;

public class d<T> {

    private final T[] items;

    public d(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public CharSequence getItemText(int index) {
        T item = items[index];
        return item == null ? "" : item.toString();
    }
}
