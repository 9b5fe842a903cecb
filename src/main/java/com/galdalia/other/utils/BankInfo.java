package com.galdalia.other.utils;

/** Names the issuing bank of a card from the first six digits (the BIN) of its number. */
public class BankInfo {

	private static final String[][] BINS = {
			{ "622202", "中国工商银行" }, { "622208", "中国工商银行" }, { "621226", "中国工商银行" },
			{ "622848", "中国农业银行" }, { "622845", "中国农业银行" },
			{ "621700", "中国建设银行" }, { "622700", "中国建设银行" }, { "436742", "中国建设银行" },
			{ "601382", "中国银行" }, { "456351", "中国银行" }, { "621661", "中国银行" },
			{ "622588", "招商银行" }, { "621483", "招商银行" }, { "622609", "招商银行" },
			{ "622260", "交通银行" }, { "622262", "交通银行" },
			{ "622188", "中国邮政储蓄银行" }, { "621098", "中国邮政储蓄银行" },
			{ "622690", "中信银行" }, { "621768", "中信银行" },
			{ "622660", "中国光大银行" },
			{ "622622", "中国民生银行" }, { "622615", "中国民生银行" },
			{ "622909", "兴业银行" },
			{ "622521", "上海浦东发展银行" }, { "622522", "上海浦东发展银行" },
			{ "622568", "广发银行" },
			{ "622630", "华夏银行" }, { "622631", "华夏银行" },
	};

	/**
	 * The bank of the card number held in number from offset on, or "" when the number is
	 * shorter than a BIN or its BIN is not in the table.
	 */
	public static String getNameOfBank(char[] number, int offset) {
		if (number == null || number.length - offset < 6) {
			return "";
		}
		String bin = new String(number, offset, 6);
		for (String[] entry : BINS) {
			if (entry[0].equals(bin)) {
				return entry[1];
			}
		}
		return "";
	}
}
