/*
 * Holds typed references to the six views of the fragment_error layout and creates bindings for
 * it. The static inflate methods pass the layout to ViewDataBinding.inflateInternal, which builds
 * a concrete subclass. That subclass's constructor hands each looked-up view to the protected
 * constructor here, which stores it in a final field that callers read directly.
 */
package com.db.pbc.phototan.db.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.db.pbc.phototan.db.views.Footer;
import com.db.pbc.phototan.db.views.Header;
import com.db.pbc.phototan.nb.R;

public abstract class ErrorFragmentBinding extends ViewDataBinding {
  public final ConstraintLayout clErrorLayout;

  public final Header errorHeader;

  public final Footer footerError;

  public final ImageView ivErrorImage;

  public final TextView tvErrorHeader;

  public final TextView tvErrorInfo;

  protected ErrorFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clErrorLayout, Header errorHeader, Footer footerError,
      ImageView ivErrorImage, TextView tvErrorHeader, TextView tvErrorInfo) {
    // The superclass keeps the root view and the local field count. The view fields below are
    // final and set once, so a binding keeps pointing at the views of the layout it was inflated
    // from.
    super(_bindingComponent, _root, _localFieldCount);
    this.clErrorLayout = clErrorLayout;
    this.errorHeader = errorHeader;
    this.footerError = footerError;
    this.ivErrorImage = ivErrorImage;
    this.tvErrorHeader = tvErrorHeader;
    this.tvErrorInfo = tvErrorInfo;
  }

  /**
   * Inflates fragment_error under root and passes DataBindingUtil.getDefaultComponent() as the
   * binding component.
   */
  public static ErrorFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ErrorFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_error, root, attachToRoot, component);
  }
}
