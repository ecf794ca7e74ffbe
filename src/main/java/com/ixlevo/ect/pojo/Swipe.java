/*
 * Holds one swipe mapping as nine public int fields and converts it to and from JSON with Gson;
 * the remaining members are plain accessors and a debug string.
 */
package com.ixlevo.ect.pojo;

import com.google.gson.Gson;

public class Swipe {
    public  int index;     //序号
    public  int keyCode;       //键值code
    public  int keyFunc;       //键功能
    public  int keyUse;        //键是否启用
    public  int hpMode;        //基点模式
    public  int startX;        //起始点x
    public  int startY;        //起始点y
    public  int hdPix;     //滑动距离
    public  int hdTime;        //滑动时间

    /**
     * Gson builds the object through this no-argument constructor, so any field missing from the
     * JSON keeps its default of 0.
     */
    public Swipe(){};

    /**
     * Builds a new Gson on each call and matches JSON keys to the field names exactly as declared;
     * keys that match no field are ignored.
     */
    public static Swipe fromJson(String json){
        return new Gson().fromJson(json,Swipe.class);
    }
    /**
     * Every field is written, zeros included, under its declared name, so the output can be read
     * back by fromJson.
     */
    public String toJson(){
        return new Gson().toJson(this);
    }

    public int getHdPix() {
        return hdPix;
    }

    public int getHdTime() {
        return hdTime;
    }

    public int getHpMode() {
        return hpMode;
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

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public void setHdPix(int hdPix) {
        this.hdPix = hdPix;
    }

    public void setHdTime(int hdTime) {
        this.hdTime = hdTime;
    }

    public void setHpMode(int hpMode) {
        this.hpMode = hpMode;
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

    public void setStartX(int startX) {
        this.startX = startX;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }

    /**
     * Lists all nine fields in declaration order for logging; the result is not JSON and cannot be
     * passed to fromJson.
     */
    @Override
    public String toString() {
        return "Swipe{" +
                "index=" + index +
                ", keyCode=" + keyCode +
                ", keyFunc=" + keyFunc +
                ", keyUse=" + keyUse +
                ", hpMode=" + hpMode +
                ", startX=" + startX +
                ", startY=" + startY +
                ", hdPix=" + hdPix +
                ", hdTime=" + hdTime +
                '}';
    }
}
