/*
 * Translates between the app's key and mouse forms: HID usage codes to key names, key names to
 * drawable ids, KeyData and MouseData records to (code, func) pairs, and (code, func) pairs back
 * to names. For a MapItem, getItemImageId and getStartPoint read the item's fields through Native,
 * using the item's type to pick the getters. An item's image is found in steps: Native code and
 * func, then getKeyNameForFunc, then getKeyImageId, then altKeyImages. So the name strings in the
 * tables must match the names these methods return. The static initializer fills every table once,
 * and the methods shown here only read them.
 */
package app.util;

import android.graphics.Point;
import android.util.SparseArray;

import app.map.AppState;

import com.ixlevo.ect.Native;
import com.ixlevo.ect.R;
import com.ixlevo.ect.pojo.KeyData;
import com.ixlevo.ect.pojo.KeyMouseValue;
import com.ixlevo.ect.pojo.MapItem;
import com.ixlevo.ect.pojo.MouseData;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static and no instance fields exist, so every method depends only on its
 * arguments, the static tables and Native.
 */
public class KeyMapping {

    // HID usage code -> key name
    public static final SparseArray<String> keyNames = new SparseArray<>();

    /**
     * Maps a key name to a drawable resource id, using the strings stored in keyNames plus mouse
     * and layout names such as "MouseLeftKey" and "KeyWasd".
     */
    public static final Map<String, Integer> keyImages = new HashMap<>();

    /**
     * Holds the same names mapped to the a_-prefixed drawables; getKeyImageId, and through it
     * getItemImageId, reads this map, so a name missing here gives a null image id even if
     * keyImages has it.
     */
    public static final Map<String, Integer> altKeyImages = new HashMap<>();

