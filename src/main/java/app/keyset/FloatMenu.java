/*
 * Shows a collapsible floating control as two windows, a small icon and a fan-shaped menu, swapped
 * as menuOpen changes. Touches on either window come back through the listener callbacks. Touching
 * the icon replaces it with the menu. An up-event on the menu is hit-tested against the region set
 * for the current dock side, and the result either collapses the menu or calls into the map
 * service. snapToEdge then animates the visible window to the nearest of the left, top and right
 * screen edges. While collapsed, a Handler-posted task dims the icon five seconds after the last
 * interaction.
 */
package app.keyset;

import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.util.Size;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.device.FloatWindowTouchListener;
import app.map.AppState;
import app.util.ScreenUtils;
import ui.floatwindow.ImageFloatWindow;
import app.util.DrawableUtil;

import com.ixlevo.ect.service.MapService;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 浮动悬浮窗
 */
public class FloatMenu implements FloatWindowTouchListener {
    // 浮动按钮
    public ImageFloatWindow iconView;
    // 浮动菜单
    public ImageFloatWindow menuView;
    // 菜单展开状态
    public boolean menuOpen;

    // 半圆形区域
    public Region menuTopRegion;// 第一个区域
    public Region menuMidRegion;// 第二个区域
    public Region menuCenterRegion;// 中心区域
    public Region menuBottomRegion;// 第四个区域

    // 横向左半圆形
    public Region sideTopRegion;// 横向第一个区域
    public Region sideMidRegion;// 横向第二个区域
    public Region sideCenterRegion;// 横向中心区域
    public Region sideBottomRegion;// 横向第四个区域

    // 上方半圆形
    public Region topLeftRegion;// 第一个区域
    public Region topMidRegion;// 第二个区域
    public Region topCenterRegion;// 中心区域
    public Region topRightRegion;// 第四个区域

    // 浮动方向
    public Dock dock;
    public Point iconPosition;
    public Point menuPosition;

    // 首次布局
    public boolean initialLayout;

    /**
     * Created in the constructor, so it posts to the looper of the thread that built this menu;
     * only dimTask is posted to it.
     */
    public Handler handler;

    public MapService mapService;

    // 菜单是否已经设置过位置
    public boolean positioned;

    /**
     * Selects both the menu image variant and the region set onTouch tests; it stays null until
     * snapToEdge first assigns it.
     */
    public enum Dock {
        LEFT,TOP, RIGHT
    }

