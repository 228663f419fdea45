// Stand-in for ImmersionBar 2.x BarHide (not served by any registry): which system bar to hide.
package com.gyf.barlibrary;

/**
 * Has one value; ImmersionBar also has navigation bar and show values.
 */
public enum BarHide {
    /** Hide the status bar (the window goes full screen). */
    FLAG_HIDE_STATUS_BAR
}