    static {
        // Codes 4 to 29 are the letters A to Z in order and 30 to 38 are the digits 1 to 9, with 0
        // at 39; control, punctuation, function, navigation and keypad keys follow up to 99, and
        // the modifiers sit apart at 224 to 231, so any other code has no name.
        keyNames.put(4, "A");
        keyNames.put(5, "B");
        keyNames.put(6, "C");
        keyNames.put(7, "D");
        keyNames.put(8, "E");
        keyNames.put(9, "F");
        keyNames.put(10, "G");
        keyNames.put(11, "H");
        keyNames.put(12, "I");
        keyNames.put(13, "J");
        keyNames.put(14, "K");
        keyNames.put(15, "L");
        keyNames.put(16, "M");
        keyNames.put(17, "N");
        keyNames.put(18, "O");
        keyNames.put(19, "P");
        keyNames.put(20, "Q");
        keyNames.put(21, "R");
        keyNames.put(22, "S");
        keyNames.put(23, "T");
        keyNames.put(24, "U");
        keyNames.put(25, "V");
        keyNames.put(26, "W");
        keyNames.put(27, "X");
        keyNames.put(28, "Y");
        keyNames.put(29, "Z");
        keyNames.put(30, "1");
        keyNames.put(31, "2");
        keyNames.put(32, "3");
        keyNames.put(33, "4");
        keyNames.put(34, "5");
        keyNames.put(35, "6");
        keyNames.put(36, "7");
        keyNames.put(37, "8");
        keyNames.put(38, "9");
        keyNames.put(39, "0");
        keyNames.put(40, "Enter");
        keyNames.put(41, "Escape");
        keyNames.put(42, "BackSpace");
        keyNames.put(43, "Tab");
        keyNames.put(44, "SpaceBar");
        keyNames.put(45, "-");
        keyNames.put(46, "=");
        keyNames.put(47, "[");
        keyNames.put(48, "]");
        keyNames.put(49, "\\");
        keyNames.put(50, "~");
        keyNames.put(51, ";");
        keyNames.put(52, "'");
        keyNames.put(53, "~");
        keyNames.put(54, ",");
        keyNames.put(55, ".");
        keyNames.put(56, "/");
        keyNames.put(57, "CapsLock");
        keyNames.put(58, "F1");
        keyNames.put(59, "F2");
        keyNames.put(60, "F3");
        keyNames.put(61, "F4");
        keyNames.put(62, "F5");
        keyNames.put(63, "F6");
        keyNames.put(64, "F7");
        keyNames.put(65, "F8");
        keyNames.put(66, "F9");
        keyNames.put(67, "F10");
        keyNames.put(68, "F11");
        keyNames.put(69, "F12");
        keyNames.put(70, "PrintScreen");
        keyNames.put(71, "ScrollLock");
        keyNames.put(72, "Pause");
        keyNames.put(73, "Insert");
        keyNames.put(74, "Home");
        keyNames.put(75, "PageUp");
        keyNames.put(76, "Delete");
        keyNames.put(77, "End");
        keyNames.put(78, "PageDown");
        keyNames.put(79, "RightArrow");
        keyNames.put(80, "LeftArrow");
        keyNames.put(81, "DownArrow");
        keyNames.put(82, "UpArrow");
        keyNames.put(83, "NumLock");
        keyNames.put(84, "Keypad/");
        keyNames.put(85, "Keypad*");
        keyNames.put(86, "Keypad-");
        keyNames.put(87, "keypad+");
        keyNames.put(88, "KeypadEnter");
        keyNames.put(89, "Keypad1");
        keyNames.put(90, "Keypad2");
        keyNames.put(91, "Keypad3");
        keyNames.put(92, "Keypad4");
        keyNames.put(93, "Keypad5");
        keyNames.put(94, "Keypad6");
        keyNames.put(95, "Keypad7");
        keyNames.put(96, "Keypad8");
        keyNames.put(97, "Keypad9");
        keyNames.put(98, "Keypad0");
        keyNames.put(99, "KeypadDelete");
        keyNames.put(224, "LeftControl");
        keyNames.put(225, "LeftShift");
        keyNames.put(226, "LeftAlt");
        keyNames.put(227, "LeftWindows");
        keyNames.put(228, "RightControl");
        keyNames.put(229, "RightShift");
        keyNames.put(230, "RightAlt");
        keyNames.put(231, "RightWindows");

        // Keys here must equal the keyNames values and the strings returned by getKeyNameForFunc
        // and getMouseName exactly, or the lookup returns null; PrintScreen, ScrollLock, Pause and
        // the keypad operator and enter keys have no entry.
        keyImages.put("A", R.drawable.keyboard_a);
        keyImages.put("B", R.drawable.keyboard_b);
        keyImages.put("C", R.drawable.keyboard_c);
        keyImages.put("D", R.drawable.keyboard_d);
        keyImages.put("E", R.drawable.keyboard_e);
        keyImages.put("F", R.drawable.keyboard_f);
        keyImages.put("G", R.drawable.keyboard_g);
        keyImages.put("H", R.drawable.keyboard_h);
        keyImages.put("I", R.drawable.keyboard_i);
        keyImages.put("J", R.drawable.keyboard_j);
        keyImages.put("K", R.drawable.keyboard_k);
        keyImages.put("L", R.drawable.keyboard_l);
        keyImages.put("M", R.drawable.keyboard_m);
        keyImages.put("N", R.drawable.keyboard_n);
        keyImages.put("O", R.drawable.keyboard_o);
        keyImages.put("P", R.drawable.keyboard_p);
        keyImages.put("Q", R.drawable.keyboard_q);
        keyImages.put("R", R.drawable.keyboard_r);
        keyImages.put("S", R.drawable.keyboard_s);
        keyImages.put("T", R.drawable.keyboard_t);
        keyImages.put("U", R.drawable.keyboard_u);
        keyImages.put("V", R.drawable.keyboard_v);
        keyImages.put("W", R.drawable.keyboard_w);
        keyImages.put("X", R.drawable.keyboard_x);
        keyImages.put("Y", R.drawable.keyboard_y);
        keyImages.put("Z", R.drawable.keyboard_z);
        keyImages.put("1", R.drawable.keyboard_1);
        keyImages.put("2", R.drawable.keyboard_2);
        keyImages.put("3", R.drawable.keyboard_3);
        keyImages.put("4", R.drawable.keyboard_4);
        keyImages.put("5", R.drawable.keyboard_5);
        keyImages.put("6", R.drawable.keyboard_6);
        keyImages.put("7", R.drawable.keyboard_7);
        keyImages.put("8", R.drawable.keyboard_8);
        keyImages.put("9", R.drawable.keyboard_9);
        keyImages.put("0", R.drawable.keyboard_0);
        keyImages.put("Enter", R.drawable.keyboard_enter);
        keyImages.put("Escape", R.drawable.keyboard_esc);
        keyImages.put("BackSpace", R.drawable.keyboard_backspace);
        keyImages.put("Tab", R.drawable.keyboard_tab);
        keyImages.put("SpaceBar", R.drawable.keyboard_spacebar);
        keyImages.put("-", R.drawable.keyboard_sub);
        keyImages.put("=", R.drawable.keyboard_equal);
        keyImages.put("[", R.drawable.keyboard_leftbracket);
        keyImages.put("]", R.drawable.keyboard_rightbracket);
        keyImages.put("\\", R.drawable.keyboard_backslash);
        keyImages.put("~", R.drawable.keyboard_tilde);
        keyImages.put(";", R.drawable.keyboard_semicolon);
        keyImages.put("'", R.drawable.keyboard_quotemark);
        keyImages.put(",", R.drawable.keyboard_comma);
        keyImages.put(".", R.drawable.keyboard_fullstop);
        keyImages.put("/", R.drawable.keyboard_slash);
        keyImages.put("CapsLock", R.drawable.keyboard_capslock);
        keyImages.put("F1", R.drawable.keyboard_f1);
        keyImages.put("F2", R.drawable.keyboard_f2);
        keyImages.put("F3", R.drawable.keyboard_f3);
        keyImages.put("F4", R.drawable.keyboard_f4);
        keyImages.put("F5", R.drawable.keyboard_f5);
        keyImages.put("F6", R.drawable.keyboard_f6);
        keyImages.put("F7", R.drawable.keyboard_f7);
        keyImages.put("F8", R.drawable.keyboard_f8);
        keyImages.put("F9", R.drawable.keyboard_f9);
        keyImages.put("F10", R.drawable.keyboard_f10);
        keyImages.put("F11", R.drawable.keyboard_f11);
        keyImages.put("F12", R.drawable.keyboard_f12);
        keyImages.put("Insert", R.drawable.keyboard_ins);
        keyImages.put("Home", R.drawable.keyboard_home);
        keyImages.put("PageUp", R.drawable.keyboard_pageup);
        keyImages.put("Delete", R.drawable.keyboard_del);
        keyImages.put("End", R.drawable.keyboard_end);
        keyImages.put("PageDown", R.drawable.keyboard_pagedown);
        keyImages.put("RightArrow", R.drawable.keyboard_rightarrow);
        keyImages.put("LeftArrow", R.drawable.keyboard_leftarrow);
        keyImages.put("DownArrow", R.drawable.keyboard_downarrow);
        keyImages.put("UpArrow", R.drawable.keyboard_uparrow);
        keyImages.put("NumLock", R.drawable.keypad_numlock);
        keyImages.put("Keypad1", R.drawable.keypad_1);
        keyImages.put("Keypad2", R.drawable.keypad_2);
        keyImages.put("Keypad3", R.drawable.keypad_3);
        keyImages.put("Keypad4", R.drawable.keypad_4);
        keyImages.put("Keypad5", R.drawable.keypad_5);
        keyImages.put("Keypad6", R.drawable.keypad_6);
        keyImages.put("Keypad7", R.drawable.keypad_7);
        keyImages.put("Keypad8", R.drawable.keypad_8);
        keyImages.put("Keypad9", R.drawable.keypad_9);
        keyImages.put("Keypad0", R.drawable.keypad_0);
        keyImages.put("KeypadDelete", R.drawable.keypad_del);
        keyImages.put("LeftControl", R.drawable.keyboard_leftctrl);
        keyImages.put("LeftShift", R.drawable.keyboard_leftshift);
        keyImages.put("LeftAlt", R.drawable.keyboard_leftalt);
        // Left and right Windows share one drawable, so both show the same image.
        keyImages.put("LeftWindows", R.drawable.keyboard_windows);
        keyImages.put("RightControl", R.drawable.keyboard_rightctrl);
        keyImages.put("RightShift", R.drawable.keyboard_rightshift);
        keyImages.put("RightAlt", R.drawable.keyboard_rightalt);
        keyImages.put("RightWindows", R.drawable.keyboard_windows);
        // These mouse names are the strings that getKeyNameForFunc produces for func 2 and 4 and
        // that getMouseName returns.
        keyImages.put("MouseLeftKey", R.drawable.mouse_leftkey);
        keyImages.put("MouseRightKey", R.drawable.mouse_rightkey);
        keyImages.put("MouseMiddleKey", R.drawable.mouse_middlekey);
        keyImages.put("MouseWheelDown", R.drawable.mouse_wheeldown);
        keyImages.put("MouseWheelUp", R.drawable.mouse_wheelup);
        keyImages.put("MouseKeyUp", R.drawable.mouse_upkey);
        keyImages.put("MouseKeyDown", R.drawable.mouse_downkey);
        // KeyUndefined, KeyWasd and MouseRotate are not returned by any name method in this class.
        keyImages.put("KeyUndefined", R.drawable.keyboard_undefined);
        keyImages.put("KeyWasd", R.drawable.keyboard_wasd);
        keyImages.put("MouseRotate", R.drawable.mouse_config);

        // Has the same names as keyImages except KeyUndefined, so getKeyImageId("KeyUndefined")
        // returns null.
        altKeyImages.put("A", R.drawable.a_keyboard_a);
        altKeyImages.put("B", R.drawable.a_keyboard_b);
        altKeyImages.put("C", R.drawable.a_keyboard_c);
        altKeyImages.put("D", R.drawable.a_keyboard_d);
        altKeyImages.put("E", R.drawable.a_keyboard_e);
        altKeyImages.put("F", R.drawable.a_keyboard_f);
        altKeyImages.put("G", R.drawable.a_keyboard_g);
        altKeyImages.put("H", R.drawable.a_keyboard_h);
        altKeyImages.put("I", R.drawable.a_keyboard_i);
        altKeyImages.put("J", R.drawable.a_keyboard_j);
        altKeyImages.put("K", R.drawable.a_keyboard_k);
        altKeyImages.put("L", R.drawable.a_keyboard_l);
        altKeyImages.put("M", R.drawable.a_keyboard_m);
        altKeyImages.put("N", R.drawable.a_keyboard_n);
        altKeyImages.put("O", R.drawable.a_keyboard_o);
        altKeyImages.put("P", R.drawable.a_keyboard_p);
        altKeyImages.put("Q", R.drawable.a_keyboard_q);
        altKeyImages.put("R", R.drawable.a_keyboard_r);
        altKeyImages.put("S", R.drawable.a_keyboard_s);
        altKeyImages.put("T", R.drawable.a_keyboard_t);
        altKeyImages.put("U", R.drawable.a_keyboard_u);
        altKeyImages.put("V", R.drawable.a_keyboard_v);
        altKeyImages.put("W", R.drawable.a_keyboard_w);
        altKeyImages.put("X", R.drawable.a_keyboard_x);
        altKeyImages.put("Y", R.drawable.a_keyboard_y);
        altKeyImages.put("Z", R.drawable.a_keyboard_z);
        altKeyImages.put("1", R.drawable.a_keyboard_1);
        altKeyImages.put("2", R.drawable.a_keyboard_2);
        altKeyImages.put("3", R.drawable.a_keyboard_3);
        altKeyImages.put("4", R.drawable.a_keyboard_4);
        altKeyImages.put("5", R.drawable.a_keyboard_5);
        altKeyImages.put("6", R.drawable.a_keyboard_6);
        altKeyImages.put("7", R.drawable.a_keyboard_7);
        altKeyImages.put("8", R.drawable.a_keyboard_8);
        altKeyImages.put("9", R.drawable.a_keyboard_9);
        altKeyImages.put("0", R.drawable.a_keyboard_0);
        altKeyImages.put("Enter", R.drawable.a_keyboard_enter);
        altKeyImages.put("Escape", R.drawable.a_keyboard_esc);
        altKeyImages.put("BackSpace", R.drawable.a_keyboard_backspace);
        altKeyImages.put("Tab", R.drawable.a_keyboard_tab);
        altKeyImages.put("SpaceBar", R.drawable.a_keyboard_spacebar);
        altKeyImages.put("-", R.drawable.a_keyboard_sub);
        altKeyImages.put("=", R.drawable.a_keyboard_equal);
        altKeyImages.put("[", R.drawable.a_keyboard_leftbracket);
        altKeyImages.put("]", R.drawable.a_keyboard_rightbracket);
        altKeyImages.put("\\", R.drawable.a_keyboard_backslash);
        altKeyImages.put("~", R.drawable.a_keyboard_tilde);
        altKeyImages.put(";", R.drawable.a_keyboard_semicolon);
        altKeyImages.put("'", R.drawable.a_keyboard_quotemark);
        altKeyImages.put(",", R.drawable.a_keyboard_comma);
        altKeyImages.put(".", R.drawable.a_keyboard_fullstop);
        altKeyImages.put("/", R.drawable.a_keyboard_slash);
        altKeyImages.put("CapsLock", R.drawable.a_keyboard_capslock);
        altKeyImages.put("F1", R.drawable.a_keyboard_f1);
        altKeyImages.put("F2", R.drawable.a_keyboard_f2);
        altKeyImages.put("F3", R.drawable.a_keyboard_f3);
        altKeyImages.put("F4", R.drawable.a_keyboard_f4);
        altKeyImages.put("F5", R.drawable.a_keyboard_f5);
        altKeyImages.put("F6", R.drawable.a_keyboard_f6);
        altKeyImages.put("F7", R.drawable.a_keyboard_f7);
        altKeyImages.put("F8", R.drawable.a_keyboard_f8);
        altKeyImages.put("F9", R.drawable.a_keyboard_f9);
        altKeyImages.put("F10", R.drawable.a_keyboard_f10);
        altKeyImages.put("F11", R.drawable.a_keyboard_f11);
        altKeyImages.put("F12", R.drawable.a_keyboard_f12);
        altKeyImages.put("Insert", R.drawable.a_keyboard_ins);
        altKeyImages.put("Home", R.drawable.a_keyboard_home);
        altKeyImages.put("PageUp", R.drawable.a_keyboard_pageup);
        altKeyImages.put("Delete", R.drawable.a_keyboard_del);
        altKeyImages.put("End", R.drawable.a_keyboard_end);
        altKeyImages.put("PageDown", R.drawable.a_keyboard_pagedown);
        altKeyImages.put("RightArrow", R.drawable.a_keyboard_rightarrow);
        altKeyImages.put("LeftArrow", R.drawable.a_keyboard_leftarrow);
        altKeyImages.put("DownArrow", R.drawable.a_keyboard_downarrow);
        altKeyImages.put("UpArrow", R.drawable.a_keyboard_uparrow);
        altKeyImages.put("NumLock", R.drawable.a_keypad_numlock);
        altKeyImages.put("Keypad1", R.drawable.a_keypad_1);
        altKeyImages.put("Keypad2", R.drawable.a_keypad_2);
        altKeyImages.put("Keypad3", R.drawable.a_keypad_3);
        altKeyImages.put("Keypad4", R.drawable.a_keypad_4);
        altKeyImages.put("Keypad5", R.drawable.a_keypad_5);
        altKeyImages.put("Keypad6", R.drawable.a_keypad_6);
        altKeyImages.put("Keypad7", R.drawable.a_keypad_7);
        altKeyImages.put("Keypad8", R.drawable.a_keypad_8);
        altKeyImages.put("Keypad9", R.drawable.a_keypad_9);
        altKeyImages.put("Keypad0", R.drawable.a_keypad_0);
        altKeyImages.put("KeypadDelete", R.drawable.a_keypad_del);
        altKeyImages.put("LeftControl", R.drawable.a_keyboard_leftctrl);
        altKeyImages.put("LeftShift", R.drawable.a_keyboard_leftshift);
        altKeyImages.put("LeftAlt", R.drawable.a_keyboard_leftalt);
        altKeyImages.put("LeftWindows", R.drawable.a_keyboard_windows);
        altKeyImages.put("RightControl", R.drawable.a_keyboard_rightctrl);
        altKeyImages.put("RightShift", R.drawable.a_keyboard_rightshift);
        altKeyImages.put("RightAlt", R.drawable.a_keyboard_rightalt);
        altKeyImages.put("RightWindows", R.drawable.a_keyboard_windows);
        altKeyImages.put("MouseLeftKey", R.drawable.a_mouse_leftkey);
        altKeyImages.put("MouseRightKey", R.drawable.a_mouse_rightkey);
        altKeyImages.put("MouseMiddleKey", R.drawable.a_mouse_middlekey);
        altKeyImages.put("MouseWheelDown", R.drawable.a_mouse_wheeldown);
        altKeyImages.put("MouseWheelUp", R.drawable.a_mouse_wheelup);
        altKeyImages.put("MouseKeyUp", R.drawable.a_mouse_upkey);
        altKeyImages.put("MouseKeyDown", R.drawable.a_mouse_downkey);
        // getItemImageId uses R.drawable.a_keyboard_wasd directly for direction-key mode 1 and
        // does not look up this entry.
        altKeyImages.put("KeyWasd", R.drawable.a_keyboard_wasd);
        altKeyImages.put("MouseRotate", R.drawable.a_mouse_config);
    }

