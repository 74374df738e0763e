/*
 * Builds the fragment_error binding from an inflated view tree and tracks whether it needs a
 * rebind. The public constructor runs mapBindings over the tree, which uses sViewsWithIds to put
 * each view with an ID at a fixed array slot. The private constructor casts those slots into the
 * typed fields. The layout has no variables and no observable fields, so the only state is
 * mDirtyFlags: invalidateAll sets it and schedules a rebind, executeBindings clears it, and
 * hasPendingBindings reports whether it is nonzero.
 */
package com.db.pbc.phototan.db.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.db.pbc.phototan.nb.R;

public class ErrorFragmentBindingImpl extends ErrorFragmentBinding  {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers are indices into the array that mapBindings returns. Slot 0 holds the root
        // view, so the six IDs take slots 1 to 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.error_header, 1);
        sViewsWithIds.put(R.id.cl_error_layout, 2);
        sViewsWithIds.put(R.id.iv_error_image, 3);
        sViewsWithIds.put(R.id.tv_error_header, 4);
        sViewsWithIds.put(R.id.tv_error_info, 5);
        sViewsWithIds.put(R.id.footer_error, 6);
    }
    /**
     * Starts with every bit set. The constructor's invalidateAll() call replaces it with the single
     * bit 0x1.
     */
    private long mDirtyFlags = -1L;
    private final ConstraintLayout mboundView0;

    public ErrorFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 7 is the array length: the root at slot 0 plus the six IDs from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ErrorFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (com.db.pbc.phototan.db.views.Header) bindings[1]
            , (com.db.pbc.phototan.db.views.Footer) bindings[6]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Written under the same lock that hasPendingBindings and executeBindings use, so each
            // of them sees either the old value or the new one.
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
