/*
 * Declares the JNI boundary to the library loaded as "native"; apart from the build wrappers and
 * getResultCode, every method is a static native whose body lives in that library. Data crosses as
 * long handles: make...Cmd methods build one from field values, make...Data methods build one from
 * a received byte array and its length, get methods read fields or encoded bytes back, set methods
 * change fields, and release methods end a handle's use. The Java side keeps no record of handles,
 * so each caller owns a handle from its make call until its release call.
 */
package com.ixlevo.ect;

import java.util.Calendar;

public class Native {

    static {
        // Runs once, when the class is first used. If the library can't be found or loaded,
        // System.loadLibrary throws UnsatisfiedLinkError out of class initialisation and later
        // uses of Native fail with NoClassDefFoundError, so none of the methods below, native or
        // not, can run without it.
        System.loadLibrary("native");
    }

    /**
     * Breaks calendar into the parts makeInfoCmd takes and fixes mode at 0x00; os moves from the
     * first parameter here to the last argument there, while width and height pass through
     * unchanged. Calendar.MONTH counts from 0, so the +1 turns January's 0 into 1; YEAR % 100
     * keeps only the last two digits. All fields are read in the calendar's own time zone.
     */
    public static long buildInfoCmd(int os, int width, int height, Calendar calendar) {
        int year = calendar.get(Calendar.YEAR) % 100;
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        return makeInfoCmd(0x00, width, height, year, month, day, os);
    }

    /**
     * Reads the second byte as unsigned (0 to 255) and subtracts 128, giving -128 to 127: 0x80
     * gives 0, 0x83 gives 3, 0x00 gives -128. Arrays shorter than three bytes return -1, which is
     * also what a second byte of 0x7F yields (127 - 128), so -1 alone doesn't tell the two cases
     * apart. Only data[1] is read, and a null array throws NullPointerException.
     */
    public static int getResultCode(byte[] data) {
        if (data.length < 3) {
            return -1;
        }

        return (((int) data[1]) & 0xff) - 128;
    }


    /**
     * Passes its arguments on in the same order and adds only mode 0x00 in front; every
     * build...Cmd wrapper from here down works this way except buildReadKeyMouseCmd. Nothing is
     * range-checked on the Java side, so any int, negative or large, reaches makeClickCmd as
     * given.
     */
    public static long buildClickCmd(int index, int keyCode, int keyFunc, int djMode, int startX, int startY, int lxdjCount) {
        return makeClickCmd(0x00, index, keyCode, keyFunc, djMode, startX, startY, lxdjCount);
    }

    public static long buildDirKeyCmd(int dirMode, int keyCode, int keyFunc, int startX, int startY, int movePix, int delay) {
        return makeDirKeyCmd(0x00, dirMode, keyCode, keyFunc, startX, startY, movePix, delay);
    }

    public static long buildFlyMouseCmd(int index, int keyCode, int keyFunc, int mulX, int mulY, int startX, int startY) {
        return makeFlyMouseCmd(0x00, index, keyCode, keyFunc, mulX, mulY, startX, startY);
    }

    public static long buildMacroClickCmd(int index, int keyCode, int keyFunc, int macroIndex, int intervalTime, int actionTime, int startX, int startY) {
        return makeMacroClickCmd(0x00, index, keyCode, keyFunc, macroIndex, intervalTime, actionTime, startX, startY);
    }

    public static long buildMacroInfoCmd(int index, int keyCode, int keyFunc, int macroTotal, int triggerMode, int stopKeyCode, int stopKeyFunc) {
        return makeMacroInfoCmd(0x00, index, keyCode, keyFunc, macroTotal, triggerMode, stopKeyCode, stopKeyFunc);
    }

    public static long buildMacroSwipeCmd(int index, int keyCode, int keyFunc, int macroIndex, int intervalTime, int actionTime, int hpMode, int startX, int startY, int hdPix) {
        return makeMacroSwipeCmd(0x00, index, keyCode, keyFunc, macroIndex, intervalTime, actionTime, hpMode, startX, startY, hdPix);
    }

