/*
 * Shows and edits a device's delay setting: a circular seek bar and plus/minus buttons set
 * delayValue, and up to three switch buttons build a bit mask in switchState, with the layout
 * chosen by device kind. When the fragment is visible and its data is loaded, onLazyLoad does a
 * one-time view setup and then asks the device for its current delay by one of three routes picked
 * by kind. The reply arrives in onQueryResult, which fills in the value and the switch states and
 * starts a countdown that steps once a minute. sendDelaySetting, also reached through execute,
 * sends the chosen value and mask by the same three routes.
 */
package com.oblator.seekbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.oblator.base.RxBaseFragment;
import com.oblator.data.SwitchDao;
import com.oblator.data.SwitchImageDao;
import com.oblator.https.DeviceCommandClient;
import com.oblator.jpush.CommonUtils;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DeviceUtils2;
import com.oblator.utils.views.MCircleSeekBar;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ValidFragment")
public class DelayOperationFragment extends RxBaseFragment implements ActionCallback{
    private Context context;
    /**
     * Stored by setListener; DelayCallback declares no methods.
     */
    private DelayCallback callback;
    @BindView(R.id.center_txt)TextView centerText;
    @BindView(R.id.delay_light1)TextView lightName1;
    @BindView(R.id.delay_light2)TextView lightName2;
    @BindView(R.id.delay_layout1)LinearLayout lightlayout1;
    @BindView(R.id.delay_layout2)LinearLayout lightlayout2;
    @BindView(R.id.delay_layout3)LinearLayout lightlayout3;
    @BindView(R.id.delay_light3)TextView lightName3;
    @BindView(R.id.delay_ajust_decrease)ImageButton decreaseBtn;
    @BindView(R.id.delay_ajust_add)ImageButton upBtn;
    @BindView(R.id.circle_seekbar)MCircleSeekBar circleSeekBar;
    @BindView(R.id.delay_switch1)ImageButton switch1;
    @BindView(R.id.delay_switch2)ImageButton switch2;
    @BindView(R.id.delay_switch3)ImageButton switch3;
    @BindView(R.id.delay_switch2_text)TextView boilerOff;
    /**
     * switchState is a bit mask with 0x01, 0x02 and 0x04 for switches 1 to 3; networkKind is
     * recomputed before each fallback-route request.
     */
    private int switchState,networkType,networkKind,queryFlag;
    private String macAddress;
    /**
     * Set once from the hex macAddress during the one-time setup and used only by the fallback
     * route.
     */
    private byte[]macBytes;
    private int deviceKind;
    /**
     * Taken from the host activity and handed to DeviceCommandClient for sensor-kind requests.
     */
    private Handler handler;
    /**
     * The clicks keep this value in 0 to 240; it is mirrored into the seek bar and the center text
     * by refreshSeekBar.
     */
    int delayValue;
    /**
     * These flags are the toggle state behind each switch button, so each click flips the bit it
     * read.
     */
    boolean switch1On,switch2On,switch3On;
    /**
     * Scales the view from 1.0 to 1.1 about its center; onLazyLoad adds 50 ms with one reverse
     * repeat, so a press grows and shrinks back in about 100 ms.
     */
    private ScaleAnimation pressAnimation=new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
    private boolean isSpecialKind=false;
    /**
     * A new Timer is made for each query result; stopTimer and onDestroy cancel the current one.
     */
    Timer timer;
    //是否初始化过
    private boolean initialized=false;
    public interface DelayCallback{

    }
    /** The fragment's action is saving its delay. */
    @Override
    public void execute() {
        sendDelaySetting();
    }
    public void setListener(DelayCallback callback)
    {
        this.callback=callback;
    }
    /**
     * Stores the MAC string and kind in the arguments bundle, where onArgumentsReceived reads them
     * back under the same keys.
     */
    public static DelayOperationFragment newInstance(String macTable,int deviceKind) {
        DelayOperationFragment categoryFragment = new DelayOperationFragment();
        Bundle args = new Bundle();
        args.putString("macTable", macTable);
        args.putInt("deviceKind", deviceKind);
        categoryFragment.setArguments(args);
        return categoryFragment;
    }
    @Override
    public void onArgumentsReceived(Bundle args) {
        // Bundle.getInt returns 0 when the kind key is absent.
        if (args != null) {
            macAddress = args.getString("macTable");
            deviceKind = args.getInt("deviceKind");
            new StringBuilder("initBundleData:").append(macAddress);
            DeviceUtils.init();
        }
    }

