/*
 * Holds one page of Meet items, with has_more and total_count kept as ints. A fresh instance has
 * has_more 0, total_count 0 and a null list, so getList() needs a null check before iterating.
 */
package com.nordenex.quwensdk.paging;

import com.nordenex.quwensdk.meet.Meet;

import java.io.Serializable;
import java.util.List;

public class PagedList implements Serializable{

    public int getHas_more() {
        return this.has_more;
    }

    public List<Meet> getList() {
        return this.list;
    }

    public int getTotal_count() {
        return this.total_count;
    }

    public void setHas_more(int has_more) {
        this.has_more = has_more;
    }

    public void setList(List<Meet> list) {
        this.list = list;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    /**
     * has_more is an int rather than a boolean, and nothing here limits it to 0 or 1.
     */
    private int has_more;
    private List<Meet> list;
    private int total_count;

    public PagedList() {
    }
}
