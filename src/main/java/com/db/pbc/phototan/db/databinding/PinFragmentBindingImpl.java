package com.db.pbc.phototan.db.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;

import com.db.pbc.phototan.nb.R;

public class PinFragmentBindingImpl extends PinFragmentBinding  {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // etPin has no entry here yet is read from slot 1. That slot is filled from the layout's
        // binding tag, not from an id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.header_pin, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.tv_subtitle, 4);
        sViewsWithIds.put(R.id.tv_cancel, 5);
    }
    /**
     * All bits are set until the constructor's invalidateAll() narrows them to 0x1.
     */
    private long mDirtyFlags = -1L;
    private final FrameLayout mboundView0;

    public PinFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private PinFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Base-class order differs from slot order: tvCancel is slot 5 and tvTitle is slot 3.
        super(bindingComponent, root, 0
            , (com.db.pbc.phototan.db.views.PinEditText) bindings[1]
            , (com.db.pbc.phototan.db.views.Header) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // etPin's tag is cleared like the root's, because etPin is the one view with a bound
        // value.
        this.etPin.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting 0x1 makes the next executeBindings() call apply the PIN length.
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
        // Copies the flags into a local under the lock, so the check below uses a stable value.
        final long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Bit 0x1 is set only by invalidateAll(), so the length is applied once per invalidateAll()
        // call and skipped on later passes.
        if ((dirtyFlags & 0x1L) != 0) {
            // The PIN length is fixed at 6 here, regardless of anything set on etPin elsewhere.
            this.etPin.setPinLength(6);
        }
    }
}
