// Stand-in for the Crashlytics kit of Fabric, a crash-reporting service that can't be had here.
package com.crashlytics.android;

public class Crashlytics {
}