    public static long buildMouseConfigCmd(int index, int keyCode, int keyFunc, int fpsMode, int mulX, int mulY, int auxShoot, int autoRela, int startX, int startY) {
        return makeMouseConfigCmd(0x00, index, keyCode, keyFunc, fpsMode, mulX, mulY, auxShoot, autoRela, startX, startY);
    }

    public static long buildMouseRotateCmd(int startX, int startY, int mulX, int mulY) {
        return makeMouseRotateCmd(0x00, startX, startY, mulX, mulY);
    }

    /**
     * Turns the flag into check 1 for true and 0 for false, since makeReadKeyMouseCmd takes an int
     * there.
     */
    public static long buildReadKeyMouseCmd(boolean enable) {
        return makeReadKeyMouseCmd(0x00, (enable ? (1) : (0)));
    }

    public static long buildSwipeCmd(int index, int keyCode, int keyFunc, int hpMode, int startX, int startY, int hdPix, float hdTime) {
        return makeSwipeCmd(0x00, index, keyCode, keyFunc, hpMode, startX, startY, hdPix, hdTime);
    }

    /**
     * Each compare method takes two handles and returns a boolean; Java does nothing with the
     * handles but pass them on, so the kind of handle each accepts is decided by the native side.
     */
    public static native boolean clickCompare(long first, long second);

    public static native boolean flyMouseCompare(long first, long second);

    public static native boolean dirKeyCompare(long first, long second);

    public static native boolean macroClickCompare(long first, long second);

    public static native boolean macroInfoCompare(long first, long second);

    public static native boolean macroSwipeCompare(long first, long second);

    public static native boolean mouseConfigCompare(long first, long second);

    public static native boolean mouseRotateCompare(long first, long second);

    public static native boolean swipeCompare(long first, long second);

    /**
     * The copy methods take a mode int, the same parameter the build wrappers fix at 0x00 for the
     * make calls, plus a handle, and return a long of the same form the make methods return.
     */
    public static native long copyClick(int mode, long handle);

    public static native long copyFlyMouse(int mode, long handle);

    public static native long copyDirKey(int mode, long handle);

    public static native long copyMacroClick(int mode, long handle);

    public static native long copyMacroInfo(int mode, long handle);

    public static native long copyMacroSwipe(int mode, long handle);

    public static native long copyMouseConfig(int mode, long handle);

    public static native long copyMouseRotate(int mode, long handle);

    public static native long copySwipe(int mode, long handle);

    /**
     * Like every make...Data method below, this takes the array and a separate length; Java passes
     * length as given, independent of data.length, so a caller holding 20 received bytes in a
     * 64-byte buffer can pass 20.
     */
    public static native long makeFlyMouseData(byte[] data, int length);

    /**
     * The status getters return an int read from a handle, whereas getResultCode above reads it
     * from raw bytes without any handle.
     */
    public static native int getResetDataStatus(long handle);

    public static native int getSetModeDataStatus(long handle);

    public static native int getUpdateDataStatus(long handle);

    public static native int getSetMapDataStatus(long handle);

    public static native int getSaveMapDataStatus(long handle);

    public static native int getClearMapDataStatus(long handle);

    public static native int getReadKeyMouseDataStatus(long handle);

    public static native int getSwitchOsDataStatus(long handle);

    /**
     * The ...CmdValue getters return the encoded bytes for a handle as a Java byte array; Java
     * bytes are signed, so any value above 0x7F reads as negative unless masked with & 0xff, as
     * getResultCode does.
     */
    public static native byte[] getResetCmdValue(long handle);

    public static native byte[] getSetModeCmdValue(long handle);

    public static native byte[] getUpdateCmdValue(long handle);

    public static native byte[] getSaveMapCmdValue(long handle);

