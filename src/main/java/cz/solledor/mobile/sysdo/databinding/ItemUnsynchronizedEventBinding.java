/*
 * Declares the binding type for an unsynchronized-event list item. It holds final references to
 * six views of the item_unsynchronized_event layout and a bindable ESEvent model. The static
 * inflate overloads delegate to ViewDataBinding.inflateInternal with that layout id, and bind
 * attaches to an already inflated view. The model is set through the abstract setEvent,
 * implemented by ItemUnsynchronizedEventBindingImpl, and read back with getEvent.
 */
package cz.solledor.mobile.sysdo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.model.ESEvent;

public abstract class ItemUnsynchronizedEventBinding extends ViewDataBinding {
  /**
   * The view references are assigned once in the constructor from the views the subclass located
   * by id, and are never reassigned.
   */
  @NonNull
  public final TextView itemAccessType;

  @NonNull
  public final ImageView itemAccessTypeIcon;

  @NonNull
  public final RelativeLayout itemContainer;

  @NonNull
  public final ImageView itemDelete;

  @NonNull
  public final TextView itemErrorType;

  @NonNull
  public final TextView itemEventTime;

  @Bindable
  protected ESEvent mEvent;

  /**
   * _localFieldCount is the number of observable fields the binding tracks; the shown subclass
   * passes 0. The views arrive in this parameter order.
   */
  protected ItemUnsynchronizedEventBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView itemAccessType, ImageView itemAccessTypeIcon, RelativeLayout itemContainer,
      ImageView itemDelete, TextView itemErrorType, TextView itemEventTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemAccessType = itemAccessType;
    this.itemAccessTypeIcon = itemAccessTypeIcon;
    this.itemContainer = itemContainer;
    this.itemDelete = itemDelete;
    this.itemErrorType = itemErrorType;
    this.itemEventTime = itemEventTime;
  }

  public abstract void setEvent(@Nullable ESEvent event);

  @Nullable
  public ESEvent getEvent() {
    // Returns null until setEvent has stored a value.
    return mEvent;
  }

  @NonNull
  public static ItemUnsynchronizedEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated item is added to root. The default component from
    // DataBindingUtil is used.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemUnsynchronizedEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id ties this overload to item_unsynchronized_event, and the generic parameter
    // fixes the binding type returned.
    return ViewDataBinding.<ItemUnsynchronizedEventBinding>inflateInternal(inflater, R.layout.item_unsynchronized_event, root, attachToRoot, component);
  }

  @NonNull
  public static ItemUnsynchronizedEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemUnsynchronizedEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add binding.getRoot() to a
    // container itself.
    return ViewDataBinding.<ItemUnsynchronizedEventBinding>inflateInternal(inflater, R.layout.item_unsynchronized_event, null, false, component);
  }

  public static ItemUnsynchronizedEventBinding bind(@NonNull View view) {
    // The view must be the root of an item_unsynchronized_event layout, because bind looks the
    // binding up by that layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemUnsynchronizedEventBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the lookup is keyed to this layout.
    return (ItemUnsynchronizedEventBinding)bind(component, view, R.layout.item_unsynchronized_event);
  }
}
