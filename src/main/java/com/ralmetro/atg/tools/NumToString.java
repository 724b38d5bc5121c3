/*
 * Turns a numeric string into Chinese uppercase money text. The integer part is written digit by
 * digit with position units, and redundant zeros are then trimmed. The text then gets 元, followed
 * by 整 or by up to two fraction digits as 角 and 分.
 */
package com.ralmetro.atg.tools;

import java.text.DecimalFormat;

/**
 * 将阿拉伯数字转化成中文的
 *
 * */
public class NumToString {

	/**
	 * 将阿拉伯数字转化成中文的
	 *
	 * @param num 数字字符串
	 * @return 中文大写金额，输入无法解析时返回null
	 */
	public static String init(String num) {
		// Only these exact spellings take the shortcut; "0.000" goes the long way: it formats to
		// "0" and ends as 零元整.
		if(num.equals("0") || num.equals("0.0") || num.equals("0.00")){
			return "零";
		}else{
			String re = "";
			StringBuffer str = new StringBuffer();
			double tempnum;
			// "##.##" rounds to at most two decimals and drops trailing zeros, so "12.50" becomes
			// "12.5" and "3.00" becomes "3".
			DecimalFormat df = new DecimalFormat("##.##");
			try {
				tempnum = Double.parseDouble(num);
				num = df.format(tempnum);
			} catch (NumberFormatException e) {
				System.out.println("请输入正确的值！");
				return null;
			}
			String[] numStr1 = { "零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖" };

			String[] nums = num.split("\\.");
			String num1 = nums[0];
			String num2 = "";
			if (nums.length > 1) {
				num2 = nums[1];
			} else {
				num2 = "";
			}

			boolean ws = true;
			for (int i = 0; i < num1.length(); i++) {
				ws = true;
				str.append(numStr1[num1.charAt(i) - '0']);

				if (numStr1[num1.charAt(i) - '0'] == "零") {
					ws = false;
				}
				// w counts digits from the right. w%4 of 1, 2 or 3 adds 拾, 佰 or 仟 after a nonzero
				// digit, and multiples of four add 万, 亿 or 兆. For example, "10500" first becomes
				// 壹万零伍佰零零.
				int w = num1.length() - i - 1;
				if (w % 4 == 1 && ws == true) {
					str.append("拾");
				} else if (w % 4 == 2 && ws == true) {
					str.append("佰");
				} else if (w % 4 == 3 && ws == true) {
					str.append("仟");
				} else if (w % 4 == 0 && w / 4 == 1) {
					str.append("万");
				} else if (w % 4 == 0 && w / 4 == 2) {
					str.append("亿");
				} else if (w % 4 == 0 && w / 4 == 3) {
					str.append("兆");
				}
			}

			// Collapses runs of zeros and folds a zero before 亿, 万 or 兆 into the unit. "壹万零伍佰零零"
			// becomes 壹万零伍佰零 here and loses its trailing zero below.
			while (str.indexOf("零零") != -1) {
				str.replace(str.indexOf("零零"),str.indexOf("零零") + 2, "零");
			}
			while (str.indexOf("零亿") != -1) {
				str.replace(str.indexOf("零亿"),str.indexOf("零亿") + 2, "亿");
			}
			while (str.indexOf("零万") != -1) {
				str.replace(str.indexOf("零万"),str.indexOf("零万") + 2, "万");
			}
			while (str.indexOf("零兆") != -1) {
				str.replace(str.indexOf("零兆"),str.indexOf("零兆") + 2, "兆");
			}
			while (str.length() > 0 && str.charAt(str.length() - 1) == '零') {
				if (str.charAt(str.length() - 1) == '零') {
					str.deleteCharAt(str.length() - 1);
				}
			}
			// 亿万 appears when the whole 万 group is zero; only the 亿 is kept.
			if (str.indexOf("亿万") != -1) {
				str.replace(str.indexOf("亿万"),str.indexOf("亿万") + 2, "亿");
			}

			// An amount below one has no digit left before 元, e.g. 0.5 gives 零元伍角.
			if (str.length() == 0) {
				str.append("零");
			}
			str.append("元");
			if ("00".equals(num2) || num2 == "") {
				str.append("整");
				re = str.toString();
			} else {
				// A single fraction digit is a tenth, so "5" becomes "50" and reads 伍角.
				if (num2.length() == 1) {
					num2 = num2 + "0";
				}
				// The parsed value is replaced at once; flag ends as the number of fraction
				// digits, capped at two.
				int flag = Integer.parseInt(num2.substring(0, 2));
				if (num2.length() > 2) {
					flag = 2;
				} else {
					flag = num2.length();
				}
				for (int k = 0; k < flag; k++) { // 最多处理两位小数
					// A zero digit adds nothing, so 0.05 gives 零元伍分 with no 角.
					if (k == 0 && numStr1[num2.charAt(k) - '0'] != "零") { // 第一个小数不等于零
						str.append(numStr1[num2.charAt(k) - '0']);
						str.append("角");
					} else if (k == 1 && numStr1[num2.charAt(k) - '0'] != "零") {
						str.append(numStr1[num2.charAt(k) - '0']);
						str.append("分");
					}
				}
				re = str.toString();
			}
			return re;
		}
	}
}
