/*
 * Binds an EsActivityAttributeDataText model to a layout with a container, a label TextView and an
 * EditText, in both directions. setAttributeData stores the model, sets dirty flag 0x1 and
 * requests a rebind. executeBindings then copies the model's label, value and input type into the
 * views. In the other direction, an InverseBindingListener attached to the EditText as a text
 * watcher writes edited text back into the model's value. The dirty flags are read and cleared
 * under the instance lock, so a flag set while a pass is running is kept for the next pass.
 */
package cz.solledor.mobile.sysdo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import cz.solledor.mobile.sysdo.BR;

public class AttributeActivityTextBindingImpl extends AttributeActivityTextBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    /**
     * Runs when the EditText's text changes after the watcher is attached. It reads the current
     * text and stores it as the model's value. If no model has been set yet, the edit is not
     * recorded anywhere.
     */
    private InverseBindingListener attributeActivityValueandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of attributeData.value
            //         is attributeData.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(attributeActivityValue);
            // localize variables for thread safety
            // attributeData
            cz.solledor.mobile.sysdo.model.activity.EsActivityAttributeDataText attributeData = mAttributeData;
            // attributeData != null
            boolean attributeDataJavaLangObjectNull = false;



            attributeDataJavaLangObjectNull = (attributeData) != (null);
            if (attributeDataJavaLangObjectNull) {




                attributeData.setValue(((java.lang.String) callbackArg_0));
            }
        }
    };

    public AttributeActivityTextBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the 3 views of the layout into an array by binding index. Both
        // lookup tables are null because the layout has no included layouts and no views found by
        // id alone.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private AttributeActivityTextBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observable local fields. None are tracked, which is why
        // onFieldChange always returns false. Index 0 is the container, 1 the label and 2 the
        // value field.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (android.widget.EditText) bindings[2]
            );
        // Clears the view tags that mapBindings used to find these views, so the tag slot is free
        // again.
        this.attributeActivityContainer.setTag(null);
        this.attributeActivityLabel.setTag(null);
        this.attributeActivityValue.setTag(null);
        setRootTag(root);
        // Forces a first full pass, so the text watcher gets attached even if no model is ever
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only flag 0x2 is set here. The 0x3 mask in executeBindings still picks it up and
                // pushes model values, or nulls when there is no model. The 0x2 test alone
                // attaches the watcher.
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
        // Only the attributeData variable is accepted. Any other id returns false and leaves state
        // untouched.
        if (BR.attributeData == variableId) {
            setAttributeData((cz.solledor.mobile.sysdo.model.activity.EsActivityAttributeDataText) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setAttributeData(@Nullable cz.solledor.mobile.sysdo.model.activity.EsActivityAttributeDataText AttributeData) {
        this.mAttributeData = AttributeData;
        synchronized(this) {
            // Sets only flag 0x1, so the next pass refreshes the views but does not attach the
            // watcher again.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.attributeData);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the flags and resets them atomically. A setAttributeData call during
        // the pass then sets fresh bits for a later pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String attributeDataLabel = null;
        int attributeDataInputType = 0;
        java.lang.String attributeDataValue = null;
        cz.solledor.mobile.sysdo.model.activity.EsActivityAttributeDataText attributeData = mAttributeData;

        // Either bit qualifies: 0x1 after a model change, 0x2 after invalidateAll. With a null
        // model, label and value stay null and the input type stays 0.
        if ((dirtyFlags & 0x3L) != 0) {


                if (attributeData != null) {
                    // read attributeData.label
                    attributeDataLabel = attributeData.getLabel();
                    // read attributeData.value
                    attributeDataValue = attributeData.getValue();
                    // read attributeData.inputType
                    attributeDataInputType = attributeData.getInputType();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.attributeActivityLabel, attributeDataLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.attributeActivityValue, attributeDataValue);
            // Applies the model's input type, so its value decides which kind of input the
            // EditText accepts. With a null model, 0 is applied.
            if (getBuildSdkInt() >= 3) {
                this.attributeActivityValue.setInputType(attributeDataInputType);
            }
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // The watcher is attached only on a full invalidation. That means once at
            // construction, and again if invalidateAll is called later, never on a plain model
            // change.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.attributeActivityValue, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, attributeActivityValueandroidTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): attributeData
        flag 1 (0x2L): null
    flag mapping end*/
}
