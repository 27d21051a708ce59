/*
 * Wraps one progress dialog for an activity and checks its state before acting, so calling show or
 * hide twice in a row does nothing extra.
 */
package com.elrarel.app;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A progress dialog shown while a request runs.
 */
public class LoadingIndicator {
    private final ProgressDialog dialog;

    public LoadingIndicator(Activity activity) {
        dialog = new ProgressDialog(activity);
        dialog.setMessage("Please wait...");
        // Back cannot close it, so the caller must call hide when the request ends, whether it
        // succeeds or fails.
        dialog.setCancelable(false);
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void hide() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
