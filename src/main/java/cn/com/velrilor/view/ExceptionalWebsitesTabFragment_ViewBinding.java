/*
 * Hands ExceptionalWebsitesTabFragment its tab strip and view pager from the fragment's root view,
 * and nulls both fields in unbind. A lookup that finds no view, or a view of another class, stops
 * binding with an error naming the field.
 */
package cn.com.velrilor.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

import com.google.android.material.tabs.TabLayout;

public class ExceptionalWebsitesTabFragment_ViewBinding implements Unbinder {
  private ExceptionalWebsitesTabFragment target;

  public ExceptionalWebsitesTabFragment_ViewBinding(ExceptionalWebsitesTabFragment target, View source) {
    this.target = target;

    target.tlTab = Utils.findRequiredViewAsType(source, R.id.tl_tab, "field 'tlTab'", TabLayout.class);
    target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ExceptionalWebsitesTabFragment target = this.target;
    // Guards against a second unbind, since target is null once cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlTab = null;
    target.vpContent = null;
  }
}
