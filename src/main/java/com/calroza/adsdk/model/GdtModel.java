/*
 * Holds an int ret and a nested data object with dstlink and clickid strings.
 */
package com.calroza.adsdk.model;

public class GdtModel {

    public int ret;
    public GdtIndo data;

    public static class GdtIndo {
        public String dstlink;
        public String clickid;
    }
}
