/*
 * Both methods divide current by total and round the ratio to two decimals using root-locale
 * symbols, so the text always uses a dot and parses back as a double; percentOf scales that to a
 * whole percentage, while percentCeil returns the ratio's ceiling, e.g. 1 of 3 gives 1.
 */
package com.norverex.kcnew.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * @description 计算百分比
 */
public class PercentUtils {
	
	/**
	 * @param current 当前进度
	 * @param total 总进度
	 * @return 对应占比
	 */
	public static int percentOf(int current, int total){
		double ten=0;
		double a=(float)current/total;
		DecimalFormat df=new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ROOT));
		ten=Double.parseDouble(df.format(a));
		// 1 of 3: 0.333 formats as 0.33, giving 33.
		int b=(int) Math.round(ten*1*100);
		return b;
	}
	
	/**
	 * 向上取整
	 */
	public static int percentCeil(int current, int total){
		double ten=0;
		double a=(float)current/total;
		DecimalFormat df=new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ROOT));
		ten=Double.parseDouble(df.format(a));
		int b=(int) Math.ceil(ten);
		return Integer.parseInt(String.valueOf(b));
	}
}
