/*
 * Binds the twelve views of the real-time traffic layout onto the fields of a
 * TrafficManagementRealTimeFragment, and later releases them. The constructor looks up each view
 * by id inside the given root and stores it in the matching field of the target. unbind clears
 * every one of those fields again and works only once; a second call throws.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

import com.github.mikephil.charting.charts.BarChart;

public class TrafficManagementRealTimeFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields receive the views. unbind sets this to null, which is how a repeated
   * unbind is detected.
   */
  private TrafficManagementRealTimeFragment target;

  public TrafficManagementRealTimeFragment_ViewBinding(
      TrafficManagementRealTimeFragment target,
      View source
  ) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the given class;
    // the quoted text names the field in that error.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon,
        "field 'ivIcon'",
        ImageView.class
    );
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name,
        "field 'tvName'",
        TextView.class
    );
    target.tvOwner = Utils.findRequiredViewAsType(source, R.id.tv_owner,
        "field 'tvOwner'",
        TextView.class
    );
    target.rlChoose = Utils.findRequiredViewAsType(source, R.id.rl_choose,
        "field 'rlChoose'",
        RelativeLayout.class
    );
    target.tvDownload = Utils.findRequiredViewAsType(source, R.id.tv_download,
        "field 'tvDownload'",
        TextView.class
    );
    target.tvDownloadUnit = Utils.findRequiredViewAsType(source, R.id.tv_download_unit,
        "field 'tvDownloadUnit'",
        TextView.class
    );
    target.tvUpload = Utils.findRequiredViewAsType(source, R.id.tv_upload,
        "field 'tvUpload'",
        TextView.class
    );
    target.tvUploadUnit = Utils.findRequiredViewAsType(source, R.id.tv_upload_unit,
        "field 'tvUploadUnit'",
        TextView.class
    );
    target.tvSwitch = Utils.findRequiredViewAsType(source, R.id.tv_switch,
        "field 'tvSwitch'",
        TextView.class
    );
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content,
        "field 'rvContent'",
        RecyclerView.class
    );
    target.rlChart = Utils.findRequiredViewAsType(source, R.id.rl_chart,
        "field 'rlChart'",
        RelativeLayout.class
    );
    target.barChart = Utils.findRequiredViewAsType(source, R.id.bar_chart,
        "field 'barChart'",
        BarChart.class
    );
  }

  @Override
  public void unbind() {
    TrafficManagementRealTimeFragment target = this.target;
    // A second unbind call reaches this line, because the first call already set this.target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view tree, so a destroyed
    // layout is no longer reachable through it.
    target.ivIcon = null;
    target.tvName = null;
    target.tvOwner = null;
    target.rlChoose = null;
    target.tvDownload = null;
    target.tvDownloadUnit = null;
    target.tvUpload = null;
    target.tvUploadUnit = null;
    target.tvSwitch = null;
    target.rvContent = null;
    target.rlChart = null;
    target.barChart = null;
  }
}
