/*
 * Stand-in for the Google Maps SDK's MapView (the real one draws only through the Google Play
 * services app, which no machine here has): a plain view that accepts the lifecycle calls, hands
 * its GoogleMap to getMapAsync's callback on the main thread once onCreate has run, and shows the
 * last info window that a marker asked for.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this);
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private boolean created;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
        for (OnMapReadyCallback callback : waiting) {
            getMapAsync(callback);
        }
        waiting.clear();
    }

    /**
     * Does nothing here, as do the lifecycle calls below; the SDK's MapView needs them passed on
     * to run its map.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onEnterAmbient(Bundle ambientDetails) {
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        if (!created) {
            waiting.add(callback);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    void showInfoWindow(View window) {
        removeAllViews();
        addView(window);
    }
}
