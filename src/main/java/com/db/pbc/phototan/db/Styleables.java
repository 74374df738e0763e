package com.db.pbc.phototan.db;

import com.db.pbc.phototan.nb.R;

/**
 * Attribute sets of the app's custom views, as declared in res/values/attrs.xml. Each array lists
 * its attr ids in ascending order, as obtainStyledAttributes needs; the views read the values by
 * the fixed indexes below.
 */
public final class Styleables {

  /** {@link com.db.pbc.phototan.db.views.Header}: left button visible, header text. */
  public static final int[] Header = R.styleable.Header;
  public static final int Header_buttonsVisible = R.styleable.Header_buttonsVisible;
  public static final int Header_headerText = R.styleable.Header_headerText;

  /** {@link com.db.pbc.phototan.db.views.PinEditText}: colours and sizes of the PIN boxes. */
  public static final int[] PinEditText = R.styleable.PinEditText;
  public static final int PinEditText_pinColor = R.styleable.PinEditText_pinColor;
  public static final int PinEditText_pinCornersSize = R.styleable.PinEditText_pinCornersSize;
  public static final int PinEditText_pinEmptyColor = R.styleable.PinEditText_pinEmptyColor;
  public static final int PinEditText_pinLength = R.styleable.PinEditText_pinLength;
  public static final int PinEditText_pinOutlineColor = R.styleable.PinEditText_pinOutlineColor;
  public static final int PinEditText_pinOutlineSize = R.styleable.PinEditText_pinOutlineSize;
  public static final int PinEditText_pinSize = R.styleable.PinEditText_pinSize;
  public static final int PinEditText_pinSpaceSize = R.styleable.PinEditText_pinSpaceSize;

  /** {@link com.db.pbc.phototan.db.views.ProgressButton}: label and spinner. */
  public static final int[] ProgressButton = R.styleable.ProgressButton;
  public static final int ProgressButton_progressButtonText = R.styleable.ProgressButton_progressButtonText;
  public static final int ProgressButton_progressButtonTextColor =
      R.styleable.ProgressButton_progressButtonTextColor;
  public static final int ProgressButton_progressButtonTextSize =
      R.styleable.ProgressButton_progressButtonTextSize;
  public static final int ProgressButton_spinnerColor = R.styleable.ProgressButton_spinnerColor;
  public static final int ProgressButton_spinnerSize = R.styleable.ProgressButton_spinnerSize;

  /** {@link com.db.pbc.phototan.db.views.settings.SettingsButton}: separators, title, image. */
  public static final int[] SettingsButton = R.styleable.SettingsButton;
  public static final int SettingsButton_bottomSeparatorEnabled =
      R.styleable.SettingsButton_bottomSeparatorEnabled;
  public static final int SettingsButton_buttonTitle = R.styleable.SettingsButton_buttonTitle;
  public static final int SettingsButton_leftImage = R.styleable.SettingsButton_leftImage;
  public static final int SettingsButton_topSeparatorEnabled =
      R.styleable.SettingsButton_topSeparatorEnabled;

  /** {@link com.db.pbc.phototan.db.views.settings.DeviceInfoItem}: description label. */
  public static final int[] DeviceInfoItem = R.styleable.DeviceInfoItem;
  public static final int DeviceInfoItem_deviceInfoDescription =
      R.styleable.DeviceInfoItem_deviceInfoDescription;

  private Styleables() {
  }
}
