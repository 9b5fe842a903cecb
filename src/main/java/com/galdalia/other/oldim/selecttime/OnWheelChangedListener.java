package com.galdalia.other.oldim.selecttime;

/**
 * 滚轮更改监听器(当前项改变时调用)
 * 
 */
public interface OnWheelChangedListener {
	
    /**
     * 当前项改变时调用
     * @param wheel		滚轮被更改时的视图
     * @param oldValue	之前的值
     * @param newValue	当前值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
