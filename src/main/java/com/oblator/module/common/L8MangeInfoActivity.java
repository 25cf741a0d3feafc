/*
 * Shows a read-only details screen for one L8 device chosen by the "device_id" intent extra.
 * initData builds four labelled rows and adds them to the group list. It then looks the id up
 * through SwitchDao.getSwitchByMac and fills the rows' detail text from the stored Switch record.
 * A missing extra or an unknown id leaves the rows empty and shows an error snackbar instead. The
 * numeric version is rendered as dotted text by initData together with trimLeadingZero.
 */
package com.oblator.module.common;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import butterknife.BindView;

import com.oblator.base.RxBaseActivity;
import com.oblator.data.SwitchDao;
import com.oblator.model.Switch;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.views.MyCommonListItemView;
import com.oblator.utils.views.MyGroupListView;
import com.oblator.utils.views.MyTopBar;

public class L8MangeInfoActivity extends RxBaseActivity {

    @BindView(R.id.topbar)
    MyTopBar mTopBar;
    @BindView(R.id.groupListView)
    MyGroupListView mGroupListView;

    /**
     * Row views are kept as fields so initData can set their detail text after the section has
     * been built.
     */
    private MyCommonListItemView deviceIdItem, deviceTypeItem, topicBssidItem, versionItem;
    private String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        deviceId = getIntent().getStringExtra("device_id");
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getLayoutId() {
        return R.layout.menu_center_layout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        deviceIdItem = mGroupListView.createItemView(getResources().getString(R.string.device_id));
        deviceTypeItem = mGroupListView.createItemView(getResources().getString(R.string.device_type));
        topicBssidItem = mGroupListView.createItemView(getResources().getString(R.string.topic_bssid));
        versionItem = mGroupListView.createItemView(getResources().getString(R.string.version));
        MyGroupListView.Section section = MyGroupListView.newSection(this)
                .setHeader("")
                .addItem(deviceIdItem,null)
                .addItem(deviceTypeItem,null)
                .addItem(topicBssidItem,null)
                .addItem(versionItem,null);
        // The section is attached before the id is checked, so the four labelled rows appear even
        // when no device record is found.
        section.addTo(mGroupListView);
        if (deviceId == null) {
            showSnackbar(getResources().getString(R.string.invalid_device_id), 1);
            return;
        } else {
            Switch switchinfo = SwitchDao.getInstance().getSwitchByMac(deviceId);
            if (switchinfo == null){
                showSnackbar(getResources().getString(R.string.invalid_device_id), 1);
                return;
            }
            deviceIdItem.setDetailText(deviceId);
            // The type row always shows fixed text; it is not read from the Switch record.
            deviceTypeItem.setDetailText("L8");
            topicBssidItem.setDetailText(switchinfo.getHostId());
            String version = String.valueOf(switchinfo.getVersion());
            StringBuilder stringBuilder = new StringBuilder();
            // A five-digit version is split into one leading digit and two two-digit groups. For
            // example, 10203 becomes "1", "02" and "03", then "v 1.2.3" after trimming. Any other
            // length, such as 203, is shown as the raw number.
            if (version.length() == 5) {
                String first = version.substring(0, 1);
                String second = version.substring(1, 3);
                String third = version.substring(3, 5);
                second = trimLeadingZero(second);
                third = trimLeadingZero(third);
                stringBuilder.append("v ");
                stringBuilder.append(first);
                stringBuilder.append(".");
                stringBuilder.append(second);
                stringBuilder.append(".");
                stringBuilder.append(third);
                versionItem.setDetailText(stringBuilder.toString());
            }else{
                versionItem.setDetailText(version);
            }
        }
    }

    /**
     * Drops the leading zero of a numeric two-character group below 10, so "05" becomes "5" and
     * "00" becomes "0". "12", strings of other lengths and non-numeric input are returned
     * unchanged.
     */
    private static String trimLeadingZero(String str) {
        String result = str;
        if (DeviceUtils.isNumeric(str)) {
            if (str.length() == 2) {
                int number = Integer.parseInt(str);
                if (number < 10) {
                    result = String.valueOf(number);
                }
            }
        }
        return result;
    }

    @Override
    public void initViews() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        // The left back button only closes this screen.
        mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle(getResources().getString(R.string.deviceinfo));
    }
}
