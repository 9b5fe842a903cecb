/*
 * Loads text assets into lists of lines: each method opens one fixed asset, decodes it as UTF-8
 * and adds every line in order, so an empty asset gives an empty list.
 */
package com.ralvatra.other.facedemo;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件工具类 file管理工具
 * 
 */
public class FileUtils {

	/**
	 * 把emoji读取到list中 返回
	 */
	public static List<String> getEmojiFile(Context context) {
	    try {
	      List<String> list = new ArrayList<String>();
	      InputStream in = context.getResources().getAssets().open("emoji");
	      BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
	      // readLine strips line terminators, so list entries hold only the line text.
	      for (String line = br.readLine(); line != null; line = br.readLine())
	        list.add(line);
	      return list;
	    } catch (IOException e) {
	      e.printStackTrace();
	    }
	    // Reached only after an IOException, so callers get null rather than an empty list when
	    // the asset is missing or unreadable.
	    return null;
	}
	
	/**
	 * 把chating的giftshow读取到list中 返回
	 */
	public static List<String> getChating_giftFile(Context context) {
	    try {
	      List<String> list = new ArrayList<String>();
	      InputStream in = context.getResources().getAssets().open("chating");
	      BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
	      for (String line = br.readLine(); line != null; line = br.readLine())
	        list.add(line);
	      return list;
	    } catch (IOException e) {
	      e.printStackTrace();
	    }
	    return null;
	}
}
