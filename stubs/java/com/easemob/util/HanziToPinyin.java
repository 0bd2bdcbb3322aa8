/* Stand-in for the Easemob chat SDK (not the real library): an in-process, in-memory replacement with only the members this app calls. */
package com.easemob.util;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/** Splits text into tokens: one upper-case pinyin token per Hanzi, runs of other characters kept as they are (via pinyin4j). */
public class HanziToPinyin {
	public static class Token {
		public String target;

		Token(String target) {
			this.target = target;
		}
	}

	private static final HanziToPinyin INSTANCE = new HanziToPinyin();
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private HanziToPinyin() {
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static HanziToPinyin getInstance() {
		return INSTANCE;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		if (input == null || input.length() == 0)
			return tokens;
		StringBuilder run = new StringBuilder();
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			String py = pinyin(c);
			if (py == null) {
				// Spaces stay inside a run here, unlike the SDK's class, where a space ends the
				// token and is left out.
				run.append(c);
				continue;
			}
			flush(run, tokens);
			tokens.add(new Token(py));
		}
		flush(run, tokens);
		return tokens;
	}

	private String pinyin(char c) {
		try {
			String[] all = PinyinHelper.toHanyuPinyinStringArray(c, format);
			if (all != null && all.length > 0 && all[0] != null && all[0].length() > 0)
				return all[0];
		} catch (Exception e) {
			// not convertible: treated as a plain character
		}
		return null;
	}

	private static void flush(StringBuilder run, ArrayList<Token> tokens) {
		if (run.length() == 0)
			return;
		tokens.add(new Token(run.toString()));
		run.setLength(0);
	}
}
