/*
 * Shows at most one styled Snackbar at a time for an activity, and hides it. Both showing and
 * dismissing are posted to a main-thread Handler, so callers on any thread may use them, and the
 * shared snackbar field is touched only on the main thread.
 */
package cn.com.velrilor.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import cn.com.velrilor.R;
import cn.com.velrilor.view.BaseActivity;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import timber.log.Timber;

/**
 * Utility class for snack bar operations.
 */
public class SnackbarUtil {

    private static Handler handler = new Handler(Looper.getMainLooper());
    private static Snackbar snackbar;  // Keep a single Snackbar instance on the screen to prevent multiple Snackbar messages at the same time.


    // ================================================================================================================================================================

    public static void dismiss() {
        // Posting rather than acting directly keeps the dismissal in order with any show already
        // queued.
        handler.post(() -> {
            try {
                if (snackbar != null) {
                    snackbar.dismiss();
                    // Clearing the field means a second dismiss() finds nothing and does nothing.
                    snackbar = null;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        });
    }

    static void showSnackbar(BaseActivity activity, int messageResId, int actionResId, View.OnClickListener onClickListener) {
        if (activity != null) {
            // Both ids are resolved with getString, so each must name a string resource; a null
            // activity returns without logging.
            showSnackbar(activity, activity.getString(messageResId), activity.getString(actionResId), onClickListener);
        }
    }

    static void showSnackbar(BaseActivity activity, String message, String action, View.OnClickListener onClickListener) {
        if (activity != null) {
            // The dismissal is queued ahead of the post below, and the main looper runs posts in
            // order, so the old bar is gone before the new one is made.
            dismiss();

            handler.post(() -> {
                // With a listener the bar stays until its action is tapped or it is dismissed;
                // without one it hides after the long duration.
                snackbar = Snackbar.make(activity.getViewRoot(), message, (onClickListener == null) ? BaseTransientBottomBar.LENGTH_LONG : BaseTransientBottomBar.LENGTH_INDEFINITE);

                snackbar.getView().setBackgroundColor(activity.getResources().getColor(R.color.background_accent));
                snackbar.setTextColor(activity.getResources().getColor(R.color.text_primary_light));

                // With a listener but an empty action text, no button is added, yet the bar still
                // stays indefinitely.
                if (!TextUtils.isEmpty(action) && (onClickListener != null)) {
                    snackbar.setActionTextColor(activity.getResources().getColor(R.color.text_primary));
                    snackbar.setAction(action, onClickListener);
                }

                snackbar.show();
            });

        } else {
            Timber.e("Failed: Activity is null");
        }
    }
}
