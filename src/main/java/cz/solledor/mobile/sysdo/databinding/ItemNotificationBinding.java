/*
 * Declares the notification row's binding: three text views for title, description and time, the
 * bindable notification and an inflate helper for item_notification. The Impl subclass maps the
 * views and implements setNotification. NotificationAdapter inflates one of these per row and sets
 * the notification on it.
 */
package cz.solledor.mobile.sysdo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.model.notification.ESNotification;

/**
 * Base binding for one notification row: title, description and creation time.
 */
public abstract class ItemNotificationBinding extends ViewDataBinding {
  @NonNull
  public final TextView itemNotificationDescription;

  @NonNull
  public final TextView itemNotificationTime;

  @NonNull
  public final TextView itemNotificationTitle;

  /**
   * Read by getNotification; only the subclass's setNotification writes it.
   */
  @Bindable
  protected ESNotification mNotification;

  /**
   * The views arrive in field order, which differs from their map indices in the subclass.
   */
  protected ItemNotificationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView itemNotificationDescription, TextView itemNotificationTime,
      TextView itemNotificationTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemNotificationDescription = itemNotificationDescription;
    this.itemNotificationTime = itemNotificationTime;
    this.itemNotificationTitle = itemNotificationTitle;
  }

  public abstract void setNotification(@Nullable ESNotification notification);

  @Nullable
  public ESNotification getNotification() {
    return mNotification;
  }

  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout params, as a RecyclerView row needs.
    return ViewDataBinding.<ItemNotificationBinding>inflateInternal(inflater, R.layout.item_notification, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
