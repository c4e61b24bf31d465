/*
 * A row of three buttons that sends navigation keys to the remote device shown in the live stream.
 * Back goes through QCInterface, while home and menu are sent through the XBYCommandManager
 * singleton. The view holds no state beyond its button references.
 */
package com.gallelia.ddy.ui.ysj.view.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import garvalix.QCInterface;

import com.cyjh.ddyun.R;
import com.gallelia.ddy.manager.live.XBYCommandManager;

public class LiveOperaView extends LinearLayout {
    private LinearLayout ll_opera_menu, ll_opera_home, ll_opera_back;


    public LiveOperaView(Context context) {
        super(context);
        // The views must be looked up before listeners are attached, so initView runs first.
        initView();
        initListener();
    }

    private void initListener() {
        ll_opera_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back uses the streaming interface directly, unlike home and menu, which go
                // through the command manager.
                QCInterface.getInstance().sendBackKey();
            }
        });
        ll_opera_home.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                XBYCommandManager.getInstance().sendHomeToFZK();

            }
        });
        ll_opera_menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                XBYCommandManager.getInstance().sendMenuToFZK();
            }
        });

    }

    private void initView() {
        // Inflated with attach set to true, so the layout's root children become children of this
        // LinearLayout and findViewById searches them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_live_opera, this, true);
        ll_opera_menu = (LinearLayout) findViewById(R.id.ll_opera_menu);
        ll_opera_home = (LinearLayout) findViewById(R.id.ll_opera_home);
        ll_opera_back = (LinearLayout) findViewById(R.id.ll_opera_back);
    }
}
