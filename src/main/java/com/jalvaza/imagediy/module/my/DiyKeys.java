/*
 * String keys and broadcast actions for changing a user's background image or icon.
 */
package com.jalvaza.imagediy.module.my;

public class DiyKeys {

	public static String KEY_USER_ID = "user_id_to_sunachieve";//达人点击用户背景图片 广播的action中，用户ID的key。
	
	public static String ACTION_CHANGE_BACKGROUND = "change_user_background";//更换用户录播图片action
	
	public static String ACTION_CHANGE_BACKGROUND_ICON = "change_user_background_user_icon";//更换用户录播 用户头像.

}
