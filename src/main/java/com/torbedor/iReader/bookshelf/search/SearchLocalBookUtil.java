package com.torbedor.iReader.bookshelf.search;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/** Helpers for searching the local books of the shelf. */
public class SearchLocalBookUtil {

	/**
	 * Full pinyin of a name, lower case and without tones: each Chinese character gives its first
	 * reading, other characters are kept lower-cased. "中文a" gives "zhongwena".
	 */
	public static String getPinYin(String name) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb = new StringBuilder();
		for (char ch : name.toCharArray()) {
			String[] py = null;
			try {
				py = PinyinHelper.toHanyuPinyinStringArray(ch, format);
			} catch (Exception e) {
			}
			sb.append(py != null && py.length > 0 ? py[0] : String.valueOf(Character.toLowerCase(ch)));
		}
		return sb.toString();
	}
}
