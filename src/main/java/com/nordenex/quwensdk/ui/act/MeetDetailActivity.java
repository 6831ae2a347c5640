/*
 * Declares an empty class with no fields, methods or superclass beyond Object.
 */
package com.nordenex.quwensdk.ui.act;

public class MeetDetailActivity {
}
