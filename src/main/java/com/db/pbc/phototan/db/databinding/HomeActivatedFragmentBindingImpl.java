/*
 * Builds the fragment_home_activated binding and makes it drive its three included bindings.
 * mapBindings fills slots from sViewsWithIds for plain views and from sIncludes for included
 * layouts, which it turns into nested bindings. invalidateAll, hasPendingBindings and
 * executeBindings also pass through to the included bindings. As a result, invalidating or
 * executing this binding covers the scan, transactions and bottom-button bindings too.
 */
package com.db.pbc.phototan.db.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.db.pbc.phototan.nb.R;

public class HomeActivatedFragmentBindingImpl extends HomeActivatedFragmentBinding  {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sized to the six binding slots. The includes sit under slot 0, the root, and fill slots
        // 2, 3 and 4. The two top-button includes share one layout, yet slots 2 and 3 each become
        // a separate HomeTopButtonBinding.
        sIncludes = new IncludedLayouts(6);
        sIncludes.setIncludes(0
            , new String[] {"view_home_top_button_item", "view_home_top_button_item", "view_home_bottom_buttons"}
            , new int[] {2, 3, 4}
            , new int[] {R.layout.view_home_top_button_item, R.layout.view_home_top_button_item, R.layout.view_home_bottom_buttons});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.header_home_id, 1);
        sViewsWithIds.put(R.id.bt_logout, 5);
    }
    /**
     * All bits are set until invalidateAll() in the constructor replaces them with 0x8.
     */
    private long mDirtyFlags = -1L;
    private final ConstraintLayout mboundView0;

    public HomeActivatedFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private HomeActivatedFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the local field count. The flag that invalidateAll sets, 0x8, equals 1 << 3; the
        // same pattern gives 0x4 for a count of 2 and 0x1 for a count of 0 in the other bindings.
        super(bindingComponent, root, 3
            , (android.widget.Button) bindings[5]
            , (android.view.View) bindings[1]
            , (com.db.pbc.phototan.db.databinding.SettingsButtonsBinding) bindings[4]
            , (com.db.pbc.phototan.db.databinding.HomeTopButtonBinding) bindings[2]
            , (com.db.pbc.phototan.db.databinding.HomeTopButtonBinding) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        // Each included binding is marked dirty as well, before requestRebind() runs.
        incScanButton.invalidateAll();
        incTransactionsButton.invalidateAll();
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
        // Reached only when this binding's own flags are zero. The first included binding that
        // reports pending work returns true, and the remaining ones are not asked.
        if (incScanButton.hasPendingBindings()) {
            return true;
        }
        if (incTransactionsButton.hasPendingBindings()) {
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
        // executeBindingsOn runs each included binding's pending work, so a single pass here also
        // updates the included layouts. This binding has nothing of its own to set.
        ViewDataBinding.executeBindingsOn(incScanButton);
        ViewDataBinding.executeBindingsOn(incTransactionsButton);
        ViewDataBinding.executeBindingsOn(incHomeBottomButtons);
    }
}
