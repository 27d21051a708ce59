package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for AppCompat's toolbar: the platform's toolbar under AppCompat's name.
 */
public class Toolbar extends android.widget.Toolbar {

    /**
     * Extends the platform Toolbar, whereas AppCompat's Toolbar extends ViewGroup.
     */
    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
