/*
 * Concrete binding for the unsynchronized-event item. The constructor has mapBindings find the
 * root and five views by id, hands them to ItemUnsynchronizedEventBinding in its parameter order,
 * then marks itself dirty. Pending state lives in mDirtyFlags under synchronized(this).
 * setVariable accepts only the event variable, and executeBindings clears the flags without
 * touching any view, so the stored event is not displayed by this class.
 */
package cz.solledor.mobile.sysdo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.solledor.mobile.sysdo.BR;
import cz.solledor.mobile.sysdo.R;

public class ItemUnsynchronizedEventBindingImpl extends ItemUnsynchronizedEventBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each id gets an index in the bindings array; index 0 goes to the root. That makes 6
        // entries, the size passed to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.item_access_type_icon, 1);
        sViewsWithIds.put(R.id.item_event_time, 2);
        sViewsWithIds.put(R.id.item_access_type, 3);
        sViewsWithIds.put(R.id.item_error_type, 4);
        sViewsWithIds.put(R.id.item_delete, 5);
    }

    /**
     * All bits are set, so the binding counts as pending even before the constructor's
     * invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ItemUnsynchronizedEventBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemUnsynchronizedEventBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The indexes pick views for the superclass parameters. For example, item_access_type is
        // at index 3, so bindings[3] becomes itemAccessType, the first view argument, and
        // bindings[0] becomes itemContainer.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        this.itemContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Marks the binding fully dirty. The rebind it requests ends in executeBindings,
                // which sets the flags back to 0.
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
        // Matches only BR.event. Any other id returns false and changes nothing.
        if (BR.event == variableId) {
            setEvent((cz.solledor.mobile.sysdo.model.ESEvent) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEvent(@Nullable cz.solledor.mobile.sysdo.model.ESEvent Event) {
        // Stores the event only; no flag or rebind follows, so the item's text and icons stay
        // unchanged.
        this.mEvent = Event;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole rebind: hasPendingBindings turns false, but nothing
            // is written to the views.
            mDirtyFlags = 0;
        }
    }
}
