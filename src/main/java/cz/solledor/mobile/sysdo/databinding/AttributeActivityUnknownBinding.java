/*
 * Declares the fallback binding for attributes of any type: a container, a label TextView and a
 * value TextView, with the model typed as the base EsActivityAttributeData. Every static factory
 * inflates or binds R.layout.attribute_activity_unknown. The overloads without a component use
 * DataBindingUtil's default component. Callers create an instance through a factory and then call
 * setAttributeData. getAttributeData returns the model last set, or null before that.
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

public abstract class AttributeActivityUnknownBinding extends ViewDataBinding {
    // variables
    @Bindable
    protected cz.solledor.mobile.sysdo.model.activity.EsActivityAttributeData mAttributeData;

    // views
    public final LinearLayout attributeActivityContainer;
    public final TextView attributeActivityLabel;
    public final TextView attributeActivityValue;

    /**
     * Receives the views that the subclass found by index and passes the local field count to the
     * base class.
     */
    protected AttributeActivityUnknownBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout attributeActivityContainer, TextView attributeActivityLabel, TextView attributeActivityValue) {
        super(_bindingComponent, _root, _localFieldCount);
        this.attributeActivityContainer = attributeActivityContainer;
        this.attributeActivityLabel = attributeActivityLabel;
        this.attributeActivityValue = attributeActivityValue;
    }


    /**
     * The implementation stores the model and schedules a rebind. Passing null blanks the label on
     * the next pass.
     */
    public abstract void setAttributeData(@Nullable cz.solledor.mobile.sysdo.model.activity.EsActivityAttributeData AttributeData);


    @Nullable
    public cz.solledor.mobile.sysdo.model.activity.EsActivityAttributeData getAttributeData() {
        return mAttributeData;
    }

    @NonNull
    public static AttributeActivityUnknownBinding inflate(@NonNull LayoutInflater inflater, @NonNull android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AttributeActivityUnknownBinding inflate(@NonNull LayoutInflater inflater, @NonNull android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Every parented inflation ends here with the unknown-attribute layout.
        return ViewDataBinding.<AttributeActivityUnknownBinding>inflateInternal(inflater, cz.solledor.mobile.sysdo.R.layout.attribute_activity_unknown, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static AttributeActivityUnknownBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AttributeActivityUnknownBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and does not attach, so the caller must place the view.
        return ViewDataBinding.<AttributeActivityUnknownBinding>inflateInternal(inflater, cz.solledor.mobile.sysdo.R.layout.attribute_activity_unknown, null, false, bindingComponent);
    }
    @NonNull
    public static AttributeActivityUnknownBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AttributeActivityUnknownBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Binds an existing view. The cast expects a view inflated from
        // attribute_activity_unknown.
        return (AttributeActivityUnknownBinding)bind(bindingComponent, view, cz.solledor.mobile.sysdo.R.layout.attribute_activity_unknown);
    }
}
