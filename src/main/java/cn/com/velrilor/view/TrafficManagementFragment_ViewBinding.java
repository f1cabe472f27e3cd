/*
 * Connects TrafficManagementFragment to its layout. Chart, text, switch and layout views are
 * looked up by id and assigned to its fields, and the download and upload layouts also get click
 * listeners that forward to the fragment's onClick. The two clickable views are kept in this
 * binding as well, so unbind() can detach their listeners after nulling the fragment's fields.
 * Missing or mistyped required views make the constructor throw.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

import com.github.mikephil.charting.charts.LineChart;

public class TrafficManagementFragment_ViewBinding implements Unbinder {
  private TrafficManagementFragment target;

  /**
   * Held here rather than read back from the fragment, because unbind() clears the fragment fields
   * before it removes the listeners.
   */
  private View vDownloadView;

  private View vUploadView;

  public TrafficManagementFragment_ViewBinding(final TrafficManagementFragment target, View source) {
    this.target = target;

    target.lineChart = Utils.findRequiredViewAsType(source, R.id.line_chart, "field 'lineChart'", LineChart.class);
    target.tvDownload = Utils.findRequiredViewAsType(source, R.id.tv_download, "field 'tvDownload'", TextView.class);
    target.tvDownloadUnit = Utils.findRequiredViewAsType(source, R.id.tv_download_unit, "field 'tvDownloadUnit'", TextView.class);
    target.tvUpload = Utils.findRequiredViewAsType(source, R.id.tv_upload, "field 'tvUpload'", TextView.class);
    target.tvUploadUnit = Utils.findRequiredViewAsType(source, R.id.tv_upload_unit, "field 'tvUploadUnit'", TextView.class);
    target.tvDetails = Utils.findRequiredViewAsType(source, R.id.tv_details, "field 'tvDetails'", TextView.class);
    target.tvSpeedtest = Utils.findRequiredViewAsType(source, R.id.tv_speedtest, "field 'tvSpeedtest'", TextView.class);
    target.vPriority = Utils.findRequiredView(source, R.id.layout_priority, "field 'vPriority'");
    vDownloadView = Utils.findRequiredView(source, R.id.layout_download, "field 'vDownload' and method 'onClick'");
    target.vDownload = vDownloadView;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // calls onClick once. Both layouts share the fragment's single onClick, which receives the
    // tapped view to tell them apart.
    vDownloadView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    vUploadView = Utils.findRequiredView(source, R.id.layout_upload, "field 'vUpload' and method 'onClick'");
    target.vUpload = vUploadView;
    vUploadView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.scEnable = Utils.findRequiredViewAsType(source, R.id.sc_enable, "field 'scEnable'", SwitchCompat.class);
    target.scGaming = Utils.findRequiredViewAsType(source, R.id.sc_gaming, "field 'scGaming'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    TrafficManagementFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lineChart = null;
    target.tvDownload = null;
    target.tvDownloadUnit = null;
    target.tvUpload = null;
    target.tvUploadUnit = null;
    target.tvDetails = null;
    target.tvSpeedtest = null;
    target.vPriority = null;
    target.vDownload = null;
    target.vUpload = null;
    target.scEnable = null;
    target.scGaming = null;

    // Removing the listeners releases the anonymous classes that capture target; otherwise these
    // views would keep the fragment reachable.
    vDownloadView.setOnClickListener(null);
    vDownloadView = null;
    vUploadView.setOnClickListener(null);
    vUploadView = null;
  }
}