    public static native byte[] getReadMapCmdValue(long handle);

    public static native byte[] getClearMapCmdValue(long handle);

    public static native byte[] getReadKeyMouseCmdValue(long handle);

    public static native byte[] getSwitchOsCmdValue(long handle);

    public static native byte[] getBatchReadCmdValue(long handle);

    public static native int getClickIndex(long handle);

    public static native byte[] getClickCmdValue(long handle);

    /**
     * Getters declared as byte, like this one, give signed values from -128 to 127; mask with &
     * 0xff when the full 0 to 255 range is meant. Their matching setters, such as
     * setMacroClickKeyFunc, take int instead.
     */
    public static native byte getClickKeyCode(long handle);

    public static native byte getClickKeyFunc(long handle);

    public static native byte getFlyMouseKeyCode(long handle);

    public static native byte getDirKeyBJKeyCode(long handle);

    public static native byte getMacroClickKeyCode(long handle);

    public static native byte getMacroInfoKeyCode(long handle);

    public static native byte getMacroSwipeKeyCode(long handle);

    public static native byte getMouseConfigKeyCode(long handle);

    public static native int getClickKeyUse(long handle);

    public static native int getClickDjMode(long handle);

    public static native int getClickCmdDjMode(long handle);

    public static native int getMacroClickIndex(long handle);

    public static native int getMacroClickIntervalTime(long handle);

    public static native int getMacroClickMacroIndex(long handle);

    public static native int getMacroClickKeyUse(long handle);

    public static native int getMacroClickActionTime(long handle);

    /**
     * Setters return nothing, so Java gets no signal of the outcome; reading the field back
     * through the matching getter is the only check available from this class.
     */
    public static native void setClickCmdStartY(long handle, int value);

    public static native void setClickCmdStartX(long handle, int value);

    public static native void setClickCmdIndex(long handle, int value);


    public static native void setClickKeyUse(long handle, int value);

    public static native void setClickCmdDjMode(long handle, int value);

    /**
     * Like every release method here, this returns nothing and Java neither clears nor tracks the
     * handle, so the caller's long still holds the same number after the call.
     */
    public static native void releaseClickData(long handle);

    /**
     * Both classify raw bytes without a handle. getMapType takes an explicit length, while
     * getKeyMouseDataType gets no separate length and so has only the array itself to go by.
     */
    public static native int getKeyMouseDataType(byte[] data);

    public static native int getMapType(byte[] data, int length);

    public static native byte[] getMacroClickCmdValue(long handle);

    public static native byte[] getMacroInfoCmdValue(long handle);

    public static native byte[] getMacroSwipeCmdValue(long handle);

    public static native int getMacroClickStartX(long handle);

    public static native int getMacroClickStartY(long handle);

    /**
     * The set...CmdCode methods take a Java byte, so a code above 0x7F needs a cast, e.g. (byte)
     * 0xA0, which Java holds as -96; the other setters take int.
     */
    public static native void setMacroClickCmdCode(long handle, byte code);

    public static native void setMacroClickTableIndex(long handle, int value);

    public static native void setMacroInfoCmdCode(long handle, byte code);

    public static native void setMacroInfoTableIndex(long handle, int value);

    public static native void setMacroSwipeCmdCode(long handle, byte code);

    public static native byte getMacroClickKeyFunc(long handle);

    public static native void setMacroClickKeyFunc(long handle, int value);

    public static native byte getMacroInfoKeyFunc(long handle);

    public static native void setMacroInfoKeyFunc(long handle, int value);

    public static native byte getMacroSwipeKeyFunc(long handle);

    public static native void setMacroSwipeKeyFunc(long handle, int value);

    public static native int getMacroInfoKeyUse(long handle);

    public static native int getMacroSwipeHdPix(long handle);

    public static native void setMacroClickKeyCode(long handle, int value);

    public static native void setMacroClickKeyUse(long handle, int value);

    public static native void setMacroInfoKeyCode(long handle, int value);

