/*
 * Holds the push info screen's picture and continue button, and offers static inflate methods that
 * create the binding from the fragment_push_info layout.
 */
package com.db.pbc.phototan.db.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.db.pbc.phototan.nb.R;

/**
 * Binding base for fragment_push_info: the push info picture and its continue button.
 */
public abstract class FragmentPushInfoBinding extends ViewDataBinding {
  /**
   * Typed as plain View, so callers can set click listeners but need a cast for anything specific
   * to the button's own class.
   */
  public final View btContinue;

  public final ImageView ivPushInfoAnimation;

  protected FragmentPushInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View btContinue, ImageView ivPushInfoAnimation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btContinue = btContinue;
    this.ivPushInfoAnimation = ivPushInfoAnimation;
  }

  /**
   * Inflates fragment_push_info under root with the default binding component.
   */
  public static FragmentPushInfoBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPushInfoBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // Passes root and attachToRoot through to inflation; with a non-null root and attachToRoot
    // false, the root only supplies layout parameters.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_push_info, root, attachToRoot, component);
  }
}
