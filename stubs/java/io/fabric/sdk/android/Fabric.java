// Stand-in for the Fabric SDK: records the kits it is given, sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class Fabric {
    private static final Map<Class<?>, Object> sKits = new LinkedHashMap<>();

    /**
     * This takes only Crashlytics kits and returns nothing, while the real with takes any Kit and
     * returns the Fabric instance.
     */
    public static synchronized void with(Context context, Crashlytics... kits) {
        for (Object kit : kits)
            sKits.put(kit.getClass(), kit);
    }
}
