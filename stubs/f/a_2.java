package f;

import android.app.ActionBar;

/**
 * Stand-in for AppCompat's action bar, handing on to the platform's.
 */
public class a_2 {
    private final ActionBar actionBar;

    a_2(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void v(CharSequence title) {
        actionBar.setTitle(title);
    }

    /**
     * Shows the up arrow, which selects android.R.id.home.
     */
    public void r(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }
}
