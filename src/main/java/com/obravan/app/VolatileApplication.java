package com.obravan.app;

import android.app.Application;

/**
 * Base Application of the game; BaseApplication adds the process and SIM set-up on top.
 */
public class VolatileApplication extends Application {
}
