package com.ixlevo.ect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.function.LongFunction;
import java.util.function.LongToIntFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** libnative.so through Native, as BleService, MapItem and the key-set pages call it; the layout is in native.c. */
@RunWith(RobolectricTestRunner.class)
public class NativeTest {

    interface Parser { long parse(int mode, byte[] data, int length); }

    /** Sends a built item's set-map frame back as the device's 0x8D reply and parses it as saveMapData does. */
    private static long echo(long built, LongFunction<byte[]> cmdValue, Parser parser, int type) {
        byte[] frame = cmdValue.apply(built);
        assertArrayEquals(new byte[]{(byte) 0xAA, 0x03, (byte) (frame.length - 3)}, new byte[]{frame[0], frame[1], frame[2]});
        frame[1] = (byte) 0x8D;
        assertEquals(type, Native.getMapType(frame, frame.length));
        return parser.parse(0, frame, frame.length);
    }

    /** Both the built and the parsed item give the wanted fields, and they compare equal. */
    private static void same(long built, long parsed, boolean equal, int[] want, LongToIntFunction... getters) {
        for (long h : new long[]{built, parsed}) {
            for (int i = 0; i < want.length; i++) assertEquals("field " + i, want[i], getters[i].applyAsInt(h));
        }
        assertTrue(equal);
    }

