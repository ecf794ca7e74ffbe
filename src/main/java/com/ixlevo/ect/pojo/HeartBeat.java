/*
 * Holds the eight single-byte fields of a heartbeat packet, from usb1 and usb2 through bat and
 * errorCode to rsv1 to rsv4. Equality and hashing span all eight, so two heartbeats are equal only
 * when every byte matches, the rsv fields included. Setters store values as given, with no checks.
 */
package com.ixlevo.ect.pojo;

import java.util.Objects;

/*****************************************************************
 * @类 名: com.ixlevo.ect.pojo.HeartBeat
 * @描 述: 心跳包数据
 *****************************************************************/
public class HeartBeat
{
    //region Fun: 覆盖函数

    @Override
    public String toString()
    {
        // Bytes print as signed decimals, so a raw 0xFF shows as -1.
        return "HeartBeat{" + "usb1=" + usb1 + ", usb2=" + usb2 + ", bat=" + bat + ", errorCode=" + errorCode
            + ", rsv1=" + rsv1 + ", rsv2=" + rsv2 + ", rsv3=" + rsv3 + ", rsv4=" + rsv4 + '}';
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || HeartBeat.class != o.getClass())
        {
            return false;
        }
        HeartBeat heartBeat = (HeartBeat)o;
        // Compares each byte with == in declaration order and stops at the first mismatch; no
        // boxing happens here, unlike in hashCode.
        return usb1 == heartBeat.usb1 && usb2 == heartBeat.usb2 && bat == heartBeat.bat && errorCode == heartBeat.errorCode
            && rsv1 == heartBeat.rsv1 && rsv2 == heartBeat.rsv2 && rsv3 == heartBeat.rsv3 && rsv4 == heartBeat.rsv4;
    }

    @Override
    public int hashCode()
    {
        // Objects.hash boxes the eight bytes into an array on every call; equal fields always give
        // the same hash, matching equals.
        return Objects.hash(usb1, usb2, bat, errorCode, rsv1, rsv2, rsv3, rsv4);
    }
    //endregion

    //region Field: 字段
    public byte usb1;
    public byte usb2;
    /**
     * As a signed byte, a value above 127 reads back negative: (byte)150 is -106.
     */
    public byte bat;
    public byte errorCode;
    public byte rsv1;
    public byte rsv2;
    public byte rsv3;
    public byte rsv4;
    //endregion

    //region Fun: 获取,设置函数
    public byte getUsb1()
    {
        return usb1;
    }

    public void setUsb1(byte usb1)
    {
        this.usb1 = usb1;
    }

    public byte getUsb2()
    {
        return usb2;
    }

    public void setUsb2(byte usb2)
    {
        this.usb2 = usb2;
    }

    public byte getBat()
    {
        return bat;
    }

    public void setBat(byte bat)
    {
        this.bat = bat;
    }

    public byte getErrorCode()
    {
        return errorCode;
    }

    public void setErrorCode(byte errorCode)
    {
        this.errorCode = errorCode;
    }

    public byte getRsv1()
    {
        return rsv1;
    }

    public void setRsv1(byte rsv1)
    {
        this.rsv1 = rsv1;
    }

    public byte getRsv2()
    {
        return rsv2;
    }

    public void setRsv2(byte rsv2)
    {
        this.rsv2 = rsv2;
    }

    public byte getRsv3()
    {
        return rsv3;
    }

    public void setRsv3(byte rsv3)
    {
        this.rsv3 = rsv3;
    }

    public byte getRsv4()
    {
        return rsv4;
    }

    public void setRsv4(byte rsv4)
    {
        this.rsv4 = rsv4;
    }
    //endregion
}
