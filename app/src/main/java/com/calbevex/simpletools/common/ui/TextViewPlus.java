/*
 * A TextView that, when inflated through the two-argument constructor, loads its typeface from the
 * asset path in the typeface_dir attribute of the textviewplus styleable. If loading fails, the
 * exception is logged and the default typeface stays. The three-argument constructor skips this
 * step.
 */
package com.calbevex.simpletools.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calbevex.simpletools.common.R;
import com.calbevex.simpletools.common.log.Logger;

public class TextViewPlus extends TextView {
	
	public static String defaultTypefaceDir = "";
	
	public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public TextViewPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.textviewplus);
		String dir = typedArray.getString(R.styleable.textviewplus_typeface_dir);
		try {
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), dir);
			this.setTypeface(typeface);
		} catch (Exception e) {
			Logger.logException("TextViewPlus", e);
			e.printStackTrace();
		}
		typedArray.recycle();
	}

}
