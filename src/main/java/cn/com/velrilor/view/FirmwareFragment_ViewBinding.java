/*
 * Connects FirmwareFragment to its layout. The constructor looks up four required views by id,
 * stores them in the fragment's fields, and routes switch changes to onCheckedChange and button
 * clicks to onClick. unbind reverses this by clearing the fields and detaching both listeners, and
 * it may run only once.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

public class FirmwareFragment_ViewBinding implements Unbinder {
    private FirmwareFragment target;

    /**
     * Kept so unbind can detach the listeners after the fragment's fields are cleared.
     */
    private View scUpgradeView;
    private View bUpgradeView;

    public FirmwareFragment_ViewBinding(final FirmwareFragment target, View source) {
        this.target = target;

        // The description string names the field in the error raised when the required view is
        // missing.
        target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.sc_upgrade, "field 'scUpgrade' and method 'onCheckedChange'");
        target.scUpgrade = Utils.castView(view, R.id.sc_upgrade, "field 'scUpgrade'", SwitchCompat.class);
        scUpgradeView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                target.onCheckedChange();
            }
        });
        target.tvVersionValue = Utils.findRequiredViewAsType(source, R.id.tv_version_value, "field 'tvVersionValue'", TextView.class);
        view = Utils.findRequiredView(source, R.id.b_upgrade, "field 'bUpgrade' and method 'onClick'");
        target.bUpgrade = Utils.castView(view, R.id.b_upgrade, "field 'bUpgrade'", Button.class);
        bUpgradeView = view;
        // The debouncing listener ignores further clicks that arrive in quick succession, so one
        // tap starts one upgrade query.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        FirmwareFragment target = this.target;
        // target is cleared first, so a second call throws instead of unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.srlRefresh = null;
        target.scUpgrade = null;
        target.tvVersionValue = null;
        target.bUpgrade = null;

        ((CompoundButton) scUpgradeView).setOnCheckedChangeListener(null);
        scUpgradeView = null;
        bUpgradeView.setOnClickListener(null);
        bUpgradeView = null;
    }
}
