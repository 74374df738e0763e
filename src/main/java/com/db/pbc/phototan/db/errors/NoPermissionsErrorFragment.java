/*
 * Shows the generic error screen for missing permissions, titled with
 * general_no_permissions_granted. Its footer offers two actions through the errorListener kept by
 * the superclass: a settings action that calls onSettingsRequested(), and a decline action that
 * calls onErrorConfirmed().
 */
package com.db.pbc.phototan.db.errors;

import android.os.Bundle;
import android.view.View;

import com.db.pbc.phototan.db.views.Footer;
import com.db.pbc.phototan.nb.R;

public class NoPermissionsErrorFragment extends GenericErrorFragment {

  public interface NoPermissionsErrorListener extends GenericErrorListener {

    void onSettingsRequested();
  }

  public NoPermissionsErrorFragment() {
    // Required empty public constructor
  }

  public static NoPermissionsErrorFragment newGeneralError(Throwable throwable) {
    NoPermissionsErrorFragment fragment = new NoPermissionsErrorFragment();

    Bundle args = new Bundle();
    args.putSerializable("ARG_THROWABLE", throwable);
    args.putInt("ARG_TITLE", R.string.general_no_permissions_granted);

    fragment.setArguments(args);
    return fragment;
  }

  @Override protected void setupFooter(View v) {
    final Footer footer = v.findViewById(R.id.footer_error);
    footer.setRightActionText(R.string.general_settings);
    // The host must also implement NoPermissionsErrorListener. onAttach(Context) checks only
    // GenericErrorListener, so otherwise this cast throws ClassCastException on tap.
    footer.setRightAction(view -> ((NoPermissionsErrorListener) errorListener).onSettingsRequested());
    // Decline closes the error the same way OK does in GenericErrorFragment, through
    // onErrorConfirmed().
    footer.setLeftAction(view -> errorListener.onErrorConfirmed());
    footer.setLeftActionText(R.string.general_decline);
  }
}
