package com.ixlevo.ect.pojo;

import com.google.gson.Gson;

/**
 * 文件描述 : 屏幕圆旋转
 */
public class MouseRotate {

    /** 假鼠标数据的索引 */
    public int index;
    /** 按键索引 */
    public int keyCode;
    /** 按键功能  */
    public int keyFunc;
    /** 按键是否使用 */
    public int keyUse;
    /** 屏幕的坐标开始位置 */
    public int startX;
    /** 屏幕的坐标开始位置 */
    public int startY;
    /** 移动速度 */
    public int mulX;
    /** 移动速度 */
    public int mulY;

    /**
     * Builds an instance from the given text through Gson's fromJson with this class as the target. There is
     * no equals or hashCode, so comparison is by identity.
     */
    public static MouseRotate fromJson(String json) {
        return new Gson().fromJson(json, MouseRotate.class);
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
     * Produces text through Gson's toJson on this object. The field names here must match what fromJson
     * expects.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    @Override
    public String toString() {
        // Prints all eight fields in declaration order.
        return "MouseRotate{" +
                "index=" + index +
                ", keyCode=" + keyCode +
                ", keyFunc=" + keyFunc +
                ", keyUse=" + keyUse +
                ", startX=" + startX +
                ", startY=" + startY +
                ", mulX=" + mulX +
                ", mulY=" + mulY +
                '}';
    }
}
