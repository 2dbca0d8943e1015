/*
 * Receives battery-change broadcasts and turns each extra into a string for
 * BaseDevice.setBatterInfo.
 */
package com.base.deviceutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Passes every battery change on to BaseDevice.
 */
public class BatterReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Integer extras that are missing become "0". The technology extra is a string passed on
        // as is, so it may be null. Argument order is health, level, temperature, voltage,
        // technology, scale.
        BaseDevice.setBatterInfo(
                String.valueOf(intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0)),
                String.valueOf(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)),
                String.valueOf(intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)),
                String.valueOf(intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)),
                intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY),
                String.valueOf(intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0)));
    }
}
