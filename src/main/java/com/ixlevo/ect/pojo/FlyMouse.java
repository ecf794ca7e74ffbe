/*
 * Holds one fly-mouse entry as eight public int fields covering a slot index, key binding and use,
 * the mulX and mulY values and a start point. Gson turns it to and from JSON, and the setters let
 * a caller change fields between reading and writing. No equals or hashCode is defined, so entries
 * compare by identity.
 */
package com.ixlevo.ect.pojo;

import com.google.gson.Gson;

/*****************************************************************
 * @类 名: com.ixlevo.ect.pojo.FlyMouse
 * @描 述: 飞鼠
 *****************************************************************/
public class FlyMouse
{
    //region Fun: 封装方法
    public static FlyMouse fromJson(String json)
    {
        // Missing keys keep int fields at 0, a null string gives null, and malformed JSON throws
        // JsonSyntaxException; a new Gson is built per call.
        return new Gson().fromJson(json, FlyMouse.class);
    }

    public String toJson()
    {
        // All eight fields are written each time, zeros included, under keys named after the
        // fields.
        return new Gson().toJson(this);
    }
    //endregion

    //region Fun: 覆盖函数
    @Override
    public String toString()
    {
        // Prints all eight fields in declaration order.
        return "MouseConfig{" +
            "index=" + index +
            ", keyCode=" + keyCode +
            ", keyFunc=" + keyFunc +
            ", keyUse=" + keyUse +
            ", mulX=" + mulX +
            ", mulY=" + mulY +
            ", startX=" + startX +
            ", startY=" + startY +
            '}';
    }
    //endregion

    //region Field: 字段
    public int index;
    public int keyCode;
    public int keyFunc;
    public int keyUse;
    public int mulX;
    public int mulY;
    public int startX;
    public int startY;
    //endregion

    //region Fun: 获取,设置函数
    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public int getKeyCode()
    {
        return keyCode;
    }

    public void setKeyCode(int keyCode)
    {
        this.keyCode = keyCode;
    }

    public int getKeyFunc()
    {
        return keyFunc;
    }

    public void setKeyFunc(int keyFunc)
    {
        this.keyFunc = keyFunc;
    }

    public int getKeyUse()
    {
        return keyUse;
    }

    public void setKeyUse(int keyUse)
    {
        this.keyUse = keyUse;
    }

    public int getMulX()
    {
        return mulX;
    }

    public void setMulX(int mulX)
    {
        this.mulX = mulX;
    }

    public int getMulY()
    {
        return mulY;
    }

    public void setMulY(int mulY)
    {
        this.mulY = mulY;
    }

    public int getStartX()
    {
        return startX;
    }

    public void setStartX(int startX)
    {
        this.startX = startX;
    }

    public int getStartY()
    {
        return startY;
    }

    public void setStartY(int startY)
    {
        this.startY = startY;
    }
    //endregion
}
