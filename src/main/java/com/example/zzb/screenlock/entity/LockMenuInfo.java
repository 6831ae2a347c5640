/*
 * Describes one lock-screen menu entry: the label and icon resource shown by LockMenuAdapter, plus
 * a click id naming the action it triggers.
 */
package com.example.zzb.screenlock.entity;

import java.io.Serializable;

public class LockMenuInfo implements Serializable {
    String name; // 菜单名
    int iconId; // icon
    int clickId; // 唯一标识
    /**
     * The eight action ids are consecutive, 1993 through 2000, so each is distinct and can be
     * compared with getClickId in a switch.
     */
    public static final int CLICKID_PREVIOUS = 1993;
    public static final int CLICKID_STOP = 1994;
    public static final int CLICKID_CONTINUE = 1995;
    public static final int CLICKID_NEXT = 1996;
    public static final int CLICKID_COLLECT = 1997;
    public static final int CLICKID_SHARE = 1998;
    public static final int CLICKID_SETTING = 1999;
    public static final int CLICKID_SET_WALLPAPER = 2000;
    public void setName(String name) {
        this.name = name;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setClickId(int clickId) {
        this.clickId = clickId;
    }

    public String getName() {
        return name;
    }

    public int getIconId() {
        return iconId;
    }

    public int getClickId() {
        return clickId;
    }

    public LockMenuInfo(String name, int iconId, int clickId){
        this.name = name;
        this.iconId = iconId;
        this.clickId = clickId;
    }
}
