package com.ixlevo.ect.pojo;

import com.google.gson.Gson;

/**
 * 文件描述 : 震镜鼠标数据
 */
public class MouseConfig {

    /** 假鼠标数据的索引 */
    public int index;
    /** 按键索引 */
    public int keyCode;
    /** 按键功能  */
    public int keyFunc;
    /** 按键是否使用 */
    public int keyUse;
    /** 游戏模式 */
    public int fpsMode;
    /** 移动速度 */
    public int mulX;
    /** 移动速度 */
    public int mulY;
    /** 分辨率 */
    public int fzsjPix;
    /**  屏幕的坐标开始位置 */
    public int startX;
    /**  屏幕的坐标开始位置 */
    public int startY;
    /** 是否需要恢复 */
    public int autoRela;

    /**
     * Builds an instance from the given text through Gson's fromJson with this class as the target. There is
     * no equals or hashCode, so instances compare by identity only.
     */
    public static MouseConfig fromJson(String json) {
        return new Gson().fromJson(json, MouseConfig.class);
    }

    public int getAutoRela() {
        return autoRela;
    }

    public int getFpsMode() {
        return fpsMode;
    }

    public int getFzsjPix() {
        return fzsjPix;
    }

    public int getIndex() {
        return index;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public int getKeyFunc() {
        return keyFunc;
    }

    public int getKeyUse() {
        return keyUse;
    }

    public int getMulX() {
        return mulX;
    }

    public int getMulY() {
        return mulY;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public void setAutoRela(int autoRela) {
        this.autoRela = autoRela;
    }

    public void setFpsMode(int fpsMode) {
        this.fpsMode = fpsMode;
    }

    public void setFzsjPix(int fzsjPix) {
        this.fzsjPix = fzsjPix;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public void setKeyFunc(int keyFunc) {
        this.keyFunc = keyFunc;
    }

    public void setKeyUse(int keyUse) {
        this.keyUse = keyUse;
    }

    public void setMulX(int mulX) {
        this.mulX = mulX;
    }

    public void setMulY(int mulY) {
        this.mulY = mulY;
    }

    public void setStartX(int startX) {
        this.startX = startX;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }

    /**
     * Produces text through Gson's toJson on this object. fromJson reads that shape back, so renaming a
     * field changes the text on both sides.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    @Override
    public String toString() {
        // Prints ten of the eleven fields. autoRela is not included, so two objects that differ
        // only in autoRela print the same.
        return "MouseConfig{" +
                "index=" + index +
                ", keyCode=" + keyCode +
                ", keyFunc=" + keyFunc +
                ", keyUse=" + keyUse +
                ", fpsMode=" + fpsMode +
                ", mulX=" + mulX +
                ", mulY=" + mulY +
                ", fzsjPix=" + fzsjPix +
                ", startX=" + startX +
                ", startY=" + startY +
                '}';
    }

}
