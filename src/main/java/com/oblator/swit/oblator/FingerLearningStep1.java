/*
 * Runs one fingerprint-learning session for a switch and returns the learned id, with an optional
 * name, to the caller. onCreate reads the finger id and MAC from the intent, looks up the switch,
 * picks a learn mode from its state and sends startLearn through the shared AppInitializer.
 * Replies come back through the handler into onMessageReceived. A 10 s timer closes the screen
 * unless a "touch again" frame arrives; that frame swaps it for a second 10 s timeout, and a
 * success frame cancels both and opens a naming dialog. The learner is bound to the handler in
 * onCreate, onVoiceEvent and onResume, and released in onDestroy.
 */
package com.oblator.swit.oblator;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblator.data.SwitchDao;
import com.oblator.model.Switch;
import com.oblator.seekbar.Toaster;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.views.MyTopBar;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class FingerLearningStep1 extends BaseActivity {

    private MyTopBar topBar;
    private TextView titleText;

    private GifImageView backgroundView;
    private GifDrawable animation;
    private TextView hintText;

    /**
     * Defaults to -1 when the intent has no "finger_id"; onCreate treats -1 as invalid, as it does
     * a null or empty mac.
     */
    private int fingerId;
    private String mac;

    /**
     * Shared AppInitializer instance, bound to this activity's handler by startLearning and
     * onVoiceEvent; onCreate refuses to start while it is still null.
     */
    private AppInitializer learner;
    /**
     * learnTimer covers the wait for the first touch and timeoutTimer the wait for the second;
     * each posts a timeout and finish after 10000 ms unless cancelled first.
     */
    private Timer learnTimer;
    private Timer timeoutTimer;
    /**
     * Mode value passed to startLearn, chosen from the switch state in onCreate.
     */
    private int learnMode;

    /**
     * Set by showNameDialog and read later by its delayed keyboard runnable and by the OK button.
     */
    EditText nameInput;
    private String logTag = "FingerLearningStep1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTransparentStatusBar();
        setContentView(R.layout.finger_learning_layout1);

        topBar = (MyTopBar) findViewById(R.id.topbar);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        topBar.addLeftTextButton(topBar.getResources().getString(R.string.cancel), R.id.toolbar_left_view)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        FingerLearningStep1.this.finish();
                    }
                });
        topBar.setTitle(null);

        backgroundView = (GifImageView) findViewById(R.id.background_layout);
        hintText = (TextView) findViewById(R.id.finger_put_text);
        titleText = (TextView) findViewById(R.id.finger_put_text_title);

        try {
            // Loop count 1 plays the animation once; onMessageReceived calls reset to replay it
            // when the device asks for the finger again.
            animation = new GifDrawable(getResources(), R.drawable.finger_learning_animate);
            backgroundView.setBackground(animation);
            animation.setLoopCount(1);
            animation.start();
        } catch (IOException e) {
            e.printStackTrace();
        }

        fingerId = getIntent().getIntExtra("finger_id", -1);
        mac = getIntent().getStringExtra("finger_mac");

        // Runs before the intent checks so that learner is already set when it is tested further
        // down; it only binds the handler, and the learn command itself is sent near the end of
        // onCreate.
        startLearning();

        if (fingerId == -1 || mac == null || TextUtils.isEmpty(mac)) {
            Toaster.showToast("something went wrong");
            finish();
            return;
        }

        SwitchDao switchDao = SwitchDao.getInstance();
        final Switch switchObject = switchDao.getSwitchByMac(mac);

        if (switchObject == null) {
            Toaster.showToast("Unknown issue");
            finish();
            return;
        }
        // A switch state of 7 is treated as offline and closes the screen before anything is sent.
        if (switchObject.getSwtichState() == 7) {
            Toaster.showToastFromResource(R.string.device_may_offline);
            finish();
            return;
        }
        // The state is narrowed to a byte and reused as the finger type sent to the device; kind
        // is narrowed the same way.
        byte fingerType = (byte) switchObject.getSwtichState();
        final byte kind = (byte) switchObject.getSwtichKind();
        String gatewayMac = switchObject.getSwtichMac();
        int isNetworkOK = DeviceUtils.toNetworkCode(DeviceUtils.getNetworkType(this));

        // A network code of 0 from toNetworkCode is taken as no connection.
        if (learner == null || isNetworkOK == 0) {
            Toaster.showToastFromResource(R.string.connectnetandcheck);
            finish();
            return;
        }
        // State 5 keeps its own type with mode 0x22a2; any other state sends mode 80 and overrides
        // the type with 6. For example, state 3 yields mode 80 and type 6.
        if (fingerType == 5) {
            learnMode = 0x22a2;
        } else {
            learnMode = 80;
            fingerType = 6;
        }
        showLoading(1);
        // The gateway MAC string is converted to bytes and sent along with the phone's own MAC
        // bytes from DeviceUtils.
        learner.startLearn(DeviceUtils.hexToBytes(gatewayMac), fingerId, learnMode, kind, DeviceUtils.macBytes, fingerType);
        if (learnTimer == null) {
            learnTimer = new Timer();
        }
        // Timer tasks run on the timer's background thread, so the toast and finish are posted to
        // the UI thread; the task is dropped only if cancelLearnTimer or cancelAllTimers runs
        // within the 10 s.
        learnTimer.schedule(new TimerTask() {
            @Override
            public final void run() {
                FingerLearningStep1.this.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        Toaster.showToastFromResource(R.string.dotimeout);
                        FingerLearningStep1.this.finish();
                    }
                });
            }
        }, 10000);

    }

    @Override
    public final void onVoiceEvent() {
        super.onVoiceEvent();

        learner = AppInitializer.getInstance();
        learner.init(handler, 22, DeviceUtils.macBytes);
    }

    /**
     * Takes the singleton and registers this activity's handler with it, using the same arguments
     * as onVoiceEvent.
     */
    private void startLearning() {
        learner = AppInitializer.getInstance();
        learner.init(handler, 22, DeviceUtils.macBytes);
    }

    @Override
    public final void onMessageReceived(Message message) {
        if (message == null) {
            return;
        }
        switch (message.what) {
            case 6:
                hideLoading(1);
                if (learner != null && learner.learning) {
                    if (learner.stopLearning()) {
                        hideLoading(1);
                        Toaster.showToastFromResource(R.string.dotimeout);
                        finish();
                        return;
                    }
                }
                break;
            case 3:
                // A non-positive arg1 is ignored without reading any frame.
                if (message.arg1 <= 0) {
                    return;
                }
                byte[] bytes = message.getData().getByteArray("msg");
                // Frames shorter than 33 bytes are ignored; the check keeps the highest index
                // read, 27, in range.
                if (bytes != null && bytes.length >= 33) {
                    // Frames starting with -52 that have 10 at index 14 carry their status at
                    // index 15 and a sub-status at index 24. Frames starting with -86 that have 10
                    // at index 2 keep the same two fields at indexes 3 and 12.
                    if (bytes[0] == -52 && bytes[14] == 10) {
                        // Status 38 with sub-status 10 asks for a second touch: the animation
                        // restarts, the first timer is cancelled and the second 10 s timeout
                        // starts. Status 38 with any other sub-status stops learning but leaves
                        // the screen open.
                        if (bytes[15] == 38) {
                            if (bytes[24] == 10) {
                                animation.reset();
                                hintText.setText("Put the finger or thumb on the switch again");
                                cancelLearnTimer();
                                startTimeout();
                            } else {
                                hideLoading(1);
                                if (learner.learning) {
                                    learner.stopLearning();
                                }
                            }
                        } else if (bytes[15] == 40) {
                            Toaster.showToast("learning failed");
                            if (learner.learning) {
                                learner.stopLearning();
                            }
                            finish();
                        } else if (bytes[15] == 39 && bytes[24] == 11) {
                            hintText.setText(null);
                            titleText.setText("Success");
                            cancelAllTimers();
                            showNameDialog(bytes[27]);
                        }
                    } else if (bytes[0] == -86 && bytes[2] == 10) {
                        // In this format status 39 alone counts as success, and the id is read
                        // from index 15.
                        if (bytes[3] == 39) {
                            hintText.setText(null);
                            titleText.setText("Success");
                            cancelAllTimers();
                            showNameDialog(bytes[15]);
                        } else if (bytes[3] == 40) {
                            Toaster.showToast("learning failed");
                            if (learner.learning) {
                                learner.stopLearning();
                            }
                            finish();
                        } else if (bytes[3] == 38) {
                            if (bytes[12] == 10) {
                                animation.reset();
                                hintText.setText("Put the finger or thumb on the switch again");
                                cancelLearnTimer();
                                startTimeout();
                            } else {
                                hideLoading(1);
                                if (learner.learning) {
                                    learner.stopLearning();
                                }
                            }
                        }
                    }
                }
                return;
        }

    }

    /**
     * Shows a dialog that cannot be cancelled, for naming the fingerprint with the given id. The
     * result goes back to the caller through setResult, and both buttons close the activity.
     */
    private void showNameDialog(final byte id) {

        View rootView = LayoutInflater.from(this).inflate(R.layout.input_name_layout, null);

        final Dialog dialog;
        dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setTitle(null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // Any dismissal, including one made by the buttons, hides the soft keyboard from the
        // activity window.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).
                        hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), 0);
            }
        });

        // Converts 300 x 270 dp to pixels, rounding half up; at density 2.0 this gives 600 x 540
        // px.
        final float scale = getResources().getDisplayMetrics().density;
        int width = (int) (300.0F * scale + 0.5F);
        int height = (int) (270.0F * scale + 0.5F);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);

        dialog.setContentView(rootView, layoutParams);
        dialog.show();

        nameInput = (EditText) rootView.findViewById(R.id.input_name_edit);
        // Prefills a default name; selection 5 places the cursor after its five characters.
        nameInput.setText("admin");
        nameInput.setSelection(5);
        TextView inputTitle = (TextView) rootView.findViewById(R.id.input_dialog_titile);

        inputTitle.setText("name this fingerprint");

        final LinearLayout okButton = (LinearLayout) rootView.findViewById(R.id.input_name_ok);
        final LinearLayout cancelButton = (LinearLayout) rootView.findViewById(R.id.input_name_cancel);

        // The 100 ms delay lets the dialog appear before the text is selected and the keyboard is
        // forced open.
        nameInput.postDelayed(new Runnable() {
            @Override
            public final void run() {
                nameInput.selectAll();
                InputMethodManager imm = (InputMethodManager)
                        nameInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(nameInput, InputMethodManager.SHOW_FORCED);
            }
        }, 100);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(v.getWindowToken(), 0);
                String name = nameInput.getText().toString().trim();

                // A blank or whitespace-only name does nothing, so the dialog stays open.
                if (!TextUtils.isEmpty(name)) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("finger_name", name);
                    // id is a byte, so this overload stores a byte extra and the caller has to
                    // read it back as a byte.
                    intent.putExtra("finger_id", id);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });

        // Cancel still reports RESULT_OK with the id, but with no "finger_name" extra.
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(v.getWindowToken(), 0);
                dialog.dismiss();

                Intent intent = new Intent();
                intent.putExtra("finger_id", id);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Cancelling a Timer discards its pending task; the field keeps the cancelled Timer.
     */
    private void cancelLearnTimer() {
        if (learnTimer != null) {
            learnTimer.cancel();
        }
    }

    /**
     * Started after the first touch, this gives the user 10000 ms for the second touch before the
     * screen times out.
     */
    private void startTimeout() {
        if (timeoutTimer == null) {
            timeoutTimer = new Timer();
        }
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public final void run() {
                FingerLearningStep1.this.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        Toaster.showToastFromResource(R.string.dotimeout);
                        finish();
                    }
                });
            }
        }, 10000);
    }

    /**
     * Called on success and from onDestroy, so that no timeout fires after the result is set.
     */
    private void cancelAllTimers() {
        if (learnTimer != null) {
            learnTimer.cancel();
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        // Rebinds the handler each time the screen resumes, before the base class resumes.
        startLearning();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Timers are cancelled here as well, so a pending timeout cannot call finish on a
        // destroyed activity.
        // The list screen takes the learner back in its onResume, before this runs.
        if (learner != null) {
            learner.release(handler);
        }
        if (animation != null && animation.isPlaying()) {
            animation.stop();
        }
        cancelAllTimers();
        super.onDestroy();
    }
}
