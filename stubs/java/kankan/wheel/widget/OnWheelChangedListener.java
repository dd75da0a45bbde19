// Stand-in for the kankan wheel library's changed listener (no registry serves it).
package kankan.wheel.widget;

public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
