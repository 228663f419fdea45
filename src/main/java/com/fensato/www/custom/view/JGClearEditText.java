/*
 * An EditText that shows a clear icon in its right compound-drawable slot while it holds text, and
 * empties itself when a touch lifts over that icon. The view registers itself as both its own
 * focus listener and text watcher, so focus changes and edits toggle the icon through
 * setClearIconVisible. onTouchEvent then treats a filled right slot as a sign that the icon is
 * showing.
 */
package com.fensato.www.custom.view;

import android.graphics.drawable.Drawable;
import android.widget.EditText;

import com.fensato.www.R;

/**
 * 一个具有清理功能的文本输入框
 */
    public class JGClearEditText extends EditText implements android.text.TextWatcher, android.view.View.OnFocusChangeListener {

        /**
         * Kept even while hidden, because hiding empties the drawable slot itself.
         */
        private Drawable clearDrawable;

        public JGClearEditText(android.content.Context context) {
            this(context, null);
        }

        public JGClearEditText(android.content.Context context, android.util.AttributeSet attributeSet) {
            this(context, attributeSet, android.R.attr.editTextStyle);
        }

        public JGClearEditText(android.content.Context context, android.util.AttributeSet attributeSet, int defStyle) {
            super(context, attributeSet, defStyle);
            initClearDrawable();
        }

        /**
         * 初始化清理小图标和TextWatcher事件监听
         */
        private void initClearDrawable() {
            //获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
            clearDrawable = getCompoundDrawables()[2];
            // Index 2 is the right drawable; when the layout sets none, delete_btn is used.
            if (clearDrawable == null) {
                clearDrawable = getResources().getDrawable(R.drawable.delete_btn);
            }
            // setCompoundDrawables draws with the drawable's existing bounds, so they are set once
            // here to its natural size.
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
            //默认设置隐藏图标
            setClearIconVisible(false);
            //设置焦点改变的监听
            setOnFocusChangeListener(this);
            //设置输入框里面的内容发生改变的监听
            addTextChangedListener(this);
        }

        /**
         * 抬起时若位置落在清除图标上，则清空内容
         */
        @Override
        public boolean onTouchEvent(android.view.MotionEvent event) {
            // The right slot is filled only while the icon is shown, so taps are ignored while it
            // is hidden.
            if ((getCompoundDrawables()[2] != null)) {
                if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                    // The hit area is an icon-wide horizontal band just inside the right padding;
                    // the vertical position is not checked.
                    boolean touchable = (event.getX() > (getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth())
                            && (event.getX() < ((getWidth() - getPaddingRight()))));
                    if (touchable) {
                        // Clearing fires onTextChanged, which hides the icon.
                        setText("");
                    }
                }
            }
            // The event still goes to EditText, so normal cursor and focus handling happen.
            return super.onTouchEvent(event);
        }

        /**
         * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
         */
        @Override
        public void onFocusChange(android.view.View v, boolean hasFocus) {
            // Runs only while this view is its own focus listener; a later
            // setOnFocusChangeListener call replaces it.
            if (hasFocus) {
                setClearIconVisible(getText().length() > 0);
            } else {
                setClearIconVisible(false);
            }
        }

        /**
         * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
         */
        protected void setClearIconVisible(boolean visible) {
            Drawable right = visible ? clearDrawable : null;
            // The other three compound drawables are kept as they are.
            setCompoundDrawables(getCompoundDrawables()[0],
                    getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
        }

        /**
         * 当输入框里面内容发生变化的时候回调的方法
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the icon whenever there is text, even without focus.
            setClearIconVisible(s.length() > 0);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(android.text.Editable s) {

        }
    }
