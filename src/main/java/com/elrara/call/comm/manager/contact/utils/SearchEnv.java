/*
 * The steps chain: getFullSpell's output feeds getFirstSpell, whose letters feed pinyinToNumber,
 * so a name can be matched from digits typed on a keypad. Each getFullSpell call copies the whole
 * pinyin table through loadFile.
 */
package com.elrara.call.comm.manager.contact.utils;

import com.elrara.call.comm.manager.Han2CodeManager;

import java.util.Map;

/**
 * Pinyin spellings of a name for searching: the full spelling ("张三" gives "zhang san"), its
 * initials ("zs") and their keypad digits.
 */
public class SearchEnv {

	public static final Tools tools = new Tools();

	/**
	 * The first reading of each character from the Han2CodeManager table, syllables separated by
	 * spaces; other characters are kept, lower-cased.
	 */
	@SuppressWarnings("unchecked")
	public static String getFullSpell(String name) {
		// Han2CodeManager's constructor keeps nothing, so null is passed, and loadFile returns a
		// fresh copy of the whole table on every call.
		Map<String, String> mapspinyin = (Map<String, String>) new Han2CodeManager(null).loadFile();
		StringBuilder mBuilder = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			String readings = mapspinyin.get(name.charAt(i) + "");
			if (readings == null) {
				mBuilder.append(Character.toLowerCase(name.charAt(i)));
			} else {
				// Spaces around each syllable keep it apart from the letters next to it, and a
				// character with several readings uses only the first; e.g. "a长" builds "a chang
				// ", which is trimmed to "a chang".
				mBuilder.append(" ").append(readings.split(",")[0]).append(" ");
			}
		}
		// Collapsing runs of spaces removes the double space between two Chinese characters.
		return mBuilder.toString().trim().replaceAll(" +", " ");
	}

	/**
	 * The first letter of each syllable of a full spelling.
	 */
	public static String getFirstSpell(String fullSpell) {
		StringBuilder mBuilder = new StringBuilder();
		// Empty pieces left by leading or doubled spaces are skipped.
		for (String syllable : fullSpell.split(" ")) {
			if (syllable.length() > 0) {
				mBuilder.append(syllable.charAt(0));
			}
		}
		return mBuilder.toString();
	}

	public static class Tools {

		/**
		 * Each letter becomes its keypad digit ("zs" gives "97"); other characters are dropped.
		 */
		public String pinyinToNumber(String pinyin) {
			// Index c - 'a' picks the letter's key on a phone keypad: abc on 2, pqrs on 7, wxyz on
			// 9.
			final String keys = "22233344455566677778889999";
			StringBuilder mBuilder = new StringBuilder();
			for (char c : pinyin.toLowerCase().toCharArray()) {
				if (c >= 'a' && c <= 'z') {
					mBuilder.append(keys.charAt(c - 'a'));
				}
			}
			return mBuilder.toString();
		}
	}
}
