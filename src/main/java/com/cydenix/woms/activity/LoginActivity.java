/*
 * Collects a user name and password, checks them with the server on a background thread and, when
 * they are accepted, records the user and moves on. The click listener checks the form and the
 * connection before it starts a LoginTask. The task shows a progress dialog, calls authenticate
 * and then updateUserLastLogin off the main thread, and hands the User or null to onPostExecute on
 * the main thread. Because both a network failure and a rejected login arrive as null, the
 * connectionFailed flag set during the background call tells them apart.
 */
package com.cydenix.woms.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cydenix.woms.R;
import com.cydenix.woms.bean.User;
import com.cydenix.woms.bean.resp.Resp;
import com.cydenix.woms.dao.UserLoginDAO;
import com.cydenix.woms.interfaces.ApiInterface;
import com.cydenix.woms.rest.APIClient;
import com.cydenix.woms.utility.DateUtil;
import com.cydenix.woms.utility.UserSession;
import com.cydenix.woms.utility.Util;

import java.io.IOException;

import retrofit2.Call;

/**
 * Signs a user in with user name and password against user/auth. A user the server knows gets a
 * session, is kept in tuser_login and goes on to the synchronisation screen; otherwise the form
 * stays with a message.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText txtUsername, txtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        txtUsername = (EditText) findViewById(R.id.username);
        txtPassword = (EditText) findViewById(R.id.password);
        Button btnLogin = (Button) findViewById(R.id.btnLogin);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the user name is trimmed; the password is sent exactly as typed, so leading
                // or trailing spaces are part of it.
                String username = txtUsername.getText().toString().trim();
                String password = txtPassword.getText().toString();
                // The empty-field check runs before the network check, so a blank form gets its
                // message without a connection test.
                if (username.isEmpty() || password.isEmpty()) {
                    Toast.makeText(LoginActivity.this, "Please fill in user name and password", Toast.LENGTH_LONG).show();
                } else if (!Util.isNetworkConnected(LoginActivity.this)) {
                    Util.showAlertNotConnected(LoginActivity.this);
                } else {
                    // Each click builds a new task, because an AsyncTask instance can be executed
                    // only once.
                    new LoginTask(username, password).execute();
                }
            }
        });
    }

    private class LoginTask extends AsyncTask<Void, Void, User> {
        private final String username, password;
        private ProgressDialog dialog;
        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask makes the background write
         * visible on the main thread.
         */
        private boolean connectionFailed;

        LoginTask(String username, String password) {
            this.username = username;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(LoginActivity.this);
            dialog.setMessage("logging in...");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected User doInBackground(Void... params) {
            ApiInterface mInterfaceService = APIClient.getClient().create(ApiInterface.class);
            try {
                User user = mInterfaceService.authenticate(username, password).execute().body();
                // A reply with no body or no user_id counts as a rejected login: connectionFailed
                // stays false, so the wrong-password message is shown.
                if (user == null || user.getUserId() == null) {
                    return null;
                }
                // The last-login update runs only after a good authenticate. Its reply is not
                // read, so a refused update still lets the user in, but an IOException here sends
                // the whole login to the connection-failure branch.
                Call<Resp> call = mInterfaceService.updateUserLastLogin(user.getUserId(), DateUtil.getCurrentDateTimeWIB());
                call.execute();
                return user;
            } catch (IOException e) {
                e.printStackTrace();
                connectionFailed = true;
                return null;
            }
        }

        @Override
        protected void onPostExecute(User user) {
            // The dialog is dismissed before any branch so it never stays over a message or the
            // next screen.
            dialog.dismiss();
            if (user != null) {
                new UserSession(LoginActivity.this).createUserLoginSession(user);
                new UserLoginDAO(LoginActivity.this).insertOrUpdateUserLogin(user);
                startActivity(new Intent(LoginActivity.this, SynchronizeActivity.class));
                // finish removes the login screen from the back stack, so Back from the next
                // screen does not return here.
                finish();
            } else if (connectionFailed) {
                Toast.makeText(LoginActivity.this, getString(R.string.check_your_connection), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(LoginActivity.this, "Wrong user name or password", Toast.LENGTH_LONG).show();
            }
        }
    }
}
