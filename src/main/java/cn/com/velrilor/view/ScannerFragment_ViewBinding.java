/*
 * Binds the single scanner view of ScannerFragment and clears it on unbind; the constructor is
 * marked for the UI thread, and subclasses that override unbind must call it.
 */
package cn.com.velrilor.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class ScannerFragment_ViewBinding implements Unbinder {
  private ScannerFragment target;

  @UiThread
  public ScannerFragment_ViewBinding(ScannerFragment target, View source) {
    this.target = target;

    target.dbvScanner = Utils.findRequiredViewAsType(source, R.id.dbv_scanner, "field 'dbvScanner'", DecoratedBarcodeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScannerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment calls dbvScanner without null checks, so unbind must come after its last use.
    target.dbvScanner = null;
  }
}
