package com.ralmetro.atg.utils;

import java.math.BigDecimal;

/**
 * BigDecimal工具类
 */
public class DecimalUtils {

	private static DecimalUtils decimalUtils;

	public static DecimalUtils getInstance() {
		// Double-checked lazy creation; the field is not volatile.
		if (decimalUtils == null) {
			synchronized (DecimalUtils.class) {
				if (decimalUtils == null) {
					decimalUtils = new DecimalUtils();
				}
			}
		}
		return decimalUtils;
	}

	/**
	 *  两个int数相除，除数为0时返回0
	 * @param dividend   被除数（分子） 
	 * @param divisor	除数（分母）
	 * @param len	 	保留的小数位数
	 * @return 四舍五入后的商
	 */
	public float devide(int dividend, int divisor, int len) {// 进行除法运算
		float result = 0;
		// Only this int overload guards against a zero divisor; the float and double versions
		// throw ArithmeticException.
		if (divisor == 0) {
			return result;
		}
		BigDecimal b1 = new BigDecimal(dividend);
		BigDecimal b2 = new BigDecimal(divisor);
		// Rounds half up to len decimals, e.g. devide(2, 3, 2) gives 0.67.
		result = b1.divide(b2, len, BigDecimal.ROUND_HALF_UP).floatValue();
		return result;
	}

	/**
	 *  两个float数相除
	 * @param dividend  被除数（分子）
	 * @param divisor  除数（分母）
	 * @param len      保留的小数位数
	 * @return 四舍五入后的商
	 */
	public float devide(float dividend, float divisor, int len) {// 进行除法运算
		// new BigDecimal(float) keeps the exact binary value, so 0.1f is not exactly 0.1 before
		// rounding.
		BigDecimal b1 = new BigDecimal(dividend);
		BigDecimal b2 = new BigDecimal(divisor);
		return b1.divide(b2, len, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	/***
	 * 两个Double数相除
	 * 
	 * @param d1	被除数（分子）
	 * @param d2	除数（分母）
	 * @param len	保留的小数点后位数位
	 * @return 四舍五入后的商
	 */
	public double devide(double d1, double d2, int len) {// 进行除法运算
		// Uses the exact binary value of each double; NaN or an infinity throws
		// NumberFormatException.
		BigDecimal b1 = new BigDecimal(d1);
		BigDecimal b2 = new BigDecimal(d2);
		return b1.divide(b2, len, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
