package com.zaltanor.androidnative.mvp.boot;

import android.os.Bundle;

import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.mvp.lobby.lobby.LobbyActivity;

import unnamed.BaseActivity;
import unnamed.BootScreenPresenter;
import unnamed.Presenter;

/**
 * The launcher: shows the boot's progress and opens the lobby once the boot is complete.
 */
public class BootActivity extends BaseActivity {

    @Override
    protected Presenter providePresenter() {
        return new BootScreenPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot);
    }

    @Override
    public void showBootScreen() {
    }

    @Override
    public void setBootComplete(boolean connected) {
        LobbyActivity.startLobbyActivity(this);
        finish();
    }
}
