package com.gallelia.ddy.ui.ysj.activity;

/**
 * Only its class name is used, as a log tag.
 */
public class XBYModel {
}