    /**
     * All three region sets are built once here, each in the pixel coordinates of one of the menu
     * window's three scaled image sizes.
     */
    public FloatMenu(int iconRes, int menuRes, int iconResOne, int iconResTwo, boolean menuOpen) {
        this.menuOpen = menuOpen;
        // 图标
        iconView = new ImageFloatWindow("icon", iconRes, true);
        iconView.listener = this;
        // 菜单
        menuView = new ImageFloatWindow("menu", menuRes, iconResOne, iconResTwo, 1.5f, true);
        menuView.listener = this;
        Size size = menuView.getScaledIconSize();
        int width = size.getWidth();
        int height = size.getHeight();
        // Left-dock set: a half-size disc concentric with the full one is the center button, with
        // three slices cut around it. With a 100x200 image the full square spans x -100..100 and y
        // 0..200, centered at (0,100) on the image's left edge. The center square spans x -50..50
        // and y 50..150 around the same point. The slices span -25° to -115°, -25° to 25°, and 25°
        // to 115°.
        menuCenterRegion = buildHalfCircleRegion(width / 2, height / 2, 0, height / 4, -90, 180);
        menuTopRegion = buildHalfCircleRegion(width, height, 0, 0, -25, -90);
        // 去除中心区域
        menuTopRegion.op(menuCenterRegion, Region.Op.DIFFERENCE);
        menuMidRegion = buildHalfCircleRegion(width, height, 0, 0, -25,  50);
        menuMidRegion.op(menuCenterRegion, Region.Op.DIFFERENCE);
        menuBottomRegion = buildHalfCircleRegion(width, height, 0, 0, 25, 90);
        menuBottomRegion.op(menuCenterRegion, Region.Op.DIFFERENCE);

        Size sizeOne = menuView.getScaledIconSizeOne();
        int widthOne = sizeOne.getWidth();
        int heightOne = sizeOne.getHeight();
        // Right-dock set: with a 100x200 image the full circle is centered at (100,100) on the
        // image's right edge with radius 100, and the center disc has radius 50 and spans 90° to
        // 270°. The slices run -90° to -145°, -145° to -215°, and 90° to 145°, which covers the
        // left half.
        sideCenterRegion = buildSideRegion(heightOne / 2, widthOne / 2, heightOne / 4, 90, 180);
        sideTopRegion = buildSideRegion(heightOne, 0, 0, -90, -55);
        // 去除中心区域
        sideTopRegion.op(sideCenterRegion, Region.Op.DIFFERENCE);
        sideMidRegion = buildSideRegion(heightOne, 0, 0, -145, -70);
        sideMidRegion.op(sideCenterRegion, Region.Op.DIFFERENCE);
        sideBottomRegion = buildSideRegion(heightOne, 0, 0, 90, 55);
        sideBottomRegion.op(sideCenterRegion, Region.Op.DIFFERENCE);

        Size sizeTwo = menuView.getScaledIconSizeTwo();
        int widthTwo = sizeTwo.getWidth() ;
        int heightTwo = sizeTwo.getHeight();
        // Top-dock set, centered on the image's top-edge midpoint: with a 200x100 image the full
        // oval box is x 0..200 by y -100..100, and the center box is x 50..150 by y -50..50. The
        // slices cover 0° to 55° (topLeftRegion), 55° to 125°, and 125° to 180°, using Android's
        // clockwise angles from the positive x axis.
        topCenterRegion = buildBottomRegion(widthTwo / 2, heightTwo / 2, widthTwo / 4, 0, -180,-180);
        topLeftRegion = buildBottomRegion(widthTwo, heightTwo, 0, 0, -305, -55);
        // 去除中心区域
        topLeftRegion.op(topCenterRegion, Region.Op.DIFFERENCE);
        topMidRegion = buildBottomRegion(widthTwo, heightTwo, 0, 0, -235, -70);
        topMidRegion.op(topCenterRegion, Region.Op.DIFFERENCE);
        topRightRegion = buildBottomRegion(widthTwo, heightTwo, 0, 0, -180, -55);
        topRightRegion.op(topCenterRegion, Region.Op.DIFFERENCE);

        initialLayout = true;
        handler = new Handler();
    }

