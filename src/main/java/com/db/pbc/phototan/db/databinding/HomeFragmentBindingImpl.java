/*
 * Builds the fragment_home binding and forwards rebind work to its two included bindings, the
 * activate button and the bottom buttons. The constructor maps views and includes into six slots
 * and casts them into the base class's fields. It then calls invalidateAll, which flags this
 * binding and both included bindings and schedules one rebind. hasPendingBindings and
 * executeBindings then cover the same three bindings.
 */
package com.db.pbc.phototan.db.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.db.pbc.phototan.nb.R;

public class HomeFragmentBindingImpl extends HomeFragmentBinding  {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 2 and 3 become nested bindings for the included layouts, and both are children of
        // the root at slot 0. Slots 1, 4 and 5 come from sViewsWithIds below, which makes six
        // slots in all.
        sIncludes = new IncludedLayouts(6);
        sIncludes.setIncludes(0
            , new String[] {"view_home_top_button_item", "view_home_bottom_buttons"}
            , new int[] {2, 3}
            , new int[] {R.layout.view_home_top_button_item, R.layout.view_home_bottom_buttons});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.header_home_id, 1);
        sViewsWithIds.put(R.id.tv_home_not_activated, 4);
        sViewsWithIds.put(R.id.bt_logout, 5);
    }
    /**
     * All bits are set until the constructor's invalidateAll() sets 0x4.
     */
    private long mDirtyFlags = -1L;
    private final ConstraintLayout mboundView0;

    public HomeFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private HomeFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the local field count, and invalidateAll's flag 0x4 equals 1 << 2.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[5]
            , (android.view.View) bindings[1]
            , (com.db.pbc.phototan.db.databinding.HomeTopButtonBinding) bindings[2]
            , (com.db.pbc.phototan.db.databinding.SettingsButtonsBinding) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        // The included bindings are invalidated before requestRebind, so the scheduled pass finds
        // them pending and executeBindingsOn updates them.
        incActivateButton.invalidateAll();
        incHomeBottomButtons.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // This binding's own flags are checked first; the included bindings are asked only when
        // those flags are zero.
        if (incActivateButton.hasPendingBindings()) {
            return true;
        }
        if (incHomeBottomButtons.hasPendingBindings()) {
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
        synchronized (this) {
            final long dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(incActivateButton);
        ViewDataBinding.executeBindingsOn(incHomeBottomButtons);
    }
}