    @Test
    public void everyMapKindBuiltBySavePageSurvivesTheDeviceRoundTrip() {
        long b = Native.b(5, 30, 0, 2, 100, 2000, 7), p = echo(b, Native::getClickCmdValue, Native::makeClickData, 1);
        same(b, p, Native.clickCompare(b, p), new int[]{5, 30, 0, 1, 2, 2, 100, 2000, 7}, Native::getClickIndex, Native::getClickKeyCode,
                Native::getClickKeyFunc, Native::getClickKeyUse, Native::getClickDjMode, Native::getClickCmdDjMode,
                Native::getClickStartX, Native::getClickStartY, Native::getClickLxdjCount);
        b = Native.i(6, 0, 2, 2, 40, 50, 60, 1, 300, 400);
        p = echo(b, Native::getMouseConfigCmdValue, Native::makeMouseConfigData, 2);
        same(b, p, Native.mouseConfigCompare(b, p), new int[]{6, 0, 2, 2, 2, 2, 1, 40, 50, 60, 60, 1, 300, 400},
                Native::getMouseConfigIndex, Native::getMouseConfigKeyCode, Native::getMouseConfigKeyFunc, Native::getMouseConfigCmdKeyFunc,
                Native::getMouseConfigFpsMode, Native::getMouseConfigCmdFpsMode, Native::getMouseConfigKeyUse,
                Native::getMouseConfigMulX, Native::getMouseConfigMulY, Native::getMouseConfigFzsj, Native::getMouseConfigCmdAuxShoot,
                Native::getMouseConfigCmdAutoRela, Native::getMouseConfigCmdStartX, Native::getMouseConfigCmdStartY);
        b = Native.l(7, 26, 0, 9, 10, 20, 80, 1200);
        p = echo(b, Native::getSwipeCmdValue, Native::makeSwipeData, 3);
        same(b, p, Native.swipeCompare(b, p), new int[]{7, 26, 0, 0, 1, 9, 10, 20, 80, 1200}, Native::getSwipeIndex, Native::getSwipeKeyCode,
                Native::getSwipeKeyFunc, Native::getSwipeCmdKeyFunc, Native::getSwipeKeyUse, Native::getSwipeHpMode,
                Native::getSwipeStartX, Native::getSwipeStartY, Native::getSwipeHdPix, Native::getSwipeHdTime);
        b = Native.j(1024, 512, 64, 32);
        p = echo(b, Native::getMouseRotateCmdValue, Native::makeMouseRotateData, 4);
        same(b, p, Native.mouseRotateCompare(b, p), new int[]{1, 1024, 512, 64, 64, 32, 32}, Native::getMouseRotateKeyUse,
                Native::getMouseRotateStartX, Native::getMouseRotateStartY, Native::getMouseRotateMulX, Native::getMouseRotateCmdMulPixX,
                Native::getMouseRotateMulY, Native::getMouseRotateCmdMulPixY);
        b = Native.c(2, 44, 0, 300, 1700, 64, 3);
        p = echo(b, Native::getDirKeyCmdValue, Native::makeDirKeyData, 5);
        same(b, p, Native.dirKeyCompare(b, p), new int[]{2, 44, 0, 1, 300, 1700, 64, 3}, Native::getDirKeyMode, Native::getDirKeyBJKeyCode,
                Native::getDirKeyBJKeyFunc, Native::getDirKeyKeyUse, Native::getDirKeyStartX, Native::getDirKeyStartY,
                Native::getDirKeyMove, Native::getDirKeyDelay);
        b = Native.f(8, 4, 0, 2, 10, 20, 500, 600);
        p = echo(b, Native::getMacroClickCmdValue, Native::makeMacroClickData, 6);
        same(b, p, Native.macroClickCompare(b, p), new int[]{8, 4, 0, 1, 2, 10, 20, 500, 600}, Native::getMacroClickIndex,
                Native::getMacroClickKeyCode, Native::getMacroClickKeyFunc, Native::getMacroClickKeyUse, Native::getMacroClickMacroIndex,
                Native::getMacroClickIntervalTime, Native::getMacroClickActionTime, Native::getMacroClickStartX, Native::getMacroClickStartY);
        b = Native.h(9, 4, 0, 3, 11, 21, 6, 700, 800, 90);
        p = echo(b, Native::getMacroSwipeCmdValue, Native::makeMacroSwipeData, 7);
        same(b, p, Native.macroSwipeCompare(b, p), new int[]{9, 4, 0, 1, 3, 11, 21, 6, 700, 800, 90}, Native::getMacroSwipeIndex,
                Native::getMacroSwipeKeyCode, Native::getMacroSwipeKeyFunc, Native::getMacroSwipeKeyUse, Native::getMacroSwipeMacroIndex,
                Native::getMacroSwipeIntervalTime, Native::getMacroSwipeActionTime, Native::getMacroSwipeHpMode,
                Native::getMacroSwipeStartX, Native::getMacroSwipeStartY, Native::getMacroSwipeHdPix);
        b = Native.g(10, 4, 0, 2, 1, 41, 0);
        p = echo(b, Native::getMacroInfoCmdValue, Native::makeMacroInfoData, 8);
        same(b, p, Native.macroInfoCompare(b, p), new int[]{10, 4, 0, 1, 2, 1, 41, 0}, Native::getMacroInfoIndex, Native::getMacroInfoKeyCode,
                Native::getMacroInfoKeyFunc, Native::getMacroInfoKeyUse, Native::getMacroInfoMacroTotal, Native::getMacroInfoTriggerMode,
                Native::getMacroInfoStopKeyCode, Native::getMacroInfoStopKeyFunc);
        b = Native.d(11, 9, 2, 30, 40, 900, 1000);
        p = echo(b, Native::getFlyMouseCmdValue, Native::makeFlyMouseCmdData, 9);
        same(b, p, Native.flyMouseCompare(b, p), new int[]{11, 9, 2, 1, 30, 40, 900, 1000}, Native::getFlyMouseIndex, Native::getFlyMouseKeyCode,
                Native::getFlyMouseKeyFunc, Native::getFlyMouseKeyUse, Native::getFlyMouseMulX, Native::getFlyMouseMulY,
                Native::getFlyMouseCmdStartX, Native::getFlyMouseCmdStartY);
        // a key code of 255 (wheel up) reaches the byte getters as -1, the same built or parsed
        b = Native.b(12, 255, 4, 1, 0, 0, 0);
        p = echo(b, Native::getClickCmdValue, Native::makeClickData, 1);
        same(b, p, Native.clickCompare(b, p), new int[]{-1}, Native::getClickKeyCode);
        assertEquals(0, Native.getMapType(new byte[]{(byte) 0xAA, (byte) 0x8D, 1, 0}, 4));
    }

