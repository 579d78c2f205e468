package com.dorlator.untils;

/**
 * Process-wide switches of the ads library. In debug mode the ad classes load the networks' test
 * units instead of the configured ids and show debug toasts.
 */
public class Constant {
    /**
     * Static, so a change applies to every later ad request in the process.
     */
    public static boolean isDebugMode = false;
}
