/*
 * Pushes an EsActivityAttributeDataTimeLengthFsm model into a label and a value TextView, in one
 * direction only. No inverse listener exists, so nothing typed or set on the views reaches the
 * model. setAttributeData stores the model, sets flag 0x1 and requests a rebind. executeBindings
 * copies the label and value when either flag 0x1 or 0x2 is set. The flags are swapped to zero
 * under the instance lock at the start of each pass.
 */
package cz.solledor.mobile.sysdo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cz.solledor.mobile.sysdo.BR;

public class AttributeActivityTimeLengthFsmBindingImpl extends AttributeActivityTimeLengthFsmBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    public AttributeActivityTimeLengthFsmBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects 3 views by binding index. The lookup tables are null because the layout has no
        // includes and no id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private AttributeActivityTimeLengthFsmBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Index 0 is the container, 1 the label and 2 the value TextView.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the binding tags now that the views have been found.
        this.attributeActivityContainer.setTag(null);
        this.attributeActivityLabel.setTag(null);
        this.attributeActivityValue.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Unlike the two-way layouts, flag 0x2 has no block of its own here. It only
                // matters through the 0x3 mask.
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
        // Any variable id other than attributeData returns false with no effect.
        if (BR.attributeData == variableId) {
            setAttributeData((cz.solledor.mobile.sysdo.model.activity.EsActivityAttributeDataTimeLengthFsm) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setAttributeData(@Nullable cz.solledor.mobile.sysdo.model.activity.EsActivityAttributeDataTimeLengthFsm AttributeData) {
        this.mAttributeData = AttributeData;
        synchronized(this) {
            // One bit is enough, because executeBindings treats 0x1 and 0x2 the same way.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.attributeData);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable local fields, so this always reports no change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing the flags under one lock makes sure a concurrent
            // setAttributeData is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String attributeDataValue = null;
        java.lang.String attributeDataLabel = null;
        cz.solledor.mobile.sysdo.model.activity.EsActivityAttributeDataTimeLengthFsm attributeData = mAttributeData;

        // With a null model, both strings stay null, so both views are blanked.
        if ((dirtyFlags & 0x3L) != 0) {


                if (attributeData != null) {
                    // read attributeData.value
                    attributeDataValue = attributeData.getValue();
                    // read attributeData.label
                    attributeDataLabel = attributeData.getLabel();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Label and value are always written together in the same pass.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.attributeActivityLabel, attributeDataLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.attributeActivityValue, attributeDataValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): attributeData
        flag 1 (0x2L): null
    flag mapping end*/
}
