package com.ixrolor.mcrlauncher.constants;

/**
 * Constants for use throughout the launcher
 */
public class Constants {
	public static final int CLOSE = 0;
	public static final int HIDE = 1;
	public static final int NONE = 2;
}
