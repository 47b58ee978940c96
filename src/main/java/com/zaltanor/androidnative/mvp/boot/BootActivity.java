package com.zaltanor.androidnative.mvp.boot;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.mvp.lobby.lobby.LobbyActivity;

import unnamed.BaseActivity;
import unnamed.BootScreenPresenter;
import unnamed.Presenter;
import unnamed.ServiceLocator;

/**
 * The launcher: shows the boot's progress and opens the lobby once the boot is complete.
 */
public class BootActivity extends BaseActivity {

    private static final int LOCATION_REQUEST = 1;

    @Override
    protected Presenter providePresenter() {
        return new BootScreenPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot);
        // The boot reports the device's location, which the user is asked for here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ServiceLocator.getSessionLoader().setUpProvider();
        }
    }

    @Override
    public void showBootScreen() {
    }

    @Override
    public void setBootComplete(boolean connected) {
        // A later configuration reply completes the boot again while this screen finishes.
        if (!isFinishing()) {
            LobbyActivity.startLobbyActivity(this);
            finish();
        }
    }
}