    /**
     * Returns a single value even when several keys are held: the first set modifier in the order
     * left Ctrl, Shift, Alt, Windows, then right Ctrl, Shift, Alt; if none is set, the first
     * non-zero slot from key1 to key6. For example, left Shift plus key1=4 gives (2, 1), not (4,
     * 0).
     */
    public static KeyMouseValue toKeyValue(KeyData key) {
        // modifier keys are sent as bit flags with func 1, plain keys as codes with func 0
        if (key.isLeftCtrl()) {
            // The bit values 1 to 64 match the masks that getKeyNameForFunc tests for func 1, so
            // (1, 1) decodes back to "LeftControl".
            return new KeyMouseValue(1, 1);
        } else if (key.isLeftShift()) {
            return new KeyMouseValue(2, 1);
        } else if (key.isLeftAlt()) {
            return new KeyMouseValue(4, 1);
        } else if (key.isLeftWindow()) {
            return new KeyMouseValue(8, 1);
        } else if (key.isRightCtrl()) {
            return new KeyMouseValue(16, 1);
        } else if (key.isRightShift()) {
            return new KeyMouseValue(32, 1);
        } else if (key.isRightAlt()) {
            return new KeyMouseValue(64, 1);
        } else if (key.getKey1() != 0) {
            // A slot code is passed on unchecked, so a code with no keyNames entry still yields a
            // func 0 value, and its later name lookup returns null.
            return new KeyMouseValue(key.getKey1(), 0);
        } else if (key.getKey2() != 0) {
            return new KeyMouseValue(key.getKey2(), 0);
        } else if (key.getKey3() != 0) {
            return new KeyMouseValue(key.getKey3(), 0);
        } else if (key.getKey4() != 0) {
            return new KeyMouseValue(key.getKey4(), 0);
        } else if (key.getKey5() != 0) {
            return new KeyMouseValue(key.getKey5(), 0);
        } else if (key.getKey6() != 0) {
            return new KeyMouseValue(key.getKey6(), 0);
        }
        // Null means no modifier flag is set and all six slots are 0, so callers must handle it.
        return null;
    }

