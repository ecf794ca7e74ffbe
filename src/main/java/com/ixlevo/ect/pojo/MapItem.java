/*
 * MapItem pairs an integer type code with a handle to a native record for one of nine mapping
 * kinds, and sends every operation to the Native function for that kind through a switch on the
 * code. The fromMapData overloads build a record from a Java value object, getMapObject reads one
 * back into a new value object, getCmdValue exports the record as bytes, and the setters write
 * keyUse, the table index and a command code into the record in place. Type and ptr must always
 * describe the same record, because every native call is chosen by type and given ptr. A code
 * outside 1 to 9 matches no case, so the methods return null, -1 or false, or do nothing; the one
 * exception is equals against null, which then returns true.
 */
package com.ixlevo.ect.pojo;

import android.util.Log;

import app.util.SystemUtils;

import com.ixlevo.ect.Native;

import java.util.Objects;

/**
 * Both fields are public and mutable, and nothing here frees the native block except release().
 * equals and hashCode read keyUse from the native record, so calling setKeyUse on an item already
 * stored in a hash-based collection changes its hash and can make it impossible to find again.
 */
public class MapItem {
    // 1 click, 2 mouse config, 3 swipe, 4 mouse rotate, 5 dir key,
    // 6 macro click, 7 macro swipe, 8 macro info, 9 fly mouse
    public int type;
    // handle of the native data block
    public long ptr;

    /**
     * Asks the Native copy function for the current type to duplicate the record, then wraps the
     * returned handle under the same type code. For example, with type 3 it calls copySwipe(0,
     * ptr) and returns new MapItem(3, newPtr). With type 12, no case matches, newPtr stays -1, and
     * the method returns null. Every case passes the same leading 0 argument.
     */
    public MapItem copy(){
        // -1 is the marker for "nothing was copied". It survives when no case matches.
        long newPtr = -1;
        switch (type){
            case 1:
                newPtr = Native.copyClick(0,ptr);
                break;
            case 2:
                newPtr = Native.copyMouseConfig(0,ptr);
                break;
            case 3:
                newPtr = Native.copySwipe(0,ptr);
                break;
            case 4:
                newPtr = Native.copyMouseRotate(0,ptr);
                break;
            case 5:
                newPtr = Native.copyDirKey(0,ptr);
                break;
            case 6:
                newPtr = Native.copyMacroClick(0,ptr);
                break;
            case 7:
                newPtr = Native.copyMacroSwipe(0,ptr);
                break;
            case 8:
                newPtr = Native.copyMacroInfo(0,ptr);
                break;
            case 9:
                newPtr = Native.copyFlyMouse(0,ptr);
                break;
        }
        // A -1 returned by one of the native copy calls takes this same path and also yields null.
        if(newPtr == -1)
            return null;

        // The result wraps its own returned handle. release() on it acts on that handle and leaves
        // this item's ptr field as it is, so each item has to be released on its own.
        return new MapItem(type,newPtr);
    }

    /**
     * Stores both values unchecked. The code is not range-checked, and the handle is not tested
     * against the kind of record it points to.
     */
    public MapItem(int type,long ptr) {
        this.type = type;
        this.ptr = ptr;
    }

    /**
     * Each fromMapData overload allocates a new native block from the object's fields and wraps it
     * with the matching type code. The caller owns the result and must release() it. The order of
     * the arguments must match the parameter order of the Native function being called.
     */
    public static MapItem fromMapData(Click click){
        // None of the overloads passes keyUse to the builder. A new record's keyUse is whatever
        // the builder sets, until setKeyUse writes a value.
        long ptr = Native.buildClickCmd(
            click.getIndex(),
            click.getKeyCode(),
            click.getKeyFunc(),
            click.getDjMode(),
            click.getStartX(),
            click.getStartY(),
            click.getLxdjCount());
        // Code 1 sends all later calls on this item to the Click family of Native functions. That
        // includes the compare, copy and release functions.
        return new MapItem(1,ptr);
    }

    /**
     * No index, keyCode or keyFunc is passed for a DirKey. getMapObject later fills those three
     * with 0, and getTableIndex reports 0 for type 5 without reading the record.
     */
    public static MapItem fromMapData(DirKey dirKey){
        long ptr = Native.buildDirKeyCmd(
            dirKey.getMode(),
            dirKey.getBjKeyCode(),
            dirKey.getBjKeyFunc(),
            dirKey.getStartX(),
            dirKey.getStartY(),
            dirKey.getMovePix(),
            dirKey.getDelay());
        // Code 5 selects the DirKey functions. setTableIndex has no case for this code.
        return new MapItem(5,ptr);
    }

