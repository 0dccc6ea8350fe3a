package com.ixrolor.mcrlauncher;

/**
 * The operating systems Gui tells apart by os.name; OperatingSystemLookup maps them to its cases.
 */
public enum LauncherOS {
	linux, solaris, windows, macos, unknown
}