    public static native void setMacroInfoKeyUse(long handle, int value);

    public static native void setMacroSwipeKeyCode(long handle, int value);

    public static native void setMacroSwipeKeyUse(long handle, int value);

    public static native void setDirKeyCmdCode(long handle, byte code);

    public static native void releaseDirKeyData(long handle);

    public static native int getDirKeyStartX(long handle);

    public static native byte[] getDirKeyCmdValue(long handle);

    public static native int getDirKeyStartY(long handle);

    public static native int getDirKeyMode(long handle);

    public static native int getDirKeyKeyUse(long handle);

    public static native int getDirKeyMove(long handle);

    public static native int getDirKeyDelay(long handle);

    public static native byte getDirKeyBJKeyFunc(long handle);

    public static native void setDirKeyCmdStartPixX(long handle, int value);

    public static native void setDirKeyCmdStartPixY(long handle, int value);

    public static native void setDirKeyKeyUse(long handle, int value);

    public static native void setFlyMouseCmdStartX(long handle, int value);

    public static native void setFlyMouseCmdStartY(long handle, int value);

    public static native void setFlyMouseCmdCode(long handle, byte code);

    public static native void releaseFlyMouseData(long handle);

    public static native int getFlyMouseBT(long handle);

    public static native byte[] getFlyMouseCmdValue(long handle);

    public static native int getFlyMouseIndex(long handle);

    public static native int getFlyMouseMulX(long handle);

    public static native int getFlyMouseMulY(long handle);

    public static native int getFlyMousePixX(long handle);

    public static native int getFlyMousePixY(long handle);

    public static native int getFlyMouseScreenDir(long handle);

    public static native int getFlyMouseKeyUse(long handle);

    public static native void setFlyMouseCmdMulPixX(long handle, int value);

    public static native void setFlyMouseCmdMulPixY(long handle, int value);

    public static native void setFlyMouseKeyUse(long handle, int value);

    public static native int getFlyMouseCmdStartX(long handle);

    public static native int getFlyMouseCmdStartY(long handle);

    /**
     * Each mouse-data getter returns a single int, so reading X, Y, wheel and button takes four
     * separate native calls with the same handle.
     */
    public static native int getMouseDataX(long handle);

    public static native int getMouseDataY(long handle);

    public static native int getMouseDataWheel(long handle);

    public static native int getMouseDataButton(long handle);

    /**
     * Clear-map handles have two release calls: releaseDataClearMap here and releaseCmdClearMap
     * further down, named to pair with makeClearMapData and makeClearMapCmd respectively.
     */
    public static native void releaseDataClearMap(long handle);

    public static native int getMacroSwipeIndex(long handle);

    public static native int getMacroSwipeStartX(long handle);

    public static native int getMacroSwipeStartY(long handle);

    public static native byte getFlyMouseKeyFunc(long handle);

    public static native void setFlyMouseCmdIndex(long handle, int value);

    public static native void releaseMacroClickData(long handle);

    public static native int getMacroInfoTriggerMode(long handle);

    public static native int getMacroSwipeIntervalTime(long handle);

    public static native int getMacroSwipeHpMode(long handle);

    public static native int getMacroSwipeKeyUse(long handle);

    public static native int getMacroSwipeMacroIndex(long handle);

    public static native int getMacroSwipeActionTime(long handle);

    public static native int getMouseConfigMulX(long handle);

    public static native int getMouseConfigMulY(long handle);

    public static native int getMouseConfigKeyUse(long handle);

    public static native int getMouseConfigFzsj(long handle);

    public static native int getMouseConfigFpsMode(long handle);

    public static native int getMouseConfigIndex(long handle);

    public static native byte getMouseConfigKeyFunc(long handle);

    public static native int getMouseRotateStartX(long handle);

    public static native int getMouseRotateStartY(long handle);

    public static native int getMouseRotateMulX(long handle);

