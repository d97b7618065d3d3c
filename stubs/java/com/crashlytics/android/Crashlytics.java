// Stand-in for the Crashlytics SDK: a kit for Fabric to record; it sends nothing.
package com.crashlytics.android;

/**
 * Has no members, unlike the SDK class, which offers static methods such as log and logException.
 */
public class Crashlytics {
}
