/*
 * Empty marker interface with no methods for view types to implement.
 */
package com.nordenex.base.view;

public interface BaseView {

}
