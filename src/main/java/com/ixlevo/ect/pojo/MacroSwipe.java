package com.ixlevo.ect.pojo;

import com.google.gson.Gson;

/**
 * 文件描述 : 宏滑屏数据
 */
public class MacroSwipe {
    /** 宏按键的索引 */
    public int index;
    /** 按键索引 */
    public int keyCode;
    /** 按键功能  */
    public int keyFunc;
    /** 使用的宏,使用哪一个宏 */
    public int macroIndex;
    /** 滑屏宏记录间隔时间 : 间隔时间 就是从第一次记录的时候到或者上次记录的时候过的时间 */
    public int intervalTime;
    /** 每次滑动的时间 */
    public int actionTime;
    /** 跳的模式 */
    public int hpMode;
    /** 滑屏的初始位置中心点X */
    public int startX;
    /** 滑屏的初始位置中心点Y */
    public int startY;
    /** 高清像素 */
    public int hdPix;
    /** 按键使用 */
    public int keyUse;

    /**
     * Builds an instance from the given text through Gson's fromJson, passing this class so the result comes
     * back typed as MacroSwipe with no cast. The class has no equals or hashCode, so two parsed
     * copies with the same values compare unequal and only identity matches.
     */
    public static MacroSwipe fromJson(String json) {
        return new Gson().fromJson(json, MacroSwipe.class);
    }

    public int getActionTime() {
        return actionTime;
    }

    public int getHdPix() {
        return hdPix;
    }

    public int getHpMode() {
        return hpMode;
    }

    public int getIndex() {
        return index;
    }

    public int getIntervalTime() {
        return intervalTime;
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

    public int getMacroIndex() {
        return macroIndex;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public void setActionTime(int actionTime) {
        this.actionTime = actionTime;
    }

    public void setHdPix(int hdPix) {
        this.hdPix = hdPix;
    }

    public void setHpMode(int hpMode) {
        this.hpMode = hpMode;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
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

    public void setMacroIndex(int macroIndex) {
        this.macroIndex = macroIndex;
    }

    public void setStartX(int startX) {
        this.startX = startX;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }

    /**
     * Produces text through Gson's toJson on this object. fromJson reads text of this shape back into a
     * MacroSwipe, so field names here and in fromJson must stay in step.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    @Override
    public String toString() {
        // Prints all eleven fields in declaration order. A field added to the class has to be
        // added here by hand or it will not appear in logs.
        return "MacroSwipe{" +
                "index=" + index +
                ", keyCode=" + keyCode +
                ", keyFunc=" + keyFunc +
                ", macroIndex=" + macroIndex +
                ", intervalTime=" + intervalTime +
                ", actionTime=" + actionTime +
                ", hpMode=" + hpMode +
                ", startX=" + startX +
                ", startY=" + startY +
                ", hdPix=" + hdPix +
                ", keyUse=" + keyUse +
                '}';
    }

}
