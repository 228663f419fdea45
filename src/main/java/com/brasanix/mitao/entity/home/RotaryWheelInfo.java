/*
 * Pairs a label and bitmap for one wheel slot, with an ItemInfo whose bitmapType starts at 0 and
 * itemBitmap at null.
 */
package com.brasanix.mitao.entity.home;

import android.graphics.Bitmap;

/**
 * 转盘的显示信息
 */

public class RotaryWheelInfo {
    public ItemInfo info ;
    public Bitmap bitmap ;
    public String text ;

    public RotaryWheelInfo (String text,Bitmap bitmap) {
        this.text = text ;
        this.bitmap = bitmap ;
        info = new ItemInfo() ; // 初始化值
    }

    public static class ItemInfo {
        public int bitmapType ;
        public Bitmap itemBitmap ;
    }

}
