/*
 * Shows the generic error screen titled with the activations string, but its OK button calls
 * onMaxAccountsAction() on the host instead of onErrorConfirmed(). onAttach keeps the host twice:
 * as errorListener in the superclass and as activationListener here. setupFooter, which the
 * superclass's onCreateView calls, uses activationListener.
 */
package com.db.pbc.phototan.db.errors;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.db.pbc.phototan.db.views.Footer;
import com.db.pbc.phototan.nb.R;

public class MaxActivatedAccountsErrorFragment extends GenericErrorFragment {

  /**
   * Holds the same host object as errorListener, typed to the wider interface that adds
   * onMaxAccountsAction().
   */
  protected MaxActivatedAccountsErrorListener activationListener;

  public interface MaxActivatedAccountsErrorListener extends GenericErrorListener {

    public void onMaxAccountsAction();
  }

  public MaxActivatedAccountsErrorFragment() {
    // Required empty public constructor
  }

  public static MaxActivatedAccountsErrorFragment newGeneralError(Throwable throwable) {
    MaxActivatedAccountsErrorFragment fragment = new MaxActivatedAccountsErrorFragment();

    Bundle args = new Bundle();
    args.putSerializable("ARG_THROWABLE", throwable);
    // Only the title differs from GenericErrorFragment.newGeneralError. The header and message
    // still come from the throwable in the superclass onCreate.
    args.putInt("ARG_TITLE", R.string.general_activations);

    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onAttach(Context context) {
    // super.onAttach runs first, so a context without GenericErrorListener fails there, with the
    // generic message, before reaching this check.
    super.onAttach(context);

    if (!(context instanceof MaxActivatedAccountsErrorListener)) {
      throw new IllegalStateException(
          "Activity must implement MaxActivatedAccountsErrorFragmentListener");
    }

    activationListener = (MaxActivatedAccountsErrorListener) context;
  }

  @Override protected void setupFooter(View v) {
    final Footer footer = v.findViewById(R.id.footer_error);
    footer.setRightActionText(R.string.general_ok);
    // This footer wires no action to onErrorConfirmed(), and its single button goes to
    // onMaxAccountsAction().
    footer.setRightAction(view -> activationListener.onMaxAccountsAction());
  }
}
