/*
 * Carries a snapshot of the keyboard hardware state: width and height, single-byte status codes,
 * version strings, a uuid byte array, a table count and a work mode. Equality and hashing cover
 * every field, with the uuid compared by content rather than by reference. Setters replace fields
 * one at a time with no checks.
 */
package com.ixlevo.ect.pojo;

import java.util.Arrays;
import java.util.Objects;

/*****************************************************************
 * @类 名: com.ixlevo.ect.pojo.HardwareInfo
 * @描 述: 键盘硬件状态
 *****************************************************************/
public class HardwareInfo
{
    //region Fun: 覆盖函数
    @Override
    public String toString()
    {
        // Arrays.toString prints the uuid bytes as a bracketed list of signed values, or null when
        // unset.
        return "HardwareInfo{" +
            "width=" + width +
            ", height=" + height +
            ", os=" + os +
            ", usb1=" + usb1 +
            ", usb2=" + usb2 +
            ", bat=" + bat +
            ", errorCode=" + errorCode +
            ", firmwareVersion='" + firmwareVersion + '\'' +
            ", hardwareVersion='" + hardwareVersion + '\'' +
            ", uuid=" + Arrays.toString(uuid) +
            ", tableCount=" + tableCount +
            ", workMode=" + workMode +
            '}';
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || HardwareInfo.class != o.getClass())
        {
            return false;
        }
        HardwareInfo that = (HardwareInfo)o;
        // Primitives use ==, the strings use Objects.equals so two null versions match, and
        // Arrays.equals compares uuid element by element; two distinct arrays {1, 2} and {1, 2}
        // count as equal, as do two null uuids.
        return width == that.width && height == that.height && os == that.os && usb1 == that.usb1 && usb2
            == that.usb2 && bat == that.bat && errorCode == that.errorCode && tableCount == that.tableCount
            && workMode == that.workMode && Objects.equals(firmwareVersion, that.firmwareVersion) && Objects.equals(
            hardwareVersion, that.hardwareVersion) && Arrays.equals(uuid, that.uuid);
    }

    @Override
    public int hashCode()
    {
        // The uuid is kept out of Objects.hash because there the array would hash by identity,
        // breaking consistency with equals; its content hash is folded in on the next step.
        int result = Objects.hash(
            width, height, os, usb1, usb2, bat, errorCode, firmwareVersion, hardwareVersion, tableCount, workMode);
        // Multiplying by 31 before adding mirrors how Objects.hash mixes each element, so equal
        // fields and equal uuid contents always give the same result.
        result = 31 * result + Arrays.hashCode(uuid);
        return result;
    }
    //endregion

    //region Field: 字段
    public int width, height;
    /**
     * Java bytes are signed, so each holds -128 to 127; an unsigned reading of 200 stored here
     * reads back as -56 unless masked with 0xFF.
     */
    public byte os, usb1, usb2, bat, errorCode;
    public String firmwareVersion, hardwareVersion;
    /**
     * The setter keeps the caller's array itself and the getter returns that same array, so
     * writing into it later changes this object's equality and hash.
     */
    public byte[] uuid;
    public int tableCount;
    public byte workMode;
    //endregion

    //region Fun: 获取,设置函数
    public int getWidth()
    {
        return width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public byte getOs()
    {
        return os;
    }

    public void setOs(byte os)
    {
        this.os = os;
    }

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

    public int getTableCount()
    {
        return tableCount;
    }

    public void setTableCount(int tableCount)
    {
        this.tableCount = tableCount;
    }

    public String getFirmwareVersion()
    {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion)
    {
        this.firmwareVersion = firmwareVersion;
    }

    public String getHardwareVersion()
    {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion)
    {
        this.hardwareVersion = hardwareVersion;
    }

    public byte[] getUuid()
    {
        return uuid;
    }

    public void setUuid(byte[] uuid)
    {
        this.uuid = uuid;
    }

    public byte getWorkMode()
    {
        return workMode;
    }

    public void setWorkMode(byte workMode)
    {
        this.workMode = workMode;
    }
    //endregion
}
