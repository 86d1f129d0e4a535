/*
 * Binds SetActivity's back button and five countdown buttons to their fields. Each gets a
 * debouncing click listener that forwards to onViewClicked, where the view's id picks the action.
 * The binding keeps its own reference to every view so unbind can detach the listeners after
 * clearing the activity fields. unbind works once; a second call fails.
 */
package com.bradanix.xingainianyingyu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradanix.xingainianyingyu.R;

public class SetActivity_ViewBinding<T extends SetActivity> implements Unbinder {
  /**
   * Null after unbind; the second-call check reads this field.
   */
  protected T target;

  private View viewBtnBack;

  private View viewBtnCountThree;

  private View viewBtnCountFive;

  private View viewBtnCountTen;

  private View viewBtnCountFifteen;

  private View viewBtnCountThirty;

  /**
   * Must run on the UI thread, with source being the view tree that holds all six ids.
   */
  @UiThread
  public SetActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong type stops binding with an exception naming the field,
    // so a layout that drops or retypes one of these buttons fails here.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    viewBtnBack = view;
    // The debouncing listener drops a click that follows another before the main thread re-enables
    // it, so a quick double tap runs onViewClicked and starts the menu only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_count_three, "field 'btnCountThree' and method 'onViewClicked'");
    target.btnCountThree = Utils.castView(view, R.id.btn_count_three, "field 'btnCountThree'", Button.class);
    viewBtnCountThree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_count_five, "field 'btnCountFive' and method 'onViewClicked'");
    target.btnCountFive = Utils.castView(view, R.id.btn_count_five, "field 'btnCountFive'", Button.class);
    viewBtnCountFive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_count_ten, "field 'btnCountTen' and method 'onViewClicked'");
    target.btnCountTen = Utils.castView(view, R.id.btn_count_ten, "field 'btnCountTen'", Button.class);
    viewBtnCountTen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_count_fifteen, "field 'btnCountFifteen' and method 'onViewClicked'");
    target.btnCountFifteen = Utils.castView(view, R.id.btn_count_fifteen, "field 'btnCountFifteen'", Button.class);
    viewBtnCountFifteen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_count_thirty, "field 'btnCountThirty' and method 'onViewClicked'");
    target.btnCountThirty = Utils.castView(view, R.id.btn_count_thirty, "field 'btnCountThirty'", Button.class);
    viewBtnCountThirty = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Fails on a second call, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnBack = null;
    target.btnCountThree = null;
    target.btnCountFive = null;
    target.btnCountTen = null;
    target.btnCountFifteen = null;
    target.btnCountThirty = null;

    // Listeners are removed through the stored views, which stay reachable after the activity
    // fields are nulled above.
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewBtnCountThree.setOnClickListener(null);
    viewBtnCountThree = null;
    viewBtnCountFive.setOnClickListener(null);
    viewBtnCountFive = null;
    viewBtnCountTen.setOnClickListener(null);
    viewBtnCountTen = null;
    viewBtnCountFifteen.setOnClickListener(null);
    viewBtnCountFifteen = null;
    viewBtnCountThirty.setOnClickListener(null);
    viewBtnCountThirty = null;

    this.target = null;
  }
}
