/*
 * Connects ContentFilterFragment's view fields to the views with matching ids in a source layout,
 * and routes clicks on the tv_pre and tv_post views to the fragment's single onClick method. The
 * constructor does every lookup and listener setup at once. A required view that is missing, or
 * has the wrong type, fails the binding right there, and the string passed with each lookup names
 * the field in that error. unbind reverses the work: it nulls the fragment's fields and then
 * detaches the two listeners through views this class saved. It may run only once per binding.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

public class ContentFilterFragment_ViewBinding implements Unbinder {
  private ContentFilterFragment target;

  /**
   * Kept here, as well as in the fragment, so unbind can still reach the view to remove its
   * listener after the fragment's field has been nulled.
   */
  private View tvPreView;

  private View tvPostView;

  public ContentFilterFragment_ViewBinding(final ContentFilterFragment target, View source) {
    this.target = target;

    target.ivProfile = Utils.findRequiredViewAsType(source, R.id.iv_profile, "field 'ivProfile'", RoundedImageView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.rvBlocked = Utils.findRequiredViewAsType(source, R.id.rv_blocked, "field 'rvBlocked'", RecyclerView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    // One lookup serves both the field and the click listener, which is why the description names
    // both the field and the method.
    View view = Utils.findRequiredView(source, R.id.tv_pre, "field 'tvPre' and method 'onClick'");
    target.tvPre = Utils.castView(view, R.id.tv_pre, "field 'tvPre'", TextView.class);
    tvPreView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks before calling onClick. The
    // fragment tells tv_pre and tv_post apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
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
  }

  @Override
  public void unbind() {
    ContentFilterFragment target = this.target;
    // The binding is cleared before the fields, so a second unbind call throws instead of touching
    // the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivProfile = null;
    target.tvDesc = null;
    target.rvBlocked = null;
    target.scrollView = null;
    target.tvPre = null;
    target.tvPost = null;
    target.clAction = null;
    target.srlRefresh = null;

    // Listeners are detached through the saved views, because the fragment's matching fields are
    // already null at this point.
    tvPreView.setOnClickListener(null);
    tvPreView = null;
    tvPostView.setOnClickListener(null);
    tvPostView = null;
  }
}
