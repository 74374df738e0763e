/*
 * Shows and removes a single non-cancelable loading dialog on an activity, found by its fragment
 * tag. showLoader dismisses any dialog already under the tag before showing a new one.
 * removeLoader dismisses the dialog and also removes it in a transaction. Both do nothing for a
 * null activity.
 */
package com.db.pbc.phototan.db.views;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.db.pbc.phototan.db.ui.loader.LoaderDialogFragment;

public final class LoaderUtils {

	public static void removeLoader(AppCompatActivity activity) {
		if(activity == null) {
			return;
		}

		// Both methods use LOADER_FRAGMENT_TAG, so they act on the same dialog.
		LoaderDialogFragment dialog = (LoaderDialogFragment)activity.getSupportFragmentManager().findFragmentByTag(LoaderDialogFragment.LOADER_FRAGMENT_TAG);

		if(dialog != null) {
			// dismissAllowingStateLoss does not throw if the activity's state is already saved.
			// The transaction below then removes the fragment from the manager.
			dialog.dismissAllowingStateLoss();

			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			transaction.remove(dialog);
			transaction.commit();
		}
	}

	public static void showLoader(AppCompatActivity activity) {
		if(activity == null) {
			return;
		}

		LoaderDialogFragment dialog = (LoaderDialogFragment) activity.getSupportFragmentManager()
				.findFragmentByTag(LoaderDialogFragment.LOADER_FRAGMENT_TAG);

		// An existing loader is dismissed first, so a repeated call replaces it rather than
		// leaving two dialogs under one tag.
		if (dialog != null) {
			dialog.dismissAllowingStateLoss();
		}

		dialog = LoaderDialogFragment.newInstance();
		// Back presses and outside touches cannot close it, so it stays until removeLoader or a
		// later showLoader.
		dialog.setCancelable(false);
		dialog.show(activity.getSupportFragmentManager(), LoaderDialogFragment.LOADER_FRAGMENT_TAG);
	}

}
