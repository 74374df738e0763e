package com.db.pbc.phototan.db.views;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Keeps the text selection menu (copy, cut, paste, share) off the PIN field: the action mode is
 * never started, so a PIN can be neither copied out nor pasted in.
 */
public class PinActionModeCallback implements ActionMode.Callback {

	/**
	 * @param pinEditText the PIN field this callback is set on
	 */
	public PinActionModeCallback(PinEditText pinEditText) {
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
	}
}
