/*
 * Converts timestamps for display. formatLongData reflows compact "yyyyMMddHHmmss" text into
 * "yyyy-MM-dd HH:mm:ss". getDistTimes and getDistTimes2 turn an epoch-millisecond string into an
 * elapsed-time label and use getHhmm for its clock part. The labels come from the raw millisecond
 * gap to now, split into whole days, hours and minutes, not from calendar-day boundaries.
 */
package com.caltedor.pinganmember.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	/**
	 * 格式化日期(yyyyMMddHHmmss -> yyyy-MM-dd HH:mm:ss)
	 * @param dateString 时间
	 * @return yyyy-MM-dd HH:mm:ss 格式
	 */
	public static String formatLongData(String dateString){
		String retunStr = "";
		// The literal text "null" counts as empty, and text the pattern cannot parse also yields
		// "".
		if (!TextUtils.isEmpty(dateString) && !"null".equals(dateString)){
			Date date = null;
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss");
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				date = sdf1.parse(dateString);
			} catch (ParseException e) {
				e.printStackTrace();
				return retunStr;
			}
			retunStr = sdf2.format(date);
		}
		return retunStr;
	}

	/**
	 * Example: a gap of 90,061,000 ms gives day 1, hour 1 and minute 1, so the label is "昨天" plus
	 * HH:mm. A 3 h gap gives "今天HH:mm", 5 min gives "5分钟之前", under 60 s gives "刚刚", and 2 days or
	 * more gives the full date. A future beginTime makes the gap negative and can miss every
	 * branch, returning "".
	 */
	public static String getDistTimes(String beginTime){
		/*
		 * 1.24小时内 显示 今天HH:mm/xx分钟之前/刚刚
		 * 2.大于24小时小于48小时 显示 昨天HH:mm
		 * 3.大于48小时显示日期 yyyy-MM-dd HH:mm:ss
		 */
		SimpleDateFormat ss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String createDate = ss.format(new Date(Long.parseLong(beginTime)));
		LogCat.i("createDate",createDate);
		Long now = new Date().getTime();
		Long date = new Date(Long.parseLong(beginTime)).getTime();
		Long days = now-date;
		LogCat.i("days",ss.format(new Date(days)));
		Long day = days / (1000 * 60 * 60 * 24);       //换算为天
		Long hour = (days- day* (1000 * 60 * 60 * 24))/(1000 * 60 * 60);
		Long minter = (days- day* (1000 * 60 * 60 * 24)-(hour*(1000 * 60 * 60)))/(1000 * 60 );

		LogCat.i("days",day);
		String distTime = "";
		if(day<2){
			if(day>0 && day<2)
			{
				distTime="昨天"+getHhmm(beginTime);
			}else{
				if(day==0 && hour>0){
					distTime="今天"+getHhmm(beginTime);
				}else{
					if(day==0 && hour==0 && minter>0){
						distTime=minter+"分钟之前";
					}else{
						if(day==0 && hour==0 && minter==0){
							distTime="刚刚";
						}
					}
				}
			}
		}else{
			distTime=createDate;
		}
		return distTime;
	}

	/**
	 * Follows the same rules as getDistTimes but does no logging, and its fallback uses slashes,
	 * as in "yyyy/MM/dd HH:mm:ss".
	 */
	public static String getDistTimes2(String beginTime){
		//格式转换
		SimpleDateFormat ss = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		//格式化起始时间
		String createDate = ss.format(new Date(Long.parseLong(beginTime)));
		//获取当前时间的long类型
		Long now = new Date().getTime();

		//时间差
		Long days = now-Long.parseLong(beginTime);
		//时间差转换为天
		Long day = days / (1000 * 60 * 60 * 24);
		//获取小时
		Long hour = (days- day* (1000 * 60 * 60 * 24))/(1000 * 60 * 60);
		//获取分钟
		Long minter = (days- day* (1000 * 60 * 60 * 24)-(hour*(1000 * 60 * 60)))/(1000 * 60 );

		String distTime = "";
		//如果时间差小于2天  则显示 昨天 或 今天 或 几分钟之前 或 刚刚
		if(day<2){
			//昨天时间
			if(day>0 && day<2)
			{
				distTime="昨天"+getHhmm(beginTime);
			}else{
				if(day==0 && hour>0){
					//今天
					distTime="今天"+getHhmm(beginTime);
				}else{
					if(day==0 && hour==0 && minter>0){
						//几分钟之前
						distTime=minter+"分钟之前";
					}else{
						if(day==0 && hour==0 && minter==0){
							//刚刚
							distTime="刚刚";
						}
					}
				}
			}
		}else{
			distTime = createDate;
		}
		return distTime;
	}

	/**
	 * One formatter serves every getHhmm call. SimpleDateFormat keeps internal state, so calls
	 * from several threads need outside coordination.
	 */
	private static final SimpleDateFormat date_nfc_time_solidus = new SimpleDateFormat("HH:mm");

	/**
	 * @param beginTime
	 * @return 时分 格式  21:12
	 */
	public static String getHhmm(String beginTime){

		// DateFormat.format(Object) takes the Long as epoch milliseconds and renders it in the
		// default time zone.
		return date_nfc_time_solidus.format(Long.parseLong(beginTime));
	}
}
