/*
 * Builds the loading-view binding from an inflated tree, using the slots root 0, header 1, label
 * 2, progress bar 3 and cancel 4. The constructor casts those slots into the base class's fields
 * and calls invalidateAll to schedule a first pass. Since there are no variables or observables,
 * executeBindings only clears mDirtyFlags. After that, hasPendingBindings returns false until
 * invalidateAll runs again.
 */
package com.db.pbc.phototan.db.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.db.pbc.phototan.nb.R;

public class PinChangeLoadingViewBindingImpl extends PinChangeLoadingViewBinding  {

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
     * Every bit is set until invalidateAll() runs in the constructor.
     */
    private long mDirtyFlags = -1L;
    private final ConstraintLayout mboundView0;

    public PinChangeLoadingViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        // An array length of 5 covers the root and the four IDs mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private PinChangeLoadingViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ProgressBar) bindings[3]
            , (com.db.pbc.phototan.db.views.Header) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is 1 << 0, which matches the local field count of 0 passed to super.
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
        // Reading and clearing in one synchronized block means a concurrent invalidateAll either
        // lands before the clear and is consumed, or lands after it and stays pending.
        synchronized (this) {
            final long dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
