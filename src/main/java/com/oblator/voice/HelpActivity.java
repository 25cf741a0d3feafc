/*
 * Help screen. The back button closes it, and tapping the bold-italic detail text opens the
 * ImageSwitcher activity for a result, sliding in from the right.
 */
package com.oblator.voice;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblator.help.ImageSwitcher;
import com.oblator.swit.oblator.BaseNormalActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;

public class HelpActivity extends BaseNormalActivity{

	private ImageButton backButton;
	private TextView detailText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speech_help_layout);		
		backButton = (ImageButton) findViewById(R.id.speech_help_back);
		detailText = (TextView) findViewById(R.id.help_detail);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Typeface mFace = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
		detailText.setTypeface(mFace);
		detailText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HelpActivity.this, ImageSwitcher.class);
				// When DeviceUtils.isIntervalElapsed() returns false the tap is ignored. The
				// intent built just above is then never started.
				if (!DeviceUtils.isIntervalElapsed())
					return;
				startActivityForResult(intent, 0);
				// Must follow the start call to replace the default animation for this launch.
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});
	}
}
