/*
 * Shows a loading wheel as a full-screen dialog that the user cannot dismiss. onCreateDialog
 * builds the inner ProgressDialog subclass with the Loader theme and makes it indeterminate and
 * not cancellable. The subclass ignores the back key and replaces the standard progress content
 * with its own layout when the dialog is created.
 */
package com.db.pbc.phototan.db.ui.loader;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.db.pbc.phototan.nb.R;

/**
 * LoaderDialogFragment is the component used to display the loading screen (loading wheel) when something is loading.
 */
public class LoaderDialogFragment extends DialogFragment {

    /**
     * Public tag string for this fragment, held in one place so that each caller uses the same
     * value.
     */
    public static final String LOADER_FRAGMENT_TAG = "loader_fragment_tag";

    public static LoaderDialogFragment newInstance() {
        return new LoaderDialogFragment();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LoaderProgressDialog dialog = new LoaderProgressDialog(getActivity(), R.style.Loader);
        dialog.setIndeterminate(true);
        // Both flags are turned off, so neither the back key nor a tap outside the dialog closes
        // the loader; only the code that shows it can remove it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    private class LoaderProgressDialog extends ProgressDialog {
        LoaderProgressDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        public void onBackPressed() {
            // Back presses are ignored while loading.
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Replaces the standard ProgressDialog content with the app's own layout, after
            // super.onCreate has set up the dialog.
            setContentView(R.layout.progressdialog);
        }
    }
}
