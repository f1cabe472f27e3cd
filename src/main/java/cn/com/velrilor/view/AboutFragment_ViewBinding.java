/*
 * Connects AboutFragment to its layout. The constructor finds each view in the given root, stores
 * it in the fragment's field and attaches click and long-press listeners that call the fragment's
 * handlers. The views carrying listeners are kept so unbind can remove those listeners and null
 * the fragment's fields; unbind may run only once.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

/**
 * View bindings for AboutFragment.
 */
public class AboutFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private AboutFragment target;

    private View policyView;
    private View licenseView;
    private View xportalView;

    // Constructor
    public AboutFragment_ViewBinding(AboutFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from the layout or the view is not a
        // TextView.
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
        target.tvCopyright = Utils.findRequiredViewAsType(source, R.id.tv_copyright, "field 'tvCopyright'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_policy, "field 'tvPolicy' and method 'onClick'");
        target.tvPolicy = Utils.castView(view, R.id.tv_policy, "field 'tvPolicy'", TextView.class);
        policyView = view;
        // The debouncing listener drops a repeat click that arrives before the main thread has run
        // its reset post, so a double tap opens one page.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_license, "field 'tvLicense' and method 'onClick'");
        target.tvLicense = Utils.castView(view, R.id.tv_license, "field 'tvLicense'", TextView.class);
        licenseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_xportal, "method 'onLongClick'");
        xportalView = view;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                target.onLongClick();
                // Returning true marks the long press as consumed.
                return true;
            }
        });
    }

    @Override
    public void unbind() {
        AboutFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.tvVersion = null;
        target.tvCopyright = null;
        target.tvPolicy = null;
        target.tvLicense = null;

        // Removing the listeners drops the anonymous classes' references to the fragment.
        policyView.setOnClickListener(null);
        policyView = null;
        licenseView.setOnClickListener(null);
        licenseView = null;
        xportalView.setOnLongClickListener(null);
        xportalView = null;
    }
}
