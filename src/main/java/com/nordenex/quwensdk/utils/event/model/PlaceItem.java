/*
 * Declares an empty model type with no fields or methods.
 */
package com.nordenex.quwensdk.utils.event.model;

public class PlaceItem {
}