    public static MapItem fromMapData(FlyMouse flyMouse){
        // Both multipliers and the start position are passed here. getMapObject later reads the
        // start position through the FlyMouse CmdStartX and CmdStartY getters.
        long ptr = Native.buildFlyMouseCmd(
            flyMouse.getIndex(),
            flyMouse.getKeyCode(),
            flyMouse.getKeyFunc(),
            flyMouse.getMulX(),
            flyMouse.getMulY(),
            flyMouse.getStartX(),
            flyMouse.getStartY());

        return new MapItem(9,ptr);
    }

    /**
     * The macro overloads pass macroIndex, intervalTime and actionTime alongside the key fields.
     * getMapObject reads each one back through the matching MacroClick getter.
     */
    public static MapItem fromMapData(MacroClick macroClick){
        long ptr = Native.buildMacroClickCmd(
            macroClick.getIndex(),
            macroClick.getKeyCode(),
            macroClick.getKeyFunc(),
            macroClick.getMacroIndex(),
            macroClick.getIntervalTime(),
            macroClick.getActionTime(),
            macroClick.getStartX(),
            macroClick.getStartY());

        return new MapItem(6,ptr);
    }

    /**
     * The value from getTotal is read back by getMapObject through getMacroInfoMacroTotal and
     * stored with setTotal.
     */
    public static MapItem fromMapData(MacroInfo macroInfo){
        long ptr = Native.buildMacroInfoCmd(
            macroInfo.getIndex(),
            macroInfo.getKeyCode(),
            macroInfo.getKeyFunc(),
            macroInfo.getTotal(),
            macroInfo.getTriggerMode(),
            macroInfo.getStopKeyCode(),
            macroInfo.getStopKeyFunc());
        return new MapItem(8,ptr);
    }

    public static MapItem fromMapData(MacroSwipe macroSwipe){
        // Unlike the plain Swipe overload, hdTime is not passed here. Instead the macro fields
        // come before hpMode and the position.
        long ptr = Native.buildMacroSwipeCmd(
            macroSwipe.getIndex(),
            macroSwipe.getKeyCode(),
            macroSwipe.getKeyFunc(),
            macroSwipe.getMacroIndex(),
            macroSwipe.getIntervalTime(),
            macroSwipe.getActionTime(),
            macroSwipe.getHpMode(),
            macroSwipe.getStartX(),
            macroSwipe.getStartY(),
            macroSwipe.getHdPix());
        return new MapItem(7,ptr);
    }

    public static MapItem fromMapData(MouseConfig mouseConfig){
        // The getFzsjPix value is sent here. On read-back, getMapObject sets it from
        // getMouseConfigFzsj.
        long ptr = Native.buildMouseConfigCmd(
            mouseConfig.getIndex(),
            mouseConfig.getKeyCode(),
            mouseConfig.getKeyFunc(),
            mouseConfig.getFpsMode(),
            mouseConfig.getMulX(),
            mouseConfig.getMulY(),
            mouseConfig.getFzsjPix(),
            mouseConfig.getAutoRela(),
            mouseConfig.getStartX(),
            mouseConfig.getStartY());
        return new MapItem(2,ptr);
    }

    /**
     * Only the start position and the two multipliers reach the builder. getMapObject returns
     * index 1 and keyCode and keyFunc 0 for this type, and getTableIndex reports 1.
     */
    public static MapItem fromMapData(MouseRotate mouseRotate){
        long ptr = Native.buildMouseRotateCmd(
            mouseRotate.getStartX(),
            mouseRotate.getStartY(),
            mouseRotate.getMulX(),
            mouseRotate.getMulY());
        // Code 4 selects the MouseRotate functions. Like code 5, it has no case in setTableIndex.
        return new MapItem(4,ptr);
    }

    public static MapItem fromMapData(Swipe swipe){
        // Eight values are passed, hdPix followed by hdTime last. getMapObject reads them back in
        // its own order, not in this call's order.
        long ptr = Native.buildSwipeCmd(
            swipe.getIndex(),
            swipe.getKeyCode(),
            swipe.getKeyFunc(),
            swipe.getHpMode(),
            swipe.getStartX(),
            swipe.getStartY(),
            swipe.getHdPix(),
            swipe.getHdTime());
        return new MapItem(3,ptr);
    }

