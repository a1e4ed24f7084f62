/*
 * Holds the screen size and the footer height in one shared instance; every value reads 0 until
 * set.
 */
package com.solrodex.smap.scenario.engine.core;

/**
 * 画面とフッターの大きさ
 */
public final class ScreenMetrics {

    /** インスタンス */
    private static final ScreenMetrics instance = new ScreenMetrics();

    /** フッターの高さ */
    private int footerHeight;
    /** 画面幅 */
    private int screenWidth;
    /** 画面高さ */
    private int screenHeight;

    private ScreenMetrics() {
    }

    public static ScreenMetrics getInstance() {
        return instance;
    }

    public int getFooterHeight() {
        return footerHeight;
    }

    public void setFooterHeight(int footerHeight) {
        this.footerHeight = footerHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Scene.getWidth and getHeight read these, so they must be set before scenes draw or hit-test.
     */
    public void setScreenSize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
    }
}
