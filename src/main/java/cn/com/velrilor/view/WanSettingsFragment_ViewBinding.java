/*
 * Connects a WanSettingsFragment to its inflated layout. The constructor looks up each required
 * view by id in source, casts it into the fragment's matching field, and attaches debounced click
 * listeners to the visibility icon, the apply button and the cancel button, each forwarding to the
 * fragment's onClick. unbind reverses this by clearing the fields and listeners, and it can run
 * only once per instance.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

import com.rengwuxian.materialedittext.MaterialEditText;

public class WanSettingsFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the binding as already released.
     */
    private WanSettingsFragment target;

    public WanSettingsFragment_ViewBinding(final WanSettingsFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the given description if the id is absent from the layout,
        // so layout ids and fields must stay in step.
        view = Utils.findRequiredView(source, R.id.iv_visibility, "field 'ivVisibility' and method 'onClick'");
        target.ivVisibility = Utils.castView(view, R.id.iv_visibility, "field 'ivVisibility'", ImageView.class);
        // Views that get listeners are also kept in private fields, so unbind can remove their
        // listeners after the fragment's fields are cleared.
        ivVisibilityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.b_apply, "field 'bApply' and method 'onClick'");
        target.bApply = Utils.castView(view, R.id.b_apply, "field 'bApply'", Button.class);
        bApplyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.metUser = Utils.findRequiredViewAsType(source, R.id.met_user, "field 'metUser'", MaterialEditText.class);
        target.metPassword = Utils.findRequiredViewAsType(source, R.id.met_password, "field 'metPassword'", MaterialEditText.class);
        target.metIp = Utils.findRequiredViewAsType(source, R.id.met_ip, "field 'metIp'", MaterialEditText.class);
        target.metMask = Utils.findRequiredViewAsType(source, R.id.met_mask, "field 'metMask'", MaterialEditText.class);
        target.metGateway = Utils.findRequiredViewAsType(source, R.id.met_gateway, "field 'metGateway'", MaterialEditText.class);
        target.metDnsPrimary = Utils.findRequiredViewAsType(source, R.id.met_dns_primary, "field 'metDnsPrimary'", MaterialEditText.class);
        target.metDnsBackup = Utils.findRequiredViewAsType(source, R.id.met_dns_backup, "field 'metDnsBackup'", MaterialEditText.class);
        // The cancel button has no fragment field; it is bound only for its click.
        view = Utils.findRequiredView(source, R.id.b_cancel, "method 'onClick'");
        bCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        WanSettingsFragment target = this.target;
        // A second call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivVisibility = null;
        target.tvTitle = null;
        target.bApply = null;
        target.metUser = null;
        target.metPassword = null;
        target.metIp = null;
        target.metMask = null;
        target.metGateway = null;
        target.metDnsPrimary = null;
        target.metDnsBackup = null;

        // Detaching the listeners drops their captured reference to the fragment.
        ivVisibilityView.setOnClickListener(null);
        ivVisibilityView = null;
        bApplyView.setOnClickListener(null);
        bApplyView = null;
        bCancelView.setOnClickListener(null);
        bCancelView = null;
    }

    private View ivVisibilityView;
    private View bApplyView;
    private View bCancelView;
}
