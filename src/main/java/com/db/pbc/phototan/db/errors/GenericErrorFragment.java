/*
 * Shows an error screen from a title resource id and a Throwable passed as arguments. The
 * factories put the title under ARG_TITLE and the Throwable under ARG_THROWABLE, and onCreate
 * reads both back. The error texts come from the Throwable when it is a LocalizedError, and from a
 * new InternalError otherwise. onCreateView inflates the layout and binds the title, footer and
 * texts. The host must implement GenericErrorListener, which the OK button calls, and subclasses
 * may override setupFooter and bindTitle.
 */
package com.db.pbc.phototan.db.errors;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.db.pbc.phototan.db.views.Footer;
import com.db.pbc.phototan.db.views.Header;
import com.db.pbc.phototan.nb.R;

public class GenericErrorFragment extends Fragment {

  /**
   * Protected so subclass footers can reach the host. It is set in onAttach and cleared in
   * onDetach.
   */
  protected GenericErrorListener errorListener;
  private int titleId;
  private LocalizedError localizedError;

  public interface GenericErrorListener {
    void onErrorConfirmed();
  }

  public static GenericErrorFragment newInstance(final int title, final Throwable throwable) {
    final GenericErrorFragment fragment = new GenericErrorFragment();
    final Bundle args = new Bundle();
    args.putSerializable("ARG_THROWABLE", throwable);
    args.putInt("ARG_TITLE", title);
    fragment.setArguments(args);
    return fragment;
  }

  public static GenericErrorFragment newGeneralError(final Throwable throwable) {
    // The title is only the header. The text header and message still come from the throwable.
    return newInstance(R.string.general_error, throwable);
  }

  public GenericErrorFragment() {
    // Required empty public constructor
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);

    if (!(context instanceof GenericErrorListener)) {
      throw new IllegalStateException("Activity must implement ErrorFragmentListener");
    }

    errorListener = (GenericErrorListener) context;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Without arguments, titleId keeps its default 0 and localizedError stays null.
    if (getArguments() != null) {
      titleId = getArguments().getInt("ARG_TITLE");

      // A missing or null throwable is not a LocalizedError, so it also ends up as InternalError.
      final Throwable throwable = (Throwable) getArguments().getSerializable("ARG_THROWABLE");
      if (throwable instanceof LocalizedError) {
        localizedError = (LocalizedError) throwable;
      } else {
        localizedError = new InternalError();
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View v = inflater.inflate(R.layout.fragment_error, container, false);

    bindTitle(v);
    setupFooter(v);
    // Reads localizedError, which onCreate set, so it shows either the caller's LocalizedError
    // texts or InternalError's.
    bindErrorTexts(v);

    return v;
  }

  @Override public void onDetach() {
    super.onDetach();

    errorListener = null;
  }


  private void bindErrorTexts(View v) {
    final TextView tvErrorHeader = v.findViewById(R.id.tv_error_header);
    final TextView tvErrorInfo = v.findViewById(R.id.tv_error_info);

    tvErrorHeader.setText(localizedError.getTitle());
    tvErrorInfo.setText(localizedError.getMessage());
  }

  /**
   * Protected so subclasses can replace the footer. The lambda reads errorListener when tapped,
   * and onDetach() sets it to null.
   */
  protected void setupFooter(View v) {
    final Footer footer = v.findViewById(R.id.footer_error);
    footer.setRightActionText(R.string.general_ok);
    footer.setRightAction(view -> errorListener.onErrorConfirmed());
  }

  protected void bindTitle(View v) {
    final Header header = v.findViewById(R.id.error_header);
    // titleId is used as a string resource id. It is 0 when the fragment was created without
    // arguments.
    header.setHeaderTextResource(titleId);
  }
}
