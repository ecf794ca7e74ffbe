package com.ixlevo.ect.pojo;

import android.graphics.drawable.Drawable;

import lombok.Getter;
import lombok.Setter;

/**
 * An installed app: its label, package name and icon.
 */
@Setter
@Getter
public class AppInfo {
    /**
     * The fields are public, and Lombok also generates a getter and setter for each one.
     */
    public String name;
    public String packageName;
    public Drawable icon;
}
