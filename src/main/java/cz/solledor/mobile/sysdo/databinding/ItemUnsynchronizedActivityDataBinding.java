/*
 * Declares the binding for an unsynchronized activity-data row: eight view fields, the bindable
 * activity data and an inflate helper. UnsynchronizedDataAdapter inflates it for rows that are not
 * events and fills the title, time, error label, edit and delete views itself.
 */
package cz.solledor.mobile.sysdo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.model.ESActivityData;

/**
 * Base binding for the unsynchronized activity-data row; the fields are the views with ids in
 * item_unsynchronized_activity_data.
 */
public abstract class ItemUnsynchronizedActivityDataBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout itemActionContainer;

  @NonNull
  public final LinearLayout itemActivityDataContainer;

  /**
   * Visible only when the record is editable; the adapter sends its click to the callback.
   */
  @NonNull
  public final ImageView itemActivityDataEdit;

  @NonNull
  public final TextView itemActivityDataTime;

  @NonNull
  public final TextView itemActivityDataTitle;

  @NonNull
  public final RelativeLayout itemContainer;

  /**
   * The adapter's listener on this view removes the record from Realm and from the list.
   */
  @NonNull
  public final ImageView itemDelete;

  /**
   * The adapter hides this view on every bind.
   */
  @NonNull
  public final TextView itemErrorType;

  /**
   * There is no getter here; only setActivityData, implemented by a subclass, assigns it.
   */
  @Bindable
  protected ESActivityData mActivityData;

  /**
   * Each view arrives as found by the subclass's mapping and is stored unchanged.
   */
  protected ItemUnsynchronizedActivityDataBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout itemActionContainer, LinearLayout itemActivityDataContainer,
      ImageView itemActivityDataEdit, TextView itemActivityDataTime, TextView itemActivityDataTitle,
      RelativeLayout itemContainer, ImageView itemDelete, TextView itemErrorType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemActionContainer = itemActionContainer;
    this.itemActivityDataContainer = itemActivityDataContainer;
    this.itemActivityDataEdit = itemActivityDataEdit;
    this.itemActivityDataTime = itemActivityDataTime;
    this.itemActivityDataTitle = itemActivityDataTitle;
    this.itemContainer = itemContainer;
    this.itemDelete = itemDelete;
    this.itemErrorType = itemErrorType;
  }

  public abstract void setActivityData(@Nullable ESActivityData activityData);

  @NonNull
  public static ItemUnsynchronizedActivityDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout params for the row.
    return ViewDataBinding.<ItemUnsynchronizedActivityDataBinding>inflateInternal(inflater, R.layout.item_unsynchronized_activity_data, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
