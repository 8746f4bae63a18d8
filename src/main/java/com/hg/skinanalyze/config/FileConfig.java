/*
 * Holds constants for the on-disk cache layout and for SharedPreferences: one preference file name
 * plus the keys stored in it. Most values are compile-time strings. PATH_IMAGE_TEMP is computed
 * once, when the class first loads, from CacheUtils.getImageCache(). The PATH_USER_* fields are
 * mutable statics that start null and are not assigned here.
 */
package com.hg.skinanalyze.config;

import com.hg.skinanalyze.utils.CacheUtils;

import java.io.File;

/**
 * 缓存文件目录
 */
public class FileConfig {

	// ************************************ 缓存目录常量 ****************************
	/** 根缓存目录名 **/
	public static final String ROOT_CACHE = "skinanalyze";

	public static final String IMAGE_CACHE = "image";// 图片缓存目录

	/**
	 * This path is fixed at class load, so if the image cache directory changes later, it still
	 * points to the old location.
	 */
	public static final String PATH_IMAGE_TEMP = CacheUtils.getImageCache() + File.separator + "temp.jpg";// 临时头像路径

	// ********************************* user文件夹及子文件夹 *************************
	/**
	 * 系统缓存目录
	 */
	public static final String SYSTEM_CACHE = "com.hg.skinanalyze";
	/** 用户文件夹 */
	public static String PATH_USER_FILE;
	/** 用户图片文件夹 */
	public static String PATH_USER_IMAGE;
	/** 用户收藏文件夹 */
	public static String PATH_USER_FAVORITES;
	/** 用户缩略图路径 */
	public static String PATH_USER_THUMBNAIL;
	/** 音频存储路径 */
	public static String PATH_USER_AUDIO;
	/** 视频存储路径 */
	public static String PATH_USER_VIDEO;

	// ********************************* SharePreferences key值 *************************


	/** SharePreferences 配置文件名称 */
	public static final String SP_FILE_NAME = "skinnanlyze";
	/** 手机号码 */
	public static final String SP_USER_PHONE_KEY = "phone";
	/** 密码 */
	public static final String SP_USER_PASSWORD_KEY = "password";
	/** 是否登录 */
	public static final String SP_LOGIN_KEY = "logined";
	/** 联网配置 */
	public static final String SP_CONNECT_KEY = "connect";

	/**登陆方式*/
	public static final String SP_OPEN_ID_TYPE = "open_id_type";
	/**登陆openId*/
	public static final String SP_OPEN_ID = "open_id";


	/**临时头像路径*/
	public static final String SP_HEAD_IMG = "head_path";
	/**用户头像的首地址*/
	public static final String SP_USER_PAHT = "first";

	public static final String SP_USER_AGE = "user_age";

	/**检测标志位*/
	public static final String SP_TEST_FLAG = "one";

	public static final String SP_AGE = "age";

	/**
	 * This uses the same key string as SP_USER_PAHT, so both names read and write one shared
	 * preference entry.
	 */
	public static final String SP_HEAD_FIRST = "first";

	public static final String SP_USER_ID = "userId";
	public static final String INTEGRAL = "INTEGRAL";

}