    /**
     * Returns only the first active input, in the order left, middle, right, side down, side up,
     * wheel up, wheel down. getMouseName checks right before middle and the wheel before the side
     * buttons, so a record with both middle and right set is named differently by the two methods.
     */
    public static KeyMouseValue mouseToKeyValue(MouseData mouse) {
        // buttons are bit flags with func 2, wheel directions are values with func 4
        if (mouse.isLeftClick()) {
            // Left is bit 1, which getKeyNameForFunc(1, 2) decodes as "MouseLeftKey".
            return new KeyMouseValue(1, 2);
        } else if (mouse.isMiddleClick()) {
            // Middle is 4 and right is 2, matching the masks in getKeyNameForFunc case 2, so (4,
            // 2) decodes to "MouseMiddleKey".
            return new KeyMouseValue(4, 2);
        } else if (mouse.isRightClick()) {
            return new KeyMouseValue(2, 2);
        } else if (mouse.isSideDown()) {
            // Side down is 8 and side up is 16, which decode as "MouseKeyDown" and "MouseKeyUp".
            return new KeyMouseValue(8, 2);
        } else if (mouse.isSideUp()) {
            return new KeyMouseValue(16, 2);
        } else if (mouse.isWheelUp()) {
            // Wheel values are compared for equality, not as bits: getKeyNameForFunc maps 255 with
            // func 4 to "MouseWheelUp" and 1 with func 4 to "MouseWheelDown".
            return new KeyMouseValue(255, 4);
        } else if (mouse.isWheelDown()) {
            return new KeyMouseValue(1, 4);
        }
        return null;
    }

