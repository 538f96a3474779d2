/*
 * Signs a user in with an account, a password and a cid, then moves on to the live screen.
 * onCreate takes the cid from the "cid" intent extra, or else the last cid the licence manager
 * remembers, and wires the login and diagnosis buttons. login checks the fields, shows a
 * requesting message and passes them to the licence manager. On success the callback saves the
 * account, sets up the VMS service from it and replaces this screen with the live one; on failure
 * it shows the error code and message.
 */
package com.syviren.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syviren.BonatvApplication;
import com.syviren.BonatvLiveActivity;
import com.syviren.R;

import app.crash.CrashHandler;
import app.license.LicenseManager;

/**
 * Login with account and password (and the product cid that relogin passes); on success the
 * account is saved and the Live screen opens.
 */
public class LoginActivity extends Activity {
    public BonatvApplication app;
    public EditText accountText;
    public EditText passwordText;
    public EditText cidText;
    public TextView messageText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashHandler.install(this);
        setContentView(R.layout.activity_login);
        app = (BonatvApplication) getApplication();
        accountText = (EditText) findViewById(R.id.et_account);
        passwordText = (EditText) findViewById(R.id.et_password);
        cidText = (EditText) findViewById(R.id.et_cid);
        messageText = (TextView) findViewById(R.id.tv_login_msg);
        // A null extra means no cid was passed, so the last saved cid is shown instead.
        String cid = getIntent().getStringExtra("cid");
        if (cid == null) {
            cid = app.licenseManager.getLastCid();
        }
        cidText.setText(cid);
        findViewById(R.id.b_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.b_diagnose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, DiagnoseActivity.class));
            }
        });
    }

    public final void login() {
        String account = accountText.getText().toString().trim();
        // The account is trimmed but the password is not, so spaces in the password are sent as
        // typed.
        String password = passwordText.getText().toString();
        // An empty account or password stops here without a request; an empty cid is still sent.
        if (account.isEmpty() || password.isEmpty()) {
            messageText.setText(R.string.login_empty_field);
            return;
        }
        messageText.setText(R.string.login_requesting);
        app.licenseManager.login(account, password, cidText.getText().toString().trim(), new LicenseManager.AccountCallback() {
            @Override
            public void onAccount(LicenseManager.AccountInfo info) {
                // The account is stored and the VMS service set up before the live screen is
                // started.
                app.licenseManager.saveAccount(info);
                app.initVmsService(info);
                startActivity(new Intent(LoginActivity.this, BonatvLiveActivity.class));
                // finish removes the login screen, so Back from the live screen does not return
                // here.
                finish();
            }

            @Override
            public void onError(String error, String message) {
                // Both the error code and the server message fill the login_failed string.
                messageText.setText(getString(R.string.login_failed, error, message));
            }
        });
    }
}
