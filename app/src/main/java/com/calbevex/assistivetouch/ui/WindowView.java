package com.calbevex.assistivetouch.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * Root view of a window that the service adds itself (the panel, the recent tasks). Such a window
 * has no activity to take BACK and MENU, so the keys that reach it go to a listener first; a key
 * the listener does not consume goes on as usual.
 */
public class WindowView extends FrameLayout {
	private OnKeyListener onWindowKeyListener;

	public WindowView(Context context) {
		super(context);
	}

	public WindowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnWindowKeyListener(OnKeyListener onWindowKeyListener) {
		this.onWindowKeyListener = onWindowKeyListener;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (onWindowKeyListener != null && onWindowKeyListener.onKey(this, event.getKeyCode(), event)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
