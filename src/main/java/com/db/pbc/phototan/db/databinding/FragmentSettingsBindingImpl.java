/*
 * Binds the settings screen layout: a LinearLayout root, a header, two views found by id and two
 * included layouts whose own bindings it drives. The constructor has mapBindings walk the root
 * into a six-slot array, hands the slots to FragmentSettingsBinding, then marks everything dirty.
 * No variables are declared, so a rebind sets nothing on this layout's own views; invalidateAll,
 * hasPendingBindings and executeBindings each pass on to the two included bindings.
 */
package com.db.pbc.phototan.db.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.db.pbc.phototan.nb.R;

public class FragmentSettingsBindingImpl extends FragmentSettingsBinding  {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The includes are direct children of the root, in this order.
        sIncludes = new IncludedLayouts(6);
        // Under the root (slot 0), slot 2 takes the notifications switch layout and slot 5 the
        // bottom items layout; the constructor passes their bindings on as the
        // NotificationsItemBinding and the DeviceInfoBinding.
        sIncludes.setIncludes(0
            , new String[] {"settings_notifications_switch", "view_settings_bottom_items"}
            , new int[] {2, 5}
            , new int[] {R.layout.settings_notifications_switch, R.layout.view_settings_bottom_items});
        sViewsWithIds = new SparseIntArray();
        // Slots 1, 3 and 4 are found by id; with the root and the two includes they fill slots 0
        // to 5, hence the count of 6 passed to mapBindings.
        sViewsWithIds.put(R.id.header_settings, 1);
        sViewsWithIds.put(R.id.sb_security_settings, 3);
        sViewsWithIds.put(R.id.sb_activations, 4);
    }
    /**
     * All bits are set until the constructor's invalidateAll() sets 0x1.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout mboundView0;

    public FragmentSettingsBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor, not slot order: slot 4 comes before slot 3,
        // so swapping these two casts would swap the two views.
        super(bindingComponent, root, 0
            , (com.db.pbc.phototan.db.views.Header) bindings[1]
            , (com.db.pbc.phototan.db.databinding.NotificationsItemBinding) bindings[2]
            , (com.db.pbc.phototan.db.databinding.DeviceInfoBinding) bindings[5]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[3]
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
        // Each include keeps its own dirty flag, so it is invalidated here too; otherwise its
        // views would not rebind.
        incNotificationsSwitch.invalidateAll();
        incSettingsBottomItems.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either include counts as pending for this binding.
        if (incNotificationsSwitch.hasPendingBindings()) {
            return true;
        }
        if (incSettingsBottomItems.hasPendingBindings()) {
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
            // Reading and clearing under the lock pairs with invalidateAll, so an invalidation
            // that runs after this sets the flag again.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs each include's pending bindings now instead of waiting for its own scheduled
        // rebind.
        ViewDataBinding.executeBindingsOn(incNotificationsSwitch);
        ViewDataBinding.executeBindingsOn(incSettingsBottomItems);
    }
}
