/*
 * Gson model that carries a single PlaceBase read from the JSON key "placeBase".
 */
package com.nordenex.quwensdk.utils.event.model;

import com.nordenex.quwensdk.data.place.PlaceBase;

public class PlaceContainer {


    @com.google.gson.annotations.SerializedName("placeBase")
    private PlaceBase placeBase;


    public PlaceBase getPlaceBase() {
        return placeBase;
    }
}
