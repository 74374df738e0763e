/*
 * Binds the security settings layout and the fingerprint switch layout it includes: the
 * constructor maps both by slot, hands them to the base class and marks itself dirty.
 * Invalidation, the pending check and executeBindings each go on to the included binding, so the
 * two are refreshed and reported together.
 */
package com.db.pbc.phototan.db.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.db.pbc.phototan.nb.R;

public class FragmentSecuritySettingsBindingImpl extends FragmentSecuritySettingsBinding  {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The includes are direct children of the root, in this order.
        sIncludes = new IncludedLayouts(4);
        // The include sits in slot 3, after the id slots 1 and 2 and the root at 0; the array size
        // 4 covers all of them.
        sIncludes.setIncludes(0
            , new String[] {"settings_fingerprint_switch"}
            , new int[] {3}
            , new int[] {R.layout.settings_fingerprint_switch});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.header_settings, 1);
        sViewsWithIds.put(R.id.sb_change_pin, 2);
    }
    /**
     * All bits are set until the constructor's invalidateAll() sets 0x1.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout mboundView0;

    public FragmentSecuritySettingsBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentSecuritySettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.db.pbc.phototan.db.views.Header) bindings[1]
            , (com.db.pbc.phototan.db.databinding.FingerprintItemBinding) bindings[3]
            , (android.view.View) bindings[2]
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
        // Invalidating the include too means a full invalidation refreshes the switch row as well
        // as this layout.
        incFingerprintSwitch.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the include counts as pending here, so the answer covers the whole tree
        // even when this binding's own flag is 0.
        if (incFingerprintSwitch.hasPendingBindings()) {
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the include's pending bindings after this binding's own flags are cleared; the
        // include checks and clears its own flags in its executeBindings.
        ViewDataBinding.executeBindingsOn(incFingerprintSwitch);
    }
}
