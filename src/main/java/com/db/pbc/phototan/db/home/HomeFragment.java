/*
 * Home screen shown once activated. It has scan and pending-transactions buttons on top, settings,
 * help, data-privacy and imprint buttons below, and a logout button. Each click calls one
 * HomeListener method on the host, which onAttach requires and stores and onDetach clears.
 * onCreateView inflates HomeActivatedFragmentBinding and passes it to bindViews. bindViews runs
 * one bind method per button, and each sets that button's click handler, label and icon, as in
 * ActivationHomeFragment.
 */
package com.db.pbc.phototan.db.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.db.pbc.phototan.db.databinding.HomeActivatedFragmentBinding;
import com.db.pbc.phototan.db.databinding.HomeBottomButtonItemBinding;
import com.db.pbc.phototan.db.databinding.HomeTopButtonBinding;
import com.db.pbc.phototan.nb.R;
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

public class HomeFragment extends Fragment {

  /**
   * The host activity, cast in onAttach. Every click lambda reads this field at click time, not at
   * bind time.
   */
  private HomeListener listener;

  public interface HomeListener {

    void onScanClicked();

    void onTransactionsClicked();

    void onSettingsClicked();

    void onHelpClicked();

    void onImprintClicked();

    void onDataPrivacyClicked();

    void onLogoutClicked();
  }

  public static HomeFragment newInstance() {
    return new HomeFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The base implementation's return value is ignored, and the binding root is returned instead.
    super.onCreateView(inflater, container, savedInstanceState);

    // Inflated with no parent, so the container passed in is not used for the root's layout
    // parameters.
    final HomeActivatedFragmentBinding binding = HomeActivatedFragmentBinding.inflate(inflater);
    bindViews(binding);

    return binding.getRoot();
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);

    if (context instanceof HomeListener) {
      listener = (HomeListener) context;
    } else {
      // A host without HomeListener makes attach fail here, before any view is created.
      throw new IllegalStateException("Activity must implement OnHomeInteractionListener");
    }
  }

  @Override public void onDetach() {
    // Drops the host reference taken in onAttach before super.onDetach() runs.
    listener = null;
    super.onDetach();
  }

  private void bindViews(HomeActivatedFragmentBinding binding) {
    // Scan and transactions both use the top-button layout, so they share the same tvLabel and
    // ivIcon fields.
    bindScanButton(binding.incScanButton);
    bindTransactionsButton(binding.incTransactionsButton);

    // The binding order has no effect on the result, because each call targets its own view. Data
    // privacy is bound before imprint here, the reverse of ActivationHomeFragment.
    bindSettingsButton(binding.incHomeBottomButtons.settingsButton);
    bindHelpButton(binding.incHomeBottomButtons.helpButton);
    bindDataPrivacyButton(binding.incHomeBottomButtons.dataPrivacyButton);
    bindImprintButton(binding.incHomeBottomButtons.imprintButton);

    // These lambdas read listener when clicked, not when bound, so a click after onDetach() sees null.
    InstrumentationCallbacks.setOnClickListenerCalled(binding.btLogout, v -> listener.onLogoutClicked());
  }

  /**
   * The root view takes the click, tvLabel gets the string and ivIcon gets the drawable. The other
   * bind methods follow the same three steps.
   */
  private void bindScanButton(HomeTopButtonBinding binding) {
    InstrumentationCallbacks.setOnClickListenerCalled(binding.getRoot(), v -> listener.onScanClicked());

    binding.tvLabel.setText(R.string.general_scan);

    binding.ivIcon.setImageResource(R.drawable.ic_scan);
  }

  /**
   * Shows the push-pending-transactions label with the ic_activated icon, and calls
   * onTransactionsClicked().
   */
  private void bindTransactionsButton(HomeTopButtonBinding binding) {
    InstrumentationCallbacks.setOnClickListenerCalled(binding.getRoot(), v -> listener.onTransactionsClicked());

    binding.tvLabel.setText(R.string.general_push_pending_transactions);

    binding.ivIcon.setImageResource(R.drawable.ic_activated);
  }

  /**
   * Calls onSettingsClicked() and shows the settings label and icon.
   */
  private void bindSettingsButton(HomeBottomButtonItemBinding binding) {
    InstrumentationCallbacks.setOnClickListenerCalled(binding.getRoot(), v -> listener.onSettingsClicked());

    binding.tvLabel.setText(R.string.general_settings);

    binding.ivIcon.setImageResource(R.drawable.ic_settings);
  }

  /**
   * Calls onImprintClicked() and shows the imprint label and icon.
   */
  private void bindImprintButton(HomeBottomButtonItemBinding binding) {
    InstrumentationCallbacks.setOnClickListenerCalled(binding.getRoot(), v -> listener.onImprintClicked());

    binding.tvLabel.setText(R.string.general_imprint);

    binding.ivIcon.setImageResource(R.drawable.ic_imprint);
  }

  /**
   * Calls onHelpClicked() and shows the help label and icon.
   */
  private void bindHelpButton(HomeBottomButtonItemBinding binding) {
    InstrumentationCallbacks.setOnClickListenerCalled(binding.getRoot(), v -> listener.onHelpClicked());

    binding.tvLabel.setText(R.string.general_help);

    binding.ivIcon.setImageResource(R.drawable.ic_help);
  }

  /**
   * Calls onDataPrivacyClicked() and shows the data-privacy label and the ic_privacy icon.
   */
  private void bindDataPrivacyButton(HomeBottomButtonItemBinding binding) {
    InstrumentationCallbacks.setOnClickListenerCalled(binding.getRoot(), v -> listener.onDataPrivacyClicked());

    binding.tvLabel.setText(R.string.general_data_privacy);

    binding.ivIcon.setImageResource(R.drawable.ic_privacy);
  }
}
