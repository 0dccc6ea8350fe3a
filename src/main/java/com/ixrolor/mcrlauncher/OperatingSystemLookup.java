/*
 * Maps each LauncherOS ordinal to the case number that Gui's directory switch uses: linux 1,
 * solaris 2, windows 3, macos 4. Any other constant keeps the array default of 0 and falls to the
 * default case.
 */
package com.ixrolor.mcrlauncher;

final class OperatingSystemLookup
{
    static final int[] lookup = new int[LauncherOS.values().length];

    static
    {
        try
        {
            lookup[LauncherOS.linux.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {}

        try
        {
            lookup[LauncherOS.solaris.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {}

        try
        {
            lookup[LauncherOS.windows.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) {}

        try
        {
            lookup[LauncherOS.macos.ordinal()] = 4;
        }
        catch (NoSuchFieldError e) {}
    }
}
