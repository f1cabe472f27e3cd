/*
 * Binds the speed test layout's views to SpeedtestFragment's fields and wires its two buttons to
 * start and stop; unbind reverses all of it. Every lookup is required, so a view that is missing
 * or of the wrong type fails at bind time with the field name in the message.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

import com.github.anastr.speedviewlib.PointerSpeedometer;

public class SpeedtestFragment_ViewBinding implements Unbinder {
  private SpeedtestFragment target;

  private View bStopView;

  private View bStartView;

  /**
   * DebouncingOnClickListener drops rapid repeat taps, so a double tap does not call start twice.
   */
  public SpeedtestFragment_ViewBinding(final SpeedtestFragment target, View source) {
    this.target = target;

    target.tvDownloadValue = Utils.findRequiredViewAsType(source, R.id.tv_download_value, "field 'tvDownloadValue'", TextView.class);
    target.tvDownloadUnit = Utils.findRequiredViewAsType(source, R.id.tv_download_unit, "field 'tvDownloadUnit'", TextView.class);
    target.psDownload = Utils.findRequiredViewAsType(source, R.id.ps_download, "field 'psDownload'", PointerSpeedometer.class);
    target.tvUploadUnit = Utils.findRequiredViewAsType(source, R.id.tv_upload_unit, "field 'tvUploadUnit'", TextView.class);
    target.tvUploadValue = Utils.findRequiredViewAsType(source, R.id.tv_upload_value, "field 'tvUploadValue'", TextView.class);
    target.psUpload = Utils.findRequiredViewAsType(source, R.id.ps_upload, "field 'psUpload'", PointerSpeedometer.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'pbProgress'", ProgressBar.class);
    View view;
    // One lookup serves both the field and the click handler; the view is kept in bStopView so
    // unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.b_stop, "field 'bStop' and method 'stop'");
    target.bStop = Utils.castView(view, R.id.b_stop, "field 'bStop'", Button.class);
    bStopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stop();
      }
    });
    view = Utils.findRequiredView(source, R.id.b_start, "field 'bStart' and method 'start'");
    target.bStart = Utils.castView(view, R.id.b_start, "field 'bStart'", Button.class);
    bStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.start();
      }
    });
  }

  /**
   * target is cleared on the first call, so a second unbind throws. Nulling the fields and
   * removing the listeners drops the links between the fragment and its views.
   */
  @Override
  public void unbind() {
    SpeedtestFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDownloadValue = null;
    target.tvDownloadUnit = null;
    target.psDownload = null;
    target.tvUploadUnit = null;
    target.tvUploadValue = null;
    target.psUpload = null;
    target.pbProgress = null;
    target.bStop = null;
    target.bStart = null;

    bStopView.setOnClickListener(null);
    bStopView = null;
    bStartView.setOnClickListener(null);
    bStartView = null;
  }
}
