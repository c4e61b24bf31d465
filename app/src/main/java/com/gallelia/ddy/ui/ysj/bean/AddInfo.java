package com.gallelia.ddy.ui.ysj.bean;

/**
 * The "add device" card, always the first page of the home pager.
 */
public class AddInfo {
}
