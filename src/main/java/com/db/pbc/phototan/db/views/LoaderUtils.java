package com.db.pbc.phototan.db.views;

import androidx.appcompat.app.m;
import androidx.fragment.app.O;

import com.db.pbc.phototan.db.i.loader.LoaderDialogFragment;

public final class LoaderUtils {

	public static void removeLoader(m activity) {
		if(activity == null) {
			return;
		}

		// Both methods use the tag "loader_fragment_tag", so they act on the same dialog.
		LoaderDialogFragment dialog = (LoaderDialogFragment)activity.Db().b("loader_fragment_tag");

		if(dialog != null) {
			dialog.Db();

			O transaction = activity.Db().b();
			transaction.a(dialog);
			transaction.a();
		}
	}

	public static void showLoader(m fragmentActivity) {
		if(fragmentActivity == null) {
			return;
		}

		LoaderDialogFragment dialog = (LoaderDialogFragment) fragmentActivity.Db()
				.b("loader_fragment_tag");

		if (dialog != null) {
			dialog.Db();
		}

		// A new dialog is created and shown under that tag whether or not one was found.
		dialog = LoaderDialogFragment.newInstance();
		dialog.n(false);
		dialog.a(fragmentActivity.Db(), "loader_fragment_tag");
	}

}
