/*
 * Binds the label of an enum attribute row to an EsActivityAttributeDataEnum; the spinner is
 * located but not filled by this class. setAttributeData and invalidateAll set bits in mDirtyFlags
 * and request a rebind. executeBindings then takes and clears those bits and copies the model's
 * label into the TextView.
 */
package cz.solledor.mobile.sysdo.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import cz.solledor.mobile.sysdo.BR;
import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.model.activity.EsActivityAttributeDataEnum;

public class AttributeActivityEnumBindingImpl extends AttributeActivityEnumBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The spinner is found by its view id and placed at index 2 of the bindings array rather
        // than through a binding tag; the constructor clears only the container and label tags.
        sViewsWithIds.put(R.id.attribute_activity_spinner, 2);
    }

    /**
     * All bits are set at first, so the first pass binds even before invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public AttributeActivityEnumBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds));
    }
    private AttributeActivityEnumBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
            , (TextView) bindings[1]
            , (Spinner) bindings[2]
            );
        this.attributeActivityContainer.setTag(null);
        this.attributeActivityLabel.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 only has to satisfy the 0x3 mask in executeBindings, because this class
                // attaches no listeners.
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
        // 2 is the attributeData variable id
        if (BR.attributeData == variableId) {
            setAttributeData((EsActivityAttributeDataEnum) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAttributeData(@Nullable EsActivityAttributeDataEnum AttributeData) {
        this.mAttributeData = AttributeData;
        synchronized(this) {
            // Bit 0x1 marks the model as replaced, so the next pass rereads its label.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.attributeData);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is tracked, so a label changed inside the model shows only after
        // setAttributeData or invalidateAll.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flags are read and cleared under the lock, so flags raised during binding
            // survive for the next pass.
            mDirtyFlags = 0;
        }
        String attributeDataLabel = null;
        EsActivityAttributeDataEnum attributeData = mAttributeData;

        // Either bit triggers the read; with a null model the label is set to null, which clears
        // the text.
        if ((dirtyFlags & 0x3L) != 0) {
                if (attributeData != null) {
                    // read attributeData.label
                    attributeDataLabel = attributeData.getLabel();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.attributeActivityLabel, attributeDataLabel);
        }
    }
}
