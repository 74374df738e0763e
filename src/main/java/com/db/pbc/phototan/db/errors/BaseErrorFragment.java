/*
 * Shows an error screen whose header text comes from the fragment arguments or from a subclass
 * default, and whose title and message come from two abstract resource ids. onAttach requires the
 * host to implement ErrorListener and keeps it until onDetach. onCreate resolves headerText, and
 * onCreateView inflates the binding and fills the header, footer and texts. The footer's right
 * action, the header's left button and performPrimaryAction() all call the same onPrimaryAction()
 * on the host.
 */
package com.db.pbc.phototan.db.errors;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.db.pbc.phototan.db.databinding.ErrorFragmentBinding;
import com.db.pbc.phototan.nb.R;

/**
 * Subclasses supply getHeaderResId() and getMessageResId(). Both are package-private, so only
 * classes in this package can implement them.
 */
public abstract class BaseErrorFragment extends Fragment {

  private static final String EMPTY_STRING = "";

  private ErrorListener listener;
  private ErrorFragmentBinding binding;
  private String headerText;

  public interface ErrorListener {

    public void onPrimaryAction();
  }

  public BaseErrorFragment() {
    // Required empty public constructor
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);

    // The check runs on every attach, so the fragment cannot be added to a host that lacks
    // ErrorListener.
    if (!(context instanceof ErrorListener)) {
      throw new IllegalStateException("Activity must implement ErrorFragmentListener");
    }

    listener = (ErrorListener) context;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // With arguments set, ARG_HEADER is used even if it is missing and comes back null.
    // getDefaultHeader() is used only when getArguments() is null.
    headerText = getArguments() != null ? getArguments().getString("ARG_HEADER") : getDefaultHeader();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = ErrorFragmentBinding.inflate(inflater, container, false);

    // bindHeader() uses headerText, so onCreate(Bundle) must run before this.
    bindHeader();
    bindFooter();
    bindErrorText();

    return binding.getRoot();
  }

  @Override public void onDetach() {
    super.onDetach();

    listener = null;
  }

  private void bindErrorText() {
    binding.tvErrorHeader.setText(getHeaderResId());
    binding.tvErrorInfo.setText(getMessageResId());
  }

  private void bindFooter() {
    binding.footerError.setRightAction(v -> listener.onPrimaryAction());
    binding.footerError.setRightActionText(R.string.general_ok);
  }

  private void bindHeader() {
    binding.errorHeader.setHeaderText(headerText);
    binding.errorHeader.setLeftButtonListener(v -> listener.onPrimaryAction());
    // Always receives false, because shouldShowButtons() has no other branch.
    binding.errorHeader.setButtonsVisible(shouldShowButtons());
  }

  /**
   * Used only when the fragment has no arguments. Subclasses override it to supply a header, and
   * the base returns the empty string.
   */
  protected String getDefaultHeader() {
    return EMPTY_STRING;
  }

  /**
   * Triggers the same host callback as the OK button. It calls the host stored in onAttach, so it
   * works only while the fragment is attached.
   */
  public void performPrimaryAction() {
    listener.onPrimaryAction();
  }

  abstract int getHeaderResId();
  abstract int getMessageResId();

  private boolean shouldShowButtons() {
    return false;
  }
}
