/*
 * Translucent, untitled dialog that asks the user to speak. onCreate builds the view once and
 * wires the help icon. onStart resets the prompt each time the dialog is shown, and dismiss stops
 * any running animation before closing. The help icon always closes the dialog, and opens
 * HelpActivity in a new task only if DeviceUtils.isIntervalElapsed() allows it.
 */
package com.oblator.voice;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;

public final class SpeechDialog extends Dialog {

    Context context;
    private ImageView speechImage, noticeImage, helpButton;
    /**
     * Static, so the reference is shared by every instance. dismiss stops it and clears it.
     */
    private static AnimationDrawable animationDrawable;
    private TextView titleText;
    private RelativeLayout layout;
    private Animation animation;

    public SpeechDialog(Context context, int flag) {
        super(context, R.style.speech_bg);
        this.context = context;

    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtils.init();
        // Must come before setContentView, otherwise the platform throws when the feature is
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.speech_layout);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // An alpha of 0.85 makes the whole dialog window slightly see-through.
        params.alpha = 0.85f;
        getWindow().setAttributes(params);
        titleText = (TextView)findViewById(R.id.text_tilte);
        layout = (RelativeLayout)findViewById(R.id.speech_layout);
        speechImage= (ImageView)findViewById(R.id.speech_img);
        noticeImage = (ImageView)findViewById(R.id.notice_img);
        helpButton = (ImageView)findViewById(R.id.btn_help);

        helpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                // The dialog is already dismissed at this point. When the interval check rejects
                // the tap, the help screen is simply not opened.
                if (!DeviceUtils.isIntervalElapsed())
                    return;
                Intent intent = new Intent(context, HelpActivity.class);
                // VoiceService builds this dialog with its application context, not an Activity,
                // and starting an activity from such a context requires NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected final void onStart() {
        DeviceUtils.init();
        // Reset on every show (notice hidden, empty voice image, speak-now prompt) so a reopened
        // dialog does not keep the previous state.
        noticeImage.setVisibility(View.INVISIBLE);
        speechImage.setVisibility(View.VISIBLE);
        speechImage.setImageResource(R.drawable.voice_empty);
        titleText.setText(context.getResources().getString(R.string.speek_now));
        super.onStart();
    }

    @Override
    public final void show() {
        // Tapping outside the dialog dismisses it, which also runs the cleanup in dismiss.
        setCanceledOnTouchOutside(true);
        super.show();
    }

    @Override
    public final void dismiss() {
        DeviceUtils.init();
        if (animationDrawable != null) {
            animationDrawable.stop();
            animationDrawable = null;
        }
        if (animation != null) {
            animation.cancel();
            animation = null;
        }

        super.dismiss();
    }
}