    /**
     * Logs every field of the record at debug level under the caller's TAG. It reads each value
     * fresh from native memory and starts with a fixed label for the type. A code outside 1 to 9
     * logs nothing. The tableIndex lines show the same getter that getTableIndex uses, and types 4
     * and 5 log no tableIndex.
     */
    public void displayInfo(String TAG){
        switch (type){
            case 1:
                Log.d(TAG, "==displayMapInfo: \u666e\u901a\u70b9\u51fb\u8bbe\u7f6e");
                Log.d(TAG, "==displayMapInfo: keyUse="+Native.getClickKeyUse(ptr));
                Log.d(TAG, "==displayMapInfo: tableIndex="+Native.getClickIndex(ptr));
                Log.d(TAG, "==displayMapInfo: keyCode="+Native.getClickKeyCode(ptr));
                Log.d(TAG, "==displayMapInfo: keyFunc="+Native.getClickKeyFunc(ptr));
                Log.d(TAG, "==displayMapInfo: djMode="+Native.getClickDjMode(ptr));
                Log.d(TAG, "==displayMapInfo: startPixX="+Native.getClickStartX(ptr));
                Log.d(TAG, "==displayMapInfo: startPixY="+Native.getClickStartY(ptr));
                Log.d(TAG, "==displayMapInfo: lxdjCount="+Native.getClickLxdjCount(ptr));
                break;
            case 2:
                Log.d(TAG, "==displayMapInfo: \u9f20\u6807\u914d\u7f6e\u8bbe\u7f6e");
                Log.d(TAG, "==displayMapInfo: keyUse="+Native.getMouseConfigKeyUse(ptr));
                Log.d(TAG, "==displayMapInfo: tableIndex="+Native.getMouseConfigIndex(ptr));
                Log.d(TAG, "==displayMapInfo: keyCode="+Native.getMouseConfigKeyCode(ptr));
                Log.d(TAG, "==displayMapInfo: keyFunc="+Native.getMouseConfigKeyFunc(ptr));
                Log.d(TAG, "==displayMapInfo: fpsMode="+Native.getMouseConfigFpsMode(ptr));
                Log.d(TAG, "==displayMapInfo: mulPixX="+Native.getMouseConfigMulX(ptr));
                Log.d(TAG, "==displayMapInfo: mulPixY="+Native.getMouseConfigMulY(ptr));
                // The value logged as auxShootPix comes from getMouseConfigCmdAuxShoot, while
                // getMapObject fills fzsjPix from getMouseConfigFzsj.
                Log.d(TAG, "==displayMapInfo: auxShootPix="+Native.getMouseConfigCmdAuxShoot(ptr));
                Log.d(TAG, "==displayMapInfo: startX="+Native.getMouseConfigCmdStartX(ptr));
                Log.d(TAG, "==displayMapInfo: startY="+Native.getMouseConfigCmdStartY(ptr));
                break;
            case 3:
                Log.d(TAG, "==displayMapInfo: \u6ed1\u5c4f\u8bbe\u7f6e");
                Log.d(TAG, "==displayMapInfo: keyUse="+Native.getSwipeKeyUse(ptr));
                Log.d(TAG, "==displayMapInfo: tableIndex="+Native.getSwipeIndex(ptr));
                Log.d(TAG, "==displayMapInfo: keyCode="+Native.getSwipeKeyCode(ptr));
                Log.d(TAG, "==displayMapInfo: keyFunc="+Native.getSwipeKeyFunc(ptr));
                Log.d(TAG, "==displayMapInfo: hpMode="+Native.getSwipeHpMode(ptr));
                Log.d(TAG, "==displayMapInfo: startPixX="+Native.getSwipeStartX(ptr));
                Log.d(TAG, "==displayMapInfo: startPixY="+Native.getSwipeStartY(ptr));
                Log.d(TAG, "==displayMapInfo: hdPix="+Native.getSwipeHdPix(ptr));
                Log.d(TAG, "==displayMapInfo: hdTime="+Native.getSwipeHdTime(ptr));
                break;
            case 4:
                Log.d(TAG, "==displayMapInfo: \u9f20\u6807\u65cb\u8f6c\u8bbe\u7f6e");
                Log.d(TAG, "==displayMapInfo: keyUse="+Native.getMouseRotateKeyUse(ptr));
                Log.d(TAG, "==displayMapInfo: startPixX="+Native.getMouseRotateStartX(ptr));
                Log.d(TAG, "==displayMapInfo: startPixY="+Native.getMouseRotateStartY(ptr));
                Log.d(TAG, "==displayMapInfo: mulPixX="+Native.getMouseRotateMulX(ptr));
                Log.d(TAG, "==displayMapInfo: mulPixY="+Native.getMouseRotateMulY(ptr));
                break;
            case 5:
                Log.d(TAG, "==displayMapInfo: \u65b9\u5411\u952e\u8bbe\u7f6e");
                Log.d(TAG, "==displayMapInfo: keyUse="+Native.getDirKeyKeyUse(ptr));
                Log.d(TAG, "==displayMapInfo: mode="+Native.getDirKeyMode(ptr));
                Log.d(TAG, "==displayMapInfo: bjKeyCode="+Native.getDirKeyBJKeyCode(ptr));
                Log.d(TAG, "==displayMapInfo: bjKeyFunc="+Native.getDirKeyBJKeyFunc(ptr));
                Log.d(TAG, "==displayMapInfo: startPixX="+Native.getDirKeyStartX(ptr));
                Log.d(TAG, "==displayMapInfo: startPixY="+Native.getDirKeyStartY(ptr));
                Log.d(TAG, "==displayMapInfo: movePix="+Native.getDirKeyMove(ptr));
                Log.d(TAG, "==displayMapInfo: delay="+Native.getDirKeyDelay(ptr));
                break;
            case 6:
                Log.d(TAG, "==displayMapInfo: \u5b8f\u70b9\u51fb");
                Log.d(TAG, "==displayMapInfo: keyUse="+Native.getMacroClickKeyUse(ptr));
                Log.d(TAG, "==displayMapInfo: tableIndex="+Native.getMacroClickIndex(ptr));
                Log.d(TAG, "==displayMapInfo: keyCode="+Native.getMacroClickKeyCode(ptr));
                Log.d(TAG, "==displayMapInfo: keyFunc="+Native.getMacroClickKeyFunc(ptr));
                Log.d(TAG, "==displayMapInfo: macroIndex="+Native.getMacroClickMacroIndex(ptr));
                Log.d(TAG, "==displayMapInfo: intervalTime="+Native.getMacroClickIntervalTime(ptr));
                Log.d(TAG, "==displayMapInfo: actionTime="+Native.getMacroClickActionTime(ptr));
                Log.d(TAG, "==displayMapInfo: startX="+Native.getMacroClickStartX(ptr));
                Log.d(TAG, "==displayMapInfo: startY="+Native.getMacroClickStartY(ptr));
                break;
            case 7:
                Log.d(TAG, "==displayMapInfo: \u5b8f\u6ed1\u5c4f");
                Log.d(TAG, "==displayMapInfo: keyUse="+Native.getMacroSwipeKeyUse(ptr));
                Log.d(TAG, "==displayMapInfo: tableIndex="+Native.getMacroSwipeIndex(ptr));
                Log.d(TAG, "==displayMapInfo: keyCode="+Native.getMacroSwipeKeyCode(ptr));
                Log.d(TAG, "==displayMapInfo: keyFunc="+Native.getMacroSwipeKeyFunc(ptr));
                Log.d(TAG, "==displayMapInfo: macroIndex="+Native.getMacroSwipeMacroIndex(ptr));
                Log.d(TAG, "==displayMapInfo: intervalTime="+Native.getMacroSwipeIntervalTime(ptr));
                Log.d(TAG, "==displayMapInfo: actionTime="+Native.getMacroSwipeActionTime(ptr));
                Log.d(TAG, "==displayMapInfo: hpMode="+Native.getMacroSwipeHpMode(ptr));
                Log.d(TAG, "==displayMapInfo: startX="+Native.getMacroSwipeStartX(ptr));
                Log.d(TAG, "==displayMapInfo: startY="+Native.getMacroSwipeStartY(ptr));
                Log.d(TAG, "==displayMapInfo: hdPix="+Native.getMacroSwipeHdPix(ptr));
                break;
            case 8:
                Log.d(TAG, "==displayMapInfo: \u5b8f\u4fe1\u606f");
                Log.d(TAG, "==displayMapInfo: keyUse="+Native.getMacroInfoKeyUse(ptr));
                Log.d(TAG, "==displayMapInfo: tableIndex="+Native.getMacroInfoIndex(ptr));
                Log.d(TAG, "==displayMapInfo: keyCode="+Native.getMacroInfoKeyCode(ptr));
                Log.d(TAG, "==displayMapInfo: keyFunc="+Native.getMacroInfoKeyFunc(ptr));
                Log.d(TAG, "==displayMapInfo: total="+Native.getMacroInfoMacroTotal(ptr));
                Log.d(TAG, "==displayMapInfo: triggerMode="+Native.getMacroInfoTriggerMode(ptr));
                Log.d(TAG, "==displayMapInfo: stopKeyCode="+Native.getMacroInfoStopKeyCode(ptr));
                Log.d(TAG, "==displayMapInfo: stopKeyFunc="+Native.getMacroInfoStopKeyFunc(ptr));
                break;
            case 9:
                Log.d(TAG, "==displayMapInfo: \u98de\u9f20\u8bbe\u7f6e");
                Log.d(TAG, "==displayMapInfo: keyUse="+Native.getFlyMouseKeyUse(ptr));
                Log.d(TAG, "==displayMapInfo: tableIndex="+Native.getFlyMouseIndex(ptr));
                Log.d(TAG, "==displayMapInfo: keyCode="+Native.getFlyMouseKeyCode(ptr));
                Log.d(TAG, "==displayMapInfo: keyFunc="+Native.getFlyMouseKeyFunc(ptr));
                Log.d(TAG, "==displayMapInfo: mulPixX="+Native.getFlyMouseMulX(ptr));
                Log.d(TAG, "==displayMapInfo: mulPixY="+Native.getFlyMouseMulY(ptr));
                Log.d(TAG, "==displayMapInfo: startX="+Native.getFlyMouseCmdStartX(ptr));
                Log.d(TAG, "==displayMapInfo: startY="+Native.getFlyMouseCmdStartY(ptr));
                break;
        }
    }

