/*
 * Builds the loading-screen binding from an inflated view tree. mapBindings places the root at
 * slot 0 and the four IDs from sViewsWithIds at slots 1 to 4. The private constructor casts these
 * slots into the base class's fields in the order the base constructor expects. The layout binds
 * no data, so the only rebind state is mDirtyFlags, which invalidateAll sets and executeBindings
 * clears.
 */
package com.db.pbc.phototan.db.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.db.pbc.phototan.nb.R;

public class PinChangeLoadingFragmentBindingImpl extends PinChangeLoadingFragmentBinding  {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.pin_change_loading_header, 1);
        sViewsWithIds.put(R.id.tv_change_pin_loading_label, 2);
        sViewsWithIds.put(R.id.pb_pin_change_progress, 3);
        sViewsWithIds.put(R.id.tv_cancel, 4);
    }
    /**
     * All bits are set until the constructor's invalidateAll() call narrows them to 0x1.
     */
    private long mDirtyFlags = -1L;
    private final ConstraintLayout mboundView0;

    public PinChangeLoadingFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 5 slots: the root plus the four IDs.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private PinChangeLoadingFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base constructor's order, not the slot order. Slot 3 is the
        // progress bar, slot 1 the header, slot 4 the cancel text and slot 2 the label.
        super(bindingComponent, root, 0
            , (android.widget.ProgressBar) bindings[3]
            , (com.db.pbc.phototan.db.views.Header) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root's tag is cleared once mapBindings has read it, and setRootTag then records this
        // binding on root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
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
        synchronized (this) {
            final long dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
