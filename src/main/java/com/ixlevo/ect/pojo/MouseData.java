/*
 * Holds one snapshot of a pointer: an x and y position plus seven on/off flags for buttons, wheel
 * and side inputs. All nine fields are public and mutable, and equals and hashCode both cover all
 * nine, so two snapshots match only when the position and every flag agree.
 */
package com.ixlevo.ect.pojo;

import java.util.Objects;

/**
 * 文件描述 : 鼠标数据
 */
public class MouseData {

    // 此时鼠标在屏幕上的位置
    public int x;

    //    此时鼠标在屏幕上的位置
    public int y;

    //    左键是否按下
    public boolean leftClick;

    //    中键是否按下
    public boolean middleClick;

    //    右键是否按下
    public boolean rightClick;

    //    向上滚动
    public boolean wheelUp;

    //    向下滚动
    public boolean wheelDown;

    //    后退
    public boolean sideUp;

    //    前进
    public boolean sideDown;

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // An exact class check, not instanceof, so a subclass instance never equals a MouseData
        // and equals stays symmetric.
        if (object == null || MouseData.class != object.getClass()) {
            return false;
        }
        MouseData mouseData = (MouseData) object;
        // Every field is primitive and compares with ==; && stops at the first mismatch. For
        // example, two snapshots at (10, 20) that differ only in rightClick are unequal.
        return x == mouseData.x && y == mouseData.y && leftClick == mouseData.leftClick && middleClick == mouseData.middleClick && rightClick == mouseData.rightClick && wheelUp == mouseData.wheelUp && wheelDown == mouseData.wheelDown && sideUp == mouseData.sideUp && sideDown == mouseData.sideDown;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the nine values into a new array on each call. Because the fields are
        // mutable, changing one while the object is in a HashSet or is a HashMap key leaves it
        // filed under the old hash, so lookups miss it.
        return Objects.hash(x, y, leftClick, middleClick, rightClick, wheelUp, wheelDown, sideUp, sideDown);
    }

    public boolean isLeftClick() {
        return leftClick;
    }

    public boolean isMiddleClick() {
        return middleClick;
    }

    public boolean isRightClick() {
        return rightClick;
    }

    public boolean isSideDown() {
        return sideDown;
    }

    public boolean isSideUp() {
        return sideUp;
    }

    public boolean isWheelDown() {
        return wheelDown;
    }

    public boolean isWheelUp() {
        return wheelUp;
    }

    public void setLeftClick(boolean leftClick) {
        this.leftClick = leftClick;
    }

    public void setMiddleClick(boolean middleClick) {
        this.middleClick = middleClick;
    }

    public void setRightClick(boolean rightClick) {
        this.rightClick = rightClick;
    }

    public void setSideDown(boolean sideDown) {
        this.sideDown = sideDown;
    }

    public void setSideUp(boolean sideUp) {
        this.sideUp = sideUp;
    }

    public void setWheelDown(boolean wheelDown) {
        this.wheelDown = wheelDown;
    }

    public void setWheelUp(boolean wheelUp) {
        this.wheelUp = wheelUp;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    @Override
    public String toString() {
        return "MouseData{" +
                "x=" + x +
                ", y=" + y +
                ", leftClick=" + leftClick +
                ", middleClick=" + middleClick +
                ", rightClick=" + rightClick +
                ", wheelUp=" + wheelUp +
                ", wheelDown=" + wheelDown +
                ", sideUp=" + sideUp +
                ", sideDown=" + sideDown +
                '}';
    }
}
