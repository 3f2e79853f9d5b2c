/*
 * Holds the three views of the attribute_activity_bool layout (a container, a label and a toggle),
 * plus the EsActivityAttributeDataBool they show. The static inflate overloads create the layout
 * through ViewDataBinding.inflateInternal, and the bind overloads wrap a view that is already
 * inflated. The overloads without a component argument delegate using DataBindingUtil's default
 * component. Pushing the model into the views is left to a subclass through setAttributeData.
 */
package cz.solledor.mobile.sysdo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.model.activity.EsActivityAttributeDataBool;

@SuppressWarnings("unchecked")
public abstract class AttributeActivityBoolBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout attributeActivityContainer;

  @NonNull
  public final TextView attributeActivityLabel;

  @NonNull
  public final ToggleButton attributeActivityValue;

  @Bindable
  protected EsActivityAttributeDataBool mAttributeData;

  /**
   * Receives the views already located in the inflated hierarchy; _localFieldCount is how many
   * observable fields the subclass tracks.
   */
  protected AttributeActivityBoolBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout attributeActivityContainer, TextView attributeActivityLabel,
      ToggleButton attributeActivityValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attributeActivityContainer = attributeActivityContainer;
    this.attributeActivityLabel = attributeActivityLabel;
    this.attributeActivityValue = attributeActivityValue;
  }

  public abstract void setAttributeData(@Nullable EsActivityAttributeDataBool attributeData);

  @Nullable
  public EsActivityAttributeDataBool getAttributeData() {
    return mAttributeData;
  }

  @NonNull
  public static AttributeActivityBoolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AttributeActivityBoolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only lends layout parameters and the new view is not added to
    // it.
    return ViewDataBinding.<AttributeActivityBoolBinding>inflateInternal(inflater, R.layout.attribute_activity_bool, root, attachToRoot, component);
  }

  @NonNull
  public static AttributeActivityBoolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AttributeActivityBoolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view carries no container layout parameters until it is
    // attached somewhere.
    return ViewDataBinding.<AttributeActivityBoolBinding>inflateInternal(inflater, R.layout.attribute_activity_bool, null, false, component);
  }

  public static AttributeActivityBoolBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AttributeActivityBoolBinding bind(@NonNull View view, @Nullable Object component) {
    return (AttributeActivityBoolBinding)bind(component, view, R.layout.attribute_activity_bool);
  }
}
