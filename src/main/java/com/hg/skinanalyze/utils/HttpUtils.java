/*
 * Holds only an empty no-argument constructor, with no fields or methods.
 */
package com.hg.skinanalyze.utils;

public class HttpUtils  {

	
	public HttpUtils() {

	}

}
