/*
 * Static helpers that read the clock and turn millisecond times and Date values into strings, or
 * parse them back. Three shared formatters cover fixed patterns; methods that need another
 * pattern, locale or zone build their own formatter per call.
 */
package com.ralvatra.other.facedemo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 
 *
 *    时间工具类
 */
public class DateUtil {
	  static SimpleDateFormat df=new SimpleDateFormat("yyyy MM dd hh:mm:ss");
	  static SimpleDateFormat dff=new SimpleDateFormat("yyyyMMdd");
	  static SimpleDateFormat dfg=new SimpleDateFormat("yyyy-MM-dd");
		
		public static String normal()
		{
			Date date=new Date();
			return df.format(date);
		}
		public static long getLongTime()
		{
			
		return	System.currentTimeMillis();
		}
		public static String today()
		{
			Date date=new Date();
			return dff.format(date);			
		}
		public static String today(String format)
		{
			Date date=new Date();
			return dfg.format(date);			
		}
		
		public static void main(String[] args) {
			
		}
		/**
		 * 
		 * @param time in long
		 * @param timeformat
		 */
		public static String formatStr(long time,String timeformat )
		{
		      // A new formatter per call lets the caller choose any SimpleDateFormat pattern; an
		      // invalid pattern throws IllegalArgumentException from the constructor.
		      Date date=new Date(time);
		      SimpleDateFormat df=new SimpleDateFormat(timeformat);
		      return df.format(date);
		}
		/**
		 * 
		 * @param time
		 * @return   yyyy MM dd hh:mm:ss
		 */
		public static String formatTimeStr(long time)
		{
			Date date=new Date(time);
			return df.format(date);
		}
		
		//获得CST时间 
		 public static Date getCST(String strGMT) throws ParseException { 
		     // 用English 是关键，不然无法匹配，难道DateFormat还可以自行解决不同国家表示格式？ 
		     DateFormat df = new SimpleDateFormat("EEE, d-MMM-yyyy HH:mm:ss z",
		             Locale.ENGLISH); 
		     // Input must match the English-locale pattern of day name, day, month abbreviation,
		     // year, 24-hour time and zone name, otherwise parse throws ParseException.
		     return df.parse(strGMT); 

		 } 
		 
		 public static String changeFormatCST(Date strCST) throws ParseException { 
		     return df.format(strCST);
		 } 
		 
		//将Date转换为GMT字符串 
		 public static String getGMT(Date dateCST) { 
		     DateFormat df = new SimpleDateFormat("EEE, d-MMM-yyyy HH:mm:ss z",
		             Locale.ENGLISH); 
		     // Fixing the zone to GMT makes the output independent of the device's default zone.
		     df.setTimeZone(TimeZone.getTimeZone("GMT")); 
		     return df.format(dateCST); 

		 } 
		 
		 
		 public static String getSS(long time)
		 {
			 // format accepts a Number as epoch milliseconds; for 61000 the seconds field is 01.
			 return new SimpleDateFormat("ss").format(time);
		 }
		 
		 
		 
		  
}