    /**
     * Two items are equal only when their type codes match and the native compare function for
     * that type reports equal contents. The handles themselves are never compared, so two
     * separately allocated records with the same contents are equal.
     */
    @Override
    public boolean equals(Object obj){
        // The same instance is equal to itself for every type code, including codes that match no
        // compare case further down.
        if(this == obj){
            return true;
        }
        // a null item equals an item that is not in use
        if(obj == null){
            // keyUse starts at 0, so a type outside 1 to 9 counts as not in use and equals(null)
            // returns true. For type 1 with getClickKeyUse returning 2, the check below returns
            // false.
            int keyUse = 0;
            switch (type){
                case 1:
                    keyUse = Native.getClickKeyUse(ptr);
                    break;
                case 2:
                    keyUse = Native.getMouseConfigKeyUse(ptr);
                    break;
                case 3:
                    keyUse = Native.getSwipeKeyUse(ptr);
                    break;
                case 4:
                    keyUse = Native.getMouseRotateKeyUse(ptr);
                    break;
                case 5:
                    keyUse = Native.getDirKeyKeyUse(ptr);
                    break;
                case 6:
                    keyUse = Native.getMacroClickKeyUse(ptr);
                    break;
                case 7:
                    keyUse = Native.getMacroSwipeKeyUse(ptr);
                    break;
                case 8:
                    keyUse = Native.getMacroInfoKeyUse(ptr);
                    break;
                case 9:
                    keyUse = Native.getFlyMouseKeyUse(ptr);
                    break;
            }
            if(keyUse != 0){
                return false;
            }
            return true;
        }
        // This is an exact class test, so an instance of any subclass never equals a plain
        // MapItem.
        if(MapItem.class != obj.getClass()){
            return false;
        }

        MapItem other = (MapItem) obj;
        // The type codes must match before any native compare runs, because each compare function
        // is only ever given two handles of its own kind.
        if(type!=other.type){
            return false;
        }
        // For an unknown code, same stays false even when both codes match. Two distinct such
        // items are therefore never equal.
        boolean same = false;
        switch (type){
            case 1:
                same = Native.clickCompare(ptr,other.ptr);
                break;
            case 2:
                same = Native.mouseConfigCompare(ptr,other.ptr);
                break;
            case 3:
                same = Native.swipeCompare(ptr,other.ptr);
                break;
            case 4:
                same = Native.mouseRotateCompare(ptr,other.ptr);
                break;
            case 5:
                same = Native.dirKeyCompare(ptr,other.ptr);
                break;
            case 6:
                same = Native.macroClickCompare(ptr,other.ptr);
                break;
            case 7:
                same = Native.macroSwipeCompare(ptr,other.ptr);
                break;
            case 8:
                same = Native.macroInfoCompare(ptr,other.ptr);
                break;
            case 9:
                same = Native.flyMouseCompare(ptr,other.ptr);
                break;
            default:
                break;
        }
        return same;
    }

