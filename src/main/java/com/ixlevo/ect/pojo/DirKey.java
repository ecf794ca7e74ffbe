/*
 * Describes one direction-key entry of a key configuration as eleven public int fields, with
 * getters, setters and a JSON round trip through Gson. fromJson builds an instance from text, the
 * setters edit it, and toJson writes the current fields back out. No value is checked anywhere. No
 * equals or hashCode is defined, so two entries with identical fields are still distinct objects
 * in a set or map.
 */
package com.ixlevo.ect.pojo;

import com.google.gson.Gson;

/*****************************************************************
 * @类 名: com.ixlevo.ect.pojo.DirKey
 * @描 述: 按键配置的方向键
 *****************************************************************/
public class DirKey
{
    //region Fun: 封装方法
    public static DirKey fromJson(String json)
    {
        // A fresh Gson is made on each call; keys missing from the JSON leave their fields at 0,
        // unknown keys are ignored, malformed text makes Gson throw a JsonSyntaxException, and a
        // null input yields null.
        return new Gson().fromJson(json, DirKey.class);
    }

    public String toJson()
    {
        // Every field is written, zeros included, since primitive ints are never null; an object
        // with only keyCode set to 4 still writes index, mode and the rest as 0.
        return new Gson().toJson(this);
    }
    //endregion

    //region Fun: 覆盖函数
    @Override
    public String toString()
    {
        // Lists all eleven fields in declaration order, for logging a whole entry at once.
        return "DirKey{" +
            "index=" + index +
            ", keyCode=" + keyCode +
            ", keyFunc=" + keyFunc +
            ", keyUse=" + keyUse +
            ", mode=" + mode +
            ", bjKeyCode=" + bjKeyCode +
            ", bjKeyFunc=" + bjKeyFunc +
            ", startX=" + startX +
            ", startY=" + startY +
            ", movePix=" + movePix +
            ", delay=" + delay +
            '}';
    }
    //endregion

    //region Field: 字段
    public int index;
    public int keyCode;
    public int keyFunc;
    public int keyUse;
    public int mode;
    public int bjKeyCode;
    public int bjKeyFunc;
    public int startX;
    public int startY;
    public int movePix;
    public int delay;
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

    public int getMode()
    {
        return mode;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public int getBjKeyCode()
    {
        return bjKeyCode;
    }

    public void setBjKeyCode(int bjKeyCode)
    {
        this.bjKeyCode = bjKeyCode;
    }

    public int getBjKeyFunc()
    {
        return bjKeyFunc;
    }

    public void setBjKeyFunc(int bjKeyFunc)
    {
        this.bjKeyFunc = bjKeyFunc;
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

    public int getMovePix()
    {
        return movePix;
    }

    public void setMovePix(int movePix)
    {
        this.movePix = movePix;
    }

    public int getDelay()
    {
        return delay;
    }

    public void setDelay(int delay)
    {
        this.delay = delay;
    }
    //endregion
}
