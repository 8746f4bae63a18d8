/*
 * Adds a list of cities to an area name. The list is kept exactly as passed and is null until it
 * is set.
 */
package com.hg.skinanalyze.view.city;

import java.util.List;

/**
 * 省份
 *
 */
public class Province extends Area {

    private List<City> cities;

    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }
}