    /**
     * Returns the byte array the native getter for the current type produces, or null for a code
     * outside 1 to 9. Type 2 also writes the bytes to the debug log first.
     */
    public byte[] getCmdValue(){
        byte[] cmd = null;
        switch (type){
            case 1:
                cmd = Native.getClickCmdValue(ptr);
                break;
            case 2:
                cmd = Native.getMouseConfigCmdValue(ptr);

                // Builds a line of hex fields, each byte followed by a comma, so a two-byte array
                // gives two fields and a trailing comma. The log line adds the array length after
                // it.
                StringBuffer sb = new StringBuffer();
                for(int i=0; i<cmd.length; i++){
                    sb.append(SystemUtils.byteToHex(cmd[i]));
                    sb.append(',');
                }
                Log.d("b", "==analysisMapDataAndSave: getCmdValue:"+sb.toString()+" \n size:"+cmd.length);
                break;
            case 3:
                cmd = Native.getSwipeCmdValue(ptr);
                break;
            case 4:
                cmd = Native.getMouseRotateCmdValue(ptr);
                break;
            case 5:
                cmd = Native.getDirKeyCmdValue(ptr);
                break;
            case 6:
                cmd = Native.getMacroClickCmdValue(ptr);
                break;
            case 7:
                cmd = Native.getMacroSwipeCmdValue(ptr);
                break;
            case 8:
                cmd = Native.getMacroInfoCmdValue(ptr);
                break;
            case 9:
                cmd = Native.getFlyMouseCmdValue(ptr);
                break;
            default:
                break;
        }
        return cmd;
    }
    /**
     * Reads the record's keyUse through the getter for the current type. -1 marks an unknown code,
     * which keeps it apart from 0, the value equals(null) treats as not in use. hashCode uses this
     * result.
     */
    public int getKeyUse(){
        int keyUse = -1;
        switch (type){
            case 1:
                keyUse = Native.getClickKeyUse(ptr);
                break;
            case 2:
                keyUse = Native.getMouseConfigKeyUse(ptr);
                break;
            case 3:
                keyUse = Native.getSwipeKeyUse(ptr);
                break;
            case 4:
                keyUse = Native.getMouseRotateKeyUse(ptr);
                break;
            case 5:
                keyUse = Native.getDirKeyKeyUse(ptr);
                break;
            case 6:
                keyUse = Native.getMacroClickKeyUse(ptr);
                break;
            case 7:
                keyUse = Native.getMacroSwipeKeyUse(ptr);
                break;
            case 8:
                keyUse = Native.getMacroInfoKeyUse(ptr);
                break;
            case 9:
                keyUse = Native.getFlyMouseKeyUse(ptr);
                break;
        }
        return keyUse;
    }
    /**
     * Builds a new value object from the record's current fields. The caller has to cast it
     * according to getType(). The object only holds values read at call time, so later native
     * changes do not reach it. Returns null for a code outside 1 to 9.
     */
    public Object getMapObject(){
        switch (type){
            case 1:
                Click click = new Click();
                click.setIndex(Native.getClickIndex(ptr));
                click.setKeyCode(Native.getClickKeyCode(ptr));
                click.setKeyFunc(Native.getClickKeyFunc(ptr));
                click.setKeyUse(Native.getClickKeyUse(ptr));
                click.setDjMode(Native.getClickDjMode(ptr));
                click.setStartX(Native.getClickStartX(ptr));
                click.setStartY(Native.getClickStartY(ptr));
                click.setLxdjCount(Native.getClickLxdjCount(ptr));
                return click;
            case 2:
                MouseConfig mouseConfig = new MouseConfig();
                mouseConfig.setIndex(Native.getMouseConfigIndex(ptr));
                mouseConfig.setKeyCode(Native.getMouseConfigKeyCode(ptr));
                mouseConfig.setKeyFunc(Native.getMouseConfigKeyFunc(ptr));
                mouseConfig.setKeyUse(Native.getMouseConfigKeyUse(ptr));
                mouseConfig.setFpsMode(Native.getMouseConfigFpsMode(ptr));
                mouseConfig.setMulX(Native.getMouseConfigMulX(ptr));
                mouseConfig.setMulY(Native.getMouseConfigMulY(ptr));
                mouseConfig.setFzsjPix(Native.getMouseConfigFzsj(ptr));
                mouseConfig.setStartX(Native.getMouseConfigCmdStartX(ptr));
                mouseConfig.setStartY(Native.getMouseConfigCmdStartY(ptr));
                return mouseConfig;
            case 3:
                Swipe swipe = new Swipe();
                swipe.setIndex(Native.getSwipeIndex(ptr));
                swipe.setKeyCode(Native.getSwipeKeyCode(ptr));
                swipe.setKeyFunc(Native.getSwipeKeyFunc(ptr));
                swipe.setKeyUse(Native.getSwipeKeyUse(ptr));
                swipe.setHpMode(Native.getSwipeHpMode(ptr));
                swipe.setStartX(Native.getSwipeStartX(ptr));
                swipe.setStartY(Native.getSwipeStartY(ptr));
                swipe.setHdPix(Native.getSwipeHdPix(ptr));
                swipe.setHdTime(Native.getSwipeHdTime(ptr));
                return swipe;
            case 4:
                MouseRotate mouseRotate = new MouseRotate();
                // These fixed values stand in for fields the MouseRotate builder never receives.
                // Index 1 matches what getTableIndex returns for type 4.
                mouseRotate.setIndex(1);
                mouseRotate.setKeyCode(0);
                mouseRotate.setKeyFunc(0);
                mouseRotate.setKeyUse(Native.getMouseRotateKeyUse(ptr));
                mouseRotate.setStartX(Native.getMouseRotateStartX(ptr));
                mouseRotate.setStartY(Native.getMouseRotateStartY(ptr));
                mouseRotate.setMulX(Native.getMouseRotateMulX(ptr));
                mouseRotate.setMulY(Native.getMouseRotateMulY(ptr));
                return mouseRotate;
            case 5:
                DirKey dirKey = new DirKey();
                // DirKey records store no index or key fields, so 0 is filled in. This matches
                // getTableIndex, which returns 0 for type 5.
                dirKey.setIndex(0);
                dirKey.setKeyCode(0);
                dirKey.setKeyFunc(0);
                dirKey.setKeyUse(Native.getDirKeyKeyUse(ptr));
                dirKey.setMode(Native.getDirKeyMode(ptr));
                dirKey.setBjKeyCode(Native.getDirKeyBJKeyCode(ptr));
                dirKey.setBjKeyFunc(Native.getDirKeyBJKeyFunc(ptr));
                dirKey.setStartX(Native.getDirKeyStartX(ptr));
                dirKey.setStartY(Native.getDirKeyStartY(ptr));
                dirKey.setMovePix(Native.getDirKeyMove(ptr));
                dirKey.setDelay(Native.getDirKeyDelay(ptr));
                return dirKey;
            case 6:
                MacroClick macroClick = new MacroClick();
                macroClick.setIndex(Native.getMacroClickIndex(ptr));
                macroClick.setKeyCode(Native.getMacroClickKeyCode(ptr));
                macroClick.setKeyFunc(Native.getMacroClickKeyFunc(ptr));
                macroClick.setMacroIndex(Native.getMacroClickMacroIndex(ptr));
                macroClick.setIntervalTime(Native.getMacroClickIntervalTime(ptr));
                macroClick.setActionTime(Native.getMacroClickActionTime(ptr));
                macroClick.setStartX(Native.getMacroClickStartX(ptr));
                macroClick.setStartY(Native.getMacroClickStartY(ptr));
                // For the macro and MacroInfo types, keyUse is read last, but the result is the
                // same as reading it first, because each getter reads the record independently.
                macroClick.setKeyUse(Native.getMacroClickKeyUse(ptr));
                return macroClick;
            case 7:
                MacroSwipe macroSwipe = new MacroSwipe();
                macroSwipe.setIndex(Native.getMacroSwipeIndex(ptr));
                macroSwipe.setKeyCode(Native.getMacroSwipeKeyCode(ptr));
                macroSwipe.setKeyFunc(Native.getMacroSwipeKeyFunc(ptr));
                macroSwipe.setMacroIndex(Native.getMacroSwipeMacroIndex(ptr));
                macroSwipe.setIntervalTime(Native.getMacroSwipeIntervalTime(ptr));
                macroSwipe.setActionTime(Native.getMacroSwipeActionTime(ptr));
                macroSwipe.setHpMode(Native.getMacroSwipeHpMode(ptr));
                macroSwipe.setStartX(Native.getMacroSwipeStartX(ptr));
                macroSwipe.setStartY(Native.getMacroSwipeStartY(ptr));
                macroSwipe.setHdPix(Native.getMacroSwipeHdPix(ptr));
                macroSwipe.setKeyUse(Native.getMacroSwipeKeyUse(ptr));
                return macroSwipe;
            case 8:
                MacroInfo macroInfo = new MacroInfo();
                macroInfo.setIndex(Native.getMacroInfoIndex(ptr));
                macroInfo.setKeyCode(Native.getMacroInfoKeyCode(ptr));
                macroInfo.setKeyFunc(Native.getMacroInfoKeyFunc(ptr));
                macroInfo.setTotal(Native.getMacroInfoMacroTotal(ptr));
                macroInfo.setTriggerMode(Native.getMacroInfoTriggerMode(ptr));
                macroInfo.setStopKeyCode(Native.getMacroInfoStopKeyCode(ptr));
                macroInfo.setStopKeyFunc(Native.getMacroInfoStopKeyFunc(ptr));
                macroInfo.setKeyUse(Native.getMacroInfoKeyUse(ptr));
                return macroInfo;
            case 9:
                FlyMouse flyMouse = new FlyMouse();
                flyMouse.setIndex(Native.getFlyMouseIndex(ptr));
                flyMouse.setKeyCode(Native.getFlyMouseKeyCode(ptr));
                flyMouse.setKeyFunc(Native.getFlyMouseKeyFunc(ptr));
                flyMouse.setKeyUse(Native.getFlyMouseKeyUse(ptr));
                flyMouse.setMulX(Native.getFlyMouseMulX(ptr));
                flyMouse.setMulY(Native.getFlyMouseMulY(ptr));
                flyMouse.setStartX(Native.getFlyMouseCmdStartX(ptr));
                flyMouse.setStartY(Native.getFlyMouseCmdStartY(ptr));
                return flyMouse;
            default:
                return null;
        }
    }

