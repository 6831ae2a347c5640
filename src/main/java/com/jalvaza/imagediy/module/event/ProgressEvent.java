package com.jalvaza.imagediy.module.event;

public class ProgressEvent {

	public static String SUCCESS = "success";
	public static String FALSE_VALUE = "false";
	public static String NO_VALUE = "no";

	public static final int STATE_ZERO = 0;
	public static final int STATE_ONE = 1;
	public static final int STATE_TWO = 2;
	// what the loading screen does on each state: 0 the user has no account yet, 1 the login failed, 2 logged in
	public static final int STATE_SWITCH = STATE_ZERO;
	public static final int STATE_FAILED = STATE_ONE;
	public static final int STATE_FINISH = STATE_TWO;

	public String text;
	public int state;

	/**
	 * Each constructor sets only one field. A text event leaves state at 0, which equals
	 * STATE_SWITCH, and a state event leaves text null.
	 */
	public ProgressEvent(String text) {
		super();
		this.text = text;
	}

	public ProgressEvent(int state) {
		this.state = state;
	}
}
