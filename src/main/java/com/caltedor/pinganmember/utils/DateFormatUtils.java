/*
 * Turns timestamps into display text. formatDateTime formats epoch-millisecond text as "yyyy-MM-dd
 * HH:mm:ss" in the default time zone and passes it to formatDateYMD, which turns that text into a
 * relative label. millToDate and millToDate2 only format millis, into full or date-only text. Each
 * call builds its own SimpleDateFormat, so no formatter is shared between calls.
 */
package com.caltedor.pinganmember.utils;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatUtils {
	/**
	 * time must be decimal epoch milliseconds; any other text makes Long.parseLong throw
	 * NumberFormatException.
	 */
	public  static String formatDateTime(String time){
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time2=sdf2.format(new Date(Long.parseLong(time)));
		return formatDateYMD(time2);
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss"格式的时间 转为 刚刚/几分钟之前/今天/昨天/月-日 时间 的显示文本
	 * @param dateString
	 * @return
	 */
	public static String formatDateYMD(String dateString){
		String retunStr = "";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
		if (dateString!=null&&!"".equals(dateString)){
			Date date = null;
			try {
				date = simpleDateFormat.parse(dateString);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Calendar ca 	= Calendar.getInstance();
			Calendar today_0_clock = Calendar.getInstance();
			today_0_clock.set(Calendar.YEAR, ca.get(Calendar.YEAR));
			today_0_clock.set(Calendar.MONTH, ca.get(Calendar.MONTH));
			today_0_clock.set(Calendar.DAY_OF_MONTH, ca.get(Calendar.DAY_OF_MONTH));
			today_0_clock.set(Calendar.HOUR_OF_DAY, 0);
			today_0_clock.set(Calendar.MINUTE, 0);
			today_0_clock.set(Calendar.SECOND, 0);

			Calendar yesterday_0_Clock = Calendar.getInstance();
			yesterday_0_Clock.set(Calendar.YEAR, ca.get(Calendar.YEAR));
			yesterday_0_Clock.set(Calendar.MONTH, ca.get(Calendar.MONTH));
			// Subtracting one from DAY_OF_MONTH relies on Calendar leniency: on the first of a
			// month it rolls back to the last day of the previous month.
			yesterday_0_Clock.set(Calendar.DAY_OF_MONTH, ca.get(Calendar.DAY_OF_MONTH) - 1);
			yesterday_0_Clock.set(Calendar.HOUR_OF_DAY, 0);
			yesterday_0_Clock.set(Calendar.MINUTE, 0);
			yesterday_0_Clock.set(Calendar.SECOND, 0);

			ca.setTime(date);
			// Example with now at 14:37: a 14:30 timestamp gives "7分钟之前" and 14:37 gives "刚刚".
			// Both 09:05 and a later-than-now 14:50 fall to "今天 " plus the HH:mm:ss part. Minutes
			// are only counted when the hour equals the current hour.
			if(ca.after(today_0_clock)){
				Calendar nowCl = Calendar.getInstance();
				int nowHour = nowCl.get(Calendar.HOUR_OF_DAY);
				if(ca.get(ca.HOUR_OF_DAY) == nowHour && ca.get(ca.MINUTE) < nowCl.get(nowCl.MINUTE)){
					retunStr = nowCl.get(nowCl.MINUTE) - ca.get(ca.MINUTE) + "分钟之前";
				}
				else if(ca.get(ca.HOUR_OF_DAY) == nowHour && ca.get(ca.MINUTE) == nowCl.get(nowCl.MINUTE)){
					retunStr = "刚刚";
				}
				else {
					retunStr = "今天 " + dateString.split(" ")[1];
				}
			}else if(ca.before(today_0_clock) && ca.after(yesterday_0_Clock)){
				retunStr = "昨天 " + dateString.split(" ")[1];
			}else{
				// Anything before yesterday drops the year by keeping the text after the first
				// '-', so "yyyy-MM-dd HH:mm:ss" becomes "MM-dd HH:mm:ss".
				retunStr = dateString.substring(dateString.indexOf("-")+1, dateString.length());
			}
		}
		return retunStr;
	}

	public static void main(String[] args) {
		String time = formatDateTime("2016-09-07 12:45:00");
		System.out.println("time:"+time);
	}

	/**
	 * 毫秒值转为"yyyy-MM-dd HH:mm:ss"格式的str
	 * @param millis
	 * @return
	 */
	public static String millToDate(String millis){
		// TextUtils.isEmpty catches both null and "", so either returns "" before any parsing.
		if(TextUtils.isEmpty(millis)){
			return "";
		}
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar instance = Calendar.getInstance();
		instance.set(Calendar.HOUR_OF_DAY, 0);
		instance.setTimeInMillis(Long.parseLong(millis));
		String date = format.format(instance.getTime());
		return date;
	}

	/**
	 * 毫秒值转为"yyyy-MM-dd"格式的str
	 * @param millis
	 * @return
	 */
	public static String millToDate2(String millis){
		if(TextUtils.isEmpty(millis)){
			return "";
		}
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar instance = Calendar.getInstance();
		instance.setTimeInMillis(Long.parseLong(millis));
		String date = format.format(instance.getTime());
		return date;
	}

}
