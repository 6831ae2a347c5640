/*
 * Empty abstract activity base that only inherits BaseActivity2's behavior.
 */
package com.nordenex.quwensdk.ui.base;

import com.nordenex.base.ui.BaseActivity2;

public abstract class BaseActivity extends BaseActivity2 {

}
