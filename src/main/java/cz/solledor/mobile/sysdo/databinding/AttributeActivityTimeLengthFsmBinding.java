/*
 * Declares the binding for the time-length attribute layout. It holds a container, a label
 * TextView, a value TextView and a bindable EsActivityAttributeDataTimeLengthFsm field that the
 * subclass fills. Each inflate and bind overload resolves to inflateInternal or bind with
 * R.layout.attribute_activity_time_length_fsm. The shorter overloads supply DataBindingUtil's
 * default component. Because the value is a plain TextView, this layout only displays the model.
 * Callers obtain an instance through the factories and then call setAttributeData.
 */
package cz.solledor.mobile.sysdo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class AttributeActivityTimeLengthFsmBinding extends ViewDataBinding {
    // variables
    @Bindable
    protected cz.solledor.mobile.sysdo.model.activity.EsActivityAttributeDataTimeLengthFsm mAttributeData;

    // views
    public final LinearLayout attributeActivityContainer;
    public final TextView attributeActivityLabel;
    public final TextView attributeActivityValue;

    /**
     * Keeps the views that the subclass looked up by binding index. The local field count is
     * handed to the base class.
     */
    protected AttributeActivityTimeLengthFsmBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout attributeActivityContainer, TextView attributeActivityLabel, TextView attributeActivityValue) {
        super(_bindingComponent, _root, _localFieldCount);
        this.attributeActivityContainer = attributeActivityContainer;
        this.attributeActivityLabel = attributeActivityLabel;
        this.attributeActivityValue = attributeActivityValue;
    }


    /**
     * The implementation stores the model, sets its dirty bit and requests a rebind. Passing null
     * blanks the label and value on the next pass.
     */
    public abstract void setAttributeData(@Nullable cz.solledor.mobile.sysdo.model.activity.EsActivityAttributeDataTimeLengthFsm AttributeData);


    @Nullable
    public cz.solledor.mobile.sysdo.model.activity.EsActivityAttributeDataTimeLengthFsm getAttributeData() {
        // Returns the model last passed to setAttributeData, or null if none has been set.
        return mAttributeData;
    }

    @NonNull
    public static AttributeActivityTimeLengthFsmBinding inflate(@NonNull LayoutInflater inflater, @NonNull android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AttributeActivityTimeLengthFsmBinding inflate(@NonNull LayoutInflater inflater, @NonNull android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Every inflate overload ends either here or in the parentless variant. Both use the same
        // layout resource.
        return ViewDataBinding.<AttributeActivityTimeLengthFsmBinding>inflateInternal(inflater, cz.solledor.mobile.sysdo.R.layout.attribute_activity_time_length_fsm, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static AttributeActivityTimeLengthFsmBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AttributeActivityTimeLengthFsmBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates without a parent, so the caller must attach the resulting root view.
        return ViewDataBinding.<AttributeActivityTimeLengthFsmBinding>inflateInternal(inflater, cz.solledor.mobile.sysdo.R.layout.attribute_activity_time_length_fsm, null, false, bindingComponent);
    }
    @NonNull
    public static AttributeActivityTimeLengthFsmBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AttributeActivityTimeLengthFsmBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Wraps an already inflated view. The cast holds only if the view came from the
        // time-length layout.
        return (AttributeActivityTimeLengthFsmBinding)bind(bindingComponent, view, cz.solledor.mobile.sysdo.R.layout.attribute_activity_time_length_fsm);
    }
}
