/*
 * Declares the start-time row's binding: the time button view, the bindable start-time holder and
 * an inflate helper for attribute_start_time. The generated Impl subclass supplies setStartTime
 * and the code that writes the button text.
 */
package cz.solledor.mobile.sysdo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the start-time row: a button showing the chosen time.
 */
public abstract class AttributeStartTimeBinding extends ViewDataBinding {
    // variables
    @Bindable
    protected cz.solledor.mobile.sysdo.model.activity.EsActivityStartTime mStartTime;

    // views
    public final Button activityComponentTimePicker;

    /**
     * Receives the button that the subclass found through its view mapping; the local field count
     * is passed straight to ViewDataBinding.
     */
    protected AttributeStartTimeBinding(Object _bindingComponent, View _root, int _localFieldCount, Button activityComponentTimePicker) {
        super(_bindingComponent, _root, _localFieldCount);
        this.activityComponentTimePicker = activityComponentTimePicker;
    }

    public abstract void setStartTime(@Nullable cz.solledor.mobile.sysdo.model.activity.EsActivityStartTime StartTime);

    @Nullable
    public cz.solledor.mobile.sysdo.model.activity.EsActivityStartTime getStartTime() {
        return mStartTime;
    }

    @NonNull
    public static AttributeStartTimeBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout params from a container until the
        // caller adds it.
        return ViewDataBinding.<AttributeStartTimeBinding>inflateInternal(inflater, cz.solledor.mobile.sysdo.R.layout.attribute_start_time, null, false, DataBindingUtil.getDefaultComponent());
    }
}
