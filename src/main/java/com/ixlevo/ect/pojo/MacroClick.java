/*
 * Holds one macro-click entry as nine int fields covering key binding and use, the macroIndex, two
 * time values and a start position, with JSON conversion through Gson. Fields can be edited with
 * setters between fromJson and toJson. No equals or hashCode is defined, so two entries with equal
 * fields are still different objects.
 */
package com.ixlevo.ect.pojo;

import com.google.gson.Gson;

/*****************************************************************
 * @类 名: com.ixlevo.ect.pojo.MacroClick
 * @描 述: 宏点击
 *****************************************************************/
public class MacroClick
{
    //region Fun: 封装方法
    public static MacroClick fromJson(String json)
    {
        // A null string returns null; absent keys leave fields at 0, unknown keys are ignored, and
        // malformed JSON throws JsonSyntaxException. Each call builds its own Gson.
        return new Gson().fromJson(json, MacroClick.class);
    }

    public String toJson()
    {
        // Gson names each JSON key after its field, so renaming a field here changes the output,
        // and that field is left at 0 when reading text written before the rename.
        return new Gson().toJson(this);
    }
    //endregion

    //region Fun: 覆盖函数
    @Override
    public String toString()
    {
        // Prints all nine fields; intervalTime and actionTime appear as plain ints with no unit
        // attached.
        return "MacroClick{" +
            "index=" + index +
            ", keyCode=" + keyCode +
            ", keyFunc=" + keyFunc +
            ", macroIndex=" + macroIndex +
            ", intervalTime=" + intervalTime +
            ", actionTime=" + actionTime +
            ", startX=" + startX +
            ", startY=" + startY +
            ", keyUse=" + keyUse +
            '}';
    }
    //endregion

    //region Field: 字段
    public int index;
    public int keyCode;
    public int keyFunc;
    public int macroIndex;
    public int intervalTime;
    public int actionTime;
    public int startX;
    public int startY;
    /**
     * Any int is accepted, by the setter and by fromJson alike; nothing limits the range.
     */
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

    public int getMacroIndex()
    {
        return macroIndex;
    }

    public void setMacroIndex(int macroIndex)
    {
        this.macroIndex = macroIndex;
    }

    public int getIntervalTime()
    {
        return intervalTime;
    }

    public void setIntervalTime(int intervalTime)
    {
        this.intervalTime = intervalTime;
    }

    public int getActionTime()
    {
        return actionTime;
    }

    public void setActionTime(int actionTime)
    {
        this.actionTime = actionTime;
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
