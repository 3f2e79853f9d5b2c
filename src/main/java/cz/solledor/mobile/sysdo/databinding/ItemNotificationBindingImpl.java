/*
 * Binds a notification to three text views through a dirty bitmask. setNotification or
 * invalidateAll marks bits and requests a rebind, and executeBindings clears the bits under the
 * lock and writes title, description and formatted time. Fields inside the notification are not
 * observed, so NotificationAdapter sets the object and then calls executePendingBindings to apply
 * it at once.
 */
package cz.solledor.mobile.sysdo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cz.solledor.mobile.sysdo.BR;

/**
 * One-way binding of the notification's title, description and formatted creation time.
 */
public class ItemNotificationBindingImpl extends ItemNotificationBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemNotificationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Views map as container 0, title 1, description 2, time 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemNotificationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor takes description, time and title, so map indices 2, 3 and 1 are
        // passed in that order.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        // Tags are cleared after mapping so the views carry no binding markers.
        this.itemNotificationDescription.setTag(null);
        this.itemNotificationTime.setTag(null);
        this.itemNotificationTitle.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-rebind bit and lies inside the 0x3 mask that executeBindings
                // checks.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 4 (notification) is the only accepted one; others return false.
        if (BR.notification == variableId) {
            setNotification((cz.solledor.mobile.sysdo.model.notification.ESNotification) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Marks bit 0x1 and requests a rebind even when the same object is set again, so a reused row
     * redraws.
     */
    public void setNotification(@Nullable cz.solledor.mobile.sysdo.model.notification.ESNotification Notification) {
        this.mNotification = Notification;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners on the binding itself that the notification property changed.
        notifyPropertyChanged(BR.notification);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags in one locked step means a set during binding schedules
        // another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String notificationTitle = null;
        java.lang.String notificationDescription = null;
        java.lang.String notificationFormattedCreateTime = null;
        cz.solledor.mobile.sysdo.model.notification.ESNotification notification = mNotification;

        // For example, after setNotification the flags are 0x1, and 0x1 & 0x3 = 0x1, so the views
        // are written; with flags 0 they are skipped.
        if ((dirtyFlags & 0x3L) != 0) {
                // A null notification leaves all three strings null, which clears the texts.
                if (notification != null) {
                    // read notification.title
                    notificationTitle = notification.getTitle();
                    // read notification.description
                    notificationDescription = notification.getDescription();
                    // read notification.formattedCreateTime
                    notificationFormattedCreateTime = notification.getFormattedCreateTime();
                }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.itemNotificationTitle, notificationTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.itemNotificationDescription, notificationDescription);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.itemNotificationTime, notificationFormattedCreateTime);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): notification
        flag 1 (0x2L): null
    flag mapping end*/
}
