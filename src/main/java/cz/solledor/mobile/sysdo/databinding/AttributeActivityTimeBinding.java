/*
 * Declares the binding for the time attribute layout. It holds four view references (a picker
 * Button, a clear ImageView, a container and a label) and a bindable EsActivityAttributeDataTime
 * field that the implementing subclass fills in. Every static inflate and bind overload ends in
 * inflateInternal or bind with R.layout.attribute_activity_time. The overloads without a component
 * pass DataBindingUtil's default component. Callers get an instance from these factories, then
 * call setAttributeData; getAttributeData returns whatever was last set, or null before that.
 */
package cz.solledor.mobile.sysdo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class AttributeActivityTimeBinding extends ViewDataBinding {
    // variables
    @Bindable
    protected cz.solledor.mobile.sysdo.model.activity.EsActivityAttributeDataTime mAttributeData;

    // views
    public final Button activityComponentTimePicker;
    public final ImageView activityComponentTimePickerClear;
    public final LinearLayout attributeActivityContainer;
    public final TextView attributeActivityLabel;

    /**
     * Stores the views located by the subclass. The field count is passed to the base class, which
     * uses it to track observable fields.
     */
    protected AttributeActivityTimeBinding(Object _bindingComponent, View _root, int _localFieldCount, Button activityComponentTimePicker, ImageView activityComponentTimePickerClear, LinearLayout attributeActivityContainer, TextView attributeActivityLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.activityComponentTimePicker = activityComponentTimePicker;
        this.activityComponentTimePickerClear = activityComponentTimePickerClear;
        this.attributeActivityContainer = attributeActivityContainer;
        this.attributeActivityLabel = attributeActivityLabel;
    }


    /**
     * The implementation stores the model, marks it dirty and schedules a rebind. A null model
     * clears the label and picker text on the next pass.
     */
    public abstract void setAttributeData(@Nullable cz.solledor.mobile.sysdo.model.activity.EsActivityAttributeDataTime AttributeData);


    @Nullable
    public cz.solledor.mobile.sysdo.model.activity.EsActivityAttributeDataTime getAttributeData() {
        return mAttributeData;
    }

    @NonNull
    public static AttributeActivityTimeBinding inflate(@NonNull LayoutInflater inflater, @NonNull android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AttributeActivityTimeBinding inflate(@NonNull LayoutInflater inflater, @NonNull android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Every inflation path ends here or in the parentless overload below, both using the time
        // attribute layout.
        return ViewDataBinding.<AttributeActivityTimeBinding>inflateInternal(inflater, cz.solledor.mobile.sysdo.R.layout.attribute_activity_time, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static AttributeActivityTimeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AttributeActivityTimeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and without attaching, so the caller must add the root view to a
        // hierarchy itself.
        return ViewDataBinding.<AttributeActivityTimeBinding>inflateInternal(inflater, cz.solledor.mobile.sysdo.R.layout.attribute_activity_time, null, false, bindingComponent);
    }
    @NonNull
    public static AttributeActivityTimeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AttributeActivityTimeBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Binds to a view that already exists. The cast assumes the view was inflated from
        // attribute_activity_time.
        return (AttributeActivityTimeBinding)bind(bindingComponent, view, cz.solledor.mobile.sysdo.R.layout.attribute_activity_time);
    }
}
