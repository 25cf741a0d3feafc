/*
 * Lets the user view and save the username and password stored for one camera record. onCreate
 * looks the record up through SwitchDao using the "id" extra and fills the two inputs from the
 * record's second and third name fields. If no record matches, it closes at once. The save button
 * writes the trimmed values back, marks the record with need-update value 2, sets app.enabled and
 * finishes. The other button opens EditCameraActivity with the same id and request code 1.
 * onActivityResult copies the name and password that screen returns into the inputs and then
 * closes this screen as well.
 */
package com.oblator.camera;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblator.data.SwitchDao;
import com.oblator.model.Switch;
import com.oblator.swit.oblator.BaseActivity;
import com.oblator.swit.oblator.R;
import com.velmevan.demo.MYApplication;

public class EditCameraLocalPassActivity extends BaseActivity {

    private Toolbar toolbar;

    private TextView titleText;

    private TextView rightButton;

    private Button confirmButton;

    private Button modifyConfirmButton;

    private TextView idText;

    private EditText usernameInput;

    private EditText passwordInput;

    private String cameraId;

    private Switch switchInfo;

    private MYApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_camera_pass);

        // The application object is kept only so a successful save can set its shared enabled
        // flag.
        app = (MYApplication)MYApplication.getAppContext().getApplicationContext();

        toolbar = (Toolbar) findViewById(R.id.night_mode_toorbar);
        titleText = (TextView) findViewById(R.id.night_mode_title_text);
        rightButton = (TextView) findViewById(R.id.right_btn);
        idText = (TextView) findViewById(R.id.ipcamera_edit_id);
        usernameInput = (EditText) findViewById(R.id.edit_camera_username_input);
        passwordInput = (EditText) findViewById(R.id.edit_camera_pass_input);
        confirmButton = (Button) findViewById(R.id.edit_camera_pass_confirm);
        modifyConfirmButton = (Button) findViewById(R.id.edit_camera_modifypass_confirm);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        rightButton.setVisibility(View.INVISIBLE);

        // The same id string is the SwitchDao lookup key, the text shown in idText, and the extra
        // passed on to EditCameraActivity.
        cameraId = getIntent().getStringExtra("id");

        switchInfo = SwitchDao.getInstance().getSwitchByMac(cameraId);

        // finish() does not stop onCreate, so the return is required; without it the code below
        // would call methods on the null record.
        if(switchInfo == null) {
            showSnackbar("something went wrong", 1);
            finish();
            return;
        }

        titleText.setText(getResources().getString(R.string.pass_save));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before leaving so it does not stay on screen over the
                // previous activity.
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                finish();
            }
        });

        idText.setText(cameraId);

        confirmButton.setOnClickListener(clickListener);
        modifyConfirmButton.setOnClickListener(clickListener);

        usernameInput.setText(switchInfo.getSwitchName2());
        // Moving the selection to the text length puts the cursor after the pre-filled name; for
        // example, "admin" gives position 5.
        usernameInput.setSelection(usernameInput.getText().toString().length());

        passwordInput.setText(switchInfo.getSwitchName3());
        passwordInput.setSelection(passwordInput.getText().toString().length());

    }

    /**
     * Both buttons share this listener, which branches on the clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int i = view.getId();
            if (i == R.id.edit_camera_pass_confirm) {

                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                String username = usernameInput.getText().toString().trim();
                // A name that is empty after trimming blocks the save. The password has no such
                // check, so an empty password is stored as an empty string.
                if (username == null || TextUtils.isEmpty(username)) {
                    showSnackbar(getResources().getString(R.string.user_name_empty), 1);
                    return;
                }

                String pass = passwordInput.getText().toString().trim();

                // The username goes to name field 2 and the password to name field 3, the same
                // fields onCreate reads them from. The record is then flagged with update value 2.
                SwitchDao.getInstance().updateSwitchName2(cameraId, username);
                SwitchDao.getInstance().updateSwitchName3(cameraId, pass);
                SwitchDao.getInstance().updateNeedUpdate(cameraId, 2);

                app.enabled = true;

                finish();

            } else if (i == R.id.edit_camera_modifypass_confirm) {

                Intent intent = new Intent(EditCameraLocalPassActivity.this, EditCameraActivity.class);
                intent.putExtra("id", cameraId);
                // Request code 1 must match the check in onActivityResult, or the returned
                // credentials are ignored.
                startActivityForResultSafely(intent, 1);

            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1 with RESULT_OK is handled here. If the returned "result" flag is false,
        // the inputs stay unchanged and this screen stays open. Every other case goes to the
        // superclass.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            boolean result = data.getBooleanExtra("result", false);
            String username = data.getStringExtra("name");
            String pass = data.getStringExtra("pass");

            if (result) {
                usernameInput.setText(username);
                usernameInput.setSelection(usernameInput.getText().toString().length());

                passwordInput.setText(pass);
                passwordInput.setSelection(passwordInput.getText().toString().length());

                finishWithoutTransition();
                return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
