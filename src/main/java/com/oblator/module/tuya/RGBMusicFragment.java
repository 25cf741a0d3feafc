/*
 * Runs the light's music mode: when loaded it shows a spinning disc, asks for the microphone and
 * starts a background thread that samples sound and, whenever it is loud enough, sends a random
 * fully saturated color to the host RGBDeviceActivity. Pause, invisibility and resume stop and
 * restart both the disc rotation and the sampler, and destroy cancels the animation and tells the
 * thread to stop. The fragment steers the thread only by writing its state value, which the thread
 * reads on each loop turn. Permission results reach PermissionCallback through
 * onRequestPermissionsResult and the PermissionHelper.
 */
package com.oblator.module.tuya;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.oblator.base.RxBaseFragment;
import com.oblator.module.common.RGBDeviceActivity;
import com.oblator.mqtt.permission.PermissionHelper;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;

import java.lang.ref.WeakReference;

public class RGBMusicFragment extends RxBaseFragment {
    /**
     * Passed to the PermissionHelper constructor as its second argument.
     */
    private final int modeIndex = 1;
    private final String logTag = "RGBMusicPPP";
    @BindView(R.id.rgb_scene_img)
    ImageView sceneImg;
    @BindView(R.id.rgb_scene_recycle)
    RecyclerView recyclerView;
    @BindView(R.id.rgb_music_bar)
    ImageView musicBar;
    @BindView(R.id.rgb_scene_edit)
    TextView sceneEditBtn;
    public boolean playing = false;
    private AudioLevelThread audioThread;
    private PermissionHelper permissionRequester;
    private boolean permissionGranted = false;
    private ObjectAnimator rotationAnimator;

    public RGBMusicFragment() {
    }

    public static RGBMusicFragment newInstance() {
        return new RGBMusicFragment();
    }

    @Override
    protected final void initData(Bundle savedInstanceState) {
        // isDataLoaded gates the work; clearing it first means a repeated initData does not run
        // onLazyLoad again.
        if (!isDataLoaded)
            return;
        isDataLoaded = false;
        onLazyLoad();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.rgb_scene_layout;
    }

    @Override
    public final void onLazyLoad() {
        // Set here and not reset anywhere in this class.
        playing = true;
        musicBar.setVisibility(View.VISIBLE);
        sceneEditBtn.setVisibility(View.INVISIBLE);
        sceneImg.setImageResource(R.drawable.music_pan);
        // The animator is made once and then reused: later loads resume it instead of restarting,
        // so the disc keeps its angle. At 360 degrees per 10000 ms with a linear interpolator it
        // turns 36 degrees each second, forever.
        if (rotationAnimator == null) {
            rotationAnimator = ObjectAnimator.ofFloat(sceneImg, "rotation", 0f, 360f);
            rotationAnimator.setDuration(10000L);
            rotationAnimator.setInterpolator(new LinearInterpolator());
            rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
            rotationAnimator.start();
        } else {
            rotationAnimator.setDuration(10000L);
            rotationAnimator.resume();
        }
        // The layout is the same one the scene page uses, so the scene grid is hidden and the
        // music bar shown instead.
        recyclerView.setVisibility(View.INVISIBLE);
        // Passing true asks for the permission when it is missing; the thread then starts from
        // PermissionCallback once the user grants it.
        if (checkRecordPermission(true)) {
            startRecordThread();
        }
    }

