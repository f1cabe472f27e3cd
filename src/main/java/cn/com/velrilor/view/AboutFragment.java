package cn.com.velrilor.view;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import cn.com.velrilor.BuildConfig;
import cn.com.velrilor.LCApplication;
import cn.com.velrilor.R;
import cn.com.velrilor.util.CommonUtil;
import cn.com.velrilor.util.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Locale;

public class AboutFragment extends BaseFragment {

    /**
     * Filled by ButterKnife.bind through AboutFragment_ViewBinding and set back to null by its
     * unbind, so they are usable only between the two.
     */
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_copyright)
    TextView tvCopyright;
    @BindView(R.id.tv_policy)
    TextView tvPolicy;
    @BindView(R.id.tv_license)
    TextView tvLicense;


    // ================================================================================================================================================================
    // Basic Methods
    // ================================================================================================================================================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        // Must run before onViewCreated uses the fields; binding also attaches the click and
        // long-press handlers below.
        ButterKnife.bind(this, view);

        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.help_title_about);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The version name and code are shown as "1.0.6 (27)" inside the app_version text.
        tvVersion.setText(String.format(getString(R.string.app_version), String.format(Locale.getDefault(), "%s (%d)", BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE)));
        tvCopyright.setText(String.format(Locale.getDefault(), activity.getString(R.string.app_copyright), String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
        // getText keeps any styling in the resource, which getString would drop.
        tvPolicy.setText(getText(R.string.app_policy));
        tvLicense.setText(getText(R.string.app_license));
    }


    // ================================================================================================================================================================
    // OnClick Methods
    // ================================================================================================================================================================

    @OnClick({R.id.tv_policy, R.id.tv_license})
    public void onClick(View view) {
        // Only the two ids listed in @OnClick reach here; any other id would do nothing.
        switch (view.getId()) {
            case R.id.tv_policy:
                forwardPage(new PolicyFragment(), true);
                break;

            case R.id.tv_license:
                forwardPage(new LicenseFragment(), true);
                break;
        }
    }

    // Copies the log file to the app's external documents folder.
    @OnLongClick(R.id.iv_xportal)
    public void onLongClick() {
        // The source is the log folder under the app's internal files directory.
        File outputFolder = new File(LCApplication.getInstance().getContext().getFilesDir(), Constants.FILE_DIR_LOG_STR);
        // If the folder or the log file is missing, the long press does nothing and reports
        // nothing.
        if (outputFolder.exists()) {
            File file = new File(outputFolder, Constants.FILE_LOG_NEW_STR);
            if (file.exists()) {
                // The copy keeps the log's file name, inside the app-specific Documents directory
                // of external storage.
                File outputFile = new File(LCApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), file.getName());
                try {
                    // FileOutputStream truncates any earlier copy, so each export replaces the
                    // last one. It is opened first, so a missing Documents folder leaves no input
                    // open; copyFile closes both.
                    FileOutputStream output = new FileOutputStream(outputFile);
                    CommonUtil.copyFile(new FileInputStream(file), output);
                } catch (FileNotFoundException exception) {
                    // Failure to open either file is only printed; nothing is shown to the user.
                    exception.printStackTrace();
                }
            }
        }
    }


    // ================================================================================================================================================================
    // Other Methods
    // ================================================================================================================================================================

    @Override
    protected void setViewEnabled(boolean enabled) {
        // Nothing to do.
    }

    /**
     * The page holds only fixed text set in onViewCreated, so there is nothing to sync or update.
     */
    @Override
    protected void syncViewData() {
        // Nothing to do.
    }

    @Override
    protected void updateView() {
        // Nothing to do.
    }
}
