/*
 * Binds the layout with the four link rows: the LinearLayout root in slot 0 and four includes of
 * the same row layout in slots 1 to 4, with nothing found by id. The constructor passes the four
 * row bindings to SettingsButtonsBinding and marks all dirty. With no variables of its own,
 * invalidateAll, hasPendingBindings and executeBindings each pass on to the four rows, so the rows
 * are the whole of the work.
 */
package com.db.pbc.phototan.db.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.db.pbc.phototan.nb.R;

public class SettingsButtonsBindingImpl extends SettingsButtonsBinding  {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The includes are direct children of the root, in this order.
        sIncludes = new IncludedLayouts(5);
        // All four includes use one layout, so only the slot number tells the rows apart.
        sIncludes.setIncludes(0
            , new String[] {"view_home_bottom_button_item", "view_home_bottom_button_item", "view_home_bottom_button_item", "view_home_bottom_button_item"}
            , new int[] {1, 2, 3, 4}
            , new int[] {R.layout.view_home_bottom_button_item, R.layout.view_home_bottom_button_item, R.layout.view_home_bottom_button_item, R.layout.view_home_bottom_button_item});
        // No views are looked up by id; every child of note is an include.
        sViewsWithIds = null;
    }
    /**
     * All bits are set until the constructor's invalidateAll() sets 0x1.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout mboundView0;

    public SettingsButtonsBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root plus the four includes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SettingsButtonsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass order, not slot order: slot 3 becomes dataPrivacyButton,
        // slot 2 helpButton, slot 4 imprintButton and slot 1 settingsButton. Reordering these
        // casts would attach the wrong row to each field.
        super(bindingComponent, root, 0
            , (com.db.pbc.phototan.db.databinding.HomeBottomButtonItemBinding) bindings[3]
            , (com.db.pbc.phototan.db.databinding.HomeBottomButtonItemBinding) bindings[2]
            , (com.db.pbc.phototan.db.databinding.HomeBottomButtonItemBinding) bindings[4]
            , (com.db.pbc.phototan.db.databinding.HomeBottomButtonItemBinding) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Each row keeps its own flag, so each is invalidated or its views would not rebind.
        dataPrivacyButton.invalidateAll();
        helpButton.invalidateAll();
        imprintButton.invalidateAll();
        settingsButton.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Any of the four rows with pending work makes this binding pending too.
        if (dataPrivacyButton.hasPendingBindings()) {
            return true;
        }
        if (helpButton.hasPendingBindings()) {
            return true;
        }
        if (imprintButton.hasPendingBindings()) {
            return true;
        }
        if (settingsButton.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * The layout declares no variables.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * No observable field is registered, so no change is handled here.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        final long dirtyFlags;
        synchronized (this) {
            // Taken and cleared under the same lock as invalidateAll, so an invalidation after
            // this sets the flag again.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the rows in slot order, 1 to 4: settings, help, data privacy, imprint.
        ViewDataBinding.executeBindingsOn(settingsButton);
        ViewDataBinding.executeBindingsOn(helpButton);
        ViewDataBinding.executeBindingsOn(dataPrivacyButton);
        ViewDataBinding.executeBindingsOn(imprintButton);
    }
}
