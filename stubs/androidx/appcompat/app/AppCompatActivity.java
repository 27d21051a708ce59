package androidx.appcompat.app;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

/**
 * Stand-in for AppCompat's activity base class, on the platform's own action bar.
 */
public class AppCompatActivity extends Activity {

    /**
     * Makes the toolbar the action bar.
     */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /**
     * The action bar, or null when the window has none.
     */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        // Makes a new wrapper on every call, whereas AppCompat hands back the same action bar each
        // time.
        return actionBar == null ? null : new ActionBar(actionBar);
    }
}
