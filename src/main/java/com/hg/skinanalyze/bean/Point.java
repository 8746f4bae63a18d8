/*
 * A changeable x/y pair with public fields that the constructor fills in.
 */
package com.hg.skinanalyze.bean;

/**
 * 绘制曲线用的点
 */
public class Point {
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
