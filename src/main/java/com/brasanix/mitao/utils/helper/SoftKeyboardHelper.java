/*
 * Detects the soft keyboard by comparing the root view's height with the bottom of the visible
 * window frame on every global layout pass. The constructor registers the helper on the view tree.
 * Listeners are notified only when the shown or hidden state flips, with a 500-pixel threshold.
 */
package com.brasanix.mitao.utils.helper;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.fensato.www.lib.util.common.Logger;

import java.util.LinkedList;
import java.util.List;

/**
 * @类描述 软键盘监听工具类，用于监听Android键盘的隐藏显示
 */
public class SoftKeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {

	private final View rootView;
	private boolean keyboardShown;
	private int keyboardHeight;

	private final List<KeyboardListener> listeners = new LinkedList<KeyboardListener>();

	/**
	 * keyboardShown sets the starting state, which decides whether the first change is reported as
	 * shown or as hidden.
	 */
	public SoftKeyboardHelper(View rootView, boolean keyboardShown) {
		this.rootView = rootView;
		this.keyboardShown = keyboardShown;
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}
	
	public SoftKeyboardHelper(View rootView) {
		this(rootView,false);
	}

	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();
		// r will be populated with the coordinates of your view that area
		// still visible.
		rootView.getWindowVisibleDisplayFrame(r);

		// With a root height of 1920 and r.bottom at 1100, the difference is 820, which is over
		// 500, so the keyboard counts as shown with height 820.
		int heightDiff = rootView.getRootView().getHeight() - r.bottom;
		Logger.info("SoftKeyboardStateHelper", "heightDiff:" + heightDiff);

		// A difference of exactly 500 flips neither way. The state flag also stops repeated
		// layouts from notifying twice.
		if (!keyboardShown && heightDiff > 500) {
			/* Check this variable to debounce layout events */
			keyboardShown = true;
			notifyKeyboardShown(heightDiff);
		} else if (keyboardShown && heightDiff < 500) {
			keyboardShown = false;
			notifyKeyboardHidden();
		}
	}

	public void addListener(KeyboardListener listener) {
		listeners.add(listener);
	}

	public void removeListener(KeyboardListener listener) {
		listeners.remove(listener);
	}

	private void notifyKeyboardShown(int heightDiff) {
		this.keyboardHeight = heightDiff;
		// Listeners must not add or remove listeners from inside these callbacks, because that
		// changes the list during iteration. Null entries are skipped.
		for (KeyboardListener listener : listeners) {
			if(null != listener){
				listener.onKeyboardShown(heightDiff);
			}
		}
	}

	private void notifyKeyboardHidden() {
		for (KeyboardListener listener : listeners) {
			if(null != listener){
				listener.onKeyboardHidden();
			}
		}
	}

	public interface KeyboardListener {
		void onKeyboardShown(int heightDiff);

		void onKeyboardHidden();
	}
}
