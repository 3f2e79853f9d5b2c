/*
 * Keeps an EsActivityAttributeDataTime model in sync with four views. The label shows the model's
 * label and the picker Button shows its value. The clear icon is hidden when the model's required
 * equals 1. setAttributeData marks flag 0x1 and requests a rebind, and executeBindings pushes all
 * three values together. In the other direction, a text watcher on the picker Button writes the
 * button's text back into the model's value, so setting the button text is enough to update the
 * model. Flags are snapshotted and cleared under the instance lock before each pass.
 */
package cz.solledor.mobile.sysdo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import cz.solledor.mobile.sysdo.BR;

public class AttributeActivityTimeBindingImpl extends AttributeActivityTimeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    /**
     * Fires when the picker Button's text changes, for example after code sets a chosen time on
     * it. It copies that text into the model's value, but only if a model is set.
     */
    private InverseBindingListener activityComponentTimePickerandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of attributeData.value
            //         is attributeData.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(activityComponentTimePicker);
            // localize variables for thread safety
            // attributeData
            cz.solledor.mobile.sysdo.model.activity.EsActivityAttributeDataTime attributeData = mAttributeData;
            // attributeData != null
            boolean attributeDataJavaLangObjectNull = false;



            attributeDataJavaLangObjectNull = (attributeData) != (null);
            if (attributeDataJavaLangObjectNull) {




                attributeData.setValue(((java.lang.String) callbackArg_0));
            }
        }
    };

    public AttributeActivityTimeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four views are collected here: the container, the label, the picker and the clear icon.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private AttributeActivityTimeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The constructor takes the views in a different order from their indices: picker is 2,
        // clear icon is 3, container is 0 and label is 1.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            );
        this.activityComponentTimePicker.setTag(null);
        this.activityComponentTimePickerClear.setTag(null);
        this.attributeActivityContainer.setTag(null);
        this.attributeActivityLabel.setTag(null);
        setRootTag(root);
        // This first full pass attaches the button's text watcher and sets the initial visibility
        // of the clear icon.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 0x2 marks a full invalidation. Through the 0x3 mask it refreshes the views,
                // and on its own it attaches the watcher.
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
        // Only attributeData is recognised. Any other id returns false.
        if (BR.attributeData == variableId) {
            setAttributeData((cz.solledor.mobile.sysdo.model.activity.EsActivityAttributeDataTime) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setAttributeData(@Nullable cz.solledor.mobile.sysdo.model.activity.EsActivityAttributeDataTime AttributeData) {
        this.mAttributeData = AttributeData;
        synchronized(this) {
            // Sets only bit 0x1, so a model change refreshes the texts and visibility without
            // attaching the watcher again.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.attributeData);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable local fields, so no field change is ever handled.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags inside one lock, so a change made during the pass is
            // kept for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String attributeDataValue = null;
        java.lang.String attributeDataLabel = null;
        int attributeDataRequired = 0;
        cz.solledor.mobile.sysdo.model.activity.EsActivityAttributeDataTime attributeData = mAttributeData;
        boolean attributeDataRequiredCastint1 = false;
        int attributeDataRequiredCastintViewGONEViewVISIBLE = 0;

        // With a null model, required stays 0. The test against 1 then fails, so the clear icon is
        // shown.
        if ((dirtyFlags & 0x3L) != 0) {


                if (attributeData != null) {
                    // read attributeData.value
                    attributeDataValue = attributeData.getValue();
                    // read attributeData.label
                    attributeDataLabel = attributeData.getLabel();
                    // read attributeData.required
                    attributeDataRequired = attributeData.getRequired();
                }


                // read (attributeData.required) == (1)
                attributeDataRequiredCastint1 = (attributeDataRequired) == ((int) 1);
            // Records on the local copy which branch of the required test was taken: 0x8 for
            // required == 1, 0x4 otherwise. The stored mDirtyFlags is left unchanged.
            if((dirtyFlags & 0x3L) != 0) {
                if(attributeDataRequiredCastint1) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read (attributeData.required) == (1) ? View.GONE : View.VISIBLE
                attributeDataRequiredCastintViewGONEViewVISIBLE = (attributeDataRequiredCastint1) ? (View.GONE) : (View.VISIBLE);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.activityComponentTimePicker, attributeDataValue);
            // Example: required = 1 gives View.GONE, so the value cannot be cleared. Required = 0,
            // or any value other than 1, gives View.VISIBLE.
            this.activityComponentTimePickerClear.setVisibility(attributeDataRequiredCastintViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.attributeActivityLabel, attributeDataLabel);
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // Attached only on a full invalidation, so later model changes reuse the same
            // listener.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.activityComponentTimePicker, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, activityComponentTimePickerandroidTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): attributeData
        flag 1 (0x2L): null
        flag 2 (0x4L): attributeData.required == 1 ? View.GONE : View.VISIBLE
        flag 3 (0x8L): attributeData.required == 1 ? View.GONE : View.VISIBLE
    flag mapping end*/
}
