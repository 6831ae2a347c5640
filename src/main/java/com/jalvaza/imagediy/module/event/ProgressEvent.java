package com.jalvaza.imagediy.module.event;

public class ProgressEvent {

	public static String SUCCESS = "success";
	public static String FALSE_VALUE = "false";
	public static String NO_VALUE = "no";

	public String text;

	public ProgressEvent(String text) {
		super();
		this.text = text;
	}
}
