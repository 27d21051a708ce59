package androidx.appcompat.app;

/**
 * Stand-in for AppCompat's action bar, handing on to the platform's.
 */
public class ActionBar {
    private final android.app.ActionBar actionBar;

    /**
     * Wraps the platform's action bar, whereas AppCompat's ActionBar is abstract.
     */
    ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void setTitle(CharSequence title) {
        actionBar.setTitle(title);
    }

    /**
     * Shows the up arrow, which selects android.R.id.home.
     */
    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }
}
