// Stand-in for the DragTopLayout library (no registry serves it): a plain vertical
// LinearLayout with no drag behaviour that only keeps the touch-mode (drag) flag.
package github.chenupt.dragtoplayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class DragTopLayout extends LinearLayout {

    private boolean shouldIntercept = true;

    public DragTopLayout(Context context) {
        this(context, null);
    }

    public DragTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    // 打开或关闭拖动收起
    public void setTouchMode(boolean shouldIntercept) {
        this.shouldIntercept = shouldIntercept;
    }
}
