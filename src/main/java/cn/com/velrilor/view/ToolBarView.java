/*
 * Wraps the toolbar views of MainActivity's layout and lets screens configure them. The
 * constructor looks up every view, so MainActivity's content view must already be set. It also
 * registers this object as the click handler for back, menu, settings and help. setToolbar
 * switches between menu mode and back mode, and the other setters toggle single controls. Each
 * setter that takes a listener keeps the previous one when given null.
 */
package cn.com.velrilor.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import cn.com.velrilor.R;

public class ToolBarView implements View.OnClickListener {

    private Activity activity;
    private View tbContent;
    private TextView tvTitle;
    private ImageView ivBack, ivMenu, ivSettings, ivHelp, ivDelete;
    private Button bApply;
    private SwitchCompat scSwitch;
    private LinearLayout llAction;

    ToolBarView(MainActivity mainActivity) {
        this.activity = mainActivity;

        tbContent = mainActivity.findViewById(R.id.tb_content);

        tvTitle = mainActivity.findViewById(R.id.tv_title);

        ivBack = mainActivity.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        ivMenu = mainActivity.findViewById(R.id.iv_menu);
        ivMenu.setOnClickListener(this);

        ivSettings = mainActivity.findViewById(R.id.iv_settings);
        ivSettings.setOnClickListener(this);

        ivHelp = mainActivity.findViewById(R.id.iv_help);
        ivHelp.setOnClickListener(this);

        ivDelete = mainActivity.findViewById(R.id.iv_delete);

        bApply = mainActivity.findViewById(R.id.b_apply);

        scSwitch = mainActivity.findViewById(R.id.sc_switch);
        // The switch starts checked, and setSwitch checks it again each time it is shown.
        scSwitch.setChecked(true);
        llAction = mainActivity.findViewById(R.id.ll_action);
    }

    void setToolbar(boolean visible, TYPE type, String title) {
        tbContent.setVisibility(visible ? View.VISIBLE : View.GONE);
        tvTitle.setText(title);
        // Title and overall visibility are applied before the mode. MENU shows the menu icon and
        // the action row; BACK shows only the back icon and hides the row.
        switch (type) {
            case MENU:
                ivBack.setVisibility(View.GONE);
                ivMenu.setVisibility(View.VISIBLE);
                llAction.setVisibility(View.VISIBLE);
                break;

            case BACK:
                ivBack.setVisibility(View.VISIBLE);
                ivMenu.setVisibility(View.GONE);
                llAction.setVisibility(View.GONE);
                break;
        }
    }

    void setTitleListener(View.OnLongClickListener onLongClickListener) {
        if (onLongClickListener != null) {
            tvTitle.setOnLongClickListener(onLongClickListener);
        }
    }

    /**
     * Replaces the handler the constructor installed on the menu icon; the same holds for the
     * settings and help setters below.
     */
    void setMenuListener(View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            ivMenu.setOnClickListener(onClickListener);
        }
    }

    void setSettingListener(View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            ivSettings.setOnClickListener(onClickListener);
        }
    }

    void setHelpListener(View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            ivHelp.setOnClickListener(onClickListener);
        }
    }

    void setApply(boolean visible, boolean save, View.OnClickListener onClickListener) {
        // save picks the Save label, otherwise Apply. The label is set even when the button is
        // hidden.
        bApply.setText(save ? R.string.save : R.string.apply);
        bApply.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (onClickListener != null) {
            bApply.setOnClickListener(onClickListener);
        }
    }

    void setSwitch(boolean visible, View.OnClickListener onClickListener) {
        // Only showing the switch resets it to checked; hiding it leaves its state as it was.
        if(visible)
            scSwitch.setChecked(true);
        scSwitch.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (onClickListener != null) {
            scSwitch.setOnClickListener(onClickListener);
        }
    }

    void setDelete(boolean visible, View.OnClickListener onClickListener) {
        ivDelete.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (onClickListener != null) {
            ivDelete.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back is delegated to the activity's onBackPressed, so it follows the same back
            // handling as the device button.
            case R.id.iv_back:
                activity.onBackPressed();
                break;

            case R.id.iv_menu:
                ivMenu.callOnClick();
                break;

            case R.id.iv_settings:
                ivSettings.callOnClick();
                break;

            case R.id.iv_help:
                ivHelp.callOnClick();
                break;

        }
    }

    public enum TYPE {
        MENU, BACK
    }
}
