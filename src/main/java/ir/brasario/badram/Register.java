/*
 * Entry screen that either skips straight to Doureha when a user code is already stored, or
 * collects name, family, phone and password and posts them to the server. register checks the four
 * fields in order and shows a toast for the first empty one. send posts them with Volley behind a
 * blocking progress dialog. A reply of no means a wrong password; any other reply is taken as the
 * user's code, stored by saveUser, and the app moves on to Doureha.
 */
package ir.brasario.badram;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import ir.brasario.badram.classes.PreferenceUtils;
import ir.brasario.badram.classes.VolleyRequestHelper;

import java.util.HashMap;
import java.util.Map;

/** Sign-up / log-in: the launcher. A stored user goes straight to the periods. */
public class Register extends AppCompatActivity {

    private EditText et_name, et_family, et_Tell, et_password;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences pref = getSharedPreferences("User", MODE_PRIVATE);
        // Any non-empty Pass counts as signed in; the value itself is not checked with the server.
        if (!pref.getString("Pass", "").equals("")) {
            startActivity(new Intent(this, Doureha.class));
            finish();
            // finish does not end onCreate, so the return keeps the layout from being set for a
            // closing activity.
            return;
        }
        setContentView(R.layout.activity_register);
        et_name = findViewById(R.id.et_name);
        et_family = findViewById(R.id.et_family);
        et_Tell = findViewById(R.id.et_Tell);
        et_password = findViewById(R.id.et_password);
        Button btn_register_main = findViewById(R.id.btn_register_main);
        btn_register_main.setOnClickListener(v -> register());
    }

    private void register() {
        String name = et_name.getText().toString().trim();
        String family = et_family.getText().toString().trim();
        String tell = et_Tell.getText().toString().trim();
        // Only the password is not trimmed, so its spaces are sent as typed and a password made
        // only of spaces passes the check.
        String password = et_password.getText().toString();
        if (name.equals("")) {
            Toast.makeText(this, R.string.fill_username, Toast.LENGTH_SHORT).show();
        } else if (family.equals("")) {
            Toast.makeText(this, R.string.fill_family, Toast.LENGTH_SHORT).show();
        } else if (tell.equals("")) {
            Toast.makeText(this, R.string.fill_phone_number, Toast.LENGTH_SHORT).show();
        } else if (password.equals("")) {
            Toast.makeText(this, R.string.fill_password, Toast.LENGTH_SHORT).show();
        } else {
            send(name, family, tell, password);
        }
    }

    private void send(final String name, final String family, final String tell, String password) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        // Not cancelable, so the user cannot tap again while waiting; both listeners dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("Name", name);
        params.put("Family", family);
        params.put("Tell", tell);
        params.put("Password", password);
        VolleyRequestHelper request = new VolleyRequestHelper(Request.Method.POST, "http://203.0.113.10/app/Register_user.php", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // Exactly no is the failure reply; any other body becomes the code saved as Pass,
                // which onCreate reads on the next start.
                if (response.equals("no")) {
                    Toast.makeText(Register.this, R.string.wrong_password, Toast.LENGTH_LONG).show();
                    return;
                }
                saveUser(Register.this, response, name, family, tell);
                Toast.makeText(Register.this, R.string.user_registration_was_successful, Toast.LENGTH_SHORT).show();
                startActivity(new Intent(Register.this, Doureha.class));
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(Register.this, R.string.no_connection, Toast.LENGTH_LONG).show();
            }
        });
        // Volley delivers both listeners on the main thread, so they may touch the dialog and
        // start activities.
        Volley.newRequestQueue(this).add(request);
    }

    /** Stores the user where the rest of the app reads the identity. */
    static void saveUser(Context context, String code, String name, String family, String tell) {
        // apply updates the User preferences in memory at once and writes them to disk in the
        // background.
        context.getSharedPreferences("User", MODE_PRIVATE).edit()
                .putString("Pass", code)
                .putString("Username_user", name)
                .putString("Family_user", family)
                .putString("Tell", tell)
                .apply();
        // The code, name and family are saved a second time through PreferenceUtils; the phone
        // number is stored only in User.
        PreferenceUtils.savePassword(code, context);
        PreferenceUtils.saveName(name, context);
        PreferenceUtils.saveFamily(family, context);
    }
}
