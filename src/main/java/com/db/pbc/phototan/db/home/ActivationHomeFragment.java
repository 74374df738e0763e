/*
 * Home screen shown before activation. It has one large activate button, a row of settings, help,
 * imprint and data-privacy buttons, and a logout button. Each click calls the matching
 * ActivationHomeListener method on the host, which onAttach requires and stores and onDetach
 * clears. onCreateView inflates the binding and hands it to bindViews. bindViews runs one bind
 * method per button, and each sets that button's click handler, label and icon.
 */
package com.db.pbc.phototan.db.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.db.pbc.phototan.db.databinding.HomeBottomButtonItemBinding;
import com.db.pbc.phototan.db.databinding.HomeFragmentBinding;
import com.db.pbc.phototan.db.databinding.HomeTopButtonBinding;
import com.db.pbc.phototan.nb.R;
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

public class ActivationHomeFragment extends Fragment {

  /**
   * The host activity, cast in onAttach. Every click lambda below reads this field at click time.
   */
  private ActivationHomeListener listener;

  public interface ActivationHomeListener {

    void onActivateClicked();

    void onSettingsClicked();

    void onHelpClicked();

    void onImprintClicked();

    void onDataPrivacyClicked();

    void onActivationLogoutClicked();
  }

  public static ActivationHomeFragment newInstance() {
    return new ActivationHomeFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The base implementation's return value is ignored, and the binding root is returned instead.
    super.onCreateView(inflater, container, savedInstanceState);

    // Inflated with no parent, so the container passed in is not used for the root's layout
    // parameters.
    final HomeFragmentBinding binding = HomeFragmentBinding.inflate(inflater);
    bindViews(binding);

    return binding.getRoot();
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);

    // A host without the interface makes attach fail with IllegalArgumentException, not
    // IllegalStateException as in HomeFragment.
    if (context instanceof ActivationHomeListener) {
      listener = (ActivationHomeListener) context;
    } else {
      throw new IllegalArgumentException("Activity must implement OnHomeInteractionListener");
    }
  }

  @Override public void onDetach() {
    // Drops the host reference taken in onAttach before super.onDetach() runs.
    listener = null;
    super.onDetach();
  }

  private void bindViews(HomeFragmentBinding binding) {
    // The activate button uses the top-button layout. The other four share the bottom-item layout
    // inside incHomeBottomButtons.
    bindActivateButton(binding.incActivateButton);

    bindSettingsButton(binding.incHomeBottomButtons.settingsButton);
    bindHelpButton(binding.incHomeBottomButtons.helpButton);
    bindImprintButton(binding.incHomeBottomButtons.imprintButton);
    bindDataPrivacyButton(binding.incHomeBottomButtons.dataPrivacyButton);

    // These lambdas read listener when clicked, not when bound, so a click after onDetach() sees null.
    InstrumentationCallbacks.setOnClickListenerCalled(binding.btLogout, v -> listener.onActivationLogoutClicked());
  }

  /**
   * The root view takes the click, tvLabel gets the string and ivIcon gets the drawable. The other
   * bind methods follow the same three steps.
   */
  private void bindActivateButton(HomeTopButtonBinding binding) {
    InstrumentationCallbacks.setOnClickListenerCalled(binding.getRoot(), v -> listener.onActivateClicked());

    binding.tvLabel.setText(R.string.general_activate);

    binding.ivIcon.setImageResource(R.drawable.ic_activate);
  }

  /**
   * Calls onSettingsClicked(), the same name HomeListener uses for its settings button.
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
