package com.sollebex.app.login;

import android.os.Bundle;

import com.sollebex.app.R;
import com.sollebex.app.base.BaseActivity;

/**
 * The phone-login screen that an expired login opens. The login itself is not in this code.
 */
public class TelActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tel);
    }
}
