/*
 * Holds the float x and y positions of a down point and an up point.
 */
package com.calroza.adsdk.model;

public class Location {
    public float down_x;
    public float down_y;
    public float up_x;
    public float up_y;
}
