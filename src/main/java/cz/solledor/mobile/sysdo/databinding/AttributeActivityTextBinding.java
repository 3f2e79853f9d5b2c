/*
 * Holds the views of the attribute_activity_text layout (a container, a label and an editable text
 * field), along with the EsActivityAttributeDataText they present. Static inflate overloads build
 * the view tree from the layout, and bind overloads attach to an existing one, both through
 * ViewDataBinding. The overloads without a component argument use DataBindingUtil's default
 * component. A subclass supplies setAttributeData and, with it, the way the model reaches the
 * views.
 */
package cz.solledor.mobile.sysdo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.model.activity.EsActivityAttributeDataText;

@SuppressWarnings("unchecked")
public abstract class AttributeActivityTextBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout attributeActivityContainer;

  @NonNull
  public final TextView attributeActivityLabel;

  @NonNull
  public final EditText attributeActivityValue;

  @Bindable
  protected EsActivityAttributeDataText mAttributeData;

  /**
   * The views are passed in already found; _localFieldCount sets how many observable fields the
   * base class will track.
   */
  protected AttributeActivityTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout attributeActivityContainer, TextView attributeActivityLabel,
      EditText attributeActivityValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attributeActivityContainer = attributeActivityContainer;
    this.attributeActivityLabel = attributeActivityLabel;
    this.attributeActivityValue = attributeActivityValue;
  }

  public abstract void setAttributeData(@Nullable EsActivityAttributeDataText attributeData);

  @Nullable
  public EsActivityAttributeDataText getAttributeData() {
    return mAttributeData;
  }

  @NonNull
  public static AttributeActivityTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AttributeActivityTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the new view is added to root or root merely provides its
    // layout parameters.
    return ViewDataBinding.<AttributeActivityTextBinding>inflateInternal(inflater, R.layout.attribute_activity_text, root, attachToRoot, component);
  }

  @NonNull
  public static AttributeActivityTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AttributeActivityTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the view gets no container layout parameters until it is
    // attached.
    return ViewDataBinding.<AttributeActivityTextBinding>inflateInternal(inflater, R.layout.attribute_activity_text, null, false, component);
  }

  public static AttributeActivityTextBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AttributeActivityTextBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects the root of an attribute_activity_text view tree that was inflated elsewhere.
    return (AttributeActivityTextBinding)bind(component, view, R.layout.attribute_activity_text);
  }
}
