/*
 * Callback that receives the index of a tapped carousel image.
 */
package com.hg.skinanalyze.flashview.listener;

/**
 * 轮播图点击监听
 */
public interface FlashViewListener {
    void onClick(int position);
}
