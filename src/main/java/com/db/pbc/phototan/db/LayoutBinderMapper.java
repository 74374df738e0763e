/*
 * Maps this app's data-binding layouts to their generated binding classes. A static SparseIntArray
 * turns each R.layout id into a small internal constant. getDataBinder switches on that constant,
 * checks the root view's tag against "layout/<name>_0" and builds the matching binding. A second
 * static map runs the other way, from such a tag back to the R.layout id, for getLayoutId. Both
 * tables are filled in static initializers when the class loads and are only read after that.
 * Layouts not listed here yield null or 0, and collectDependencies supplies the base adapters
 * mapper.
 */
package com.db.pbc.phototan.db;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import com.db.pbc.phototan.nb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>DataBinder mapper for finding the correct {@link ViewDataBinding} for
 * layout files of this application.</p>
 */
public class LayoutBinderMapper extends DataBinderMapper {

  /**
   * Internal numbers for the switch in getDataBinder, starting at 1 because 0 is what the lookup
   * returns for an unknown layout. A new layout needs a new unique positive value here, a put in
   * the static block, a case in the switch and an entry in both arrays of the tag table.
   */
  private static final int LAYOUT_ACTIVITYWEBVIEW = 0x1;
  private static final int LAYOUT_FRAGMENTERROR = 0x2;
  private static final int LAYOUT_FRAGMENTFINGERPRINTLOADING = 0x3;
  private static final int LAYOUT_FRAGMENTHOME = 0x4;
  private static final int LAYOUT_FRAGMENTHOMEACTIVATED = 0x5;
  private static final int LAYOUT_FRAGMENTPINCHANGE = 0x6;
  private static final int LAYOUT_FRAGMENTPINCHANGELOADING = 0x7;
  private static final int LAYOUT_FRAGMENTPINCHECK = 0x8;
  private static final int LAYOUT_FRAGMENTPINCHECKHOME = 0x9;
  private static final int LAYOUT_FRAGMENTPINSET = 0xa;
  private static final int LAYOUT_FRAGMENTPUSHINFO = 0xb;
  private static final int LAYOUT_FRAGMENTSECURITYSETTINGS = 0xc;
  private static final int LAYOUT_FRAGMENTSETTINGS = 0xd;
  private static final int LAYOUT_SETTINGSFINGERPRINTSWITCH = 0xe;
  private static final int LAYOUT_SETTINGSNOTIFICATIONSSWITCH = 0xf;
  private static final int LAYOUT_VIEWHOMEBOTTOMBUTTONITEM = 0x10;
  private static final int LAYOUT_VIEWHOMEBOTTOMBUTTONS = 0x11;
  private static final int LAYOUT_VIEWHOMETOPBUTTONITEM = 0x12;
  private static final int LAYOUT_VIEWPINCHECKFINGERPRINTAUTHBUTTON = 0x13;
  private static final int LAYOUT_VIEWSETTINGSBOTTOMITEMS = 0x14;
  /**
   * Keyed by R.layout id, valued by the constants above; sized for the 20 entries put in the
   * static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(20);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_web_view, LAYOUT_ACTIVITYWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_error, LAYOUT_FRAGMENTERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(
        R.layout.fragment_fingerprint_loading, LAYOUT_FRAGMENTFINGERPRINTLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_activated, LAYOUT_FRAGMENTHOMEACTIVATED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pin_change, LAYOUT_FRAGMENTPINCHANGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(
        R.layout.fragment_pin_change_loading, LAYOUT_FRAGMENTPINCHANGELOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pin_check, LAYOUT_FRAGMENTPINCHECK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pin_check_home, LAYOUT_FRAGMENTPINCHECKHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pin_set, LAYOUT_FRAGMENTPINSET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_push_info, LAYOUT_FRAGMENTPUSHINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(
        R.layout.fragment_security_settings, LAYOUT_FRAGMENTSECURITYSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(
        R.layout.settings_fingerprint_switch, LAYOUT_SETTINGSFINGERPRINTSWITCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(
        R.layout.settings_notifications_switch, LAYOUT_SETTINGSNOTIFICATIONSSWITCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(
        R.layout.view_home_bottom_button_item, LAYOUT_VIEWHOMEBOTTOMBUTTONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_home_bottom_buttons, LAYOUT_VIEWHOMEBOTTOMBUTTONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(
        R.layout.view_home_top_button_item, LAYOUT_VIEWHOMETOPBUTTONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(
        R.layout.view_pin_check_fingerprint_auth_button,
        LAYOUT_VIEWPINCHECKFINGERPRINTAUTHBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(
        R.layout.view_settings_bottom_items, LAYOUT_VIEWSETTINGSBOTTOMITEMS);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.fragment_home translates to 0x4 and reaches the LAYOUT_FRAGMENTHOME
    // case.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // SparseIntArray.get returns 0 for an id it doesn't hold, and the constants start at 1, so 0
    // marks a layout this mapper doesn't know; such ids skip straight to the null return instead
    // of throwing.
    if (localizedLayoutId > 0) {
      // The tag is checked before the switch, so an untagged root of any known layout fails with
      // RuntimeException before its own tag comparison is reached.
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the single tag ending in _0; any other tag, even on the right
      // layout, throws IllegalArgumentException rather than falling through to null.
      switch (localizedLayoutId) {
        case LAYOUT_ACTIVITYWEBVIEW:
          {
            // For instance, a fragment_home root tagged "layout/fragment_home_0" yields
            // HomeFragmentBindingImpl, while one tagged "layout/fragment_home_1" reaches the throw
            // in that case.
            if ("layout/activity_web_view_0".equals(tag)) {
              return new com.db.pbc.phototan.db.databinding.WebViewBindingImpl(component, view);
            }
            throw new IllegalArgumentException(
                "The tag for activity_web_view is invalid. Received: " + tag);
          }
        case LAYOUT_FRAGMENTERROR:
          {
            if ("layout/fragment_error_0".equals(tag)) {
              return new com.db.pbc.phototan.db.databinding.ErrorFragmentBindingImpl(
                  component, view);
            }
            throw new IllegalArgumentException(
                "The tag for fragment_error is invalid. Received: " + tag);
          }
        case LAYOUT_FRAGMENTFINGERPRINTLOADING:
          {
            if ("layout/fragment_fingerprint_loading_0".equals(tag)) {
              return new com.db.pbc.phototan.db.databinding.PinChangeLoadingFragmentBindingImpl(
                  component, view);
            }
            throw new IllegalArgumentException(
                "The tag for fragment_fingerprint_loading is invalid. Received: " + tag);
          }
        case LAYOUT_FRAGMENTHOME:
          {
            if ("layout/fragment_home_0".equals(tag)) {
              return new com.db.pbc.phototan.db.databinding.HomeFragmentBindingImpl(
                  component, view);
            }
            throw new IllegalArgumentException(
                "The tag for fragment_home is invalid. Received: " + tag);
          }
        case LAYOUT_FRAGMENTHOMEACTIVATED:
          {
            if ("layout/fragment_home_activated_0".equals(tag)) {
              return new com.db.pbc.phototan.db.databinding.HomeActivatedFragmentBindingImpl(
                  component, view);
            }
            throw new IllegalArgumentException(
                "The tag for fragment_home_activated is invalid. Received: " + tag);
          }
        case LAYOUT_FRAGMENTPINCHANGE:
          {
            if ("layout/fragment_pin_change_0".equals(tag)) {
              return new com.db.pbc.phototan.db.databinding.PinFragmentBindingImpl(
                  component, view);
            }
            throw new IllegalArgumentException(
                "The tag for fragment_pin_change is invalid. Received: " + tag);
          }
        case LAYOUT_FRAGMENTPINCHANGELOADING:
          {
            if ("layout/fragment_pin_change_loading_0".equals(tag)) {
              return new com.db.pbc.phototan.db.databinding
                  .PinChangeLoadingViewBindingImpl(component, view);
            }
            throw new IllegalArgumentException(
                "The tag for fragment_pin_change_loading is invalid. Received: " + tag);
          }
        case LAYOUT_FRAGMENTPINCHECK:
          {
            if ("layout/fragment_pin_check_0".equals(tag)) {
              return new com.db.pbc.phototan.db.databinding.PinViewBindingImpl(component, view);
            }
            throw new IllegalArgumentException(
                "The tag for fragment_pin_check is invalid. Received: " + tag);
          }
        case LAYOUT_FRAGMENTPINCHECKHOME:
          {
            if ("layout/fragment_pin_check_home_0".equals(tag)) {
              return new com.db.pbc.phototan.db.databinding.FragmentPinCheckBindingImpl(
                  component, view);
            }
            throw new IllegalArgumentException(
                "The tag for fragment_pin_check_home is invalid. Received: " + tag);
          }
        case LAYOUT_FRAGMENTPINSET:
          {
            if ("layout/fragment_pin_set_0".equals(tag)) {
              return new com.db.pbc.phototan.db.databinding.FragmentPinBindingImpl(
                  component, view);
            }
            throw new IllegalArgumentException(
                "The tag for fragment_pin_set is invalid. Received: " + tag);
          }
        case LAYOUT_FRAGMENTPUSHINFO:
          {
            if ("layout/fragment_push_info_0".equals(tag)) {
              return new com.db.pbc.phototan.db.databinding.FragmentPushInfoBindingImpl(
                  component, view);
            }
            throw new IllegalArgumentException(
                "The tag for fragment_push_info is invalid. Received: " + tag);
          }
        case LAYOUT_FRAGMENTSECURITYSETTINGS:
          {
            if ("layout/fragment_security_settings_0".equals(tag)) {
              return new com.db.pbc.phototan.db.databinding
                  .FragmentSecuritySettingsBindingImpl(component, view);
            }
            throw new IllegalArgumentException(
                "The tag for fragment_security_settings is invalid. Received: " + tag);
          }
        case LAYOUT_FRAGMENTSETTINGS:
          {
            if ("layout/fragment_settings_0".equals(tag)) {
              return new com.db.pbc.phototan.db.databinding.FragmentSettingsBindingImpl(
                  component, view);
            }
            throw new IllegalArgumentException(
                "The tag for fragment_settings is invalid. Received: " + tag);
          }
        case LAYOUT_SETTINGSFINGERPRINTSWITCH:
          {
            if ("layout/settings_fingerprint_switch_0".equals(tag)) {
              return new com.db.pbc.phototan.db.databinding.FingerprintItemBindingImpl(
                  component, view);
            }
            throw new IllegalArgumentException(
                "The tag for settings_fingerprint_switch is invalid. Received: " + tag);
          }
        case LAYOUT_SETTINGSNOTIFICATIONSSWITCH:
          {
            if ("layout/settings_notifications_switch_0".equals(tag)) {
              return new com.db.pbc.phototan.db.databinding.NotificationsItemBindingImpl(
                  component, view);
            }
            throw new IllegalArgumentException(
                "The tag for settings_notifications_switch is invalid. Received: " + tag);
          }
        case LAYOUT_VIEWHOMEBOTTOMBUTTONITEM:
          {
            if ("layout/view_home_bottom_button_item_0".equals(tag)) {
              return new com.db.pbc.phototan.db.databinding.HomeBottomButtonItemBindingImpl(
                  component, view);
            }
            throw new IllegalArgumentException(
                "The tag for view_home_bottom_button_item is invalid. Received: " + tag);
          }
        case LAYOUT_VIEWHOMEBOTTOMBUTTONS:
          {
            if ("layout/view_home_bottom_buttons_0".equals(tag)) {
              return new com.db.pbc.phototan.db.databinding.SettingsButtonsBindingImpl(
                  component, view);
            }
            throw new IllegalArgumentException(
                "The tag for view_home_bottom_buttons is invalid. Received: " + tag);
          }
        case LAYOUT_VIEWHOMETOPBUTTONITEM:
          {
            if ("layout/view_home_top_button_item_0".equals(tag)) {
              return new com.db.pbc.phototan.db.databinding.HomeTopButtonBindingImpl(component, view);
            }
            throw new IllegalArgumentException(
                "The tag for view_home_top_button_item is invalid. Received: " + tag);
          }
        case LAYOUT_VIEWPINCHECKFINGERPRINTAUTHBUTTON:
          {
            if ("layout/view_pin_check_fingerprint_auth_button_0".equals(tag)) {
              return new com.db.pbc.phototan.db.databinding.IconLabelBindingImpl(component, view);
            }
            throw new IllegalArgumentException(
                "The tag for view_pin_check_fingerprint_auth_button is invalid. Received: " + tag);
          }
        case LAYOUT_VIEWSETTINGSBOTTOMITEMS:
          {
            if ("layout/view_settings_bottom_items_0".equals(tag)) {
              return new com.db.pbc.phototan.db.databinding.DeviceInfoBindingImpl(component, view);
            }
            throw new IllegalArgumentException(
                "The tag for view_settings_bottom_items is invalid. Received: " + tag);
          }
      }
    }
    // Reached only for layout ids missing from INTERNAL_LAYOUT_ID_LOOKUP, since each of the 20
    // constants has a case that either returns or throws.
    return null;
  }

  /**
   * Variant for a layout bound from several root views. Only views[0] is read, and it gets the
   * same tagged-root check as above, but there are no per-layout cases. Apart from the exception
   * for an untagged first view of a known layout, every input returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns before views[0] is indexed, which avoids an
    // ArrayIndexOutOfBoundsException.
    if (views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Tag of each layout root, "layout/<name>_0", to its layout id, for binding a view by its tag.
   */
  private static final Map<String, Integer> LAYOUT_ID_BY_TAG = new HashMap<String, Integer>(20);

