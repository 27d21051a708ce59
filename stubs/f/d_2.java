package f;

import android.app.ActionBar;
import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

/**
 * Stand-in for AppCompat's activity base class, on the platform's own action bar.
 */
public class d_2 extends Activity {

    /**
     * Makes the toolbar the action bar.
     */
    public void C(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /**
     * The action bar, or null when the window has none.
     */
    public a_2 t() {
        ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new a_2(actionBar);
    }
}
