/*
 * No-internet error screen for changing the PIN, replacing the inherited message and supplying its
 * own header text.
 */
package com.db.pbc.phototan.db.errors;

import com.db.pbc.phototan.nb.R;

public class ChangePinNoInternetFragment extends NoInternetErrorFragment {

  /**
   * Sets no ARG_HEADER. getDefaultHeader() below gives the header without arguments.
   */
  public static ChangePinNoInternetFragment newInstance() {
    return new ChangePinNoInternetFragment();
  }

  @Override protected int getMessageResId() {
    return R.string.error_no_internet_change_pin;
  }

  /**
   * Called from onCreate when arguments are null, so the fragment is already attached, which
   * getString needs.
   */
  @Override protected String getDefaultHeader() {
    return getString(R.string.change_pin_header);
  }
}
