package com.zalvoria.calendarcard;

public final class BuildConfig {
	public final static boolean DEBUG = Boolean.parseBoolean("false");
}
