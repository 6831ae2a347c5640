/*
 * Holds one key and one value string as public mutable fields.
 */
package com.nordenex.quwensdk.utils.event.model;

public class StringPair {

    public String key;
    public String value;
}
