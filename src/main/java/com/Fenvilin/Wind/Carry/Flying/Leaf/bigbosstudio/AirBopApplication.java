package com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio;

import android.app.Application;

/**
 * Stand-in for a push-messaging base application, which is not rebuilt; it adds nothing.
 */
public class AirBopApplication extends Application {
}
