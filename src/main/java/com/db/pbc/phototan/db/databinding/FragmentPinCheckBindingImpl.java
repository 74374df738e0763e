/*
 * Binds the PIN check layout: the same PIN field and texts as the plain PIN screen plus an
 * included fingerprint button layout. mapBindings fills seven slots, with slot 6 holding the
 * included layout's own binding. The constructor sets the one dirty bit through invalidateAll.
 * That call also invalidates the included binding, and hasPendingBindings reports work pending in
 * either binding. Each executeBindings pass applies the six-digit PIN length when the bit is set,
 * then always runs the included binding.
 */
package com.db.pbc.phototan.db.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.db.pbc.phototan.nb.R;

public class FragmentPinCheckBindingImpl extends FragmentPinCheckBinding  {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The includes are direct children of the root, in this order.
        sIncludes = new IncludedLayouts(7);
        // 0 is the slot of the parent view (the root LinearLayout); the included layout's binding
        // is stored in slot 6, which the constructor casts to IconLabelBinding.
        sIncludes.setIncludes(0
            , new String[] {"view_pin_check_fingerprint_auth_button"}
            , new int[] {6}
            , new int[] {R.layout.view_pin_check_fingerprint_auth_button});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.header_pin, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.tv_subtitle, 4);
        sViewsWithIds.put(R.id.tv_cancel, 5);
    }
    /**
     * All bits are set until the constructor's invalidateAll() sets 0x1.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout mboundView0;

    public FragmentPinCheckBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 7 slots: root, PIN field, four views by id, and the include.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentPinCheckBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.db.pbc.phototan.db.views.PinEditText) bindings[1]
            , (com.db.pbc.phototan.db.views.Header) bindings[2]
            , (com.db.pbc.phototan.db.databinding.IconLabelBinding) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.etPin.setTag(null);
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
        // The include is invalidated too, so a full refresh also redraws the fingerprint button.
        incSwitchFingerprint.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending here even when this binding's
        // flags are zero.
        if (incSwitchFingerprint.hasPendingBindings()) {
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
        // Reading and zeroing together under the lock means an invalidateAll during this pass sets
        // the bit again for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            this.etPin.setPinLength(6);
        }
        // Runs after the own flags are handled and on every pass, whatever the dirty bit, so the
        // included binding applies its own pending changes.
        ViewDataBinding.executeBindingsOn(incSwitchFingerprint);
    }
}
