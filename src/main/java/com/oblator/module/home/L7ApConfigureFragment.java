/*
 * Runs a three-page flow that gives a switch the name and password of a WiFi network, with the
 * page chosen by the step argument. Step 0 shows instructions and a next button. Step 1 builds a
 * NetworkController on an IO thread, waits for layout to size an SSID popup, checks location
 * access, fills the SSID list and later sends the entered SSID and password. Step 2 shows the
 * finished state and a close button. NetworkController reports back through the SwitchListener
 * callbacks, which hide the loading indicator and then either advance the host activity or show an
 * error snackbar.
 */
package com.oblator.module.home;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.oblator.base.RxBaseActivity;
import com.oblator.base.RxBaseFragment;
import com.oblator.module.common.L7ApConfigureActivity;
import com.oblator.shimmer.PopupListAdapter;
import com.oblator.smartlivingcore.NetworkController;
import com.oblator.smartlivingcore.callback.SwitchListener;
import com.oblator.smartlivingcore.model.Switch;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DisplayUtil;
import com.oblator.utils.PrefUtils;
import com.oblator.utils.SystemInfoUtils;
import com.qmuiteam.qmui.layout.QMUILinearLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class L7ApConfigureFragment extends RxBaseFragment implements PopupListAdapter.OnItemSelectedListener, SwitchListener {

  @BindView(R.id.config_step_title)
  TextView stepTitle;
  @BindView(R.id.config_text)
  TextView remindeText;
  @BindView(R.id.config_content_img)
  ImageView contentImg;
  @BindView(R.id.config_show_wifi_list)
  RelativeLayout showWifiListImg;
  @BindView(R.id.config_wifi_input_layout)
    RelativeLayout ssidLayout;
  @BindView(R.id.config_wifi_ssid)
  EditText wifiEdit;
  @BindView(R.id.config_pwd_input_layout)
    RelativeLayout pwdLayout;
  @BindView(R.id.config_pwd)
  EditText pwdEdit;
  @BindView(R.id.configure_back)
    ImageView backBtn;
  @BindView(R.id.configure_step1)
    ImageView stepBtn1;
  @BindView(R.id.configure_step2)
    ImageView stepBtn2;
  @BindView(R.id.configure_ok_go)
    TextView configureOkBtn;
  @BindView(R.id.root_view)
  QMUILinearLayout rootLayout;

  /**
   * Page index from the arguments: 0, 1 and 2 each select a page in onLazyLoad, and any other
   * value leaves every view as inflated.
   */
  private int step;
  /**
   * Passed to the popup adapter when it is created; later refreshes work through the adapter's
   * items field instead.
   */
  private List<String> wifiSsidList = new ArrayList<>();
  /**
   * Becomes true once both the location permission check and the location-services check pass,
   * letting requestWifiPermission skip both and open the popup directly.
   */
  private boolean permissionGranted = false;
  private PopupListAdapter wifiListAdapter;
  /**
   * Created only in step 1's layout callback; showSsidDropdown relies on it already existing.
   */
  private PopupWindow wifiPopup;
  private ListView wifiListView = null;
  private SystemInfoUtils permissionHelper;
  /**
   * Stays null until createConnectObservable builds it; step 1 uses the null state to decide
   * whether to start connecting.
   */
  private NetworkController switchConnector;
  private String selectedSsid;
  private final String logTag = "L7ApFragmentPPP";
  /**
   * Width in pixels of the SSID input row, read after layout and used as the popup's width.
   */
  private int popupWidth = 0;


  /**
   * step is stored under "step", which onArgumentsReceived reads back.
   */
  public static L7ApConfigureFragment newInstance(int step) {
    L7ApConfigureFragment fragment = new L7ApConfigureFragment();
    Bundle args = new Bundle();
    args.putInt("step", step);
    fragment.setArguments(args);
    return fragment;
  }


  @Override
  public final int getLayoutId() {
    return R.layout.ap_config_layout1;
  }

  @Override
  public final void onArgumentsReceived(Bundle arguments) {
    // Missing arguments leave step at its default of 0, so the first page is shown.
    if(arguments!=null){
      step = arguments.getInt("step");
    }
  }

  @Override
  protected final void initData(Bundle savedInstanceState) {
    // Page setup runs at init time as well as whenever onLazyLoad is invoked directly.
    onLazyLoad();
  }

  @Override
  public final void onLazyLoad() {
    // A corner radius of 15dp and a shadow elevation of 8dp are converted to pixels for the screen
    // density; the last argument is the shadow alpha.
    rootLayout.setRadiusAndShadow(DisplayUtil.dipToPx(getActivity(), 15.0F), DisplayUtil.dipToPx(getActivity(), 8.0F), 1.0F);
    contentImg.setVisibility(View.VISIBLE);
    if(step==0){
      stepTitle.setText("Step 1");
      contentImg.setImageResource(R.drawable.l7_apconfig1);
      remindeText.setText("Pull up the dial key No.1 to make the switch work on Ap mode");
      backBtn.setVisibility(View.GONE);
      stepBtn1.setVisibility(View.VISIBLE);
      stepBtn2.setVisibility(View.GONE);
      ssidLayout.setVisibility(View.GONE);
      pwdLayout.setVisibility(View.GONE);
      configureOkBtn.setVisibility(View.GONE);
      stepBtn1.setOnClickListener(new L7ApConfigureNextClickListener(this));
    } else if(step==1) {
      // The row is made visible before the layout listener is attached, so the listener reads its
      // real measured width.
      ssidLayout.setVisibility(View.VISIBLE);
      // Once the SSID row is laid out, size the SSID popup to its width
      ssidLayout.getViewTreeObserver().addOnGlobalLayoutListener(
              new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                  // The listener removes itself on its first call, so the popup is sized once and
                  // a later size change does not resize it.
                  ssidLayout.getViewTreeObserver()
                          .removeOnGlobalLayoutListener(this);
                  popupWidth = ssidLayout.getWidth();
                  new StringBuilder("ssidLayout_width:").append(popupWidth);
                  DeviceUtils.init();

                  // Built only once per fragment instance; the adapter reports taps through
                  // onWifiItemSelected on this fragment.
                  if (wifiListAdapter == null) {
                    View view = getActivity().getLayoutInflater().inflate(
                            R.layout.options, null);
                    wifiListView = (ListView) view.findViewById(R.id.list);
                    wifiListAdapter = new PopupListAdapter<>(
                            getActivity(), wifiSsidList, L7ApConfigureFragment.this);
                    wifiListView.setAdapter(wifiListAdapter);

                    new StringBuilder("ssidLayoutwidth:").append(ssidLayout.getWidth());
                    DeviceUtils.init();
                    // Passing true makes the popup focusable. Together with outside-touchable and
                    // a non-null background, this lets a touch outside the popup dismiss it.
                    wifiPopup = new PopupWindow(view, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    wifiPopup.setOutsideTouchable(true);
                    wifiPopup.setBackgroundDrawable(new BitmapDrawable());
                  }


                  if (permissionHelper == null) {
                    permissionHelper = new SystemInfoUtils();
                  }
                  // The list is filled only when both checks pass. Otherwise permissionGranted
                  // stays false and requestWifiPermission repeats the checks on the next tap.
                  if (SystemInfoUtils.checkLocationPermission(getActivity(),
                          23)) {
                    if (permissionHelper.ensureLocationEnabled(
                            getActivity(), 23)) {
                      permissionGranted = true;
                      refreshWifiList();
                    } else {
                      permissionGranted = false;
                    }
                  } else {
                    permissionGranted = false;
                  }
                }
              });

      // Connection setup starts only on the first step-1 run. The flatMap function runs on an IO
      // thread and the subscriber on the main thread, and bindToLifecycle ties the chain to this
      // fragment's lifecycle.
      if (switchConnector == null) {
        showLoading(1);
        Observable.just(Boolean.valueOf(true))
                .compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                .flatMap(new L7ApConfigureCallFunc(this)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new L7ApConfigureRunAction(this));
      }

      stepTitle.setText("Step 2");
      contentImg.setImageResource(R.drawable.l7_apconfig3);
      remindeText.setText("Connect the phone to the switch's hot spot(name:Zentra-H7MsterXXXX,pwd:zentra123456), then input an available WIFI name and password below");
      backBtn.setVisibility(View.VISIBLE);
      stepBtn1.setVisibility(View.GONE);
      stepBtn2.setVisibility(View.VISIBLE);
      pwdLayout.setVisibility(View.VISIBLE);
      showWifiListImg.setOnClickListener(new L7ApConfigureWifiListClickListener(this));
      configureOkBtn.setVisibility(View.GONE);
      backBtn.setOnClickListener(new L7ApConfigureBackClickListener(this));
      stepBtn2.setOnClickListener(new L7ApConfigureStartClickListener(this));
    }else if(step==2){
      stepTitle.setText("Step 3");
      contentImg.setImageResource(R.drawable.l7_apconfig2);
      remindeText.setText("successfully configured. Pull down the dial key No.1 to make the switch work on (ST)wifi mode");
      backBtn.setVisibility(View.GONE);
      stepBtn1.setVisibility(View.GONE);
      stepBtn2.setVisibility(View.GONE);
      ssidLayout.setVisibility(View.GONE);
      pwdLayout.setVisibility(View.GONE);
      configureOkBtn.setVisibility(View.VISIBLE);
      configureOkBtn.setOnClickListener(new L7ApConfigureCloseClickListener(this));
    }
  }

  /**
   * If an earlier check already passed, the popup opens at once. Otherwise both checks are
   * retried, and the popup opens only when both pass, after the list is refreshed. When either
   * check fails, nothing is shown.
   */
  final void requestWifiPermission() {
    if (permissionHelper == null) {
      permissionHelper = new SystemInfoUtils();
    }
    if (permissionGranted) {
      showSsidDropdown();
    } else {
      if (SystemInfoUtils.checkLocationPermission(getActivity(),
              23)) {
        if (permissionHelper.ensureLocationEnabled(getActivity(),
                23)) {
          refreshWifiList();
          permissionGranted = true;
          showSsidDropdown();
        }
      }
    }
  }

  /**
   * The configuration is sent only while the phone is joined to a network whose SSID starts with
   * the hotspot prefix checked below. An empty password is allowed but an empty SSID is not. The
   * result arrives later through the SwitchListener callbacks, which hide the loading indicator
   * shown here.
   */
  final void startConfigure(){
    String oldSsid = DeviceUtils.getWifiSsid();
    if (oldSsid != null && oldSsid.startsWith("Zentra-H7")) {
      String ssid = wifiEdit.getText().toString().trim();
      String pwd = pwdEdit.getText().toString().trim();
      if (TextUtils.isEmpty(ssid)) {
        ((RxBaseActivity) getActivity()).showSnackbar("Wifi SSID cannot be empty", 2);
      } else {
        showLoading(1);
        switchConnector.startApConfig(ssid, pwd);
      }
    } else {
      ((RxBaseActivity) getActivity()).showSnackbar("please firstly connect the phone to the switch's hot spot", 2);
    }
  }

  /**
   * Builds the controller with this fragment as its listener and returns a one-item Observable of
   * true, the shape a flatMap step needs. startConfigure uses switchConnector, so this has to have
   * run first.
   */
  final Observable createConnectObservable() {
    switchConnector = new NetworkController.Builder()
            .setSwitchListener(this).setMode(236).build(getActivity());
    return Observable.just(Boolean.valueOf(true));
  }

  final void resetProgress() {
    hideLoading(1);
  }


  private void showSsidDropdown() {
    DeviceUtils.init();
    // Anchored under the SSID row and moved up 3 pixels so it sits against the row's bottom edge.
    wifiPopup.showAsDropDown(ssidLayout, 0, -3);
  }

  /**
   * Replaces the adapter's contents with the SSIDs from SystemInfoUtils. When a list already
   * exists it is cleared and refilled, so the adapter keeps the same list object. Does nothing
   * before the adapter exists.
   */
  private void refreshWifiList() {
    if (wifiListAdapter != null) {
      if (wifiListAdapter.items != null) {
        wifiListAdapter.items.clear();
        wifiListAdapter.items.addAll(SystemInfoUtils.getWifiSsids());
      } else {
        wifiListAdapter.items = SystemInfoUtils.getWifiSsids();
      }
      wifiListAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public final void onWifiItemSelected(int postion) {
    if (wifiListAdapter == null) {
      return;
    }
    List<String> ssidList = wifiListAdapter.items;
    // A missing list or an out-of-range position is ignored. A choice starting with the hotspot
    // prefix only triggers a warning and is still copied into the SSID field. The password field
    // is filled from the password saved for that SSID, or left empty when none is saved.
    if (ssidList != null && postion >= 0 && postion < ssidList.size()) {
      selectedSsid = ssidList.get(postion);
      if(selectedSsid.startsWith("Zentra-H7")){
        ((RxBaseActivity) getActivity()).showSnackbar("This WiFi may be the hotspot of the switch itself, please choose other one", 2);
      }
      wifiEdit.setText(this.selectedSsid);
      pwdEdit.setText(PrefUtils.getWifiPassword(this.selectedSsid, ""));
      if (this.wifiPopup != null && this.wifiPopup.isShowing()) {
        this.wifiPopup.dismiss();
      }
    }
  }

  @Override
  public final void onAdapterIndexChanged(int position) {
  }

  @Override
  public final void onSwitchUpdated(Switch s) {
    hideLoading(1);
    ((L7ApConfigureActivity)getActivity()).showNextPage();
  }

  @Override
  public final void onNetworkError() {
    hideLoading(1);
    ((RxBaseActivity)getActivity()).showSnackbar(getResources().getString(R.string.connectnet), 2);
  }

  @Override
  public final void onSearchEnd() {
    hideLoading(1);
    ((RxBaseActivity)getActivity()).showSnackbar(getResources().getString(R.string.dotimeout), 2);
  }

  @Override
  public void onResume() {
    // The controller is given the current activity on each resume, because it was built with the
    // activity that existed at the time.
    if (switchConnector != null) {
      switchConnector.setContext(getActivity());
    }
    super.onResume();
  }

  @Override
  public void onDestroy() {
    // The controller exists only if step 1 created it, so it is released only in that case.
    if (switchConnector != null) {
      switchConnector.release();
    }
    super.onDestroy();
  }
}
