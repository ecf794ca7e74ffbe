/*
 * Models the key section of raw keyboard data: six key bytes, key1 to key6, and seven boolean
 * modifier flags for left and right Ctrl, Shift and Alt plus the left Windows key. Equality and
 * hashing use all thirteen fields, so two snapshots are equal only when every key slot, position
 * by position, and every modifier agree. Nothing ties the flags to the key bytes; callers fill
 * each part separately through the setters.
 */
package com.ixlevo.ect.pojo;

import java.util.Objects;

/*****************************************************************
 * @类 名: com.ixlevo.ect.pojo.KeyData
 * @描 述: 键盘原始数据的按键部分数据类
 *****************************************************************/
public class KeyData
{
    //region Fun: 覆盖函数
    @Override
    public String toString()
    {
        // Key bytes print as signed decimals and each modifier as true or false.
        return "KeyData{" +
            "key1=" + key1 +
            ", key2=" + key2 +
            ", key3=" + key3 +
            ", key4=" + key4 +
            ", key5=" + key5 +
            ", key6=" + key6 +
            ", leftCtrl=" + leftCtrl +
            ", leftShift=" + leftShift +
            ", leftAlt=" + leftAlt +
            ", leftWindow=" + leftWindow +
            ", rightCtrl=" + rightCtrl +
            ", rightShift=" + rightShift +
            ", rightAlt=" + rightAlt +
            '}';
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || KeyData.class != o.getClass())
        {
            return false;
        }
        KeyData keyData = (KeyData)o;
        // Slot order matters: key1=4 with key2=5 does not equal key1=5 with key2=4, even though
        // the same two values are present.
        return key1 == keyData.key1 && key2 == keyData.key2 && key3 == keyData.key3 && key4 == keyData.key4 && key5
            == keyData.key5 && key6 == keyData.key6 && leftCtrl == keyData.leftCtrl && leftShift == keyData.leftShift
            && leftAlt == keyData.leftAlt && leftWindow == keyData.leftWindow && rightCtrl == keyData.rightCtrl
            && rightShift == keyData.rightShift && rightAlt == keyData.rightAlt;
    }

    @Override
    public int hashCode()
    {
        // Objects.hash boxes all thirteen values on each call; it stays consistent with equals
        // because both use exactly the same fields.
        return Objects.hash(key1, key2, key3, key4, key5, key6, leftCtrl, leftShift, leftAlt, leftWindow, rightCtrl,
            rightShift, rightAlt);
    }
    //endregion

    //region Field: 字段
    public byte key1;
    /**
     * Each slot is a signed byte in -128 to 127, so an unsigned code of 224 shows here as -32.
     */
    public byte key2;
    public byte key3;
    public byte key4;
    public byte key5;
    public byte key6;

    /** 修饰键 */
    public boolean leftCtrl, leftShift, leftAlt, leftWindow, rightCtrl, rightShift, rightAlt;
    //endregion

    //region Fun: 获取,设置函数
    public byte getKey1()
    {
        return key1;
    }

    public void setKey1(byte key1)
    {
        this.key1 = key1;
    }

    public byte getKey2()
    {
        return key2;
    }

    public void setKey2(byte key2)
    {
        this.key2 = key2;
    }

    public byte getKey3()
    {
        return key3;
    }

    public void setKey3(byte key3)
    {
        this.key3 = key3;
    }

    public byte getKey4()
    {
        return key4;
    }

    public void setKey4(byte key4)
    {
        this.key4 = key4;
    }

    public byte getKey5()
    {
        return key5;
    }

    public void setKey5(byte key5)
    {
        this.key5 = key5;
    }

    public byte getKey6()
    {
        return key6;
    }

    public void setKey6(byte key6)
    {
        this.key6 = key6;
    }

    public boolean isLeftCtrl()
    {
        return leftCtrl;
    }

    public void setLeftCtrl(boolean leftCtrl)
    {
        this.leftCtrl = leftCtrl;
    }

    public boolean isLeftShift()
    {
        return leftShift;
    }

    public void setLeftShift(boolean leftShift)
    {
        this.leftShift = leftShift;
    }

    public boolean isLeftAlt()
    {
        return leftAlt;
    }

    public void setLeftAlt(boolean leftAlt)
    {
        this.leftAlt = leftAlt;
    }

    public boolean isLeftWindow()
    {
        return leftWindow;
    }

    public void setLeftWindow(boolean leftWindow)
    {
        this.leftWindow = leftWindow;
    }

    public boolean isRightCtrl()
    {
        return rightCtrl;
    }

    public void setRightCtrl(boolean rightCtrl)
    {
        this.rightCtrl = rightCtrl;
    }

    public boolean isRightShift()
    {
        return rightShift;
    }

    public void setRightShift(boolean rightShift)
    {
        this.rightShift = rightShift;
    }

    public boolean isRightAlt()
    {
        return rightAlt;
    }

    public void setRightAlt(boolean rightAlt)
    {
        this.rightAlt = rightAlt;
    }
    //endregion
}
