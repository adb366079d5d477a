// Stand-in for the Maps SDK's map view (com.google.android.gms.maps.MapView). play-services-maps is
// served but draws through the Google Play services app, which is absent here (MapsInitializer
// reports SERVICE_INVALID and getMapAsync never calls back), so this package replaces it: a plain
// view that holds one GoogleMap, hands it out through getMapAsync (on the main thread), draws its
// lines and markers over a plain background, and turns taps into marker, info window and map
// clicks and drags into camera moves.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapView extends FrameLayout {

    private static final int BACKGROUND = Color.rgb(0xE8, 0xE6, 0xDF);

    private final GoogleMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private View infoWindow;
    private Marker infoWindowMarker;
    private float downX;
    private float downY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new GoogleMap(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
        setClickable(true);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    /**
     * This and the other lifecycle methods do nothing in this stub; the Maps SDK's MapView needs
     * them forwarded from the host, needs onCreate before the map shows and keeps map state
     * through onSaveInstanceState.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** Shows the window for the marker above its info window anchor (a plain title and snippet when none is given), or none. */
    void showInfoWindow(Marker marker, View window) {
        if (infoWindow != null) {
            removeView(infoWindow);
            infoWindow = null;
        }
        infoWindowMarker = marker;
        if (marker == null) {
            return;
        }
        if (window == null) {
            TextView text = new TextView(getContext());
            String title = marker.getTitle() == null ? "" : marker.getTitle();
            text.setText(marker.getSnippet() == null ? title : title + "\n" + marker.getSnippet());
            text.setBackgroundColor(Color.WHITE);
            text.setTextColor(Color.BLACK);
            int padding = Math.round(8 * getResources().getDisplayMetrics().density);
            text.setPadding(padding, padding, padding, padding);
            window = text;
        }
        infoWindow = window;
        infoWindow.setOnClickListener(v -> map.onInfoWindowTapped());
        addView(infoWindow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void layoutInfoWindow() {
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoWindow != null && infoWindowMarker != null) {
            RectF rect = markerRect(infoWindowMarker, map.getProjection());
            int width = infoWindow.getMeasuredWidth();
            int height = infoWindow.getMeasuredHeight();
            float anchorX = rect.left + infoWindowMarker.getInfoWindowAnchorU() * rect.width();
            float anchorY = rect.top + infoWindowMarker.getInfoWindowAnchorV() * rect.height();
            int windowLeft = Math.round(anchorX - width / 2f);
            int windowTop = Math.round(anchorY - height);
            infoWindow.layout(windowLeft, windowTop, windowLeft + width, windowTop + height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(BACKGROUND);
        Projection projection = map.getProjection();
        float density = getResources().getDisplayMetrics().density;

        for (Polyline line : map.getPolylines()) {
            Path path = new Path();
            boolean first = true;
            for (LatLng point : line.getPoints()) {
                Point screen = projection.toScreenLocation(point);
                if (first) {
                    path.moveTo(screen.x, screen.y);
                    first = false;
                } else {
                    path.lineTo(screen.x, screen.y);
                }
            }
            paint.reset();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            // Any non-empty pattern is drawn as round dots spaced by the line width plus 10 dp,
            // whatever its Dash, Gap and Dot items say; the Maps SDK follows the pattern items.
            if (line.getPattern() != null && !line.getPattern().isEmpty()) {
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setPathEffect(new DashPathEffect(new float[]{0.1f, line.getWidth() + 10 * density}, 0));
            }
            canvas.drawPath(path, paint);
        }

        paint.reset();
        paint.setAntiAlias(true);
        for (Marker marker : markersInDrawingOrder()) {
            RectF rect = markerRect(marker, projection);
            Bitmap bitmap = marker.getIcon() == null ? null : marker.getIcon().getBitmap(getResources());
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, rect, paint);
            } else {
                // A marker without an image becomes a red 24 dp circle, where the Maps SDK draws
                // its default pin.
                paint.setColor(Color.RED);
                canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2f, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return true;
            // A move only sets the drag flag, and the camera jumps by the whole distance on
            // ACTION_UP; the Maps SDK pans as the finger moves and also handles pinch, double-tap
            // zoom and fling, which this stub ignores.
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.onDragged(event.getX() - downX, event.getY() - downY);
                } else {
                    onTap(event.getX(), event.getY());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void onTap(float x, float y) {
        Projection projection = map.getProjection();
        List<Marker> markers = markersInDrawingOrder();
        for (int i = markers.size() - 1; i >= 0; i--) {
            if (markerRect(markers.get(i), projection).contains(x, y)) {
                map.onMarkerTapped(markers.get(i));
                return;
            }
        }
        map.onMapTapped(projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
    }

    /** Visible markers from the lowest z-index up; equal ones in the order they were added. */
    private List<Marker> markersInDrawingOrder() {
        List<Marker> markers = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            if (marker.isVisible()) {
                markers.add(marker);
            }
        }
        Collections.sort(markers, (a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        return markers;
    }

    /** Where the marker's image is drawn: placed by its anchor on its position; a 24 dp dot without an image. */
    private RectF markerRect(Marker marker, Projection projection) {
        Point point = projection.toScreenLocation(marker.getPosition());
        Bitmap bitmap = marker.getIcon() == null ? null : marker.getIcon().getBitmap(getResources());
        float size = 24 * getResources().getDisplayMetrics().density;
        float width = bitmap != null ? bitmap.getWidth() : size;
        float height = bitmap != null ? bitmap.getHeight() : size;
        float left = point.x - marker.getAnchorU() * width;
        float top = point.y - marker.getAnchorV() * height;
        return new RectF(left, top, left + width, top + height);
    }
}