    /**
     * Creates the helper and its listener on first use, then returns true only if the microphone
     * permission is already held. With request true a missing permission also starts the system
     * request, whose answer comes back asynchronously through PermissionCallback.
     */
    private boolean checkRecordPermission(boolean request) {
        if (permissionRequester == null) {
            permissionRequester = new PermissionHelper(hostActivity, modeIndex);
            permissionRequester.setPermissionListener(new PermissionCallback());
        }
        boolean hasPermission = permissionRequester.hasPermission(Manifest.permission.RECORD_AUDIO);
        if (!hasPermission) {
            if (request) {
                permissionRequester.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO});
            }
            return false;
        }
        // The assignment both records the grant and yields true as the return value.
        return permissionGranted = true;
    }

    private void startRecordThread() {
        // Only one recorder thread at a time. A live thread is kept and woken if paused, and a
        // finished one is replaced.
        if (audioThread == null || !audioThread.isAlive()) {
            audioThread = new AudioLevelThread(this);
            audioThread.start();
        } else {
            audioThread.resumeThread();
        }
    }

    public final void pauseRecording() {
        // Only flags the thread; it reacts on its next loop turn, so one more color may still be
        // sent.
        if (audioThread != null) {
            audioThread.pauseThread();
        }
    }

    public final void resumeRecording() {
        // Passes false, so resuming never opens a permission prompt; it just stays silent until
        // the permission exists.
        if (!checkRecordPermission(false)) {
            return;
        }
        if (audioThread != null && audioThread.isAlive()) {
            audioThread.resumeThread();
        } else {
            startRecordThread();
        }
    }

    @Override
    public void onPause() {
        DeviceUtils.init();
        // sceneImg is checked because the views may already be unbound when this callback runs.
        if (sceneImg != null && rotationAnimator != null && rotationAnimator.isRunning()) {
            rotationAnimator.pause();
        }
        super.onPause();
        // Pauses the sampler while the fragment is off screen; it stays open but idle until
        // resumeRecording.
        pauseRecording();
    }

    @Override
    public void onResume() {
        DeviceUtils.init();
        if (sceneImg != null && rotationAnimator != null && rotationAnimator.isPaused()) {
            rotationAnimator.resume();
        }
        super.onResume();
        // A hidden page (another mode shown) stays paused until it is shown again.
        if (!isHidden() && getUserVisibleHint()) {
            resumeRecording();
        }
    }

    @Override
    protected final void onInvisible() {
        DeviceUtils.init();
        pauseRecording();
    }


    @Override
    public void onDestroy() {
        DeviceUtils.init();
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
        if (sceneImg != null) {
            sceneImg.clearAnimation();
        }
        // stopThread only sets the flag and does not wait; the thread leaves its loop on its next
        // check and releases the recorder itself.
        if (audioThread != null) {
            audioThread.stopThread();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissionRequester != null) {
            // The helper matches the request and then calls onPermissionRationale or
            // onPermissionResult below.
            permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private final class PermissionCallback implements PermissionHelper.PermissionListener {
        @Override
        public final void onPermissionRationale(String permission) {
            if (hostActivity != null) {
                // Shown when the helper reports the user should be told why the microphone is
                // needed.
                DeviceUtils.showPermissionDialog(hostActivity, permission);
            }
        }

        @Override
        public final void onPermissionResult(String permission, boolean granted) {
            DeviceUtils.init();
            boolean matchType = false;
            // A matching case value alone is not taken as a match; equals confirms the exact
            // permission name before matchType is set.
            switch (permission.hashCode()) {
                case 1831139720:
                    if (permission.equals(Manifest.permission.RECORD_AUDIO))
                        matchType = true;
                    break;
                default:
                    break;
            }
            if (matchType) {
                if (granted) {
                    // A grant starts or resumes sampling right away; a refusal only shows a
                    // snackbar in the host activity.
                    startRecordThread();
                } else {
                    if (hostActivity != null) {
                        ((RGBDeviceActivity) hostActivity).showSnackbar("Please manually grant record permission", 1);
                    }
                }
            }
        }
    }


    /**
     * Samples the microphone in a loop until stopped, turning loud readings into color commands.
     * State 0 reads, 1 idles, and any negative value ends the loop and frees the recorder.
     */
    static final class AudioLevelThread extends Thread {

        final int sampleRate = 44100;
        final int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
        final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        WeakReference<RGBMusicFragment> fragmentRef;
        RGBMusicFragment fragment;
        private AudioRecord audioRecord;
        private int bufferSize;
        // 0 运行，1 暂停，-1 停止
        private int state = 0;

        public AudioLevelThread(RGBMusicFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
            this.fragment = fragmentRef.get();
        }

        @Override
        public final void run() {
            // A missing or detached fragment ends the thread before any recorder is opened, so
            // nothing needs releasing.
            if (fragment == null || fragment.isDetached()) {
                return;
            }

            // The recorder's internal buffer is twice the platform minimum for 44100 Hz mono
            // 16-bit PCM.
            int recordSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat) * 2;

            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, audioFormat, recordSize);
            audioRecord.startRecording();
            // Each read asks for the minimum buffer size computed for 8000 Hz, which is smaller
            // than the recorder's own buffer.
            bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
            byte[] buffer = new byte[bufferSize];
            while (state >= 0) {
                // While paused the loop wakes once a second to check state, so a resume can take
                // up to about a second to show.
                if (state == 1) { //暂停
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                int numRead = audioRecord.read(buffer, 0, bufferSize);
                int v = 0;
                // Sums the squares of the signed bytes and divides by the bytes read to get a mean
                // energy. Example: if every byte read is 50 or -50, each square is 2500, the mean
                // is 2500 and, not being below the threshold, a color is sent.
                for (int i = 0; i < buffer.length; i++) {
                    v += buffer[i] * buffer[i];
                }
                float sumLevel = v / (float) numRead;
                String levelVal = String.valueOf(sumLevel);
                String realVal = String.valueOf(sumLevel);
                DeviceUtils.init();

                //灵敏度
                final double sensitivityTmp = 2500d;
                // Quiet readings are skipped with a short 50 ms wait so sampling stays frequent.
                if (Float.parseFloat(levelVal) < sensitivityTmp) {//过滤噪点
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                // Hue is a random whole number 0 to 99 times 3.6, so 0 to 356.4 degrees in
                // 3.6-degree steps; 50 gives 180, cyan. Saturation and value are 1, the fullest
                // color.
                int color = Color.HSVToColor(new float[]{(int) (Math.random() * 100) * 3.6f, 1f, 1f});
                ((RGBDeviceActivity) (fragment.hostActivity)).setRgbColor(color);
                try {
                    // After each color the loop waits 500 ms, so at most about two colors are sent
                    // per second.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Reached only after a negative state ends the loop; stop and release free the
            // microphone.
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
            }
        }

        public final void stopThread() {
            state = -1;
        }

        public final void pauseThread() {
            // Pausing keeps the recorder open; only stopThread leads to its release.
            state = 1;
        }

        public final void resumeThread() {
            state = 0;
        }
    }
}
