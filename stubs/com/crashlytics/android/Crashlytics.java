package com.crashlytics.android;

/**
 * Stand-in for the crash-reporting SDK's kit, which no registry here serves: a kit that
 * KitService can start. It reports nothing.
 */
public class Crashlytics {
}
