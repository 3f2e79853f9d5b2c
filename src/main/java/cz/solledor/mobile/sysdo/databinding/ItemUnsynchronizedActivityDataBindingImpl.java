/*
 * Binds the list-item layout for one unsynchronized activity record. The constructor has
 * mapBindings find the root and seven views by id, passes them to the superclass and marks the
 * binding dirty. A dirty-flag long, read and written under synchronized(this), records whether a
 * rebind is pending. setVariable routes the activityData variable to setActivityData, and
 * executeBindings only clears the flags, so this class never writes model values into the views.
 */
package cz.solledor.mobile.sysdo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.solledor.mobile.sysdo.BR;
import cz.solledor.mobile.sysdo.R;

public class ItemUnsynchronizedActivityDataBindingImpl extends ItemUnsynchronizedActivityDataBinding  {

    /**
     * Null because the layout includes no other binding layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its index in the bindings array. Index 0 is left for the root, so the
     * seven ids use indexes 1 to 7.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.item_activity_data_container, 1);
        sViewsWithIds.put(R.id.item_activity_data_time, 2);
        sViewsWithIds.put(R.id.item_activity_data_title, 3);
        sViewsWithIds.put(R.id.item_error_type, 4);
        sViewsWithIds.put(R.id.item_action_container, 5);
        sViewsWithIds.put(R.id.item_activity_data_edit, 6);
        sViewsWithIds.put(R.id.item_delete, 7);
    }

    /**
     * -1L has every bit set, so hasPendingBindings reports true from construction until the first
     * executeBindings.
     */
    private long mDirtyFlags = -1L;

    public ItemUnsynchronizedActivityDataBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the root plus the seven mapped ids. mapBindings puts each view at the index its id
        // maps to, for example item_delete at bindings[7].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemUnsynchronizedActivityDataBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 is the count of observable fields tracked; onFieldChange matches this by handling
        // none. The casts must match the view types in the layout, or construction fails with
        // ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the tag on the container view after mapBindings has read the views; setRootTag
        // then stores this binding on the root.
        this.itemContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single dirty bit is enough to mark everything dirty. requestRebind schedules
                // executeBindings, which resets the flags to 0.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the activityData id is accepted. Any other id leaves the binding unchanged and
        // returns false, and a value of the wrong type fails the cast.
        if (BR.activityData == variableId) {
            setActivityData((cz.solledor.mobile.sysdo.model.ESActivityData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivityData(@Nullable cz.solledor.mobile.sysdo.model.ESActivityData ActivityData) {
        // Only stores the model. No dirty bit is set and no rebind is requested, so the views do
        // not change here.
        this.mActivityData = ActivityData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Writes no view values; it only marks the binding as up to date.
            mDirtyFlags = 0;
        }
    }
}
