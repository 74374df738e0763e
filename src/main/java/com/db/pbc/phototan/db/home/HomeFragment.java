package com.db.pbc.phototan.db.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.k_2;

import com.db.pbc.phototan.db.databinding.HomeActivatedFragmentBinding;
import com.db.pbc.phototan.db.databinding.HomeBottomButtonItemBinding;
import com.db.pbc.phototan.db.databinding.HomeTopButtonBinding;
import com.db.pbc.phototan.nb.R;
import d.a.a.a.n;

/**
 * Home screen with scan and transactions tiles, four bottom links and a logout button. Every tap
 * is forwarded to the host's HomeListener.
 */
public class HomeFragment extends k_2 {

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
  public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.a(inflater, container, savedInstanceState);

    final HomeActivatedFragmentBinding binding = HomeActivatedFragmentBinding.inflate(inflater);
    bindViews(binding);

    return binding.e();
  }

  @Override public void a(Context context) {
    super.a(context);

    // A host without HomeListener is rejected here with IllegalStateException, because every
    // button in this screen calls listener.
    if (context instanceof HomeListener) {
      listener = (HomeListener) context;
    } else {
      throw new IllegalStateException("Activity must implement OnHomeInteractionListener");
    }
  }

  @Override public void jb() {
    // Drops the host reference taken in a(Context) before super.jb() runs.
    listener = null;
    super.jb();
  }

  private void bindViews(HomeActivatedFragmentBinding binding) {
    bindScanButton(binding.incScanButton);
    bindTransactionsButton(binding.incTransactionsButton);

    bindSettingsButton(binding.incHomeBottomButtons.settingsButton);
    bindHelpButton(binding.incHomeBottomButtons.helpButton);
    bindDataPrivacyButton(binding.incHomeBottomButtons.dataPrivacyButton);
    bindImprintButton(binding.incHomeBottomButtons.imprintButton);

    // These lambdas read listener when clicked, not when bound, so a click after jb() sees null.
    n.a(binding.btLogout, v -> listener.onLogoutClicked());
  }

  /**
   * Both top tiles use HomeTopButtonBinding. Each bind method sets the click handler, the label
   * and the icon the same way.
   */
  private void bindScanButton(HomeTopButtonBinding binding) {
    n.a(binding.e(), v -> listener.onScanClicked());

    binding.tvLabel.setText(R.string.general_scan);

    binding.ivIcon.setImageResource(R.drawable.ic_scan);
  }

  private void bindTransactionsButton(HomeTopButtonBinding binding) {
    n.a(binding.e(), v -> listener.onTransactionsClicked());

    binding.tvLabel.setText(R.string.general_push_pending_transactions);

    binding.ivIcon.setImageResource(R.drawable.ic_activated);
  }

  /**
   * The bottom links share HomeBottomButtonItemBinding, and each one forwards to its own
   * HomeListener method.
   */
  private void bindSettingsButton(HomeBottomButtonItemBinding binding) {
    n.a(binding.e(), v -> listener.onSettingsClicked());

    binding.tvLabel.setText(R.string.general_settings);

    binding.ivIcon.setImageResource(R.drawable.ic_settings);
  }

  private void bindImprintButton(HomeBottomButtonItemBinding binding) {
    n.a(binding.e(), v -> listener.onImprintClicked());

    binding.tvLabel.setText(R.string.general_imprint);

    binding.ivIcon.setImageResource(R.drawable.ic_imprint);
  }

  private void bindHelpButton(HomeBottomButtonItemBinding binding) {
    n.a(binding.e(), v -> listener.onHelpClicked());

    binding.tvLabel.setText(R.string.general_help);

    binding.ivIcon.setImageResource(R.drawable.ic_help);
  }

  private void bindDataPrivacyButton(HomeBottomButtonItemBinding binding) {
    n.a(binding.e(), v -> listener.onDataPrivacyClicked());

    binding.tvLabel.setText(R.string.general_data_privacy);

    binding.ivIcon.setImageResource(R.drawable.ic_privacy);
  }
}
