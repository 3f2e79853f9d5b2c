/*
 * Tracks changes with a dirty-flag bitmask. Setting the variable or invalidating marks bits and
 * requests a rebind. executeBindings later takes and clears the bits under the lock and copies the
 * value string onto the button. The startTime object itself is not observed, so changes inside it
 * show only after setStartTime or invalidateAll.
 */
package cz.solledor.mobile.sysdo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cz.solledor.mobile.sysdo.BR;

/**
 * One-way binding: the button text follows startTime.value; clicks are set by the form.
 */
public class AttributeStartTimeBindingImpl extends AttributeStartTimeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public AttributeStartTimeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Views map as container 0, time button 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    /**
     * Button index 1 goes to the base class; zero local fields are passed because nothing is
     * observed.
     */
    private AttributeStartTimeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the tags removes the binding markers that the layout carries once the views are
        // mapped.
        this.mboundView0.setTag(null);
        this.activityComponentTimePicker.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 stands for a full rebind, so the next executeBindings passes the 0x3
                // mask even when no variable has been set.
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
        // Variable id 5 (startTime) is the only accepted one; others return false.
        if (BR.startTime == variableId) {
            setStartTime((cz.solledor.mobile.sysdo.model.activity.EsActivityStartTime) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Always rebinds, so setting the same object again after changing its timestamp refreshes the
     * text.
     */
    public void setStartTime(@Nullable cz.solledor.mobile.sysdo.model.activity.EsActivityStartTime StartTime) {
        this.mStartTime = StartTime;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.startTime);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are read and cleared together under the lock, so a set arriving during binding
            // raises fresh bits for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String startTimeValue = null;
        cz.solledor.mobile.sysdo.model.activity.EsActivityStartTime startTime = mStartTime;

        // Bits 0x3 mean startTime changed or a full rebind was asked for; with neither bit set the
        // button is left alone.
        if ((dirtyFlags & 0x3L) != 0) {
                // A null startTime leaves the string null, so the button text is cleared.
                if (startTime != null) {
                    // read startTime.value
                    startTimeValue = startTime.getValue();
                }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.activityComponentTimePicker, startTimeValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): startTime
        flag 1 (0x2L): null
    flag mapping end*/
}
