/*
 * Holds the views of the attribute_activity_enum layout (a container, a label and a spinner),
 * together with the EsActivityAttributeDataEnum being shown. inflate creates a fresh view tree
 * from that layout and bind wraps one that already exists. Every overload without a component
 * argument falls back to DataBindingUtil's default component. The abstract setAttributeData lets a
 * subclass decide how the model reaches the views.
 */
package cz.solledor.mobile.sysdo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.model.activity.EsActivityAttributeDataEnum;

@SuppressWarnings("unchecked")
public abstract class AttributeActivityEnumBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout attributeActivityContainer;

  @NonNull
  public final TextView attributeActivityLabel;

  @NonNull
  public final Spinner attributeActivitySpinner;

  @Bindable
  protected EsActivityAttributeDataEnum mAttributeData;

  /**
   * The _localFieldCount argument tells the base class how many observable fields to track; the
   * views are stored as given.
   */
  protected AttributeActivityEnumBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout attributeActivityContainer, TextView attributeActivityLabel,
      Spinner attributeActivitySpinner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attributeActivityContainer = attributeActivityContainer;
    this.attributeActivityLabel = attributeActivityLabel;
    this.attributeActivitySpinner = attributeActivitySpinner;
  }

  public abstract void setAttributeData(@Nullable EsActivityAttributeDataEnum attributeData);

  @Nullable
  public EsActivityAttributeDataEnum getAttributeData() {
    return mAttributeData;
  }

  @NonNull
  public static AttributeActivityEnumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AttributeActivityEnumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing attachToRoot true adds the view to root immediately; with false, root only provides
    // layout parameters.
    return ViewDataBinding.<AttributeActivityEnumBinding>inflateInternal(inflater, R.layout.attribute_activity_enum, root, attachToRoot, component);
  }

  @NonNull
  public static AttributeActivityEnumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AttributeActivityEnumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so any layout parameters must come from wherever the view is later
    // added.
    return ViewDataBinding.<AttributeActivityEnumBinding>inflateInternal(inflater, R.layout.attribute_activity_enum, null, false, component);
  }

  public static AttributeActivityEnumBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AttributeActivityEnumBinding bind(@NonNull View view, @Nullable Object component) {
    // Use this on a view already inflated from attribute_activity_enum instead of inflating a new
    // one.
    return (AttributeActivityEnumBinding)bind(component, view, R.layout.attribute_activity_enum);
  }
}
