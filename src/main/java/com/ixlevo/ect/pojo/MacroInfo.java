/*
 * Holds one macro's settings as eight int fields covering its slot and binding key, total,
 * triggerMode, a stop key pair and keyUse, converting to and from JSON through Gson. Setters
 * change fields one at a time with no checks. Without equals or hashCode, instances compare by
 * identity.
 */
package com.ixlevo.ect.pojo;

import com.google.gson.Gson;

/*****************************************************************
 * @类 名: com.ixlevo.ect.pojo.MacroInfo
 * @描 述: 宏信息
 *****************************************************************/
public class MacroInfo
{
    //region Fun: 封装方法
    public static MacroInfo fromJson(String json)
    {
        // Null input gives null, missing keys stay 0 and malformed text throws
        // JsonSyntaxException; a new Gson is made per call.
        return new Gson().fromJson(json, MacroInfo.class);
    }

    public String toJson()
    {
        // Output keys match field names: an object with total 3 and every other field 0 writes
        // "total":3 alongside zeros for the rest.
        return new Gson().toJson(this);
    }
    //endregion

    //region Fun: 覆盖函数
    @Override
    public String toString()
    {
        return "MacroInfo{" +
            "index=" + index +
            ", keyCode=" + keyCode +
            ", keyFunc=" + keyFunc +
            ", total=" + total +
            ", triggerMode=" + triggerMode +
            ", stopKeyCode=" + stopKeyCode +
            ", stopKeyFunc=" + stopKeyFunc +
            ", keyUse=" + keyUse +
            '}';
    }
    //endregion

    //region Field: 字段
    public int index;
    public int keyCode;
    public int keyFunc;
    public int total;
    /**
     * triggerMode, like the other ints, takes any value; neither the setter nor fromJson checks a
     * range.
     */
    public int triggerMode;
    public int stopKeyCode;
    public int stopKeyFunc;
    public int keyUse;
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

    public int getTotal()
    {
        return total;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }

    public int getTriggerMode()
    {
        return triggerMode;
    }

    public void setTriggerMode(int triggerMode)
    {
        this.triggerMode = triggerMode;
    }

    public int getStopKeyCode()
    {
        return stopKeyCode;
    }

    public void setStopKeyCode(int stopKeyCode)
    {
        this.stopKeyCode = stopKeyCode;
    }

    public int getStopKeyFunc()
    {
        return stopKeyFunc;
    }

    public void setStopKeyFunc(int stopKeyFunc)
    {
        this.stopKeyFunc = stopKeyFunc;
    }

    public int getKeyUse()
    {
        return keyUse;
    }

    public void setKeyUse(int keyUse)
    {
        this.keyUse = keyUse;
    }
    //endregion
}
