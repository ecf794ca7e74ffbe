/*
 * Moves a cursor image to coordinates from DataFlyMouse updates and tells the map service's BLE
 * service when a burst of movement starts and stops. Each update queues a delayed check on
 * hideHandler. That check hides the cursor and reports the stop once more than 1.5 seconds have
 * passed without an update.
 */
package app.keyset;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ui.floatwindow.FloatWindow;

import com.ixlevo.ect.R;
import com.ixlevo.ect.pojo.DataFlyMouse;
import com.ixlevo.ect.service.MapService;

public class FlyMouseDialog extends FloatWindow{
    public ImageView mouseImage;

    public MapService mapService;

    public int screenWidth;
    public int screenHeight;
    /**
     * Zero means no burst is active, so the next update calls onFlyMouseStart.
     */
    public long lastMoveTime = 0;
    public void updatePosition(DataFlyMouse dataFlyMouse){
        Log.d("n","==updateFlyMouse :"+dataFlyMouse.toString());
        FrameLayout.LayoutParams params=(FrameLayout.LayoutParams)mouseImage.getLayoutParams();
        if(dataFlyMouse.getPixX() >=0 && dataFlyMouse.getPixY()>=0){

            if(mouseImage.getVisibility() != View.VISIBLE){
                mouseImage.setVisibility(View.VISIBLE);
            }
            // Each coordinate is divided by 2048 and scaled by screenWidth or screenHeight; pixX
            // 1024 on a 1920-wide screen gives leftMargin 960. Updates with a negative coordinate
            // are ignored.
            params.leftMargin= (int)((dataFlyMouse.getPixX()/2048.0f)*screenWidth);
            params.topMargin= (int)((dataFlyMouse.getPixY()/2048.0f)*screenHeight);
            Log.d("n","==updateFlyMouse x:"+params.leftMargin + " y:"+params.topMargin);
            mouseImage.setLayoutParams(params);

            if(lastMoveTime==0){
                mapService.bleService.onFlyMouseStart();
            }
            lastMoveTime = System.currentTimeMillis();
            // Every update queues another check. Checks that find a newer move leave the cursor
            // shown.
            hideHandler.sendEmptyMessageDelayed(0x11, 2000);
        }
    }
    public final Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0x11){ // 光标超过1.5秒未移动则隐藏
                long curTime = System.currentTimeMillis();
                if(curTime - lastMoveTime>1500){
                    lastMoveTime = 0;
                    mouseImage.setVisibility(View.GONE);
                    mapService.bleService.onFlyMouseStop();
                }

            }
        }
    };
    public FlyMouseDialog(boolean touchModal, boolean landscape, boolean noLimits, float alpha) {
        super(touchModal, landscape, noLimits, alpha, false, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_fly_mouse;
    }

    @Override
    public void bindViews() {
        mouseImage = findView(R.id.flyMouseImg);
    }

    @Override
    public void onCreated() {

    }

    @Override
    public void onFirstShow() {

    }

    @Override
    public void onDismiss() {

    }
}
