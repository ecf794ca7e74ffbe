/*
 * Draws a small marker under each finger that touches the page's root layout, moves it with that
 * pointer, and removes it when the pointer lifts or the gesture is cancelled. onTouch keeps a map
 * from pointer id to PointerMarker; each marker adds its own ImageView to rootLayout and takes it
 * out again in dismiss. bindViews must run before the first touch, because markers need rootLayout
 * and handler. The exit button dismisses the page and, when mapService is set, calls its
 * toggleMapKeyPage and showMapConfig(false).
 */
package app.keyset;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.util.ScreenUtils;
import ui.floatwindow.FloatWindow;
import app.util.DrawableUtil;

import com.ixlevo.ect.Ect;
import com.ixlevo.ect.R;
import com.ixlevo.ect.service.MapService;

import java.util.HashMap;
import java.util.Map;

public class MapTestPage extends FloatWindow implements View.OnTouchListener, View.OnClickListener {

    public static final String TAG = MapTestPage.class.getSimpleName();
    public FrameLayout rootLayout;
    /**
     * Read once when the page is built; moveTo subtracts element 1 from every x position.
     */
    public int[] offsets = ScreenUtils.getNotchSize();
    @SuppressLint("UseSparseArrays")
    public Map<Integer, PointerMarker> markers = new HashMap<>();
    public MapService mapService;
    /**
     * Created in bindViews on the thread that runs it; PointerMarker.dismiss posts delayed
     * removals to it.
     */
    public Handler handler;

    public MapTestPage(MapService mapService) {
        super(true, false, true, 1f);
        this.mapService = mapService;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_map_test;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void bindViews() {
        this.rootLayout = findView(R.id.id_map_test_root);
        this.rootLayout.setOnTouchListener(this);
        View exitView = findView(R.id.id_exit_key_test);
        exitView.setOnClickListener(this);
        this.handler = new Handler();
    }

    @Override
    public void onCreated() {

    }

    @Override
    public void onFirstShow() {

    }

    @Override
    public void onDismiss() {
        // Markers are dismissed before the map is cleared, so their icons leave rootLayout and a
        // shown-again page starts with no old entries.
        if (this.markers != null) {
            for (PointerMarker marker : this.markers.values()) {
                marker.dismiss();
            }
            this.markers.clear();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // getActionMasked strips the pointer index bits, so ACTION_POINTER_DOWN and
        // ACTION_POINTER_UP match the cases below; getActionIndex names the pointer that went down
        // or up.
        final int action = motionEvent.getActionMasked();
        final int pointIndex = motionEvent.getActionIndex();
        final int pointCount = motionEvent.getPointerCount();
        Integer pointerId;
        PointerMarker pointerMarker;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerId = motionEvent.getPointerId(pointIndex);
                pointerMarker = new PointerMarker();
                float x = motionEvent.getX(pointIndex);
                float y = motionEvent.getY(pointIndex);
                // The constructor leaves the icon GONE; it becomes visible only once it is about
                // to be placed.
                pointerMarker.icon.setVisibility(View.VISIBLE);
                pointerMarker.moveTo(x, y);
                this.markers.put(pointerId, pointerMarker);
                Log.d(TAG, "onTouch: " + this.markers.size());
                break;
            case MotionEvent.ACTION_MOVE:
                // One MOVE event carries every active pointer, so each is looked up by id; ids
                // without a marker are skipped.
                for (int idx = 0; idx < pointCount; idx++) {
                    pointerId = motionEvent.getPointerId(idx);
                    pointerMarker = markers.get(pointerId);
                    if (pointerMarker != null) {
                        pointerMarker.moveTo(motionEvent.getX(idx), motionEvent.getY(idx));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                pointerId = motionEvent.getPointerId(pointIndex);
                pointerMarker = markers.get(pointerId);
                // The null check covers an up for a pointer whose marker is already gone, for
                // example after onDismiss cleared the map.
                if (pointerMarker != null) {
                    markers.remove(pointerId);
                    pointerMarker.dismiss();
                }
                Log.d(TAG, "onTouch: " + this.markers.size());
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends every pointer, so every marker goes.
                for (PointerMarker marker : markers.values()) {
                    marker.dismiss();
                }
                markers.clear();
                break;
        }
        // Consuming every event keeps the MOVE and UP events of the gesture coming to this
        // listener.
        return true;
    }

    @Override
    public void onClick(View view) {
        final int viewId = view.getId();
        switch (viewId) {
            case R.id.id_exit_key_test:
                this.dismiss();
                if (this.mapService != null) {
                    this.mapService.toggleMapKeyPage();
                    this.mapService.showMapConfig(false);
                }
                break;
        }
    }

    /**
     * An inner class, because it uses the page's rootLayout, offsets and handler.
     */
    public class PointerMarker {

        public ImageView icon;
        public long createdTime;

        public PointerMarker() {
            this.icon = new ImageView(Ect.appContext);
            Drawable drawable = DrawableUtil.getDrawable(R.drawable.show_click);
            this.icon.setImageDrawable(drawable);
            // The view is added before its LayoutParams are read, because an ImageView that has no
            // parent yet has no LayoutParams.
            rootLayout.addView(this.icon);
            this.icon.setVisibility(View.GONE);
            final ViewGroup.LayoutParams layoutParams = this.icon.getLayoutParams();
            layoutParams.width = (int) ScreenUtils.dpToPx(10);
            layoutParams.height = (int) ScreenUtils.dpToPx(10);
            this.icon.setLayoutParams(layoutParams);
            this.createdTime = System.currentTimeMillis();
        }

        public void moveTo(float x, float y) {
            ViewGroup.LayoutParams layoutParams = this.icon.getLayoutParams();
            // Centres the icon on the touch point: with a 30 px icon, x = 200 and offsets[1] = 0,
            // the translation is 200 - 15 - 0 = 185.
            this.icon.setTranslationX(x - layoutParams.width / 2f - offsets[1]);
            this.icon.setTranslationY(y - layoutParams.height / 2f);
        }

        // Keeps the marker on screen for at least 10 ms after it was created.
        public void dismiss() {
            final long currentTime = System.currentTimeMillis();
            if (currentTime - this.createdTime > 10L) {
                this.icon.setVisibility(View.GONE);
                rootLayout.removeView(this.icon);
                this.icon = null;
                return;
            }
            // Waits out the rest of the interval: a marker created 4 ms ago is removed 6 ms later.
            final long delayTime = 10L - (currentTime - this.createdTime);
            handler.postDelayed(() -> {
                icon.setVisibility(View.GONE);
                rootLayout.removeView(icon);
                icon = null;
            }, delayTime);
        }
    }
}
