/*
 * Binds a base EsActivityAttributeData to a small layout, where only the label is driven by the
 * model. The value TextView is found by its id and exposed as a field, but executeBindings never
 * writes to it, so whatever sets its text does so outside this binding. setAttributeData sets flag
 * 0x1 and requests a rebind. executeBindings, after clearing the flags under the instance lock,
 * copies the model's label when flag 0x1 or 0x2 is set.
 */
package cz.solledor.mobile.sysdo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cz.solledor.mobile.sysdo.BR;

public class AttributeActivityUnknownBindingImpl extends AttributeActivityUnknownBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps the value view's id to binding index 2, so mapBindings can find it by id. That
        // lookup is needed because the view has no binding expression to tag it.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(cz.solledor.mobile.sysdo.R.id.attribute_activity_value, 2);
    }

    public AttributeActivityUnknownBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the container and label are found by tag, and the value view by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private AttributeActivityUnknownBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Only the tagged views are cleared. The value view was located by id and carries no
        // binding tag.
        this.attributeActivityContainer.setTag(null);
        this.attributeActivityLabel.setTag(null);
        setRootTag(root);
        // The initial full pass sets the label, or null if no model is set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Accepts any EsActivityAttributeData under the attributeData id. Other ids return false.
        if (BR.attributeData == variableId) {
            setAttributeData((cz.solledor.mobile.sysdo.model.activity.EsActivityAttributeData) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setAttributeData(@Nullable cz.solledor.mobile.sysdo.model.activity.EsActivityAttributeData AttributeData) {
        this.mAttributeData = AttributeData;
        synchronized(this) {
            // Marks the model dirty so the next pass rereads the label.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.attributeData);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is nothing to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset happen inside one lock, so concurrent updates are kept for a
            // later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String attributeDataLabel = null;
        cz.solledor.mobile.sysdo.model.activity.EsActivityAttributeData attributeData = mAttributeData;

        if ((dirtyFlags & 0x3L) != 0) {


                // With a null model, the label stays null, and the label TextView is cleared.
                if (attributeData != null) {
                    // read attributeData.label
                    attributeDataLabel = attributeData.getLabel();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // This is the only view this binding writes to.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.attributeActivityLabel, attributeDataLabel);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): attributeData
        flag 1 (0x2L): null
    flag mapping end*/
}