    /**
     * Returns null for any code that keyNames lacks, including 0.
     */
    public static String getKeyName(int vk) {
        return keyNames.get(vk);
    }

    /**
     * Decodes a (code, func) pair into a key name. Func 0 looks up a plain usage code. Func 1
     * tests the modifier bits from the lowest up, so code 3 (Ctrl and Shift) yields "LeftControl".
     * Func 2 tests mouse button bits, and func 4 compares wheel values.
     */
    public static String getKeyNameForFunc(int code, int func) {
        switch (func) {
            case 0:
                return getKeyName(code);
            case 1:
                // Only the lowest set bit among 0x01 to 0x40 decides the name; higher set bits are
                // ignored once a match is found.
                if ((code & 1) != 0) {
                    return "LeftControl";
                } else if ((code & 2) != 0) {
                    return "LeftShift";
                } else if ((code & 4) != 0) {
                    return "LeftAlt";
                } else if ((code & 8) != 0) {
                    return "LeftWindows";
                } else if ((code & 0x10) != 0) {
                    return "RightControl";
                } else if ((code & 0x20) != 0) {
                    return "RightShift";
                } else if ((code & 0x40) != 0) {
                    return "RightAlt";
                }
                // falls through to the mouse button checks
            case 2:
                // Reached for func 2, and for func 1 codes with none of bits 0x01 to 0x40 set; for
                // example, func 1 code 0x80 fails every test here and in case 4 and returns null.
                if ((code & 1) != 0) {
                    return "MouseLeftKey";
                } else if ((code & 2) != 0) {
                    return "MouseRightKey";
                } else if ((code & 4) != 0) {
                    return "MouseMiddleKey";
                } else if ((code & 8) != 0) {
                    return "MouseKeyDown";
                } else if ((code & 0x10) != 0) {
                    return "MouseKeyUp";
                }
                // falls through to the wheel checks
            case 4:
                // Reached for func 4 and after the fall-through; the match is exact, so func 2
                // code 0x20 ends here with null.
                if (code == 255) {
                    return "MouseWheelUp";
                } else if (code == 1) {
                    return "MouseWheelDown";
                }
                return null;
        }
        // Reached only for func values other than 0, 1, 2 and 4.
        return null;
    }

