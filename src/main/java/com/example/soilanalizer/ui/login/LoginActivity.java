package com.example.soilanalizer.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.soilanalizer.DatabaseHandler;
import com.example.soilanalizer.MainActivity;
import com.example.soilanalizer.R;

/**
 * The launcher. An active user goes straight to MainActivity; else the form stores the user as
 * active: a new username is added, a known one is marked active if its password matches.
 */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final DatabaseHandler db = new DatabaseHandler(this);
        if (db.getActiveUserCount() > 0) {
            openMain();
            return;
        }
        setContentView(R.layout.activity_login);
        final EditText usernameEditText = findViewById(R.id.username);
        final EditText passwordEditText = findViewById(R.id.password);
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String username = usernameEditText.getText().toString().trim();
                String password = passwordEditText.getText().toString();
                if (username.isEmpty()) {
                    usernameEditText.setError(getString(R.string.invalid_username));
                    return;
                }
                if (password.isEmpty()) {
                    passwordEditText.setError(getString(R.string.invalid_password));
                    return;
                }
                // The username is an email, so it stands for the name and the email too.
                if (db.getUserCount(username) == 0) {
                    db.adduser(username, password, username, username, "", "", "");
                } else if (db.getUserData(username, password) == null) {
                    passwordEditText.setError(getString(R.string.wrong_password));
                    return;
                } else {
                    db.updateUserActive(username);
                }
                LoggedInUserView model = new LoggedInUserView(username);
                Toast.makeText(getApplicationContext(), getString(R.string.welcome) + model.getDisplayName(), Toast.LENGTH_LONG).show();
                openMain();
            }
        });
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