    public static native int getMouseRotateMulY(long handle);

    public static native int getMouseRotateKeyUse(long handle);

    public static native byte[] getMouseRotateCmdValue(long handle);

    public static native void releaseMacroInfoData(long handle);

    public static native void setMacroInfoTriggerMode(long handle, int value);

    public static native void setMacroInfoMacroTotal(long handle, int value);

    /**
     * These ...Cmd... getters are separate native calls from the plain mouse-config getters above,
     * e.g. getMouseConfigCmdFpsMode beside getMouseConfigFpsMode, so code reading a field must
     * pick which of the two it wants.
     */
    public static native int getMouseConfigCmdKeyFunc(long handle);

    public static native int getMouseConfigCmdAutoRela(long handle);

    public static native int getMouseConfigCmdFpsMode(long handle);

    public static native int getMouseConfigCmdAuxShoot(long handle);

    public static native int getMouseConfigCmdStartX(long handle);

    public static native int getMouseConfigCmdStartY(long handle);


    public static native int getMouseRotateCmdMulPixX(long handle);

    public static native int getMouseRotateCmdMulPixY(long handle);

    public static native int getMacroInfoStopKeyCode(long handle);

    public static native int getMacroInfoStopKeyFunc(long handle);

    public static native int getMacroInfoMacroTotal(long handle);

    public static native int getMacroInfoIndex(long handle);

    public static native void setMacroInfoStopKeyCode(long handle, int value);

    public static native void setMacroInfoStopKeyFunc(long handle, int value);

    public static native byte[] getMouseConfigCmdValue(long handle);

    public static native void setMouseConfigCmdCode(long handle, byte code);

    public static native void setMouseConfigCmdIndex(long handle, int value);

    public static native void setMouseConfigCmdStartX(long handle, int value);

    public static native void setMouseConfigCmdStartY(long handle, int value);


    public static native void setMouseConfigCmdMulPixX(long handle, int value);

    public static native void setMouseConfigCmdMulPixY(long handle, int value);

    public static native void setMouseConfigCmdAutoRela(long handle, int value);

    public static native void setMouseConfigCmdFpsMode(long handle, int value);

    public static native void setMouseConfigCmdAuxShoot(long handle, int value);

    public static native void setMouseConfigKeyUse(long handle, int value);

    public static native int getSwipeStartX(long handle);

    public static native int getSwipeStartY(long handle);

    public static native byte[] getSwipeCmdValue(long handle);

    public static native void setSwipeCmdIndex(long handle, int value);

    public static native void setSwipeCmdStartX(long handle, int value);

    public static native void setSwipeCmdStartY(long handle, int value);

    public static native void releaseSwipeData(long handle);

    public static native void setSwipeCmdHdPix(long handle, int value);

    /**
     * Takes a float, as makeSwipeCmd does for hdTime, while getSwipeHdTime below returns an int,
     * so a value read back through that getter carries no fractional part.
     */
    public static native void setSwipeCmdHdTime(long handle, float value);

    public static native int getSwipeIndex(long handle);

    public static native int getSwipeKeyCode(long handle);

    public static native int getSwipeKeyFunc(long handle);

    public static native int getSwipeCmdKeyFunc(long handle);

    public static native int getSwipeKeyUse(long handle);

    public static native int getSwipeHpMode(long handle);

    public static native int getSwipeHdPix(long handle);

    public static native int getSwipeHdTime(long handle);

    public static native void releaseMacroSwipeData(long handle);

    public static native void setMacroSwipeTableIndex(long handle, int value);

    public static native void releaseMouseConfigData(long handle);

    public static native void releaseMouseRotateData(long handle);

    public static native void setMouseRotateCmdCode(long handle, byte code);

    public static native void setMouseRotateCmdStartX(long handle, int value);

    public static native void setMouseRotateCmdStartY(long handle, int value);

    public static native void setMouseRotateKeyUse(long handle, int value);

