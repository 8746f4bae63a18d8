/*
 * Holds a static debug switch, off by default, and its log tag.
 */
package com.hg.skinanalyze.view.city;

public class AppConfig {

	public static boolean DEBUG_ENABLE = false;
	public static String DEBUG_TAG = "debugtag";

}