    /**
     * Tries key1 to key6 in order and returns the first slot with a name, then falls back to the
     * modifier flags. This is the reverse of toKeyValue's priority, so left Shift plus key1=4
     * gives "A" here but encodes as (2, 1) there. A slot holding a code with no name is skipped,
     * not returned.
     */
    public static String getKeyDataName(KeyData key) {
        String name;
        name = getKeyName(key.getKey1());
        if (name != null) {
            return name;
        }
        name = getKeyName(key.getKey2());
        if (name != null) {
            return name;
        }
        name = getKeyName(key.getKey3());
        if (name != null) {
            return name;
        }
        name = getKeyName(key.getKey4());
        if (name != null) {
            return name;
        }
        name = getKeyName(key.getKey5());
        if (name != null) {
            return name;
        }
        name = getKeyName(key.getKey6());
        if (name != null) {
            return name;
        }
        // Modifiers are consulted only when no slot has a name, in the same order toKeyValue uses.
        if (key.isLeftCtrl()) {
            return "LeftControl";
        } else if (key.isLeftShift()) {
            return "LeftShift";
        } else if (key.isLeftAlt()) {
            return "LeftAlt";
        } else if (key.isLeftWindow()) {
            return "LeftWindows";
        } else if (key.isRightCtrl()) {
            return "RightControl";
        } else if (key.isRightShift()) {
            return "RightShift";
        } else if (key.isRightAlt()) {
            return "RightAlt";
        }
        // Null when no slot names a key and no modifier flag is set.
        return null;
    }

