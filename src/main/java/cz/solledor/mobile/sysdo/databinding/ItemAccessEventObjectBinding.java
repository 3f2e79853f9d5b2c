package cz.solledor.mobile.sysdo.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the access event row. The row has no variables; ESAccessObjectAdapter fills it
 * by hand.
 */
public abstract class ItemAccessEventObjectBinding extends ViewDataBinding {

  /**
   * The subclass passes 0, because this row observes no fields.
   */
  protected ItemAccessEventObjectBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