    @Override
    public void onLazyLoad() {
        // isDataLoaded and isVisibleToUser come from RxBaseFragment; both must be true, so the
        // query is not sent while the page is hidden.
        if(!isDataLoaded||!isVisibleToUser)
            return;
        context=getAppContext();
        DelayMainActivity act=(DelayMainActivity) getActivity();
        new StringBuilder("act:").append(act).append(",kind:").append(deviceKind);
        DeviceUtils.init();
        if(act!=null)
        {
            this.handler=act.handler;
        }
        // Listeners, font and labels are set up only on the first pass, but the query further down
        // is sent on every visible load.
        if(!initialized){
            initialized=true;
            if(pressAnimation!=null)
            {
                pressAnimation.setDuration(50);
                pressAnimation.setRepeatCount(1);
                pressAnimation.setRepeatMode(Animation.REVERSE);
            }
            isSpecialKind=DeviceUtils2.isControllableKind(deviceKind);
            // Loads the digit font from assets and applies it to the center value and, for kind
            // 31, to the boiler label.
            Typeface seveSegTypeface = Typeface.createFromAsset(context.getAssets(),"fonts/DS-DIGIB.ttf");//truetype
            centerText.setTypeface(seveSegTypeface);
            // Dragging the seek bar updates delayValue and the text, so the plus/minus buttons
            // continue from where the drag left off.
            circleSeekBar.setSeekBarChangeListener(new MCircleSeekBar.SeekChangeListener() {
                @Override
                public void onProgressChanged(MCircleSeekBar seekbar) {
                    centerText.setText(""+seekbar.getProgress());
                    delayValue=seekbar.getProgress();
                }
            });
            switch1.setOnClickListener(clickListener);
            switch2.setOnClickListener(clickListener);
            switch3.setOnClickListener(clickListener);
            decreaseBtn.setOnClickListener(clickListener);
            upBtn.setOnClickListener(clickListener);
            centerText.setText(""+delayValue);
            // Panel and color kinds show one row labelled with name 2, group-two kinds show two
            // rows labelled with names 1 and 3, and all other kinds show three rows.
            if(DeviceUtils2.isPanelKind(deviceKind)||DeviceUtils2.isColorKind(deviceKind))
            {
                lightName1.setText(SwitchDao.getInstance().getSwitchByMac(macAddress).getSwitchName2());
                lightlayout2.setVisibility(View.GONE);
                lightlayout3.setVisibility(View.GONE);
                // Kind 31 falls in the group that updateSwitchImages draws with boiler images;
                // here its switch button is hidden and a text label is shown instead.
                if(deviceKind==31)
                {
                    //显示boiler图标,去掉开关图标
                    switch1.setVisibility(View.GONE);
                    boilerOff.setVisibility(View.VISIBLE);
                    if(seveSegTypeface!=null)
                    {
                        boilerOff.setTypeface(seveSegTypeface);
                    }
                }
            }else if(CommonUtils.isGroupTwoCode(deviceKind))
            {
                lightName1.setText(SwitchDao.getInstance().getSwitchByMac(macAddress).getSwitchName1());
                lightName2.setText(SwitchDao.getInstance().getSwitchByMac(macAddress).getSwitchName3());
                lightlayout3.setVisibility(View.GONE);
            }else{
                lightName1.setText(SwitchDao.getInstance().getSwitchByMac(macAddress).getSwitchName1());
                lightName2.setText(SwitchDao.getInstance().getSwitchByMac(macAddress).getSwitchName2());
                lightName3.setText(SwitchDao.getInstance().getSwitchByMac(macAddress).getSwitchName3());
            }
            macBytes = DeviceUtils.hexToBytes(macAddress);
            // All switches start off until onQueryResult decodes the real mask.
            updateSwitchImages(deviceKind,new boolean[]{false, false, false});
        }
        DeviceUtils.init();
        // The route is chosen by kind: sensor kinds go through DeviceCommandClient, controllable
        // kinds through the host's own query, and everything else through a raw command. Each
        // route shows loading indicator 1, which stopTimer hides when a result arrives.
        if(DeviceUtils2.isSensorKind(deviceKind)){
            showLoading(1);
            DeviceCommandClient.getInstance().queryDelay(getActivity(),macAddress,false,handler);
        }else if(DeviceUtils2.isControllableKind(deviceKind)){
            showLoading(1);
            DelayMainActivity parentActivity=(DelayMainActivity)getActivity();
            parentActivity.queryDelay();
        }else{
            showLoading(1);
            queryFlag=0;
            networkType = DeviceUtils.toNetworkCode(DeviceUtils.getNetworkType(context));
            // When the network code is not 2, networkKind is fixed at 6, as the comment above
            // notes; otherwise the kind is read from the stored switch state for this MAC.
            if(networkType !=2)
            {
                //查询本地网络下的
                networkKind = 6;
            }else{
                networkKind =SwitchDao.getInstance().getSwitchStateByMac(macAddress);
            }
            String str="chaxun:" + macAddress +" kind:"+deviceKind+" netkind:"+networkKind;
            DeviceUtils.init();
            //延时
            DelayMainActivity parentActivity=(DelayMainActivity)getActivity();
            // The fallback query uses the same -95 command byte as sendDelaySetting, but sends no
            // delay or mask bytes.
            parentActivity.sendCommand(macBytes, (byte) deviceKind, (byte) -95,networkKind, DeviceUtils.macBytes);
        }


    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A path into loading besides lazy loading; onLazyLoad's own guards still decide whether
        // anything happens.
        onLazyLoad();
    }