    /**
     * Maps the first active mouse input to the same strings that getKeyNameForFunc produces, so
     * the result can be passed straight to getKeyImageId.
     */
    public static String getMouseName(MouseData mouse) {
        if (mouse.isLeftClick()) {
            return "MouseLeftKey";
        } else if (mouse.isRightClick()) {
            return "MouseRightKey";
        } else if (mouse.isMiddleClick()) {
            return "MouseMiddleKey";
        } else if (mouse.isWheelDown()) {
            return "MouseWheelDown";
        } else if (mouse.isWheelUp()) {
            return "MouseWheelUp";
        } else if (mouse.isSideUp()) {
            return "MouseKeyUp";
        } else if (mouse.isSideDown()) {
            return "MouseKeyDown";
        }
        return null;
    }

    /**
     * Reads altKeyImages, not keyImages. A null key, which getKeyNameForFunc returns for an
     * unknown pair, is allowed by HashMap and yields null because no null key is stored.
     */
    public static Integer getKeyImageId(String key) {
        return altKeyImages.get(key);
    }

    /**
     * The type selects which pair of Native getters reads the X and Y start coordinates through
     * the item's pointer. Type 8 takes its point from the item returned by
     * AppState.getFirstMacroItem, and types outside 1 to 8 give null.
     */
    public static Point getStartPoint(MapItem item) {
        if (item == null) {
            return null;
        }

        switch (item.getType()) {
            case 1:
                // Each case passes the same pointer to the X and Y getters of one native item
                // kind.
                return new Point(Native.getClickStartX(item.getPtr()), Native.getClickStartY(item.getPtr()));
            case 2:
                return new Point(Native.getMouseConfigCmdStartX(item.getPtr()), Native.getMouseConfigCmdStartY(item.getPtr()));
            case 3:
                return new Point(Native.getSwipeStartX(item.getPtr()), Native.getSwipeStartY(item.getPtr()));
            case 4:
                return new Point(Native.getMouseRotateStartX(item.getPtr()), Native.getMouseRotateStartY(item.getPtr()));
            case 5:
                return new Point(Native.getDirKeyStartX(item.getPtr()), Native.getDirKeyStartY(item.getPtr()));
            case 6:
                return new Point(Native.getMacroClickStartX(item.getPtr()), Native.getMacroClickStartY(item.getPtr()));
            case 7:
                return new Point(Native.getMacroSwipeStartX(item.getPtr()), Native.getMacroSwipeStartY(item.getPtr()));
            case 8:
                // If getFirstMacroItem returns null, the null check at the top ends this call with
                // null.
                return getStartPoint(AppState.getFirstMacroItem(item));
        }

        return null;
    }