    @Test
    public void copiesAreIndependentAndReleaseIsSafeTwice() {
        long item = Native.b(5, 30, 0, 1, 100, 200, 0);
        long copy = Native.copyClick(0, item);
        assertTrue(copy != 0 && copy != -1 && copy != item && Native.clickCompare(item, copy));
        Native.setClickCmdDjMode(copy, 3);
        Native.setClickKeyUse(copy, 0);
        assertFalse(Native.clickCompare(item, copy));
        assertEquals(1, Native.getClickDjMode(item));
        assertEquals(3, Native.getClickDjMode(copy));
        Native.setClickCmdCode(copy, (byte) 0x0C);
        assertEquals(0x0C, Native.getClickCmdValue(copy)[1]);
        assertEquals(0, Native.getClickCmdValue(copy)[5]); // keyUse 0 frees the slot on the device
        Native.releaseClickData(item);
        Native.releaseClickData(item);
        assertEquals(3, Native.getClickDjMode(copy));
        assertEquals(-1, Native.getClickIndex(item));
        assertEquals(0, Native.getClickCmdValue(item).length);
        assertEquals(-1, Native.copyClick(0, item));
        assertFalse(Native.clickCompare(item, copy));
        Native.setClickCmdStartX(item, 7);
        Native.releaseClickData(copy);
        long saveMap = Native.makeSaveMapData(new byte[]{(byte) 0xAA, (byte) 0x85, 1, 0}, 4);
        Native.releaseSaveMapCmd(saveMap);
        assertEquals(-1, Native.getSaveMapDataStatus(saveMap));
    }

    private static byte[] reply(int code, int... payload) {
        byte[] frame = new byte[payload.length + 3];
        frame[0] = (byte) 0xAA;
        frame[1] = (byte) (0x80 | code);
        frame[2] = (byte) payload.length;
        for (int i = 0; i < payload.length; i++) frame[i + 3] = (byte) payload[i];
        return frame;
    }

    @Test
    public void statusRepliesGiveTheirStatus() {
        Parser[] parsers = {(m, d, l) -> Native.makeSetModeData(d, l), (m, d, l) -> Native.makeSetMapData(d, l),
                (m, d, l) -> Native.makeSaveMapData(d, l), (m, d, l) -> Native.makeUpdateData(d, l),
                (m, d, l) -> Native.makeResetData(d, l), (m, d, l) -> Native.makeSwitchOsData(d, l),
                (m, d, l) -> Native.makeClearMapData(d, l)};
        LongToIntFunction[] status = {Native::getSetModeDataStatus, Native::getSetMapDataStatus, Native::getSaveMapDataStatus,
                Native::getUpdateDataStatus, Native::getResetDataStatus, Native::getSwitchOsDataStatus, Native::getClearMapDataStatus};
        int[] codes = {2, 3, 5, 6, 7, 9, 11};
        for (int i = 0; i < codes.length; i++) {
            for (int want : new int[]{0, 3}) {
                byte[] frame = reply(codes[i], want);
                assertEquals(codes[i], Native.getResultCode(frame));
                long h = parsers[i].parse(0, frame, frame.length);
                assertEquals(want, status[i].applyAsInt(h));
                Native.releaseSetModeData(h);
            }
        }
        byte[] enabled = reply(8, 0, 0);
        assertEquals(0, Native.getKeyMouseDataType(enabled));
        long h = Native.makeReadKeyMouseData(enabled, enabled.length);
        assertEquals(0, Native.getReadKeyMouseDataStatus(h));
        Native.releaseReadKeyMouseData(h);
    }

