/*
 * Maps layout resources to generated binding classes for the androidx data binding library. A
 * layout resource id is first translated through INTERNAL_LAYOUT_ID_LOOKUP into a small local
 * number. getDataBinder then switches on that number and checks the view's tag before building the
 * matching binding. getLayoutId works in the reverse direction, from a tag string back to the
 * resource id, and convertBrIdToString turns the numbers in BR back into their names. All lookup
 * tables are static and filled once during class initialization, so every instance shares them.
 */
package cz.solledor.mobile.sysdo;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cz.solledor.mobile.sysdo.databinding.AttributeActivityBoolBindingImpl;
import cz.solledor.mobile.sysdo.databinding.AttributeActivityEnumBindingImpl;
import cz.solledor.mobile.sysdo.databinding.AttributeActivityTextBindingImpl;
import cz.solledor.mobile.sysdo.databinding.AttributeActivityTimeBindingImpl;
import cz.solledor.mobile.sysdo.databinding.AttributeActivityTimeLengthFsmBindingImpl;
import cz.solledor.mobile.sysdo.databinding.AttributeActivityUnknownBindingImpl;
import cz.solledor.mobile.sysdo.databinding.AttributeStartTimeBindingImpl;
import cz.solledor.mobile.sysdo.databinding.ItemAccessEventObjectBindingImpl;
import cz.solledor.mobile.sysdo.databinding.ItemNotificationBindingImpl;
import cz.solledor.mobile.sysdo.databinding.ItemUnsynchronizedActivityDataBindingImpl;
import cz.solledor.mobile.sysdo.databinding.ItemUnsynchronizedEventBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because INTERNAL_LAYOUT_ID_LOOKUP yields 0 for a layout it does not
   * hold, and the binders read 0 as "not handled here"; a new layout needs an unused positive
   * number.
   */
  private static final int LAYOUT_ATTRIBUTEACTIVITYBOOL = 1;

  private static final int LAYOUT_ATTRIBUTEACTIVITYENUM = 2;

  private static final int LAYOUT_ATTRIBUTEACTIVITYTEXT = 3;

  private static final int LAYOUT_ATTRIBUTEACTIVITYTIME = 4;

  private static final int LAYOUT_ATTRIBUTEACTIVITYTIMELENGTHFSM = 5;

  private static final int LAYOUT_ATTRIBUTEACTIVITYUNKNOWN = 6;

  private static final int LAYOUT_ATTRIBUTESTARTTIME = 7;

  private static final int LAYOUT_ITEMACCESSEVENTOBJECT = 8;

  private static final int LAYOUT_ITEMNOTIFICATION = 9;

  private static final int LAYOUT_ITEMUNSYNCHRONIZEDACTIVITYDATA = 10;

  private static final int LAYOUT_ITEMUNSYNCHRONIZEDEVENT = 11;

  /**
   * Resource ids are large arbitrary ints, so they are folded into the range 1..11 that the switch
   * statements use; the capacity 11 matches the entries put below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(11);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.solledor.mobile.sysdo.R.layout.attribute_activity_bool, LAYOUT_ATTRIBUTEACTIVITYBOOL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.solledor.mobile.sysdo.R.layout.attribute_activity_enum, LAYOUT_ATTRIBUTEACTIVITYENUM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.solledor.mobile.sysdo.R.layout.attribute_activity_text, LAYOUT_ATTRIBUTEACTIVITYTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.solledor.mobile.sysdo.R.layout.attribute_activity_time, LAYOUT_ATTRIBUTEACTIVITYTIME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.solledor.mobile.sysdo.R.layout.attribute_activity_time_length_fsm, LAYOUT_ATTRIBUTEACTIVITYTIMELENGTHFSM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.solledor.mobile.sysdo.R.layout.attribute_activity_unknown, LAYOUT_ATTRIBUTEACTIVITYUNKNOWN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.solledor.mobile.sysdo.R.layout.attribute_start_time, LAYOUT_ATTRIBUTESTARTTIME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.solledor.mobile.sysdo.R.layout.item_access_event_object, LAYOUT_ITEMACCESSEVENTOBJECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.solledor.mobile.sysdo.R.layout.item_notification, LAYOUT_ITEMNOTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.solledor.mobile.sysdo.R.layout.item_unsynchronized_activity_data, LAYOUT_ITEMUNSYNCHRONIZEDACTIVITYDATA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.solledor.mobile.sysdo.R.layout.item_unsynchronized_event, LAYOUT_ITEMUNSYNCHRONIZEDEVENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an id that was not put in the static block, so any layout
    // outside the eleven listed skips the switch and gets null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is checked before the switch, so a view from a handled layout that carries no tag
      // fails with an exception instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Example: for R.layout.item_notification the lookup gives 9, case 9 runs, and only the tag
      // "layout/item_notification_0" yields an ItemNotificationBindingImpl; any other tag throws,
      // with the received tag in the message.
      switch(localizedLayoutId) {
        case  LAYOUT_ATTRIBUTEACTIVITYBOOL: {
          if ("layout/attribute_activity_bool_0".equals(tag)) {
            return new AttributeActivityBoolBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for attribute_activity_bool is invalid. Received: " + tag);
        }
        case  LAYOUT_ATTRIBUTEACTIVITYENUM: {
          if ("layout/attribute_activity_enum_0".equals(tag)) {
            return new AttributeActivityEnumBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for attribute_activity_enum is invalid. Received: " + tag);
        }
        case  LAYOUT_ATTRIBUTEACTIVITYTEXT: {
          if ("layout/attribute_activity_text_0".equals(tag)) {
            return new AttributeActivityTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for attribute_activity_text is invalid. Received: " + tag);
        }
        case  LAYOUT_ATTRIBUTEACTIVITYTIME: {
          if ("layout/attribute_activity_time_0".equals(tag)) {
            return new AttributeActivityTimeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for attribute_activity_time is invalid. Received: " + tag);
        }
        case  LAYOUT_ATTRIBUTEACTIVITYTIMELENGTHFSM: {
          if ("layout/attribute_activity_time_length_fsm_0".equals(tag)) {
            return new AttributeActivityTimeLengthFsmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for attribute_activity_time_length_fsm is invalid. Received: " + tag);
        }
        case  LAYOUT_ATTRIBUTEACTIVITYUNKNOWN: {
          if ("layout/attribute_activity_unknown_0".equals(tag)) {
            return new AttributeActivityUnknownBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for attribute_activity_unknown is invalid. Received: " + tag);
        }
        case  LAYOUT_ATTRIBUTESTARTTIME: {
          if ("layout/attribute_start_time_0".equals(tag)) {
            return new AttributeStartTimeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for attribute_start_time is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMACCESSEVENTOBJECT: {
          if ("layout/item_access_event_object_0".equals(tag)) {
            return new ItemAccessEventObjectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_access_event_object is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNOTIFICATION: {
          if ("layout/item_notification_0".equals(tag)) {
            return new ItemNotificationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_notification is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMUNSYNCHRONIZEDACTIVITYDATA: {
          if ("layout/item_unsynchronized_activity_data_0".equals(tag)) {
            return new ItemUnsynchronizedActivityDataBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_unsynchronized_activity_data is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMUNSYNCHRONIZEDEVENT: {
          if ("layout/item_unsynchronized_event_0".equals(tag)) {
            return new ItemUnsynchronizedEventBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_unsynchronized_event is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for a layout id missing from the lookup, since every case either returns a
    // binding or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is never read out of
    // bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read and checked for null; the other views in the array are
      // not inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch lists no cases, so after the tag check this overload returns null for every
      // layout id, known or not.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same value given for a tag missing from InnerLayoutIdLookup, so
    // callers cannot tell the two cases apart.
    if (tag == null) {
      return 0;
    }
    // Reading sKeys here is the first use of InnerLayoutIdLookup, so its map is built on the first
    // call instead of when this class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The result is unboxed only after the null check, so an unknown tag returns 0 instead of
    // throwing a NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id outside 0..5, so an unknown id comes back as null
    // rather than as a name.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 fits the single mapper added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The returned mapper is a dependency that the data binding library consults in addition to
    // this one.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class whose table is built on the first access to sKeys, from convertBrIdToString. Its
   * ids and names mirror the constants in BR, so both must change together.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "activityData");
      sKeys.put(2, "attributeData");
      sKeys.put(3, "event");
      sKeys.put(4, "notification");
      sKeys.put(5, "startTime");
    }
  }

  /**
   * Inverse of the tags checked in getDataBinder: each key is the exact tag required there, mapped
   * to the resource id that INTERNAL_LAYOUT_ID_LOOKUP accepts. A new layout must be added to both
   * tables and to the switch.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(11);

    static {
      sKeys.put("layout/attribute_activity_bool_0", cz.solledor.mobile.sysdo.R.layout.attribute_activity_bool);
      sKeys.put("layout/attribute_activity_enum_0", cz.solledor.mobile.sysdo.R.layout.attribute_activity_enum);
      sKeys.put("layout/attribute_activity_text_0", cz.solledor.mobile.sysdo.R.layout.attribute_activity_text);
      sKeys.put("layout/attribute_activity_time_0", cz.solledor.mobile.sysdo.R.layout.attribute_activity_time);
      sKeys.put("layout/attribute_activity_time_length_fsm_0", cz.solledor.mobile.sysdo.R.layout.attribute_activity_time_length_fsm);
      sKeys.put("layout/attribute_activity_unknown_0", cz.solledor.mobile.sysdo.R.layout.attribute_activity_unknown);
      sKeys.put("layout/attribute_start_time_0", cz.solledor.mobile.sysdo.R.layout.attribute_start_time);
      sKeys.put("layout/item_access_event_object_0", cz.solledor.mobile.sysdo.R.layout.item_access_event_object);
      sKeys.put("layout/item_notification_0", cz.solledor.mobile.sysdo.R.layout.item_notification);
      sKeys.put("layout/item_unsynchronized_activity_data_0", cz.solledor.mobile.sysdo.R.layout.item_unsynchronized_activity_data);
      sKeys.put("layout/item_unsynchronized_event_0", cz.solledor.mobile.sysdo.R.layout.item_unsynchronized_event);
    }
  }
}
