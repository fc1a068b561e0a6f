/*
 * Stand-in for the Google Maps SDK's MapView (the real one draws only through the Google Play
 * services app, which no machine here has). A plain view that layouts hold: it accepts the
 * lifecycle calls, hands its GoogleMap to getMapAsync's callback on the main thread once onCreate
 * has run, draws the map's lines and marker icons around the camera's target on a plain background,
 * and shows the last info window that one of its markers asked for.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this);
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private boolean created;
    private View infoWindow;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
        for (OnMapReadyCallback callback : waiting) {
            handOver(callback);
        }
        waiting.clear();
    }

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

    public void getMapAsync(OnMapReadyCallback callback) {
        if (created) {
            handOver(callback);
        } else {
            waiting.add(callback);
        }
    }

    private void handOver(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (map.getCameraTarget() != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            for (Polyline line : map.getPolylines()) {
                paint.setColor(line.getColor());
                paint.setStrokeWidth(line.getWidth());
                for (int i = 1; i < line.getPoints().size(); i++) {
                    float[] from = toScreen(line.getPoints().get(i - 1));
                    float[] to = toScreen(line.getPoints().get(i));
                    canvas.drawLine(from[0], from[1], to[0], to[1], paint);
                }
            }
            for (Marker marker : map.getMarkers()) {
                Bitmap icon = BitmapFactory.decodeResource(getResources(), marker.getIcon().getResourceId());
                float[] at = toScreen(marker.getPosition());
                canvas.drawBitmap(icon, at[0] - icon.getWidth() / 2f, at[1] - icon.getHeight(), null);
            }
        }
        super.dispatchDraw(canvas);
    }

    /** Where a point falls on this view, the camera's target in the middle (256 px a world at zoom 0). */
    private float[] toScreen(LatLng point) {
        double scale = 256 * Math.pow(2, map.getCameraZoom()) / 360 * getResources().getDisplayMetrics().density;
        return new float[]{(float) (getWidth() / 2 + (point.longitude - map.getCameraTarget().longitude) * scale),
                (float) (getHeight() / 2 - (point.latitude - map.getCameraTarget().latitude) * scale)};
    }

    void showInfoWindow(View window) {
        removeView(infoWindow);
        infoWindow = window;
        addView(window);
    }
}
