package com.gallelia.ddy.tools.base.activity;

import android.support.v4.app.Fragment;

/**
 * Description : 首页各标签页 Fragment 的基类 <br>
 */
public class BasicFragment extends Fragment {
}
