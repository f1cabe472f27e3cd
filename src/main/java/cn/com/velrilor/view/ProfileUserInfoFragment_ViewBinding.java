/*
 * Connects the fragment's bound fields and its click handler to views in the inflated layout. The
 * constructor looks up each view by id and fails if one is missing or has the wrong type. Clicks
 * on the photo, cancel and post views all go to target.onClick through debouncing listeners.
 * unbind clears the fields and the listeners, and it may run only once.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

public class ProfileUserInfoFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, so a second unbind throws.
   */
  private ProfileUserInfoFragment target;

  /**
   * These views are kept so unbind can remove their click listeners.
   */
  private View ivPhotoView;

  private View tvPreView;

  private View tvPostView;

  public ProfileUserInfoFragment_ViewBinding(final ProfileUserInfoFragment target, View source) {
    this.target = target;

    View view;
    // The description string is used in the error thrown when the id is not found.
    view = Utils.findRequiredView(source, R.id.iv_photo, "field 'ivPhoto' and method 'onClick'");
    target.ivPhoto = Utils.castView(view, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    ivPhotoView = view;
    // The debouncing listener keeps a quick double tap from calling onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The name views get only field bindings and no click listener.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_pre, "field 'tvPre' and method 'onClick'");
    target.tvPre = Utils.castView(view, R.id.tv_pre, "field 'tvPre'", TextView.class);
    tvPreView = view;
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
  }

  @Override
  public void unbind() {
    ProfileUserInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the work, so a repeated call fails at the check above.
    this.target = null;

    target.ivPhoto = null;
    target.tvName = null;
    target.etName = null;
    target.tvPre = null;
    target.tvPost = null;

    // Removing the listeners stops the views from holding a reference to the fragment.
    ivPhotoView.setOnClickListener(null);
    ivPhotoView = null;
    tvPreView.setOnClickListener(null);
    tvPreView = null;
    tvPostView.setOnClickListener(null);
    tvPostView = null;
  }
}
