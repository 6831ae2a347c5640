/*
 * Wraps a list of LiveUserInfo that starts empty rather than null. The getter returns the stored
 * list itself, so changes made to that list show in the holder.
 */
package com.nordenex.quwensdk.live;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItemListHolder implements Serializable {

    List<LiveUserInfo> listItemInfo;

    public ItemListHolder() {
        this.listItemInfo = new ArrayList<>();
    }

    public List<LiveUserInfo> getListItemInfo() {
        return this.listItemInfo;
    }

    /**
     * Stores the given reference as it is, so passing null makes later getListItemInfo calls
     * return null.
     */
    public void setListItemInfo(List<LiveUserInfo> listItemInfo) {
        this.listItemInfo = listItemInfo;
    }
}