    /**
     * 吸附到最近的边
     */
    public final void snapToEdge() {
        // Only the left, right and top edges are candidates, measured from the visible window's
        // center. Example: on a 1080-wide screen a 100x100 icon at (900, 400) gives left 950,
        // right 130 and top 450, so it docks RIGHT. Ties prefer LEFT, then TOP, then RIGHT,
        // following the if-chain order.
        int screenWidth = ScreenUtils.getScreenSize().x;
        int width, height, dx, dy;
        ImageFloatWindow imageFloatWindow;
        if(menuOpen) {  // 菜单展开
            imageFloatWindow = menuView;
            if (dock == Dock.TOP) {
                width = menuView.getScaledIconSizeTwo().getWidth();
                height = menuView.getScaledIconSizeTwo().getHeight();
            }else {
                width = menuView.getScaledIconSize().getWidth();
                height = menuView.getScaledIconSize().getHeight();
            }
        } else {// 浮动按钮收起
            imageFloatWindow = iconView;
            width = iconView.width;
            height = iconView.height;
        }
        dx = imageFloatWindow.getX();
        dy = imageFloatWindow.getY();

        int leftDis = dx + width / 2;
        int rightDis = screenWidth - dx - width / 2;
        int topDis = dy + height / 2;
        List<Integer> sorted = Arrays.asList(leftDis, rightDis, topDis);
        Collections.sort(sorted);
        if (sorted.get(0) == leftDis) {
            dock = Dock.LEFT;
        } else if (sorted.get(0) == topDis) {
            dock = Dock.TOP;
        } else if (sorted.get(0) == rightDis) {
            dock = Dock.RIGHT;
        }

        // A running snap is cancelled so two animators never move the same window at once.
        if (null != animator && animator.isRunning()) {
            animator.cancel();
        }

        switch (dock) {
            case LEFT: {
                // An open menu gets the drawable for the new side before the slide starts.
                if(menuOpen) {
                    setViewLayoutParams(menuView, menuView.iconRes);
                }
                // Only one axis moves over the 300 ms. LEFT and RIGHT keep y and slide x to 0 or
                // to the screen width. TOP keeps x and slides y to 0.
                animator = ValueAnimator.ofInt(dx, 0);
                animator.addUpdateListener(animation -> imageFloatWindow.move((Integer) animation.getAnimatedValue(), dy, false));
                break;
            }
            case RIGHT: {
                if(menuOpen) {
                    setViewLayoutParams(menuView, menuView.iconResOne);
                }
                animator = ValueAnimator.ofInt(dx, screenWidth);
                animator.addUpdateListener(animation -> imageFloatWindow.move((Integer) animation.getAnimatedValue(), dy, false));
                break;
            }
            case TOP: {
                if(menuOpen) {
                    setViewLayoutParams(menuView, menuView.iconResTwo);
                }
                animator = ValueAnimator.ofInt(dy, 0);
                animator.addUpdateListener(animation -> imageFloatWindow.move(dx, (Integer) animation.getAnimatedValue(), false));
                break;
            }
        }
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    /**
     * Sizes the image view to the drawable's intrinsic size times the window scale before setting
     * the image. Example: a 120x240 drawable at the menu's 1.5 scale becomes 180x360.
     */
    private void setViewLayoutParams(ImageFloatWindow floatWindow, int iconRes) {
        ViewGroup.LayoutParams layoutParams = floatWindow.imageView.getLayoutParams();
        layoutParams.width = DrawableUtil.getDrawable(iconRes).getIntrinsicWidth();
        layoutParams.height = DrawableUtil.getDrawable(iconRes).getIntrinsicHeight();
        layoutParams.width = (int) (layoutParams.width * floatWindow.scale);
        layoutParams.height = (int) (layoutParams.height * floatWindow.scale);
        floatWindow.imageView.setLayoutParams(layoutParams);
        floatWindow.imageView.setImageResource(iconRes);
    }

    public ValueAnimator animator;

    /**
     * 重置透明度
     */
    public final void resetIconAlpha() {
        // Also cancels any pending dim. Every scheduleDim caller in this class calls this first,
        // so repeated calls never stack two fades.
        if(iconView != null) {
            iconView.fadeTo(1.0f);
        }
        handler.removeCallbacks(dimTask);
    }

    /**
     * Every path that does not return early ends in snapToEdge.
     */
    @Override
    public void onTouch(ImageFloatWindow floatWindow, MotionEvent event) {
        handler.removeCallbacks(dimTask);
        if (null != animator && animator.isRunning()) {
            animator.cancel();
        }
        int x, y;
        // The icon branch has no action check. It opens the menu and centers it on the icon along
        // the docked edge. Example for a side dock: an icon at y 500 that is 100 tall, with a
        // 360-tall menu, puts the menu at y 500 - (180 - 50) = 370.
        if ("icon".equalsIgnoreCase(floatWindow.name)) {// 点击图标
            menuOpen = true;
            x = floatWindow.getX();
            y = floatWindow.getY();
            int height = floatWindow.getImageSize().getHeight();
            // 隐藏
            iconView.dismiss();
            // 记录位置
            iconPosition = iconView.getScreenPosition();
            // 显示菜单
            if (dock == Dock.TOP) {
                menuView.show(x - (menuView.getScaledIconSizeTwo().getWidth() / 2 - iconView.height / 2), y, false);
            } else {
                menuView.show(x, y - (menuView.getScaledIconSize().getHeight() / 2 - height / 2), false);
            }
        } else {  // 点击菜单
            // The menu acts only on lift. Its event coordinates are tested against regions built
            // in the menu image's own pixels.
            if (event.getAction() != MotionEvent.ACTION_UP) {
                return;
            }
            x = (int) event.getX();
            y = (int) event.getY();
            // The center region is checked first, then the three slices. A tap outside all of them
            // does nothing except the final snap.
            switch (dock) {
                case LEFT: {
                    if(menuCenterRegion != null && menuCenterRegion.contains(x, y)) {
                        dockIcon(floatWindow);
                    }else if(menuTopRegion != null && menuTopRegion.contains(x, y)) {
                        openApp();
                    }else if(menuMidRegion != null && menuMidRegion.contains(x,y)){
                        openTools();
                    }else if(menuBottomRegion != null && menuBottomRegion.contains(x,y)){
                        mapService.forceCloseFloatMenu();
                    }
                    break;
                }
                case RIGHT: {
                    if(sideCenterRegion != null && sideCenterRegion.contains(x, y)) {
                        dockIcon(floatWindow);
                    }else if(sideTopRegion != null && sideTopRegion.contains(x, y)) {
                        openApp();
                    }else if(sideMidRegion != null && sideMidRegion.contains(x,y)){
                        openTools();
                    }else if(sideBottomRegion != null && sideBottomRegion.contains(x,y)){
                        mapService.forceCloseFloatMenu();
                    }
                    break;
                }
                case TOP: {
                    if(topCenterRegion != null && topCenterRegion.contains(x, y)) {
                        dockIcon(floatWindow);
                    }else if(topLeftRegion != null && topLeftRegion.contains(x, y)) {
                        openApp();
                    }else if(topMidRegion != null && topMidRegion.contains(x,y)){
                        openTools();
                    }else if(topRightRegion != null && topRightRegion.contains(x,y)){
                        mapService.forceCloseFloatMenu();
                    }
                    break;
                }
            }
        }
        snapToEdge();
    }

    /**
     * Undoes the offset applied when the menu opened. Example for a side dock: a 360-tall menu at
     * y 370 with a 100-tall icon brings the icon back at 370 + (180 - 50) = 500.
     */
    public final void dockIcon(ImageFloatWindow floatWindow){
        menuOpen = false;
        int x = floatWindow.getX();
        int y = floatWindow.getY();
        menuView.dismiss();
        if (dock == Dock.TOP) {
            iconView.show(x + (menuView.getScaledIconSizeTwo().getWidth() / 2 - iconView.width / 2), y, false);
        }else {
            iconView.show(x, y + (menuView.getScaledIconSize().getHeight() / 2 - iconView.getImageSize().getHeight() / 2), false);
        }
        resetIconAlpha();
        scheduleDim();
    }

    /**
     * Each window's show or dismiss is skipped when it is already in the requested state, and the
     * dim timer runs only when collapsed.
     */
    public void setExpanded(int x, int y, boolean menuOpen) {
        positioned = true;
        this.menuOpen = menuOpen;
        resetIconAlpha();
        if(menuOpen) {
            if(iconView.shown) {
                iconView.dismiss();
            }
            if(!menuView.shown) {
                menuView.show(x, y, false);
            }
        }else {
            if(menuView.shown) {
                menuView.dismiss();
            }
            if(!iconView.shown) {
                iconView.show(x, y, false);
            }
            scheduleDim();
        }
        snapToEdge();
    }

    /**
     * Clearing AppState.loaded before copying means the selected items are copied only once until
     * the flag is true again. The map configuration then opens and the floating menu closes.
     */
    public final void openApp() {
        if(mapService != null) {
            if(AppState.loaded) {
                AppState.loaded = false;
                AppState.copySelectedItems();
            }
            mapService.showMapConfig(false);
            //退出浮动菜单
            mapService.closeFloatMenu();
        }
    }

    /**
     * Uses the same one-time copy as openApp, but leaves the floating menu open.
     */
    public final void openTools() {
        if(mapService != null) {
            if(AppState.loaded) {
                AppState.loaded = false;
                AppState.copySelectedItems();
            }
            mapService.toggleMapKeyPage();
        }
    }

    /**
     * A single Runnable instance is kept because Handler.removeCallbacks matches by identity.
     */
    public Runnable dimTask = this::dimIcon;

    public final void scheduleDim() {
        // 构造一个延迟任务，延迟时间为5秒
        handler.postDelayed(dimTask, 5000);
    }

    public final void dimIcon() {
        if(iconView != null) {
            iconView.fadeTo(0.5f);
        }
    }

    /**
     * Uses a square of side height whose right edge sits at width + offsetX. The arc is added as
     * its own contour, joined by a line to (left, y), which is the square's left edge at
     * mid-height, and then closed. The fill is clipped to the square's integer bounds.
     */
    public final Region buildHalfCircleRegion(int width, int height, int offsetX, int offsetY, int start, int angle) {
        Path first = new Path();
        float left = 0 - (height - width) + offsetX, top = offsetY, right = width + offsetX, bottom = height + offsetY;
        float y = height / 2 + offsetY;
        first.moveTo(left, y);
        first.lineTo(left, top);
        RectF rectFirst = new RectF(left, top, right, bottom);
        first.addArc(rectFirst, start, angle);
        first.lineTo(left, y);
        first.close();
        Region firstRegion = new Region((int)rectFirst.left,(int) rectFirst.top,(int) rectFirst.right,(int) rectFirst.bottom);
        Region region = new Region();
        region.setPath(first, firstRegion);
        return region;
    }

    /**
     * Closing the arc through the center of the height-sized square at (offsetX, offsetY) makes
     * the filled shape a true sector.
     */
    public final Region buildSideRegion(int height, int offsetX, int offsetY, int start, int angle) {
        int radius = height/2;
        Path first = new Path();
        float left = offsetX, top = offsetY, right = offsetX + height, bottom = offsetY + height;
        float y = top + radius,
                x = left + radius;
        first.moveTo(x, y);
        first.lineTo(x, top);
        RectF rectFirst = new RectF(left, top, right, bottom);
        first.addArc(rectFirst, start, angle);
        first.lineTo(x, y);
        first.close();
        Region firstRegion = new Region((int)rectFirst.left,(int) rectFirst.top,(int) rectFirst.right,(int) rectFirst.bottom);
        Region region = new Region();
        region.setPath(first, firstRegion);
        return region;
    }

    /**
     * The box spans -height to height vertically, so the center sits at (offsetX + width/2, 0);
     * every caller passes offsetY 0, which makes the closing point that same center.
     */
    public final Region buildBottomRegion(int width, int height, int offsetX, int offsetY, int start, int angle) {
        Path first = new Path();
        float left = offsetX, top = offsetY, right = width + offsetX, bottom = height + offsetY;
        float x = offsetX + width/2;
        first.moveTo(x, top);
        first.lineTo(x, bottom);
        RectF rectFirst = new RectF(left, -height, right, height);
        first.addArc(rectFirst, start, angle);
        first.lineTo(x, top);
        first.close();
        Region firstRegion = new Region((int)rectFirst.left,(int) rectFirst.top,(int) rectFirst.right,(int) rectFirst.bottom);
        Region region = new Region();
        region.setPath(first, firstRegion);
        return region;
    }

    /**
     * A collapsed icon restarts its five-second dim after every released touch.
     */
    @Override
    public void onTouchEnd(ImageFloatWindow floatWindow, MotionEvent event) {
        snapToEdge();
        if (!menuOpen) {
            resetIconAlpha();
            scheduleDim();
        }
    }

    /**
     * The first call places the window at x 0 and one seventh of the free height; a 2340-tall
     * screen and a 100-tall icon give y = 2240 / 7 = 320. Later calls reuse the saved position, or
     * (0, 0) when none exists.
     */
    public void restoreLayout(boolean menu) {
        menuOpen = menu;
        positioned = true;
        int x = 0, y = 0;
        if (initialLayout) {
            Size size;
            if(menu) {
                size = menuView.getScaledIconSize();
            }else {
                size = iconView.getImageSize();
            }
            int height = ScreenUtils.getScreenSize().y;
            x = 0;
            y = (height - size.getHeight()) / 7;
            initialLayout = false;
        } else {
            if(menu) {
                if(menuPosition == null) {
                    x = 0;
                    y = 0;
                }else {
                    x = menuPosition.x;
                    y = menuPosition.y;
                }
            }else {
                if(iconPosition == null) {
                    x = 0;
                    y = 0;
                }else {
                    x = iconPosition.x;
                    y = iconPosition.y;
                }
            }
        }
        resetIconAlpha();
        if(menu) {
            menuView.show(x, y, false);
        }else {
            iconView.show(x, y, false);
            scheduleDim();
        }
        snapToEdge();
    }
}