    public long getPtr() {
        return ptr;
    }

    /**
     * Reads the index from the record for codes 1 to 3 and 6 to 9, and returns fixed values for 4
     * and 5. A code outside 1 to 9 returns -1, which keeps it apart from the 0 of type 5.
     */
    public int getTableIndex(){
        switch (type){
            case 1:
                return Native.getClickIndex(ptr);
            case 2:
                return Native.getMouseConfigIndex(ptr);
            case 3:
                return Native.getSwipeIndex(ptr);
            case 4:
                return 1;
            case 5:
                return 0;
            case 6:
                return Native.getMacroClickIndex(ptr);
            case 7:
                return Native.getMacroSwipeIndex(ptr);
            case 8:
                return Native.getMacroInfoIndex(ptr);
            case 9:
                return Native.getFlyMouseIndex(ptr);
            default:
                return -1;
        }
    }

    public int getType() {
        return type;
    }

    @Override
    public int hashCode(){
        // equals compares the type and the native contents, keyUse among them, so equal items with
        // different handles hash alike.
        return Objects.hash(type,getKeyUse());
    }

    /**
     * Frees the native block through the release function for the current type. A code outside 1
     * to 9 frees nothing. ptr keeps its value afterwards, and every later method still passes that
     * same handle to Native.
     */
    public void release(){
        switch (type){
            case 1:
                Native.releaseClickData(ptr);
                break;
            case 2:
                Native.releaseMouseConfigData(ptr);
                break;
            case 3:
                Native.releaseSwipeData(ptr);
                break;
            case 4:
                Native.releaseMouseRotateData(ptr);
                break;
            case 5:
                Native.releaseDirKeyData(ptr);
                break;
            case 6:
                Native.releaseMacroClickData(ptr);
                break;
            case 7:
                Native.releaseMacroSwipeData(ptr);
                break;
            case 8:
                Native.releaseMacroInfoData(ptr);
                break;
            case 9:
                Native.releaseFlyMouseData(ptr);
                break;
        }
    }