    /**
     * Sends the seek bar's value and switchState by the same kind-based routing as the query in
     * onLazyLoad, and shows loading indicator 1 until a reply ends it.
     */
    public void sendDelaySetting(){
        if(!isDataLoaded)
            return;
        if(circleSeekBar==null)
            return;
        // The value is read from the seek bar rather than trusted from delayValue. Casting it to a
        // byte wraps values above 127, so 240 is sent as -16, which onQueryResult maps back to
        // 240.
        delayValue=circleSeekBar.getProgress();
        if(DeviceUtils2.isSensorKind(deviceKind)){
            showLoading(1);
            DeviceCommandClient.getInstance().setDelay(getActivity(),macAddress,(byte)delayValue,(byte)switchState,handler);
        }else if(DeviceUtils2.isControllableKind(deviceKind)){
            showLoading(1);
            DelayMainActivity parentActivity=(DelayMainActivity)getActivity();
            parentActivity.setDelayMinutes(delayValue,(byte)switchState);
        }else{
            queryFlag=0;
            networkType = DeviceUtils.toNetworkCode(DeviceUtils.getNetworkType(context));
            if(networkType !=2)
            {
                //查询本地网络下的
                networkKind = 6;
            }else{
                networkKind =SwitchDao.getInstance().getSwitchStateByMac(macAddress);
            }
            new StringBuilder("s:").append(switchState);
            DeviceUtils.init();
            DelayMainActivity parentActivity=(DelayMainActivity)getActivity();
            parentActivity.sendExtendedCommand(macBytes, (byte) deviceKind, (byte)delayValue, (byte) -95, (byte) switchState,networkKind,DeviceUtils.macBytes);
            showLoading(1);
        }
    }
    //查询时较填充界面
    public void onQueryResult(int time,byte switchStatus){
        if(!isDataLoaded)
            return;
        // Hides the loading indicator and cancels any earlier countdown before a new timer is
        // created below, so only one countdown runs at a time.
        stopTimer();
        // This turns a signed byte back into 0 to 255: for example -16 becomes 240, while -10
        // becomes 246, which the range check below clears to 0.
        if(time<0){
            delayValue=256+time;
        }else{
            delayValue=time;
        }
        //时间超过立即清除掉
        if(delayValue>240||delayValue<0){
            delayValue=0;
        }
        // With a zero delay the reported switch bits are ignored and the previous switchState is
        // kept.
        if(delayValue!=0)
            switchState=switchStatus;
        new StringBuilder("querySuccess3:").append(delayValue);
        DeviceUtils.init();
        final int kind=deviceKind;
        int switchStatus2=switchState;
        boolean[]colors={false,false,false};
        // The view is redrawn before the timer starts, so the received value appears at once
        // instead of a minute later.
        refreshSeekBar();
        // The TimerTask runs on a background thread, so it does not touch views or delayValue. It
        // posts each countdown step to timerHandler, which runs it and redraws on that handler's
        // looper thread.
        timer=new Timer();
        // The first step comes after 60 s and then one step every 60 s, so a value of 240 reaches
        // 0 after 240 steps.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // nothing left to count down
                        if(delayValue<=0)
                        {
                            // Runnable has no cancel method, so this call resolves to the
                            // enclosing TimerTask's cancel(), which stops later runs; the Timer
                            // object itself stays alive until stopTimer or onDestroy.
                            cancel();
                            return;
                        }
                        // Decrements once per step; when it reaches 0 the task cancels, and that
                        // final 0 is still drawn below.
                        delayValue--;
                        if(delayValue==0)
                        {
                            cancel();
                        }
                        refreshSeekBar();
                    }
                });
            }
        },60*1000,60*1000);
        // Decodes the low three bits of the mask; for example 5 (binary 101) turns switches 1 and
        // 3 on and switch 2 off.
        if((switchStatus2&0x01)!=0)
        {
            colors[0]=true;
            switch1On=true;
        }else{
            colors[0]=false;
            switch1On=false;
        }
        if((switchStatus2&0x02)!=0)
        {
            colors[1]=true;
            switch2On=true;
        }else{
            colors[1]=false;
            switch2On=false;
        }
        if((switchStatus2&0x04)!=0)
        {
            colors[2]=true;
            switch3On=true;
        }else{
            colors[2]=false;
            switch3On=false;
        }
        updateSwitchImages(kind,colors);
    }
    /**
     * Null checks keep countdown steps or clicks that arrive after the views are cleared from
     * throwing; the seek bar is still updated if only the text view is gone.
     */
    private void refreshSeekBar() {

        if(circleSeekBar==null)
            return;

        circleSeekBar.setProgress(delayValue);
        if(centerText==null)
            return;
        centerText.setText(""+delayValue);
    }
    /**
     * The plus/minus buttons wrap around and the switch buttons toggle one bit each; only
     * sendDelaySetting sends the result.
     */
    private View.OnClickListener clickListener=new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.delay_ajust_decrease:
                    // Decrementing from 0 gives -1, which wraps to 240; incrementing from 240
                    // wraps to 0.
                    delayValue--;
                    if(delayValue<0)
                        delayValue=240;
                    refreshSeekBar();
                    break;
                case R.id.delay_ajust_add:
                    delayValue++;
                    if(delayValue>240)
                        delayValue=0;
                    refreshSeekBar();
                    break;
                case R.id.delay_switch1:
                    // Kind 31 ignores clicks on switches 1 and 2; the switch 3 case has no such
                    // check.
                    if(deviceKind==31)
                        return;
                    if (!switch1On) {
                        switch1On = true;
                        toggleSwitchImage(deviceKind, 1, true);
                        // OR sets bit 0x01, and AND with 254 clears only that bit within the low
                        // byte; for example a mask of 5 becomes 4 when switch 1 is turned off.
                        switchState |= 1;
                    } else {
                        switch1On=false;
                        toggleSwitchImage(deviceKind, 1, false);
                        switchState &= 254;
                    }
                    break;
                case R.id.delay_switch2:
                    if(deviceKind==31)
                        return;
                    if (!switch2On) {
                        switch2On=true;
                        toggleSwitchImage(deviceKind, 2, true);
                        switchState |= 2;
                    } else {
                        switch2On=false;
                        toggleSwitchImage(deviceKind, 2, false);
                        switchState &= 253;
                    }
                    break;
                case R.id.delay_switch3:
                    debugLog("switch Click: " + switch3On);
                    if (!switch3On) {
                        switch3On=true;
                        toggleSwitchImage(deviceKind, 3, true);
                        switchState |= 4;
                    } else {
                        switch3On=false;
                        toggleSwitchImage(deviceKind, 3, false);
                        switchState &= 251;
                    }
                    break;
            }
        }
    };

    @Override
    public  void onVisible(){
        if(getActivity()==null)
            return;
        if(!isDataLoaded)
            return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(circleSeekBar==null)
                    return;
                delayValue=circleSeekBar.getProgress();
                if(centerText==null)
                    return;
                centerText.setText("" + delayValue);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler timerHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only message code 3 triggers a redraw; the countdown uses post() instead of
            // messages.
            if(msg.what==3){
                refreshSeekBar();
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Also serves as the end of loading for query results, which is why onQueryResult calls it
     * first.
     */
    public void stopTimer() {
        hideLoading(1);
        if(timer!=null)
            timer.cancel();
    }
    /**
     * Draws each switch from switchColors, which must have at least three entries because some
     * kinds read indexes 0 to 2. Kinds not listed in the cases leave the images unchanged.
     */
    private void updateSwitchImages(int kind,boolean[]switchColors){
        switch (kind){
            // These kinds have a single light switch; only index 0 is used.
            case 1:case 57:case 74:case 83:case 97:case 107:
            case 161:{
                SwitchImageDao.getInstance().getImageId(macAddress);
                if(switchColors[0])
                    switch1.setImageResource(R.drawable.new_item_light_on);
                else
                    switch1.setImageResource(R.drawable.new_item_light_off);
            }
            break;
            case 2:case 58:case 75:case 84:case 98:case 162:
                if(switchColors[0])
                    switch1.setImageResource(R.drawable.new_item_light_on);
                else
                    switch1.setImageResource(R.drawable.new_item_light_off);
                if(switchColors[1])
                    switch2.setImageResource(R.drawable.new_item_light_on);
                else
                    switch2.setImageResource(R.drawable.new_item_light_off);
                break;
            case 3:case 59:case 76:case 85:case 163:
                if(switchColors[0])
                    switch1.setImageResource(R.drawable.new_item_light_on);
                else
                    switch1.setImageResource(R.drawable.new_item_light_off);
                if(switchColors[1])
                    switch2.setImageResource(R.drawable.new_item_light_on);
                else
                    switch2.setImageResource(R.drawable.new_item_light_off);
                if(switchColors[2])
                    switch3.setImageResource(R.drawable.new_item_light_on);
                else
                    switch3.setImageResource(R.drawable.new_item_light_off);
                break;
            case 7:case 14:case 33:case 63:case 82://socket
                if(switchColors[0])
                    switch1.setImageResource(R.drawable.socke_open);
                else
                    switch1.setImageResource(R.drawable.socke_close);
                break;
            case 31:case 87:case 104:case 191://boiler
                if(switchColors[0])
                    switch1.setImageResource(R.drawable.boiler_on_big);
                else
                    switch1.setImageResource(R.drawable.boiler_off_big);
                break;
            case 103:case 114:
                if(switchColors[0])
                    switch1.setImageResource(R.drawable.new_item_light_on);
                else
                    switch1.setImageResource(R.drawable.new_item_light_off);
                break;
            case 105:
                if(switchColors[0])
                    switch1.setImageResource(R.drawable.new_item_light_on);
                else
                    switch1.setImageResource(R.drawable.new_item_light_off);
                if(switchColors[1])
                    switch2.setImageResource(R.drawable.new_item_light_on);
                else
                    switch2.setImageResource(R.drawable.new_item_light_off);
                if(switchColors[2])
                    switch3.setImageResource(R.drawable.new_item_light_on);
                else
                    switch3.setImageResource(R.drawable.new_item_light_off);
                break;
            case 108:
                if(switchColors[0])
                    switch1.setImageResource(R.drawable.new_item_light_on);
                else
                    switch1.setImageResource(R.drawable.new_item_light_off);
                break;

        }
    }
    // updates the image of one switch after a click and plays the press animation
    private void toggleSwitchImage(int kind,int index,boolean on){
        // Redraws one clicked switch and plays the press animation on it. For one-switch kinds the
        // index is ignored and switch1 is always used; two-switch kinds react only to index 1 or
        // 2.
        switch (kind){
            case 1:case 57:case 74:case 83:case 97:case 107:
            case 161:
                if(on)
                    switch1.setImageResource(R.drawable.new_item_light_on);
                else
                    switch1.setImageResource(R.drawable.new_item_light_off);
                animateButton(switch1);
                break;
            case 2:case 58:case 75:case 84:case 98:case 162:
                if(index==1){
                    if(on)
                        switch1.setImageResource(R.drawable.new_item_light_on);
                    else
                        switch1.setImageResource(R.drawable.new_item_light_off);
                    animateButton(switch1);
                }else if(index==2){
                    if(on)
                        switch2.setImageResource(R.drawable.new_item_light_on);
                    else
                        switch2.setImageResource(R.drawable.new_item_light_off);
                    animateButton(switch2);
                }
                break;
            case 3:case 59:case 76:case 85:case 163:
            case 105:
                if(index==1){
                    if(on)
                        switch1.setImageResource(R.drawable.new_item_light_on);
                    else
                        switch1.setImageResource(R.drawable.new_item_light_off);
                    animateButton(switch1);
                }else if(index==2){
                    if(on)
                        switch2.setImageResource(R.drawable.new_item_light_on);
                    else
                        switch2.setImageResource(R.drawable.new_item_light_off);
                    animateButton(switch2);
                }else if(index==3){
                    if(on)
                        switch3.setImageResource(R.drawable.new_item_light_on);
                    else
                        switch3.setImageResource(R.drawable.new_item_light_off);
                    animateButton(switch3);
                }
                break;
            case 7:case 14:case 33:case 63:case 82://socket
                if(on)
                    switch1.setImageResource(R.drawable.socke_open);
                else
                    switch1.setImageResource(R.drawable.socke_close);
                animateButton(switch1);
                break;
            case 31:case 87:case 104:case 191://boiler
                if(on)
                    switch1.setImageResource(R.drawable.boiler_on_big);
                else
                    switch1.setImageResource(R.drawable.boiler_off_big);
                animateButton(switch1);
                break;
            case 103:case 114:
            case 108:
                if(on)
                    switch1.setImageResource(R.drawable.new_item_light_on);
                else
                    switch1.setImageResource(R.drawable.new_item_light_off);
                animateButton(switch1);
                break;
        }
    }
    private void debugLog(String message){
        DeviceUtils.init();
    }
    /**
     * Does nothing until data is loaded. If the shared animation is null, it falls back to a new
     * 1.5x scale animation that has no duration or repeat set.
     */
    private void animateButton(ImageButton imageButton){
        if(imageButton==null||!isDataLoaded)
            return;
        if(pressAnimation==null)
        {
            pressAnimation=new ScaleAnimation(1.0f, 1.5f, 1.0f,
                    1.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        }
        imageButton.startAnimation(pressAnimation);
        DeviceUtils.init();
    }

    @Override
    public void onDestroy() {
        DeviceUtils.init();
        // Cancelling here stops countdown tasks from posting redraws after the fragment is
        // destroyed.
        if(timer!=null){
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId()
    {
        // The layout must contain every id bound in DelayOperationFragment_ViewBinding, because
        // each lookup there is required.
        return R.layout.delay_operation_new;
    }
}