    /**
     * The item must not be null, because its type is read at once. Types 1, 2, 3, 6, 7 and 8
     * resolve their image through their native key code and func, while types 4 and 5 choose fixed
     * drawables.
     */
    public static Integer getItemImageId(MapItem item) {
        switch (item.getType()) {
            case 1:
                // For example, a native code of 1 with func 1 becomes "LeftControl" and then
                // a_keyboard_leftctrl; a pair with no name gives null.
                return getKeyImageId(getKeyNameForFunc(Native.getClickKeyCode(item.getPtr()), Native.getClickKeyFunc(item.getPtr())));
            case 2:
                return getKeyImageId(getKeyNameForFunc(Native.getMouseConfigKeyCode(item.getPtr()), Native.getMouseConfigKeyFunc(item.getPtr())));
            case 3:
                return getKeyImageId(getKeyNameForFunc(Native.getSwipeKeyCode(item.getPtr()), Native.getSwipeKeyFunc(item.getPtr())));
            case 4:
                // The mouse-rotate image is fixed and is returned only when the item's native
                // pointer is non-zero.
                return item.getPtr() != 0L ? R.drawable.a_mouse_config : null;
            case 5:
                // The direction-key mode picks the image: mode 1 gives a_keyboard_wasd, mode 2
                // gives a_keyboard_udlr, and any other mode gives null.
                switch (Native.getDirKeyMode(item.getPtr())) {
                    case 1:
                        return R.drawable.a_keyboard_wasd;
                    case 2:
                        return R.drawable.a_keyboard_udlr;
                }
                return null;
            case 6:
                return getKeyImageId(getKeyNameForFunc(Native.getMacroClickKeyCode(item.getPtr()), Native.getMacroClickKeyFunc(item.getPtr())));
            case 7:
                return getKeyImageId(getKeyNameForFunc(Native.getMacroSwipeKeyCode(item.getPtr()), Native.getMacroSwipeKeyFunc(item.getPtr())));
            case 8:
                // Type 8 uses its own macro-info key code and func here, while getStartPoint for
                // type 8 uses the position of the first macro item.
                return getKeyImageId(getKeyNameForFunc(Native.getMacroInfoKeyCode(item.getPtr()), Native.getMacroInfoKeyFunc(item.getPtr())));
        }
        // Null for any type outside 1 to 8.
        return null;
    }

}
