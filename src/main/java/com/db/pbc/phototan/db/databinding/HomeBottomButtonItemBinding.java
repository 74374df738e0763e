package com.db.pbc.phototan.db.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Binding base for view_home_bottom_button_item: a clickable link row with an icon and a label.
 */
public abstract class HomeBottomButtonItemBinding extends ViewDataBinding {
  public final ImageView ivIcon;

  public final TextView tvLabel;

  protected HomeBottomButtonItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivIcon, TextView tvLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivIcon = ivIcon;
    this.tvLabel = tvLabel;
  }
}