  static {
    // layoutIds and names are parallel arrays: index i of each must describe the same layout, so
    // entries have to be added, removed or reordered in both together.
    int[] layoutIds = {
        R.layout.activity_web_view, R.layout.fragment_error, R.layout.fragment_fingerprint_loading,
        R.layout.fragment_home, R.layout.fragment_home_activated, R.layout.fragment_pin_change,
        R.layout.fragment_pin_change_loading, R.layout.fragment_pin_check,
        R.layout.fragment_pin_check_home, R.layout.fragment_pin_set, R.layout.fragment_push_info,
        R.layout.fragment_security_settings, R.layout.fragment_settings,
        R.layout.settings_fingerprint_switch, R.layout.settings_notifications_switch,
        R.layout.view_home_bottom_button_item, R.layout.view_home_bottom_buttons,
        R.layout.view_home_top_button_item, R.layout.view_pin_check_fingerprint_auth_button,
        R.layout.view_settings_bottom_items};
    String[] names = {
        "activity_web_view", "fragment_error", "fragment_fingerprint_loading",
        "fragment_home", "fragment_home_activated", "fragment_pin_change",
        "fragment_pin_change_loading", "fragment_pin_check",
        "fragment_pin_check_home", "fragment_pin_set", "fragment_push_info",
        "fragment_security_settings", "fragment_settings",
        "settings_fingerprint_switch", "settings_notifications_switch",
        "view_home_bottom_button_item", "view_home_bottom_buttons",
        "view_home_top_button_item", "view_pin_check_fingerprint_auth_button",
        "view_settings_bottom_items"};
    // Bounded by names.length, so an extra layoutIds entry is ignored. A missing one throws
    // ArrayIndexOutOfBoundsException during class loading, which surfaces as
    // ExceptionInInitializerError.
    for (int i = 0; i < names.length; i++) {
      // For i = 3 this stores "layout/fragment_home_0" with R.layout.fragment_home, the same tag
      // getDataBinder requires for that layout.
      LAYOUT_ID_BY_TAG.put("layout/" + names[i] + "_0", layoutIds[i]);
    }
  }

  /**
   * The reverse of getDataBinder's tag check: it returns the R.layout id whose root carries this
   * tag, or 0 for a null or unknown tag.
   */
  @Override
  public int getLayoutId(String tag) {
    // Null is filtered before the lookup, and a map miss also gives null, so the unboxing below
    // never sees null.
    Integer layoutId = tag == null ? null : LAYOUT_ID_BY_TAG.get(tag);
    return layoutId == null ? 0 : layoutId;
  }

  /**
   * The layouts declare no variables, so the only BR id is 0, "_all".
   */
  @Override
  public String convertBrIdToString(int localId) {
    // Any other id returns null.
    return localId == 0 ? "_all" : null;
  }

  /**
   * Builds a new one-element list on each call, holding a fresh DataBinderMapperImpl from the
   * androidx base adapters package, so the data binding runtime can consult that mapper alongside
   * this one.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new DataBinderMapperImpl());
    return result;
  }
}
