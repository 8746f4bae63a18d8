package com.hg.skinanalyze.view.city;

/**
 * 城市
 *
 */
public class City extends Area {
}