    /**
     * Writes the byte 0x0C as the command code of the record, through the setter for the current
     * type. The same byte is written for all nine types, and a code outside 1 to 9 leaves the
     * record unchanged.
     */
    public void setBatchSaveFlag(){
        switch (type){
            case 1:
                Native.setClickCmdCode(ptr,(byte) 0x0C);
                break;
            case 2:
                Native.setMouseConfigCmdCode(ptr,(byte) 0x0C);
                break;
            case 3:
                Native.setSwipeCmdCode(ptr,(byte) 0x0C);
                break;
            case 4:
                Native.setMouseRotateCmdCode(ptr,(byte) 0x0C);
                break;
            case 5:
                Native.setDirKeyCmdCode(ptr,(byte) 0x0C);
                break;
            case 6:
                Native.setMacroClickCmdCode(ptr,(byte) 0x0C);
                break;
            case 7:
                Native.setMacroSwipeCmdCode(ptr,(byte) 0x0C);
                break;
            case 8:
                Native.setMacroInfoCmdCode(ptr,(byte) 0x0C);
                break;
            case 9:
                Native.setFlyMouseCmdCode(ptr,(byte) 0x0C);
                break;
        }
    }

    /**
     * Writes keyUse into the record through the setter for the current type. equals(null) and
     * hashCode both read this value, so setting 0 makes equals(null) return true, and any change
     * alters the hash.
     */
    public void setKeyUse(int keyUse){
        switch (type){
            case 1:
                Native.setClickKeyUse(ptr,keyUse);
                break;
            case 2:
                Native.setMouseConfigKeyUse(ptr,keyUse);
                break;
            case 3:
                Native.setSwipeKeyUse(ptr,keyUse);
                break;
            case 4:
                Native.setMouseRotateKeyUse(ptr,keyUse);
                break;
            case 5:
                Native.setDirKeyKeyUse(ptr,keyUse);
                break;
            case 6:
                Native.setMacroClickKeyUse(ptr,keyUse);
                break;
            case 7:
                Native.setMacroSwipeKeyUse(ptr,keyUse);
                break;
            case 8:
                Native.setMacroInfoKeyUse(ptr,keyUse);
                break;
            case 9:
                Native.setFlyMouseKeyUse(ptr,keyUse);
                break;
        }
    }

