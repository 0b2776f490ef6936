/*
 * Converts Chinese text between simplified and traditional forms and into pinyin. Two ICU
 * transliterators are created on first use and then reused. Pinyin is built one char at a time
 * from pinyin4j readings, with non-Chinese chars passed through in lower case.
 */
package com.torbedor.iReader.JNI;

import android.icu.text.Transliterator;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese text helpers: pinyin through pinyin4j, simplified/traditional conversion through the
 * platform's ICU transliterators ("Hans-Hant", "Hant-Hans"; public since Android 10).
 */
public class core {

	/**
	 * Both transliterators are created lazily and shared across calls; convertStrFanJian is
	 * synchronized so creating and using them is serialized.
	 */
	private static Transliterator mToTraditional;
	private static Transliterator mToSimplified;

	/** type 1: simplified to traditional; any other type: traditional to simplified. */
	public static synchronized String convertStrFanJian(String text, int type) {
		if (type == 1) {
			if (mToTraditional == null) {
				mToTraditional = Transliterator.getInstance("Hans-Hant");
			}
			return mToTraditional.transliterate(text);
		}
		if (mToSimplified == null) {
			mToSimplified = Transliterator.getInstance("Hant-Hans");
		}
		return mToSimplified.transliterate(text);
	}

	/**
	 * Short pinyin of a name, for sorting: the first letter of each Chinese character's reading,
	 * other characters lower-cased as they are. "PDF阅读" gives "pdfyd".
	 */
	public static String getPinYinStr(String text) {
		return getPinYin(text, true);
	}

	/**
	 * Pinyin of a text, lower case and without tones: each Chinese character gives its first
	 * reading (only its first letter with initials), other characters are kept lower-cased.
	 */
	public static String getPinYin(String text, boolean initials) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so 绿 gives "lv", or "l" with initials.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] readings = null;
			try {
				// pinyin4j returns null for a char that is not a Chinese character, which sends
				// letters, digits and punctuation to the else branch.
				readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// lower case without tone is a valid combination
			}
			if (readings != null && readings.length > 0) {
				// For a character with several readings, only the first is used; 读 reads "du" or
				// "dou" and gives "du", or "d" with initials.
				sb.append(initials ? readings[0].substring(0, 1) : readings[0]);
			} else {
				sb.append(Character.toLowerCase(c));
			}
		}
		return sb.toString();
	}
}
