package com.example.zzb.screenlock;

/**
 * Clock and calculator activities of the common ROMs, tried in order by the lock menu
 */
public class AppComponentNames {

	public static String[] clockComponents = {
			"com.android.deskclock/com.android.deskclock.DeskClock",
			"com.google.android.deskclock/com.android.deskclock.DeskClock",
			"com.android.alarmclock/com.android.alarmclock.AlarmClock",
			"com.sec.android.app.clockpackage/com.sec.android.app.clockpackage.ClockPackage",
			"com.htc.android.worldclock/com.htc.android.worldclock.WorldClockTabControl",
			"com.oppo.alarmclock/com.oppo.alarmclock.AlarmClock",
			"com.sonyericsson.organizer/com.sonyericsson.organizer.Organizer_WorldClock",
			"zte.com.cn.alarmclock/zte.com.cn.alarmclock.AlarmClock",
			"com.motorola.blur.alarmclock/com.motorola.blur.alarmclock.AlarmClock"
	};

	public static String[] calculatorComponents = {
			"com.android.calculator2/com.android.calculator2.Calculator",
			"com.google.android.calculator/com.android.calculator2.Calculator",
			"com.sec.android.app.popupcalculator/com.sec.android.app.popupcalculator.Calculator",
			"com.miui.calculator/com.miui.calculator.cal.CalculatorActivity",
			"com.meizu.flyme.calculator/com.meizu.flyme.calculator.Calculator",
			"com.htc.calculator/com.htc.calculator.Calculator",
			"com.oppo.calculator/com.oppo.calculator.Calculator"
	};
}
