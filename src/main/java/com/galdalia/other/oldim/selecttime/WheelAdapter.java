package com.galdalia.other.oldim.selecttime;

/**
 * {@link WheelView}显示的视图的适配器
 */
public interface WheelAdapter {
	
    /**
     * 返回滚轮中的项目数
     * @return the items count
     */
    public int getItemsCount();
    
    /**
     * 返回给定索引的项
     * @param index the item index
     * @return the wheel item text or null
     */
    public String getItem(int index);
    
    /**
     * 返回单个项的最大字符数
     * @return the maximum length of item text
     */
    public int getMaximumLength();
}
