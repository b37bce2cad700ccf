package com.calbevex.assistivetouch.utils;

import android.icu.text.Transliterator;

/**
 * Turns traditional Chinese characters into simplified ones (e.g. "微信" stays, "聯絡人" gives
 * "联络人"), so that both spellings search alike; other text is kept.
 */
public class FontConversion {
	private static Transliterator transliterator;

	public static synchronized String complToSimple(String text) {
		if (transliterator == null) {
			transliterator = Transliterator.getInstance("Traditional-Simplified");
		}
		return transliterator.transliterate(text);
	}
}