    public static native int getClickStartX(long handle);

    public static native int getClickStartY(long handle);

    public static native void setClickCmdCode(long handle, byte code);

    public static native int getClickLxdjCount(long handle);

    public static native void setClickCmdLxdjCount(long handle, int value);

    public static native void setSwipeCmdCode(long handle, byte code);

    public static native void setSwipeKeyUse(long handle, int value);

    public static native void setSwipeCmdHpMode(long handle, int value);

    /**
     * Takes the date already split into year, month and day; buildInfoCmd above fills these from a
     * Calendar.
     */
    public static native long makeInfoCmd(int mode, int width, int height, int year, int month, int day, int os);

    public static native long makeInfoData(byte[] data, int length);

    public static native void releaseInfoCmd(long handle);

    public static native void releaseInfoData(long handle);

    public static native int getInfoOs(long handle);


    /**
     * makeResetCmd and makeClearMapCmd take no mode at all, unlike most Cmd constructors here,
     * which take mode first.
     */
    public static native long makeResetCmd();

    public static native long makeResetData(byte[] data, int length);

    public static native void releaseCmdReset(long handle);

    public static native void releaseDataReset(long handle);


    public static native int getHeartBeatErrorCode(long handle);

    /**
     * The make...Cmd constructors from here on take mode first, then the fields; the build
     * wrappers above call each with mode 0x00, so any other mode is reachable only by calling
     * these directly.
     */
    public static native long makeClickCmd(int mode, int index, int keyCode, int keyFunc, int djMode, int startX, int startY, int lxdjCount);

    public static native long makeDirKeyCmd(int mode, int dirMode, int keyCode, int keyFunc, int startX, int startY, int movePix, int delay);

    public static native long makeFlyMouseCmd(int mode, int index, int keyCode, int keyFunc, int mulX, int mulY, int startX, int startY);

    public static native long makeMacroClickCmd(int mode, int index, int keyCode, int keyFunc, int macroIndex, int intervalTime, int actionTime, int startX, int startY);

    public static native long makeMacroInfoCmd(int mode, int index, int keyCode, int keyFunc, int macroTotal, int triggerMode, int stopKeyCode, int stopKeyFunc);

    public static native long makeMacroSwipeCmd(int mode, int index, int keyCode, int keyFunc, int macroIndex, int intervalTime, int actionTime, int hpMode, int startX, int startY, int hdPix);

    public static native long makeMouseConfigCmd(int mode, int index, int keyCode, int keyFunc, int fpsMode, int mulX, int mulY, int auxShoot, int autoRela, int startX, int startY);

    public static native long makeMouseRotateCmd(int mode, int startX, int startY, int mulX, int mulY);

    public static native long makeReadKeyMouseCmd(int mode, int check);

    public static native long makeSwipeCmd(int mode, int index, int keyCode, int keyFunc, int hpMode, int startX, int startY, int hdPix, float hdTime);


    /**
     * Key codes come back as an int array and key functions as a boolean array, each from its own
     * native call on the same handle.
     */
    public static native int[] getKeyDataCode(long handle);

    public static native boolean[] getKeyDataFunc(long handle);

    /**
     * Apart from mode, the heartbeat command takes three plain ints, and no build wrapper fills
     * them in.
     */
    public static native long makeHeartBeatCmd(int mode, int first, int second, int third);

    public static native void releaseCmdHeartBeat(long handle);

    public static native void releaseDataHeartBeat(long handle);

    public static native void releaseDataFlyMouse(long handle);

    public static native long makeClearMapCmd();

    public static native long makeClearMapData(byte[] data, int length);

    public static native void releaseCmdClearMap(long handle);

    public static native int getInfoDataErrorCode(long handle);

    public static native int getInfoDataTableCount(long handle);

    public static native byte[] getInfoCmdValue(long handle);

    public static native int getInfoDataWorkMode(long handle);

    public static native int getInfoDataWidth(long handle);

