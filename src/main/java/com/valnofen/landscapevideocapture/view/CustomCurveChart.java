/*
 * Draws a track of longitude/latitude samples as a white line scaled to fill the view inside a 4
 * px margin, plus an orange dot at the position given to setPoint. The bounds are taken once, in
 * the constructor, and x and y map every coordinate through them.
 */
package com.valnofen.landscapevideocapture.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.List;

/**
 * GPS 轨迹: 经纬度折线按视图大小缩放, 当前位置画一个点
 */
public class CustomCurveChart extends View {
    private final List<Double> longitudes, latitudes;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double pointLon, pointLat;
    private boolean hasPoint;
    private double minLon, maxLon, minLat, maxLat;

    public CustomCurveChart(Context context, List<Double> longitudes, List<Double> latitudes) {
        super(context);
        this.longitudes = longitudes;
        this.latitudes = latitudes;
        // Starts from the extremes so the first sample sets each bound; with empty lists the
        // bounds stay inverted, which x and y treat as a flat axis.
        minLon = minLat = Double.MAX_VALUE;
        maxLon = maxLat = -Double.MAX_VALUE;
        for (int i = 0; i < longitudes.size(); i++) {
            minLon = Math.min(minLon, longitudes.get(i));
            maxLon = Math.max(maxLon, longitudes.get(i));
            minLat = Math.min(minLat, latitudes.get(i));
            maxLat = Math.max(maxLat, latitudes.get(i));
        }
    }

    public void setPoint(double lon, double lat) {
        pointLon = lon;
        pointLat = lat;
        hasPoint = true;
        invalidate();
    }

    private float x(double lon) {
        // E.g. width 108 and a longitude halfway between the bounds gives 0.5 * 100 + 4 = 54;
        // equal bounds centre the point.
        return maxLon > minLon ? (float) ((lon - minLon) / (maxLon - minLon) * (getWidth() - 8) + 4) : getWidth() / 2f;
    }

    private float y(double lat) {
        // Flipped so maxLat maps to the top, 4 px down.
        return maxLat > minLat ? (float) ((maxLat - lat) / (maxLat - minLat) * (getHeight() - 8) + 4) : getHeight() / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (longitudes.size() > 1) {
            Path path = new Path();
            path.moveTo(x(longitudes.get(0)), y(latitudes.get(0)));
            for (int i = 1; i < longitudes.size(); i++) {
                path.lineTo(x(longitudes.get(i)), y(latitudes.get(i)));
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            paint.setColor(Color.WHITE);
            canvas.drawPath(path, paint);
        }
        // Without a track there are no bounds to place the dot against.
        if (hasPoint && !longitudes.isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(255, 170, 0));
            canvas.drawCircle(x(pointLon), y(pointLat), 6, paint);
        }
    }
}
