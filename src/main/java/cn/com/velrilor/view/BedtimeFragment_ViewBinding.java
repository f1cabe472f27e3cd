/*
 * Binds BedtimeFragment's view fields and click handling to views found in a source layout using
 * ButterKnife. The constructor looks up each required view by id, casts it to the field's type and
 * stores it on the target. Three of the views get debounced click listeners that forward to
 * target.onClick, and those views are kept here so unbind can detach their listeners. unbind
 * clears every field and listener, and a second call throws.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class BedtimeFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, and the null value is what marks the bindings as cleared.
   */
  private BedtimeFragment target;

  private View tvPreView;
  private View tvPostView;
  private View fabAddView;

  public BedtimeFragment_ViewBinding(final BedtimeFragment target, View source) {
    this.target = target;

    View view;
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    // The description text names both the field and the method, so a missing view produces an
    // error message that mentions both uses.
    view = Utils.findRequiredView(source, R.id.tv_pre, "field 'tvPre' and method 'onClick'");
    target.tvPre = Utils.castView(view, R.id.tv_pre, "field 'tvPre'", TextView.class);
    tvPreView = view;
    // DebouncingOnClickListener filters out repeated rapid clicks. tv_pre, tv_post and fab_add all
    // share target.onClick, which receives the clicked view.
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
    target.tvNoBedtime = Utils.findRequiredViewAsType(source, R.id.tv_no_bedtime, "field 'tvNoBedtime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fab_add, "field 'fabAdd' and method 'onClick'");
    target.fabAdd = Utils.castView(view, R.id.fab_add, "field 'fabAdd'", FloatingActionButton.class);
    fabAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BedtimeFragment target = this.target;
    // Calling unbind a second time fails here instead of dereferencing the null target further
    // down.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDesc = null;
    target.rvContent = null;
    target.scrollView = null;
    target.tvPre = null;
    target.tvPost = null;
    target.clAction = null;
    target.srlRefresh = null;
    target.tvNoBedtime = null;
    target.fabAdd = null;

    // Detaching the listeners stops the views from holding the target through the anonymous
    // listeners.
    tvPreView.setOnClickListener(null);
    tvPreView = null;
    tvPostView.setOnClickListener(null);
    tvPostView = null;
    fabAddView.setOnClickListener(null);
    fabAddView = null;
  }
}
