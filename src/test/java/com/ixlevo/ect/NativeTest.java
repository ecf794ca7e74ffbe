/*
 * Exercises the click-command handles that Native returns as plain long values. A copy gives a
 * distinct handle whose edits leave the source untouched, and releasing the same handle twice does
 * not throw. Once a handle is released, its getters return fallback values and its setters are
 * ignored. MapItem copies and DataFlyMouse reports built from equal data compare equal and hash
 * alike.
 */
package com.ixlevo.ect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixlevo.ect.pojo.DataFlyMouse;
import com.ixlevo.ect.pojo.MapItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** libnative.so through Native, as BleService, MapItem and the key-set pages call it; the layout is in native.c. */
@RunWith(RobolectricTestRunner.class)
public class NativeTest {

    @Test
    public void copiesAreIndependentAndReleaseIsSafeTwice() {
        long item = Native.buildClickCmd(5, 30, 0, 1, 100, 200, 0);
        long copy = Native.copyClick(0, item);
        // Both 0 and -1 are ruled out as handles, because -1 is what copyClick returns for a
        // released source.
        assertTrue(copy != 0 && copy != -1 && copy != item && Native.clickCompare(item, copy));
        Native.setClickCmdDjMode(copy, 3);
        Native.setClickKeyUse(copy, 0);
        // Changing only the copy's mode and key use is enough to make the two compare unequal.
        assertFalse(Native.clickCompare(item, copy));
        assertEquals(1, Native.getClickDjMode(item));
        assertEquals(3, Native.getClickDjMode(copy));
        Native.setClickCmdCode(copy, (byte) 0x0C);
        // Byte 1 of the command value carries the code set on the copy.
        assertEquals(0x0C, Native.getClickCmdValue(copy)[1]);
        assertEquals(0, Native.getClickCmdValue(copy)[5]); // keyUse 0 frees the slot on the device
        // The second release must not crash, and the copy must keep its own data after the source
        // is freed.
        Native.releaseClickData(item);
        Native.releaseClickData(item);
        assertEquals(3, Native.getClickDjMode(copy));
        // After release, the index reads -1, the value array is empty, copyClick gives -1 and
        // comparison fails. The setter on the next line is expected to do nothing.
        assertEquals(-1, Native.getClickIndex(item));
        assertEquals(0, Native.getClickCmdValue(item).length);
        assertEquals(-1, Native.copyClick(0, item));
        assertFalse(Native.clickCompare(item, copy));
        Native.setClickCmdStartX(item, 7);
        Native.releaseClickData(copy);
        // The save-map buffer follows the same release rule: its status reads -1 once freed.
        long saveMap = Native.makeSaveMapData(new byte[]{(byte) 0xAA, (byte) 0x85, 1, 0}, 4);
        Native.releaseSaveMapCmd(saveMap);
        assertEquals(-1, Native.getSaveMapDataStatus(saveMap));
    }

    @Test
    public void equalItemsAndFlyMouseReportsHashAlike() {
        MapItem item = new MapItem(1, Native.buildClickCmd(5, 30, 0, 1, 100, 200, 0));
        MapItem copy = item.copy();
        // Equality must come from content, since the two items hold different pointers.
        assertTrue(item.equals(copy) && item.getPtr() != copy.getPtr());
        assertEquals(item.hashCode(), copy.hashCode());
        item.release();
        copy.release();
        // Two reports parsed from the same bytes at the same offset must be equal and hash alike.
        byte[] report = {(byte) 0xAA, (byte) 0x8E, 6, 1, 0x34, 0x12, 0, 4, 1};
        assertEquals(new DataFlyMouse(report, 0), new DataFlyMouse(report, 0));
        assertEquals(new DataFlyMouse(report, 0).hashCode(), new DataFlyMouse(report, 0).hashCode());
    }
}
