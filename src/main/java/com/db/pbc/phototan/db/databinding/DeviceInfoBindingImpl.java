/*
 * Binds the device info layout: the constructor maps the views by id into an array, passes four of
 * them to the base class and marks the binding dirty, and executeBindings later consumes that
 * mark. The layout has no variables or observed fields, so the dirty flag is the only state kept
 * and nothing is written to the views.
 */
package com.db.pbc.phototan.db.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.db.pbc.phototan.nb.R;

public class DeviceInfoBindingImpl extends DeviceInfoBinding  {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to its slot in the array that mapBindings fills; slot 0 holds the root, so
        // the ids start at 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.device_info_language, 1);
        sViewsWithIds.put(R.id.device_info_model, 2);
        sViewsWithIds.put(R.id.device_info_os_version, 3);
        sViewsWithIds.put(R.id.device_info_app_version, 4);
    }
    /**
     * All bits are set until the constructor's invalidateAll() sets 0x1.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout mboundView0;

    public DeviceInfoBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The array size 5 is the root plus the four mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DeviceInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 4, the app version item, goes first because the base constructor takes app version,
        // language, model and OS version in that order, while the ids were numbered from language
        // at 1 to app version at 4.
        super(bindingComponent, root, 0
            , (com.db.pbc.phototan.db.views.settings.DeviceInfoItem) bindings[4]
            , (com.db.pbc.phototan.db.views.settings.DeviceInfoItem) bindings[1]
            , (com.db.pbc.phototan.db.views.settings.DeviceInfoItem) bindings[2]
            , (com.db.pbc.phototan.db.views.settings.DeviceInfoItem) bindings[3]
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
        final long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
