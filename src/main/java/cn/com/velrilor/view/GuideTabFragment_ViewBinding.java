/*
 * Binds GuideTabFragment's title, skip text, page indicator, view pager and previous and next
 * buttons. Taps on skip, previous and next all go to the fragment's single onClick(View), which
 * must tell them apart by view id. The three clickable views are also kept here so unbind can
 * detach their listeners after nulling the fragment's fields, and unbind may run only once per
 * binding.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

import com.rd.PageIndicatorView;

public class GuideTabFragment_ViewBinding implements Unbinder {
  private GuideTabFragment target;

  /**
   * Kept apart from the fragment's own fields because unbind nulls those first and still needs
   * these views afterwards to remove the listeners.
   */
  private View tvSkipView;
  private View bPreView;
  private View bPostView;

  @UiThread
  public GuideTabFragment_ViewBinding(final GuideTabFragment target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // One lookup serves both the field and the click listener; castView stops binding with an
    // error naming the field if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_skip, "field 'tvSkip' and method 'onClick'");
    target.tvSkip = Utils.castView(view, R.id.tv_skip, "field 'tvSkip'", TextView.class);
    tvSkipView = view;
    // Debounced: taps that arrive before the main thread re-enables clicks are dropped, so a fast
    // double tap on skip gives a single onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.vpIndicator = Utils.findRequiredViewAsType(source, R.id.vp_indicator, "field 'vpIndicator'", PageIndicatorView.class);
    target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.b_pre, "field 'bPre' and method 'onClick'");
    target.bPre = Utils.castView(view, R.id.b_pre, "field 'bPre'", Button.class);
    bPreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.b_post, "field 'bPost' and method 'onClick'");
    target.bPost = Utils.castView(view, R.id.b_post, "field 'bPost'", Button.class);
    bPostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideTabFragment target = this.target;
    // A second unbind throws instead of running on a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvSkip = null;
    target.vpIndicator = null;
    target.vpContent = null;
    target.bPre = null;
    target.bPost = null;

    // Removing the listeners drops the anonymous classes, which capture target, so the views no
    // longer hold the fragment.
    tvSkipView.setOnClickListener(null);
    tvSkipView = null;
    bPreView.setOnClickListener(null);
    bPreView = null;
    bPostView.setOnClickListener(null);
    bPostView = null;
  }
}
