/*
 * Attaches a ProfileDeviceEditFragment to its layout. Eleven required views are looked up by id
 * and stored in the fragment. The tvPre and tvPost text views both route clicks to the fragment's
 * single onClick(View), which receives the tapped view as its argument. unbind clears those eleven
 * fields, then removes both listeners through separately kept view references. A second unbind
 * call throws IllegalStateException.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

public class ProfileDeviceEditFragment_ViewBinding implements Unbinder {
  private ProfileDeviceEditFragment target;

  /**
   * Kept separate from target.tvPre so the listener can still be removed after unbind has nulled
   * the fragment's field. tvPostView does the same for tvPost.
   */
  private View tvPreView;

  private View tvPostView;

  public ProfileDeviceEditFragment_ViewBinding(final ProfileDeviceEditFragment target, View source) {
    this.target = target;

    View view;
    // RoundedImageView has no import, so it is a class of this same package. The lookup fails if
    // the element with this id is not one.
    target.ivProfile = Utils.findRequiredViewAsType(source, R.id.iv_profile, "field 'ivProfile'", RoundedImageView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.rlHasDevice = Utils.findRequiredViewAsType(source, R.id.rl_has_device, "field 'rlHasDevice'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_pre, "field 'tvPre' and method 'onClick'");
    target.tvPre = Utils.castView(view, R.id.tv_pre, "field 'tvPre'", TextView.class);
    tvPreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, so tvPre and tvPost both reach the same method, each passing its
        // own view.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_post, "field 'tvPost' and method 'onClick'");
    target.tvPost = Utils.castView(view, R.id.tv_post, "field 'tvPost'", TextView.class);
    tvPostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.clAction = Utils.findRequiredViewAsType(source, R.id.cl_action, "field 'clAction'", ConstraintLayout.class);
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
    target.tvNoDevice = Utils.findRequiredViewAsType(source, R.id.tv_no_device, "field 'tvNoDevice'", TextView.class);
    target.llProfile = Utils.findRequiredViewAsType(source, R.id.ll_profile, "field 'llProfile'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ProfileDeviceEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivProfile = null;
    target.tvDesc = null;
    target.rvContent = null;
    target.scrollView = null;
    target.rlHasDevice = null;
    target.tvPre = null;
    target.tvPost = null;
    target.clAction = null;
    target.srlRefresh = null;
    target.tvNoDevice = null;
    target.llProfile = null;

    // Listeners are removed after the fields are nulled. That works only because tvPreView and
    // tvPostView hold the views independently of the fragment.
    tvPreView.setOnClickListener(null);
    tvPreView = null;
    tvPostView.setOnClickListener(null);
    tvPostView = null;
  }
}
