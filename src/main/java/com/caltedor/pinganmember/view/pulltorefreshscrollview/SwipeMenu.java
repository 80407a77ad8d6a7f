/*
 * Holds a menu's items in insertion order. getMenuItems returns the list the menu itself uses, so
 * changes made through it change the menu.
 */
package com.caltedor.pinganmember.view.pulltorefreshscrollview;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表项左滑后露出的菜单，菜单项从左到右排列。
 */
public class SwipeMenu {

	private List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		menuItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return menuItems;
	}
}
