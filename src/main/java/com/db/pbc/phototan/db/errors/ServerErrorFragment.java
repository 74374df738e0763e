package com.db.pbc.phototan.db.errors;

import android.os.Bundle;

import com.db.pbc.phototan.nb.R;

public class ServerErrorFragment extends BaseErrorFragment {

  /**
   * header goes under ARG_HEADER, which BaseErrorFragment reads in onCreate. A null header is
   * passed on as null and is not replaced by getDefaultHeader().
   */
  public static ServerErrorFragment newWithHeader(final String header) {
    final ServerErrorFragment fragment = new ServerErrorFragment();
    final Bundle args = new Bundle();
    args.putString("ARG_HEADER", header);
    fragment.setArguments(args);
    return fragment;
  }

  public ServerErrorFragment() {
    // Required empty public constructor
  }

  @Override protected int getHeaderResId() {
    return R.string.error_header_important_notice;
  }

  @Override int getMessageResId() {
    return R.string.error_server;
  }
}
