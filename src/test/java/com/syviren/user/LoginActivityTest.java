/*
 * Tests LoginActivity's form. The cid passed in the intent fills the cid field. A click with the
 * password empty shows the empty-field message. With the licence manager pointed at a local server
 * that refuses every request, a filled form shows the server's DENIED reply and no account is
 * stored.
 */
package com.syviren.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.syviren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.LicenseServer;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Test
    public void emptyFieldIsReportedAndFilledFormIsRefused() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("cid", "c7");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals("c7", login.cidText.getText().toString());
        final TextView message = (TextView) login.findViewById(R.id.tv_login_msg);

        // Only the account is filled here, so the click must report an empty field.
        login.accountText.setText("ann");
        login.findViewById(R.id.b_login).performClick();
        assertEquals(login.getString(R.string.login_empty_field), message.getText().toString());

        // Port 0 binds any free port, which is read back on the next line.
        HttpServer server = LicenseServer.start(0);
        try {
            login.app.licenseManager.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
            login.passwordText.setText("secret");
            login.findViewById(R.id.b_login).performClick();
            // Sign-in completes in the background, so Wait.until drives the main looper until the
            // reply text appears.
            Wait.until(() -> message.getText().toString().contains("DENIED"));
            assertEquals("Sign-in failed: DENIED This licence server grants no licence", message.getText().toString());
            // A refused sign-in must leave no stored account.
            assertTrue(login.app.licenseManager.loadAccount() == null);
        } finally {
            server.stop(0);
        }
    }
}
