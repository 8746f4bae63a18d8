/*
 * Holds a single name string that provinces and other area types inherit. The name is null until
 * it is set.
 */
package com.hg.skinanalyze.view.city;

/**
 * 省、市、区县的基类
 *
 */
public class Area {

    private String areaName;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
