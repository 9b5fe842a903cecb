/*
 * Tests how HanziToPinyin splits a name into typed tokens and the initials AppTool.getFirstPinYin
 * builds from them. In the cases shown, type 2 is a Chinese character turned into upper-case
 * pinyin, type 1 is a run of Latin letters kept as typed, and type 3 is a run of characters
 * missing from the table; the initial is the first pinyin letter, or # for either other type.
 */
package com.galdalia.other.ui.contact;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;

/**
 * The tokens HanziToPinyin makes of a name, and the initials AppTool.getFirstPinYin builds from
 * them, which the contact search matches what is typed against (lower-cased).
 */
public class HanziToPinyinTest {

	/**
	 * Writes each token as type:target joined by spaces, for example "2:WANG 2:XIAO", and trims
	 * the trailing space.
	 */
	private static String describe(ArrayList<HanziToPinyin.Token> tokens) {
		StringBuilder sb = new StringBuilder();
		for (HanziToPinyin.Token token : tokens) {
			sb.append(token.type).append(':').append(token.target).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void eachChineseCharacterIsOnePinyinToken() {
		assertEquals("2:WANG 2:XIAO 2:MING", describe(HanziToPinyin.getInstance().get("王小明")));
	}

	@Test
	public void theSearchInitialsAreTheFirstLettersOfThePinyin() {
		assertEquals("WXM", AppTool.getFirstPinYin("王小明"));
		assertEquals("ZS", AppTool.getFirstPinYin("张三"));
	}

	@Test
	public void aRunOfLatinLettersIsOneTokenAndGivesHash() {
		// The Latin run keeps its case and becomes one token, and its initial is # rather than T.
		assertEquals("1:Tom 2:LI", describe(HanziToPinyin.getInstance().get("Tom李")));
		assertEquals("#L", AppTool.getFirstPinYin("Tom李"));
	}

	@Test
	public void charactersOutsideTheTableGiveOneUnknownToken() {
		// Two adjacent unknown characters form one token, so they give a single # in the initials.
		assertEquals("2:LI 3:龘龘", describe(HanziToPinyin.getInstance().get("李龘龘")));
		assertEquals("L#", AppTool.getFirstPinYin("李龘龘"));
	}

	@Test
	public void whiteSpaceSeparatesTokensAndIsDropped() {
		// Leading, trailing and doubled spaces yield no tokens.
		assertEquals("1:Li 1:Lei", describe(HanziToPinyin.getInstance().get(" Li  Lei ")));
	}
}
