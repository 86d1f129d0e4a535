/*
 * Binds a MainActivity's begin button and about image button to its fields, and routes clicks on
 * both to the target's single onViewClicked method; unbind undoes that work and may run only once
 * per binding.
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

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  private View viewBtnBegin;

  private View viewIbtnAbout;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field and method when the id is absent from
    // the layout, so a missing button stops binding here.
    view = Utils.findRequiredView(source, R.id.btn_begin, "field 'btnBegin' and method 'onViewClicked'");
    target.btnBegin = Utils.castView(view, R.id.btn_begin, "field 'btnBegin'", Button.class);
    viewBtnBegin = view;
    // The debouncing listener drops a click that follows another before the main thread re-enables
    // it, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_about, "field 'ibtnAbout' and method 'onViewClicked'");
    target.ibtnAbout = Utils.castView(view, R.id.ibtn_about, "field 'ibtnAbout'", ImageButton.class);
    viewIbtnAbout = view;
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
    // A second unbind fails here because the first call clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnBegin = null;
    target.ibtnAbout = null;

    viewBtnBegin.setOnClickListener(null);
    viewBtnBegin = null;
    viewIbtnAbout.setOnClickListener(null);
    viewIbtnAbout = null;

    this.target = null;
  }
}