    /**
     * Replaces the handle without releasing the old one, so the caller stays responsible for the
     * block it pointed to. The new handle must be a record of the kind named by type.
     */
    public void setPtr(long ptr) {
        this.ptr = ptr;
    }

    /**
     * Types 4 and 5 are not listed, so for them the call changes nothing. getTableIndex reports
     * the fixed values 1 and 0 for those types instead of reading the record.
     */
    public void setTableIndex(int index){
        switch (type){
            case 1:
                Native.setClickCmdIndex(ptr,index);
                break;
            case 2:
                Native.setMouseConfigCmdIndex(ptr,index);
                break;
            case 3:
                Native.setSwipeCmdIndex(ptr,index);
                break;
            case 6:
                Native.setMacroClickTableIndex(ptr,index);
                break;
            case 7:
                Native.setMacroSwipeTableIndex(ptr,index);
                break;
            case 8:
                Native.setMacroInfoTableIndex(ptr,index);
                break;
            case 9:
                Native.setFlyMouseCmdIndex(ptr,index);
                break;
        }
    }

    /**
     * Changes which family of Native functions later calls use. The record behind ptr is not
     * converted, so the new code has to match the kind of record ptr already holds.
     */
    public void setType(int type) {
        this.type = type;
    }


    @Override
    public String toString() {
        // Reads no native data, only the two fields, so it returns the same text before and after
        // release().
        return "MapItem{" +
            "type=" + type +
            ", ptr=" + ptr +
            '}';
    }
}
