package com.gallelia.ddy.tools.base.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Description : 应用内页面的基类（支持 Fragment） <br>
 */
public class LocalActivity extends AppCompatActivity {
}
