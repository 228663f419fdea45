// Stand-in for Android-PickerView 3.x (not served by any registry): items implementing this are
// shown by their getPickerViewText(); other items by String.valueOf(item).
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
