package com.galdalia.other.oldim.selecttime;

/**
 * 滚轮滚动监听器(滚轮滚动时调用)
 */
public interface OnWheelScrollListener {
	
    /**
     * 滚动开始时调用
     * @param wheel	开始滚动的滚轮视图
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 滚动结束时调用
     * @param wheel	结束滚动的滚轮视图
     */
    void onScrollingFinished(WheelView wheel);
}
