/*
 * Shows the three scene slots of one switch received through the "device" intent extra, with their
 * names and icons, and keeps those names in step with a server query and the local database.
 * onCreate chooses the initial names, builds the views through initView, attaches the slot
 * listeners and, for most kinds, starts a scene query. onMessageReceived handles the reply codes
 * 119, 120 and 153 and stores any name that differs. Tapping a slot repaints all three slots so
 * that only that slot is highlighted, then opens SceneSwitchSelectActivity with request code 1.
 * onActivityResult writes the returned name and image id for one slot, sets app.state to 1 and
 * calls updateNeedUpdate(mac, 2).
 */
package com.oblator.swit.oblator;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblator.data.SwitchDao;
import com.oblator.https.DeviceCommandClient;
import com.oblator.model.Switch;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DeviceUtils2;
import com.oblator.utils.views.MyTopBar;
import com.velmevan.demo.MYApplication;

/**
 * Screen listing the three scene slots of one switch. A tapped slot is highlighted and then opens
 * SceneSwitchSelectActivity. Changed names are written back to the device object, the database and
 * the app's state flag (1 = device list changed).
 */
public class SceneSwitchActivity extends BaseActivity {
    private final String sceneSwitchTag = "SCENE_SWITCH_MAIN";
    private MYApplication app;
    /**
     * Read once in onCreate and updated in place by both name-writing paths, so later comparisons
     * in onMessageReceived see the latest names.
     */
    private Switch device;
    private MyTopBar topBar;
    /**
     * Initial slot names that initView puts into the text views; nothing reassigns them later, so
     * live names are read from the text views instead.
     */
    private String sceneName1;
    private String sceneName2;
    private String sceneName3;
    private LinearLayout sceneLayout1;
    private LinearLayout sceneLayout2;
    private LinearLayout sceneLayout3;
    private ImageView sceneImage1;
    private ImageView sceneImage2;
    private ImageView sceneImage3;
    private TextView sceneText1;
    private TextView sceneText2;
    private TextView sceneText3;
    /**
     * Markers beside the three slots; selectArrow keeps one of them visible for indexes 0 to 2.
     */
    private ImageView arrow1;
    private ImageView arrow2;
    private ImageView arrow3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_scene_switch_select_layout);
        app=(MYApplication)MYApplication.getAppContext().getApplicationContext();
        // The caller must supply a Switch under this key, because the next statement and every
        // later step dereference device.
        device = (Switch) getIntent().getSerializableExtra("device");
        topBar = (MyTopBar) findViewById(R.id.topbar);
        // kind 65 shows the default scene names, other kinds the names stored on the device
        if(device.getSwtichKind()==65){
            sceneName1=this.getResources().getString(R.string.scene_switch_name1);
            sceneName2=this.getResources().getString(R.string.scene_switch_name2);
            sceneName3=this.getResources().getString(R.string.scene_switch_name3);
        }else{
            sceneName1=device.getSwitchName1();
            sceneName2=device.getSwitchName2();
            sceneName3=device.getSwitchName3();
        }
        topBar.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.white));
        // The back button only finishes, so no result is returned to whatever started this screen.
        topBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBar.setTitle(this.getResources().getString(R.string.scene_bind_list));
        // Runs after the sceneName fields are set, since initView shows them, and before the
        // listeners below, which are attached to layouts that initView looks up.
        initView();


        sceneLayout1.setOnClickListener(new SceneOneClickListener(this));
        sceneLayout2.setOnClickListener(new SceneTwoClickListener(this));
        sceneLayout3.setOnClickListener(new SceneThreeClickListener(this));


        // kind 79 does not query the scene names from the server
        if(device.getSwtichKind()!=79){
            // Each of the three reply codes handled in onMessageReceived calls hideLoading(1),
            // which clears this indicator.
            showLoading(1);
            DeviceCommandClient client = DeviceCommandClient.getInstance();
            // The logged-in user is read before queryScenes (the request itself does not carry it).
            app.getUserUid();
            // The reply is delivered through handler as a Message; onMessageReceived reads its
            // what code and, for 119, a String array in obj.
            client.queryScenes(this,
                    device.getSwtichMac(),handler);
        }
    }

    @Override
    public final void onMessageReceived(Message msg) {
        if (msg == null) {
            return;
        }
        String[] array;
        switch (msg.what) {
            // The reply must hold exactly three names; any other length or a null array leaves
            // every slot and stored name unchanged, though the loader is still hidden. A null or
            // empty entry skips only its own slot. Example: reply {"Home", "", "Away"} with stored
            // name1 "Home" shows "Home" without a write, leaves slot 2 alone, and writes slot 3
            // only if its stored name is not "Away".
            case 119:
                hideLoading(1);
                array=(String[])msg.obj;
                boolean change=false;
                if(array!=null&&array.length==3){
                    if(array[0]!=null&&!TextUtils.isEmpty(array[0])){
                        sceneText1.setText(array[0]);
                        String name1=device.getSwitchName1();
                        // Writes only when the name differs. A repeated query with unchanged names
                        // then touches neither the database nor the state flag.
                        if(!array[0].equals(name1)){
                            device.setSwitchName1(array[0]);
                            SwitchDao.getInstance().updateSwitchName1(device.getSwtichMac(),array[0]);
                            app.state = 1;
                            change=true;
                        }
                    }
                    if(array[1]!=null&&!TextUtils.isEmpty(array[1])){
                        sceneText2.setText(array[1]);
                        String name2=device.getSwitchName2();
                        if(!array[1].equals(name2)){
                            device.setSwitchName2(array[1]);
                            SwitchDao.getInstance().updateSwitchName2(device.getSwtichMac(),array[1]);
                            app.state = 1;
                            change=true;
                        }
                    }
                    if(array[2]!=null&&!TextUtils.isEmpty(array[2])){
                        sceneText3.setText(array[2]);
                        String name3=device.getSwitchName3();
                        if(!array[2].equals(name3)){
                            device.setSwitchName3(array[2]);
                            SwitchDao.getInstance().updateSwitchName3(device.getSwtichMac(),array[2]);
                            app.state = 1;
                            change=true;
                        }
                    }
                    // Called once per reply, however many of the three slots changed.
                    if(change){
                        SwitchDao.getInstance().updateNeedUpdate(device.getSwtichMac(), 2);
                    }
                }
                break;
            // Shown when the query fails, as opposed to 153 below, which reports a failed server
            // connection; both clear the loading indicator.
            case 120:
                hideLoading(1);
                showSnackbar("query failed, please quit and try again", 1);
                break;
            case 153:
                showSnackbar(this.getResources().getString(R.string.connect_server_failed), 1);
                hideLoading(1);
                break;
        }
    }

    /**
     * Finds the views and draws slot 1 as selected: visible arrow, white text and the
     * getDeviceIconResId icon, while slots 2 and 3 get the getDeviceIconBResId icon.
     */
    private void initView(){
        sceneLayout1 = (LinearLayout) findViewById(R.id.scene_layout1);
        sceneLayout2 = (LinearLayout) findViewById(R.id.scene_layout2);
        sceneLayout3 = (LinearLayout) findViewById(R.id.scene_layout3);
        arrow1 = (ImageView) findViewById(R.id.arrow1);
        arrow2 = (ImageView) findViewById(R.id.arrow2);
        arrow3 = (ImageView) findViewById(R.id.arrow3);
        selectArrow(0);

        sceneText1 = (TextView) findViewById(R.id.scene_name1);
        sceneText1.setText(sceneName1);
        sceneText1.setTextColor(Color.WHITE);
        sceneText2 = (TextView) findViewById(R.id.scene_name2);
        sceneText2.setText(sceneName2);

        sceneText3 = (TextView) findViewById(R.id.scene_name3);
        sceneText3.setText(sceneName3);
        sceneImage1 = (ImageView) findViewById(R.id.scene_img1);
        // The last argument is the zero-based slot index; the same helper pairing is repeated in
        // each openScene method, so a change to icon rules must be made in all four places.
        int img1=DeviceUtils2.getDeviceIconResId(device.getSwtichKind(), device.getImageId1(),0);

        sceneImage1.setImageResource(img1);
        sceneImage2 = (ImageView) findViewById(R.id.scene_img2);
        int img2=DeviceUtils2.getDeviceIconBResId(device.getSwtichKind(), device.getImageId2(),1);
        sceneImage2.setImageResource(img2);
        sceneImage3 = (ImageView) findViewById(R.id.scene_img3);
        int img3=DeviceUtils2.getDeviceIconBResId(device.getSwtichKind(), device.getImageId3(),2);
        sceneImage3.setImageResource(img3);
    }

    /**
     * An index outside 0 to 2 matches no case and leaves all three arrows as they were.
     */
    private void selectArrow(int index){
        switch (index){
            case 0:
                arrow1.setVisibility(View.VISIBLE);
                arrow2.setVisibility(View.INVISIBLE);
                arrow3.setVisibility(View.INVISIBLE);
                break;
            case 1:
                arrow1.setVisibility(View.INVISIBLE);
                arrow2.setVisibility(View.VISIBLE);
                arrow3.setVisibility(View.INVISIBLE);
                break;
            case 2:
                arrow1.setVisibility(View.INVISIBLE);
                arrow2.setVisibility(View.INVISIBLE);
                arrow3.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Repaints slot 1 as selected and the other two as plain, then asks SceneSwitchSelectActivity
     * to edit it. The "index" extra is one-based (1 here), unlike the zero-based index used by
     * selectArrow and the icon helpers.
     */
    final void openSceneOne() {

        selectArrow(0);
        sceneLayout1.setBackground(android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.border_blue_body_blue_rectangle));
        sceneLayout2.setBackground(android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.border_black_body_radius_transp_rectan));
        sceneLayout3.setBackground(android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.border_black_body_radius_transp_rectan));
        sceneText1.setTextColor(Color.WHITE);
        int img1=DeviceUtils2.getDeviceIconResId(device.getSwtichKind(), device.getImageId1(),0);
        sceneImage1.setImageResource(img1);

        sceneText2.setTextColor(Color.BLACK);
        int img2=DeviceUtils2.getDeviceIconBResId(device.getSwtichKind(), device.getImageId2(),1);
        sceneImage2.setImageResource(img2);

        sceneText3.setTextColor(Color.BLACK);
        int img3=DeviceUtils2.getDeviceIconBResId(device.getSwtichKind(), device.getImageId3(),2);
        sceneImage3.setImageResource(img3);

        Intent intent = new Intent(this, SceneSwitchSelectActivity.class);
        intent.putExtra("mac", device.getSwtichMac());
        intent.putExtra("index", 1);
        // Takes the name as currently displayed, which may already come from the server reply or
        // an earlier edit, trimmed of surrounding spaces.
        intent.putExtra("scene", sceneText1.getText().toString().trim());
        // All three slots share request code 1; onActivityResult tells them apart only by the
        // "index" extra that the result carries back.
        startActivityForResultSafely(intent, 1);
    }
    /**
     * Same steps as openSceneOne with slot 2 highlighted and "index" 2.
     */
    final void openSceneTwo() {
        selectArrow(1);
        sceneLayout2.setBackground(android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.border_blue_body_blue_rectangle));
        sceneLayout1.setBackground(android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.border_black_body_radius_transp_rectan));
        sceneLayout3.setBackground(android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.border_black_body_radius_transp_rectan));
        sceneText2.setTextColor(Color.WHITE);
        int img2=DeviceUtils2.getDeviceIconResId(device.getSwtichKind(), device.getImageId2(),1);
        sceneImage2.setImageResource(img2);

        sceneText1.setTextColor(Color.BLACK);
        int img1=DeviceUtils2.getDeviceIconBResId(device.getSwtichKind(), device.getImageId1(),0);
        sceneImage1.setImageResource(img1);

        sceneText3.setTextColor(Color.BLACK);
        int img3=DeviceUtils2.getDeviceIconBResId(device.getSwtichKind(), device.getImageId3(),2);
        sceneImage3.setImageResource(img3);

        Intent intent = new Intent(this, SceneSwitchSelectActivity.class);
        intent.putExtra("mac", device.getSwtichMac());
        intent.putExtra("index", 2);
        intent.putExtra("scene", sceneText2.getText().toString().trim());
        startActivityForResultSafely(intent, 1);
    }
    /**
     * Same steps as openSceneOne with slot 3 highlighted and "index" 3.
     */
    final void openSceneThree() {

        selectArrow(2);
        sceneLayout3.setBackground(android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.border_blue_body_blue_rectangle));
        sceneLayout2.setBackground(android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.border_black_body_radius_transp_rectan));
        sceneLayout1.setBackground(android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.border_black_body_radius_transp_rectan));
        sceneText3.setTextColor(Color.WHITE);
        int img3=DeviceUtils2.getDeviceIconResId(device.getSwtichKind(), device.getImageId3(),2);
        sceneImage3.setImageResource(img3);

        sceneText1.setTextColor(Color.BLACK);
        int img1=DeviceUtils2.getDeviceIconBResId(device.getSwtichKind(), device.getImageId1(),0);
        sceneImage1.setImageResource(img1);

        sceneText2.setTextColor(Color.BLACK);
        int img2=DeviceUtils2.getDeviceIconBResId(device.getSwtichKind(), device.getImageId2(),1);
        sceneImage2.setImageResource(img2);

        Intent intent = new Intent(this, SceneSwitchSelectActivity.class);
        intent.putExtra("mac", device.getSwtichMac());
        intent.putExtra("index", 3);
        intent.putExtra("scene", sceneText3.getText().toString().trim());
        startActivityForResultSafely(intent, 1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String names = data.getStringExtra("scene");
                // Defaults to 1, so a result without "index" updates slot 1.
                int index = data.getIntExtra("index", 1);
                boolean exit = data.getBooleanExtra("exit", false);
                // Stored as the slot's image value through the NameAndImg DAO methods below.
                String imgUrl=data.getStringExtra("scene_id");
                switch (index) {
                    case 1:
                        sceneText1.setText(names);
                        device.setSwitchName1(names);
                        DeviceUtils.init();
                        SwitchDao.getInstance().updateSwitchName1AndImg1(device.getSwtichMac(), names, imgUrl);
                        app.state = 1;
                        break;
                    case 2:
                        sceneText2.setText(names);
                        DeviceUtils.init();
                        device.setSwitchName2(names);
                        SwitchDao.getInstance().updateSwitchName2AndImg2(device.getSwtichMac(), names, imgUrl);
                        app.state = 1;
                        break;
                    case 3:
                        sceneText3.setText(names);
                        DeviceUtils.init();
                        device.setSwitchName3(names);
                        SwitchDao.getInstance().updateSwitchName3AndImg3(device.getSwtichMac(), names, imgUrl);
                        app.state = 1;
                        break;
                }
                // Runs for every RESULT_OK on request 1, even when index matches none of the cases
                // above and no name was written.
                SwitchDao.getInstance().updateNeedUpdate(device.getSwtichMac(), 2);
            }
        }

        // Called for every request code, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }



    @Override
    protected void onResume() {
        // Only delegates; nothing is refreshed when the screen returns.
        super.onResume();
    }

    /**
     * Forwards a tap on slot 1's layout to openSceneOne; as a static nested class it reaches the
     * activity only through the reference passed to its constructor.
     */
    static final class SceneOneClickListener implements View.OnClickListener {
        private final  SceneSwitchActivity activity;

        SceneOneClickListener(SceneSwitchActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            activity.openSceneOne();
        }
    }
}