    public static native int getInfoDataHeight(long handle);

    /**
     * Hardware and version info come back as Java String objects built on the native side, while
     * getInfoDataUuid below returns raw bytes.
     */
    public static native String getInfoDataHardwareInfo(long handle);

    public static native String getInfoDataVersionInfo(long handle);

    public static native int getInfoDataBat(long handle);

    public static native int getInfoDataUsb1(long handle);

    public static native int getInfoDataUsb2(long handle);

    public static native byte[] getInfoDataUuid(long handle);

    public static native int getHeartBeatRsv1(long handle);

    public static native int getHeartBeatRsv2(long handle);

    public static native int getHeartBeatRsv3(long handle);

    public static native int getHeartBeatRsv4(long handle);

    public static native int getHeartBeatBat(long handle);

    public static native int getHeartBeatUsb1(long handle);

    public static native int getHeartBeatUsb2(long handle);

    /**
     * makeKeyData, makeMouseData, makeHeartBeatData and the other Data constructors without a mode
     * take only bytes and length; the ones from makeMacroClickData on mostly put a mode in front.
     */
    public static native long makeKeyData(byte[] data, int length);

    public static native void releaseKeyData(long handle);

    public static native void releaseMouseData(long handle);

    public static native byte[] getHeartBeatCmdValue(long handle);

    public static native long makeMacroClickData(int mode, byte[] data, int length);

    public static native long makeMacroInfoData(int mode, byte[] data, int length);

    public static native long makeHeartBeatData(byte[] data, int length);

    public static native long makeClickData(int mode, byte[] data, int length);

    public static native long makeDirKeyData(int mode, byte[] data, int length);

    public static native long makeFlyMouseCmdData(int mode, byte[] data, int length);

    public static native long makeMacroSwipeData(int mode, byte[] data, int length);

    public static native long makeMouseConfigData(int mode, byte[] data, int length);

    public static native long makeMouseRotateData(int mode, byte[] data, int length);

    public static native long makeMouseData(byte[] data, int length);

    public static native long makeSwipeData(int mode, byte[] data, int length);

    public static native long makeSwitchOsData(byte[] data, int length);

    public static native void releaseSwitchOsData(long handle);

    /**
     * Takes a table index and a count along with mode, whereas makeReadMapCmd below takes a table
     * index alone.
     */
    public static native long makeBatchReadCmd(int mode, int tableIndex, int count);

    public static native void releaseBatchReadCmd(long handle);

    public static native long makeReadKeyMouseData(byte[] data, int length);

    public static native void releaseReadKeyMouseData(long handle);

    public static native void releaseReadKeyMouseCmd(long handle);

    public static native long makeReadMapCmd(int mode, int tableIndex);

    public static native void releaseSetMapData(long handle);

    public static native void releaseReadMapCmd(long handle);

    public static native long makeSetMapData(byte[] data, int length);

    /**
     * Takes enable as a Java boolean directly, unlike buildReadKeyMouseCmd, which turns its flag
     * into 1 or 0 before the native call.
     */
    public static native long makeSetModeCmd(int mode, boolean enable);

    public static native void releaseSetModeCmd(long handle);

    public static native long makeSaveMapCmd(int mode);

    public static native void releaseSaveMapCmd(long handle);

    public static native long makeSaveMapData(byte[] data, int length);

    public static native long makeSetModeData(byte[] data, int length);

    public static native void releaseSetModeData(long handle);

    /**
     * Takes the screen size as short side and long side, while makeInfoCmd takes width and height,
     * so callers must order the two values to match each call.
     */
    public static native long makeSwitchOsCmd(int mode, int shortSide, int longSide);

    public static native void releaseSwitchOsCmd(long handle);

    public static native long makeUpdateCmd(int mode);

    public static native long makeUpdateData(byte[] data, int length);

    public static native void releaseUpdateData(long handle);

    public static native void releaseUpdateCmd(long handle);
}
