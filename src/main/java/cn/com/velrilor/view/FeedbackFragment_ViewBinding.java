/*
 * Connects FeedbackFragment to its inflated layout. The constructor looks up each required view by
 * id and stores it in the fragment's fields. It also forwards check changes from the six radio
 * buttons to onCheckedChanged and clicks on the send button to onClick. It keeps its own
 * references to the views that carry listeners so that unbind can detach them. unbind may run
 * once; it clears the fragment's view fields and those listeners.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

public class FeedbackFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private FeedbackFragment target;

  /**
   * Kept only for unbind, which still needs the views that carry listeners after the fragment's
   * fields have been nulled.
   */
  private View suggestionView;
  private View problemView;
  private View otherView;
  private View seldomView;
  private View everydayView;
  private View oftenView;
  private View sendView;

  public FeedbackFragment_ViewBinding(final FeedbackFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method this view serves, for the error raised
    // when the id is missing or the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.rb_suggestion, "field 'rbSuggestion' and method 'onCheckedChanged'");
    target.rbSuggestion = Utils.castView(view, R.id.rb_suggestion, "field 'rbSuggestion'", RadioButton.class);
    suggestionView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Every change is passed on, both checking and unchecking, so the fragment's handler must
        // filter on the checked flag.
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_problem, "field 'rbProblem' and method 'onCheckedChanged'");
    target.rbProblem = Utils.castView(view, R.id.rb_problem, "field 'rbProblem'", RadioButton.class);
    problemView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_other, "field 'rbOther' and method 'onCheckedChanged'");
    target.rbOther = Utils.castView(view, R.id.rb_other, "field 'rbOther'", RadioButton.class);
    otherView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_seldom, "field 'rbSeldom' and method 'onCheckedChanged'");
    target.rbSeldom = Utils.castView(view, R.id.rb_seldom, "field 'rbSeldom'", RadioButton.class);
    seldomView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_everyday, "field 'rbEveryday' and method 'onCheckedChanged'");
    target.rbEveryday = Utils.castView(view, R.id.rb_everyday, "field 'rbEveryday'", RadioButton.class);
    everydayView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_often, "field 'rbOften' and method 'onCheckedChanged'");
    target.rbOften = Utils.castView(view, R.id.rb_often, "field 'rbOften'", RadioButton.class);
    oftenView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    // These views only need fields, not listeners, so no reference to them is kept for unbind.
    target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", EditText.class);
    target.etContact = Utils.findRequiredViewAsType(source, R.id.et_contact, "field 'etContact'", EditText.class);
    target.cLog = Utils.findRequiredViewAsType(source, R.id.c_log, "field 'cLog'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.b_send, "field 'bSend' and method 'onClick'");
    target.bSend = Utils.castView(view, R.id.b_send, "field 'bSend'", Button.class);
    sendView = view;
    // Butter Knife's debouncing listener drops clicks delivered in immediate succession before
    // calling the fragment's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.clLog = Utils.findRequiredViewAsType(source, R.id.cl_log, "field 'clLog'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    FeedbackFragment target = this.target;
    // A second unbind fails fast instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the work, so the state check above catches any repeated call.
    this.target = null;

    // Nulling the fragment's view fields lets the view hierarchy be released while the fragment
    // object lives on.
    target.rbSuggestion = null;
    target.rbProblem = null;
    target.rbOther = null;
    target.rbSeldom = null;
    target.rbEveryday = null;
    target.rbOften = null;
    target.etInput = null;
    target.etContact = null;
    target.cLog = null;
    target.bSend = null;
    target.clLog = null;

    ((CompoundButton) suggestionView).setOnCheckedChangeListener(null);
    suggestionView = null;
    ((CompoundButton) problemView).setOnCheckedChangeListener(null);
    problemView = null;
    ((CompoundButton) otherView).setOnCheckedChangeListener(null);
    otherView = null;
    ((CompoundButton) seldomView).setOnCheckedChangeListener(null);
    seldomView = null;
    ((CompoundButton) everydayView).setOnCheckedChangeListener(null);
    everydayView = null;
    ((CompoundButton) oftenView).setOnCheckedChangeListener(null);
    oftenView = null;
    // Listeners are removed through the saved views because the fragment's fields were already
    // cleared above.
    sendView.setOnClickListener(null);
    sendView = null;
  }
}
