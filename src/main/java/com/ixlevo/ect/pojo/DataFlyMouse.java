/*
 * Decodes a direction byte, two 16-bit coordinates and a button byte from a byte packet, and
 * compares instances by those four values.
 */
package com.ixlevo.ect.pojo;

import lombok.Getter;
import lombok.Setter;

import java.util.Objects;

@Setter
@Getter
public class DataFlyMouse {
    public byte screenDir;
    public short pixX;
    public short pixY;
    public byte bt;

    public DataFlyMouse() {
    }

    /**
     * Reads fixed positions 3 through 8, so the array needs at least 9 bytes or indexing throws.
     */
    public DataFlyMouse(byte[] data, int offset) {
        // screenDir:offset3
        screenDir = data[3];
        // pixX:offset4, pixY:offset6, bt:offset8
        bt = data[8];
        // The coordinates are little-endian, low byte first: bytes 0x34, 0x12 give 0x1234, which
        // is 4660. The cast to short makes 0xFF, 0xFF come out as -1.
        pixX = (short) ((data[4] & 0xff) | ((data[5] & 0xff) << 8));
        pixY = (short) ((data[6] & 0xff) | ((data[7] & 0xff) << 8));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || DataFlyMouse.class != o.getClass()) return false;

        DataFlyMouse flyMouse = (DataFlyMouse) o;

        if (screenDir != flyMouse.getScreenDir()) return false;
        if (pixX != flyMouse.getPixX()) return false;
        if (pixY != flyMouse.getPixY()) return false;
        return bt == flyMouse.getBt();

    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals.
        return Objects.hash(screenDir, pixX, pixY, bt);
    }

    @Override
    public String toString() {
        return "DataFlyMouse{" +
                "screenDir=" + screenDir +
                ", pixX=" + pixX +
                ", pixY=" + pixY +
                ", bt=" + bt +
                '}';
    }
}
