/*
 * Holds one mapping as eight integer fields and converts it to and from JSON with Gson. Lombok
 * generates the setters; the getters are written out by hand.
 */
package com.ixlevo.ect.pojo;

import com.google.gson.Gson;

import lombok.Setter;

/**
 * One key or touch mapping, read from and written to JSON with Gson.
 */
@Setter
public class Click {
    public int djMode;
    public int index;
    public int keyCode;
    public int keyFunc;
    public int keyUse;
    public int lxdjCount;
    public int startX;
    public int startY;

    /**
     * Gson matches JSON keys to field names exactly because no naming policy is set. A missing key
     * leaves its field at 0, and null or empty input returns null.
     */
    public static Click fromJson(String str) {
        return new Gson().fromJson( str, Click.class );
    }

    public int getDjMode() {
        return djMode;
    }

    public int getIndex() {
        return index;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public int getKeyFunc() {
        return keyFunc;
    }

    public int getKeyUse() {
        return keyUse;
    }

    public int getLxdjCount() {
        return lxdjCount;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    /**
     * A new Gson is made on each call, and output follows the public fields.
     */
    public String toJson() {
        return new Gson().toJson( this );
    }

    @Override
    public String toString() {
        // Fields print in a different order from their declaration, with index first.
        return "Click{" +
                "index=" + index +
                ", keyCode=" + keyCode +
                ", keyFunc=" + keyFunc +
                ", keyUse=" + keyUse +
                ", djMode=" + djMode +
                ", startX=" + startX +
                ", startY=" + startY +
                ", lxdjCount=" + lxdjCount +
                '}';
    }
}
