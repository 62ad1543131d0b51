package com.ixvifen.builder.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class CameraUtils {

    /**
     * Whether the device has a camera the capture intents can use.
     */
    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }
}
