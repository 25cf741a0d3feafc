/*
 * Shows a device's live fisheye video in a floating overlay window while this activity lives.
 * onCreate adds the overlay through the window manager, copies the LoginHandle from the intent
 * extras, builds the pano player and its GL fisheye view and hands that view to the overlay, pads
 * the overlay from the screen size, then starts play and audio. Two worker threads read the
 * activity's fields: one counts seconds down and posts a message at zero, and the other sends
 * pan-tilt commands from four direction flags. Each thread runs only while a generation counter
 * keeps its start value, so onDestroy ends both by bumping the counters.
 */
package com.oblator.camera;

import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.example.hyfisheyepano.GLFisheyeView;
import com.oblator.camera.config.CameraConfig;
import com.oblator.camera.view.FloatVideoView;
import com.oblator.swit.oblator.BaseActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.ITimeTextCallback;
import com.ralnoto.sdk.media.LibContext;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.NVPanoPlayer;
import com.ralnoto.sdk.media.Player;

/**
 * 主摄像机画面显示Activity
 */
public class PlayVideoActivity extends BaseActivity {

	/**
	 * Built once in onCreate. PtzSendThread calls it from its own thread, so it must exist before
	 * that thread starts.
	 */
	private NVPanoPlayer player;

	private int viewMode = 0;
	private LoginHandle loginHandle = null;
	private boolean isSpeak = false;
	private boolean isSupportPTZ = false;
	private boolean isSupportPTZX = false;
	private int ptzxCount = 0;
	private boolean bReversePri = true;   // 是否是反向模式
	private int m_lStreamID = -1;  // 控制流的id
	private boolean m_bMinStream = false; // 是否使用流
	private int m_nServerID = 0;  // 设备ID
	private String m_strName = "IPC"; //设备名称
	private int m_item = 0;
	private int nLightStatus = 1;   // 灯的状态
	private int smallLayout = 10;
	private int largeLayout = 80;
	private int iLayout = smallLayout;
	private boolean released = false;
	private String tag = "PlayVideoService";
	private LinearLayout containerLayout;
	private WindowManager windowManager;
	private WindowManager.LayoutParams floatLayoutParams;
	private FloatVideoView floatView;
	private int camType;
	private int x, y, rad;

	
	private static int playerMessageId = 10010;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ipcamera_window_small);

		//悬浮窗 start
		windowManager = getWindowManager();
		if (floatView == null) {
			floatView = new FloatVideoView(getApplicationContext(), false,
					new FloatVideoView.Callback() {
					});
			screenWidth = windowManager.getDefaultDisplay().getWidth();
			screenHeight = windowManager.getDefaultDisplay().getHeight();
			if (floatLayoutParams == null) {
				floatLayoutParams = new WindowManager.LayoutParams();
				floatLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
				floatLayoutParams.format = PixelFormat.RGBA_8888;
			
				// TYPE_PHONE makes the video its own overlay window. Not-focusable plus
				// not-touch-modal keep key focus away from it and pass touches outside its bounds
				// to the windows behind.
				floatLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
				floatLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
				floatLayoutParams.width = FloatVideoView.viewWidth;
				floatLayoutParams.height = FloatVideoView.viewHeight;
				// Centres the overlay along the top edge: a 1080-pixel screen and a 600-pixel view
				// give x = (1080 - 600) / 2 = 240.
				floatLayoutParams.x = (screenWidth - FloatVideoView.viewWidth)
						/ 2;
				floatLayoutParams.y = 0;
			}
			floatView.setParams(floatLayoutParams);
			windowManager.addView(floatView, floatLayoutParams);
		}
		containerLayout = (LinearLayout) findViewById(R.id.ip_camera_container);
		DeviceUtils.init();
	
		// The LoginHandle arrives as a parcelable under "device_param". Its capability flags,
		// light state, camera type and pano centre and radius fill the fields, which keep their
		// defaults when there are no extras.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			loginHandle = bundle.getParcelable("device_param");
			bReversePri = loginHandle.isbReversePRI();
			isSupportPTZ = loginHandle.isbPTZ();
			isSupportPTZX = loginHandle.isbPTZX();
			ptzxCount = loginHandle.getnPTZXCount();
			m_nServerID = loginHandle.getnDeviceID();
			m_strName = bundle.getString("name");
			DeviceUtils.init();
			nLightStatus = loginHandle.getLightStatus();
			isSpeak = loginHandle.isbSpeak();
			camType = loginHandle.getCamType();
			x = loginHandle.getPanoX();
			y = loginHandle.getPanoY();
			rad = loginHandle.getPanoRad();
		}
		
		if(player == null){
			player = new NVPanoPlayer(this, false);
			if(camType == NVPanoPlayer.CAMTYPE_WALL)
				player.setFixType(NVPanoPlayer.FIXTYPE_WALL);
			else if(camType == NVPanoPlayer.CAMTYPE_CEIL)
				player.setFixType(NVPanoPlayer.FIXTYPE_CEIL);
			player.setTvTimeOSD(new ITimeTextCallback(){

				@Override
				public void setTimeText(String text) {
				}
			});
			GLFisheyeView f = new GLFisheyeView(getApplicationContext());
			f.setMode(viewMode);
			player.setGlFishView(f);
			
		}
		// The overlay holds the player's fisheye view, so the view must come from the player built
		// above.
		if(floatView != null)
			floatView.attachFisheyeView(player.getGLFisheyeView());
		LibContext.SetContext(player, null, null, null);

		Player.SelectWindow(0);

		m_bStarted = true;

		synchronized (this) {

			float densityDpi = getResources().getDisplayMetrics().density;
			int nWidth = screenWidth;
			int statusH = CameraConfig.getStatusBarHeight(this);
			int va = (int) (45 * densityDpi + 0.5f);  // titleH
			int vb = (int) (75 * densityDpi + 0.5f); // bottomH
			// The height left is the screen minus a 45 dp title, a 75 dp bottom bar and the status
			// bar. At density 3.0 with a 2400-pixel screen and an 80-pixel status bar, that is
			// 2400 - 135 - 225 - 80 = 1960.
			int nHeght = screenHeight - va - vb - statusH;
			
			DeviceUtils.init();
			DeviceUtils.init();
			DeviceUtils.init();

			if (player != null) {
				player.onOreintationChange(Configuration.ORIENTATION_PORTRAIT);
				player.getGLFisheyeView().setMode(viewMode);
			}

			float scale = getResources().getDisplayMetrics().density;
			// Centres a box 1.1 times the screen width in that height: a width of 1080 and 1960
			// left give (1960 - 1188) / 2 = 386 pixels top and bottom. A box that does not fit
			// gives zero or less, and no padding is set.
			int nHP = (int) ((nHeght - nWidth * 1.1) / 2.0);
			if (nHP > 0 && floatView != null){
				floatView.setPadding(0, nHP, 0, nHP);
			}
		}
		player.setHWDecodeStatus(false, false);
		if (player != null) {
			player.getGLFisheyeView().onResume();
		}
		// Resets the countdown to eight ticks and bumps the generation, so an earlier timeout
		// thread leaves its loop and only the new one counts.
		m_count = 8;
		m_nGeneration1++;
		TimeoutThread timeoutThread = new TimeoutThread(m_nGeneration1);
		timeoutThread.start();
		if (m_bStarted) {
			player.setnServerID(loginHandle.getnDeviceID());
			// Playback starts only when the selected player index is below 4. The capture size in
			// Defines is zeroed just before StartPlay.
			if (Player.CurrentSelPlayer() < 4) {
				Player.setPlaying(Player.CurrentSelPlayer(), true);
				player.EnableRender();
				Defines._capWidth = 0;
				Defines._capHeight = 0;
				player.StartPlay(0, 0, 1, m_bMinStream, loginHandle);
				player.setReverse(bPauseReverse);
				player.playAudio();
			}
			// Bumping the second generation retires any earlier direction thread. A new one starts
			// only for PTZ-capable devices.
			m_nGeneration2++;
			if (isSupportPTZ) {
				PtzSendThread ptzSendThread = new PtzSendThread(
						m_nGeneration2);
				ptzSendThread.start();
			}
			m_bStarted = true;

		} else {
			m_nGeneration2++;
			m_bStarted = false;
			m_lStreamID = -1;
			player.StopPlay();
			Player.ShowProgressBar(0, false);
		}
	}
	@Override
	protected void onDestroy() {
		// Each worker checks its generation once per pass, so it exits at most one sleep later: up
		// to a second for the countdown and 200 ms for the direction thread.
		m_nGeneration1++;
		m_nGeneration2++;
		if (floatView != null) {
			windowManager.removeView(floatView);
		}
		// The live video and its sound, started in onCreate, stop with the screen.
		if (player != null) {
			player.StopPlay();
		}
		super.onDestroy();
	}

	private boolean m_bStarted = false;
	private int screenWidth = 0;
	private int screenHeight = 0;

	/**
	 * Shared with TimeoutThread, and volatile so the worker sees the reset written on the main
	 * thread.
	 */
	private volatile int m_count = 8;
	private volatile int m_nGeneration1 = 0;
	private int m_nGeneration2 = 0;
	private int m_nStopTimer = 0;

	// 超时线程：计数归零后发送超时消息
	final class TimeoutThread extends Thread {
		int nGeneration = 0;

		public TimeoutThread(int nGeneration) {
			this.nGeneration = nGeneration;
		}

		@Override
		public void run() {
			// From 8 the count falls by one each second. The eighth pass reaches 0 and posts arg1
			// 3. Because the count is then held at 0, each later pass posts again until the
			// generation changes.
			while (nGeneration == m_nGeneration1) {
				m_count--;
		
				if (m_count <= 0) {
					if (nGeneration == m_nGeneration1) {
						Message msg = DeviceUtils.obtainMessage();
						msg.arg1 = 3;
						postMessage(msg);
						m_count = 0;

					}
				}
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 发送转动镜头指令的线程
	final class PtzSendThread extends Thread {
		int nGeneration = 0;

		public PtzSendThread(int nGeneration) {
			this.nGeneration = nGeneration;
		}

		@Override
		public void run() {
			while (nGeneration == m_nGeneration2) {
				boolean up = bForwardCheeck;
				boolean down = bBackwardCheeck;
				boolean left = bTurnLeftCheeck;
				boolean right = bTurnRightCheeck;

				// Opposite directions pressed together cancel on that axis. While any direction is
				// left, a command goes out every 200 ms; otherwise the flags are polled every 50
				// ms.
				if (up && down) {
					up = down = false;
				}
				if (left && right) {
					left = right = false;
				}

				if (up || down || left || right) {
					player.SendPTZAction(up, down, left, right, 0);
					try {
						sleep(200);
					} catch (InterruptedException e) {

						e.printStackTrace();
					}
				} else {
					try {
						sleep(50);
					} catch (InterruptedException e) {

						e.printStackTrace();
					}

				}

			}

		}
	}

	private boolean bForwardCheeck = false;
	private boolean bBackwardCheeck = false;
	private boolean bTurnLeftCheeck = false;
	private boolean bTurnRightCheeck = false;
	private boolean bPauseReverse = false;
}
