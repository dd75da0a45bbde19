// Stand-in for the kankan wheel library's changed listener (OnWheelChangedListener; no registry serves it).
package kankan.wheel.widget;

public interface b {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
