/*
 * Keeps a toggle and a label in step with an EsActivityAttributeDataBool, with toggle changes
 * flowing back into the model. setAttributeData and invalidateAll set bits in mDirtyFlags and
 * request a rebind. executeBindings takes and clears those bits, copies label and value into the
 * views, and on a full invalidate attaches an inverse listener to the toggle. Bit 0x1 marks a
 * replaced model and bit 0x2 a full rebind.
 */
package cz.solledor.mobile.sysdo.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import cz.solledor.mobile.sysdo.BR;
import cz.solledor.mobile.sysdo.model.activity.EsActivityAttributeDataBool;

public class AttributeActivityBoolBindingImpl extends AttributeActivityBoolBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * All bits are set at first, so the first pass does every step even before invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    /**
     * Runs when the toggle's checked state changes and writes it into the current model; with no
     * model set, the change is dropped.
     */
    private InverseBindingListener attributeActivityValueandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of attributeData.value
            //         is attributeData.setValue((boolean) value)
            boolean value = attributeActivityValue.isChecked();
            EsActivityAttributeDataBool attributeData = mAttributeData;
            if (attributeData != null) {
                attributeData.setValue(value);
            }
        }
    };

    private AttributeActivityBoolBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
            , (TextView) bindings[1]
            , (ToggleButton) bindings[2]
            );
        this.attributeActivityContainer.setTag(null);
        this.attributeActivityLabel.setTag(null);
        this.attributeActivityValue.setTag(null);
        this.setRootTag(root);
        // Sets bit 0x2 so that the first pass also attaches the inverse listener.
        invalidateAll();
    }

    public AttributeActivityBoolBindingImpl(DataBindingComponent bindingComponent, View view) {
        // 3 is the view count: the container, label and toggle land at indices 0 to 2 of the
        // bindings array.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds));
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
        // 2 is the attributeData variable id
        if (BR.attributeData == variableId) {
            setAttributeData((EsActivityAttributeDataBool) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAttributeData(@Nullable EsActivityAttributeDataBool AttributeData) {
        this.mAttributeData = AttributeData;
        synchronized(this) {
            // Bit 0x1 refreshes the label and toggle on the next pass without reattaching the
            // listener.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.attributeData);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so edits inside the model reach the views only through
        // setAttributeData or invalidateAll.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are taken and cleared under the lock, so a bit set during this pass stays
            // for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String attributeDataLabel = null;
        boolean attributeDataValue = false;
        EsActivityAttributeDataBool attributeData = mAttributeData;

        // Example: after setAttributeData the flags are 0x1, so 0x1 & 0x3 triggers reading the
        // label and value, while 0x1 & 0x2 is zero and the listener is left untouched. A null
        // model gives a null label and an unchecked toggle.
        if ((dirtyFlags & 0x3L) != 0) {
                if (attributeData != null) {
                    // read attributeData.label
                    attributeDataLabel = attributeData.getLabel();
                    // read attributeData.value
                    attributeDataValue = attributeData.isValue();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.attributeActivityLabel, attributeDataLabel);
            CompoundButtonBindingAdapter.setChecked(this.attributeActivityValue, attributeDataValue);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            CompoundButtonBindingAdapter.setListeners(this.attributeActivityValue, (CompoundButton.OnCheckedChangeListener)null, attributeActivityValueandroidCheckedAttrChanged);
        }
    }
}
