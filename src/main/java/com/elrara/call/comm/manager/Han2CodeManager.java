/*
 * Builds the table once into a static map by asking pinyin4j about every character in the range.
 * Each loadFile call returns a new HashMap copy, so a caller may change its copy without touching
 * the shared table. The constructor keeps nothing, so any context, even null, works.
 */
package com.elrara.call.comm.manager;

import android.content.Context;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The character to pinyin table: each CJK character (U+4E00..U+9FA5) maps to its readings in
 * lower case without tones, comma separated, e.g. "长" to "chang,zhang". ü is written v. The
 * table is read through pinyin4j once per process.
 */
public class Han2CodeManager {

	private static Map<String, String> mapHanzi;

	public Han2CodeManager(Context context) {
	}

	public Object loadFile() {
		// The class lock makes concurrent first callers build the table only once; the others wait
		// and then copy it.
		synchronized (Han2CodeManager.class) {
			if (mapHanzi == null) {
				HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
				format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
				format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
				format.setVCharType(HanyuPinyinVCharType.WITH_V);
				Map<String, String> maps = new HashMap<String, String>();
				// The range holds 0x9FA5 - 0x4E00 + 1 = 20902 characters, and those with no
				// reading are left out of the map.
				for (char c = '\u4E00'; c <= '\u9FA5'; c++) {
					String readings = getReadings(c, format);
					if (readings != null) {
						maps.put(String.valueOf(c), readings);
					}
				}
				// The field is assigned only after the map is full, so no caller gets a partly
				// built table.
				mapHanzi = maps;
			}
		}
		return new HashMap<String, String>(mapHanzi);
	}

	/**
	 * Distinct readings of c in pinyin4j's order, comma separated; null when it has none.
	 */
	private static String getReadings(char c, HanyuPinyinOutputFormat format) {
		try {
			String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			if (pinyins == null || pinyins.length == 0) {
				return null;
			}
			List<String> readings = new ArrayList<String>();
			for (String pinyin : pinyins) {
				// With tones dropped, readings that differ only by tone become the same spelling,
				// so duplicates are removed and first-seen order is kept; e.g. zhong and zhong
				// become one.
				if (!readings.contains(pinyin)) {
					readings.add(pinyin);
				}
			}
			StringBuilder mBuilder = new StringBuilder();
			for (String reading : readings) {
				if (mBuilder.length() > 0) {
					mBuilder.append(",");
				}
				mBuilder.append(reading);
			}
			return mBuilder.toString();
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			return null;
		}
	}
}
