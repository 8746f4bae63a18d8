package com.hg.skinanalyze.view.city;

/**
 * 区县
 *
 */
public class County extends Area {
}
