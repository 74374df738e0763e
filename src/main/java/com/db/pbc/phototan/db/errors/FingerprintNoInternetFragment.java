package com.db.pbc.phototan.db.errors;

import com.db.pbc.phototan.nb.R;

public class FingerprintNoInternetFragment extends NoInternetErrorFragment {

  /**
   * Sets no ARG_HEADER. getDefaultHeader() below gives the fingerprint header without arguments.
   */
  public static FingerprintNoInternetFragment newInstance() {
    return new FingerprintNoInternetFragment();
  }

  @Override protected int getMessageResId() {
    return R.string.fingerprint_error_no_internet;
  }

  @Override protected String getDefaultHeader() {
    return getString(R.string.fingerprint_change_title);
  }
}
