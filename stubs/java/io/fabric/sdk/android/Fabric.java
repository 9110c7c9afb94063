/*
 * Stand-in for Fabric, a crash reporting service that can't be had here: it keeps the kits it is
 * given and sends nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {

    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric(Arrays.asList(kits));
    }
}