    @Test
    public void reportsAndInfoGiveTheirFields() {
        byte[] info = reply(1, 0x38, 4, 0x60, 9, 1, 1, 0, 90, 0, 2, 64, 2, 0xBE, 0xEF, 4, 'V', '1', '.', '2', 3, 'H', 'W'); // the last length runs past the frame
        byte[] buffer = new byte[1024];
        System.arraycopy(info, 0, buffer, 0, info.length);
        buffer[info.length] = 7; // as BleService hands on a reassembled frame: the bytes past len are not read
        long h = Native.makeInfoData(buffer, info.length);
        assertArrayEquals(new int[]{1080, 2400, 1, 1, 0, 90, 0, 2, 64}, new int[]{Native.getInfoDataWidth(h), Native.getInfoDataHeight(h),
                Native.getInfoOs(h), Native.getInfoDataUsb1(h), Native.getInfoDataUsb2(h), Native.getInfoDataBat(h),
                Native.getInfoDataErrorCode(h), Native.getInfoDataWorkMode(h), Native.getInfoDataTableCount(h)});
        assertArrayEquals(new byte[]{(byte) 0xBE, (byte) 0xEF}, Native.getInfoDataUuid(h));
        assertEquals("V1.2", Native.getInfoDataVersionInfo(h));
        assertEquals("HW", Native.getInfoDataHardwareInfo(h));
        Native.releaseInfoData(h);
        byte[] noUuid = reply(1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        h = Native.makeInfoData(noUuid, noUuid.length);
        assertNull(Native.getInfoDataUuid(h));
        Native.releaseInfoData(h);

        byte[] beat = reply(10, 1, 0, 80, 5, 6, 7, 8, 9);
        h = Native.makeHeartBeatData(beat, beat.length);
        assertArrayEquals(new int[]{1, 0, 80, 5, 6, 7, 8, 9}, new int[]{Native.getHeartBeatUsb1(h), Native.getHeartBeatUsb2(h),
                Native.getHeartBeatBat(h), Native.getHeartBeatErrorCode(h), Native.getHeartBeatRsv1(h), Native.getHeartBeatRsv2(h),
                Native.getHeartBeatRsv3(h), Native.getHeartBeatRsv4(h)});
        Native.releaseDataHeartBeat(h);

        byte[] key = reply(8, 1, 0x22, 4, 5, 0, 0, 0, 0x2C);
        assertEquals(1, Native.getKeyMouseDataType(key));
        h = Native.makeKeyData(key, key.length);
        assertArrayEquals(new int[]{0x22, 4, 5, 0, 0, 0, 0x2C}, Native.getKeyDataCode(h));
        assertArrayEquals(new boolean[]{false, true, false, false, false, true, false, false}, Native.getKeyDataFunc(h));
        Native.releaseKeyData(h);

        byte[] mouse = reply(8, 2, 4, 0xFB, 0xFF, 10, 0, 0xFF);
        assertEquals(2, Native.getKeyMouseDataType(mouse));
        h = Native.makeMouseData(mouse, mouse.length);
        assertArrayEquals(new int[]{4, -5, 10, 2}, new int[]{Native.getMouseDataButton(h), Native.getMouseDataX(h),
                Native.getMouseDataY(h), Native.getMouseDataWheel(h)});
        Native.releaseMouseData(h);

        byte[] fly = reply(14, 1, 0x34, 0x02, 0xFF, 0xFF, 3);
        h = Native.makeFlyMouseData(fly, fly.length);
        assertArrayEquals(new int[]{1, 0x234, -1, 3}, new int[]{Native.getFlyMouseScreenDir(h), Native.getFlyMousePixX(h),
                Native.getFlyMousePixY(h), Native.getFlyMouseBT(h)});
        Native.releaseDataFlyMouse(h);
    }
}
