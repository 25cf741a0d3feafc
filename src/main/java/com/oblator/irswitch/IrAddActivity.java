/*
 * Lets the user add a child device under a parent switch whose mac arrives in the irmac intent
 * extra. Left and right buttons cycle typeIndex through default names and icons, using eight
 * entries when the parent's kind is 81 or 62 and five otherwise. Saving checks the name and device
 * kind through IRSwitchDao and builds a child mac from the parent mac. When a user uid is known,
 * it first registers the device with the server through DeviceService. saveNewSwitch then stores
 * the new Switch locally and returns its name, icon and kind to the calling activity.
 */
package com.oblator.irswitch;

import rx.schedulers.Schedulers;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblator.data.IRSwitchDao;
import com.oblator.data.SwitchDao;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.DeviceService;
import com.oblator.model.JSIRSwitch;
import com.oblator.model.JSResult;
import com.oblator.model.Switch;
import com.oblator.seekbar.Toaster;
import com.oblator.swit.oblator.BaseActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.velmevan.demo.MYApplication;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;

public class IrAddActivity extends BaseActivity
{
  EditText nameEdit;
  private String mac = null;
  private MYApplication app;
  /**
   * Parent switch looked up from mac in onCreate; saveNewSwitch copies its host id to the new
   * device.
   */
  private Switch existingSwitch;
  /**
   * Length of the active name list, 5 or 8; the save logic uses it to choose how typeIndex maps to
   * a device kind.
   */
  private int typeCount;
  int typeIndex;
  private String irKey = null;
  ImageView iconView;

  /**
   * Five-entry lists, used unless onCreate swaps in the eight-entry lists below; name and icon
   * arrays must stay index-aligned because both are read with typeIndex.
   */
  int[] nameResIds = { R.string.ac, R.string.tv, R.string.dvb, R.string.soundsystem, R.string.customize };

  int[] iconResIds = { R.drawable.ir_air, R.drawable.ir_tv, R.drawable.ir_dvb, R.drawable.ir_music, R.drawable.ir_zidingyi };

  final int[] allNameResIds = { R.string.ac, R.string.ac1, R.string.tv, R.string.dvb, R.string.soundsystem, R.string.customize, R.string.customize1, R.string.customize2 };

  final int[] allIconResIds = { R.drawable.ir_air, R.drawable.ir_air, R.drawable.ir_tv, R.drawable.ir_dvb, R.drawable.ir_music, R.drawable.ir_zidingyi, R.drawable.ir_zidingyi, R.drawable.ir_zidingyi };

  IrSeekBarListener seekBarListener = null;

  private View.OnClickListener saveClickListener = new View.OnClickListener()
  {
    // Validates in three steps before saving: the name must be new for this mac, the kind must be
    // new for this mac, and the derived child mac must not already exist as a switch. Each failure
    // shows a toast and stops.
    public final void onClick(View paramView) {
      String str = nameEdit.getText().toString();
      if (IRSwitchDao.getInstance().hasIrNamed(mac, str)) {
        Toaster.showToastFromResource(R.string.deviceexist);
        return;
      }
      int i = typeIndex;
      // With the eight-entry list, positions are remapped so each type keeps the number it has in
      // the five-entry list. 0 stays 0, 1 becomes 5, 2 to 5 drop by one, 6 stays 6 and 7 becomes
      // 18; tv at index 2 gets 1, as it does at index 1 in the short list.
      if (typeCount == allNameResIds.length) {
        if (i == 1) {
          i = 5;
        }
        else if ((i > 0) && (i < 6)) {
          i -= 1;
        }
        else if (i == 7) {
          i = 18;
        }
      }
      IRSwitchDao irSwitchDao = IRSwitchDao.getInstance();
      String mac = IrAddActivity.this.mac;
      // Kind codes are the mapped number plus 50, so the long list yields 50, 55, 51, 52, 53, 54,
      // 56 and 68 in order.
      int j = i + 50;

      if (irSwitchDao.hasIrOfKind(mac, j))
      {
        Toaster.showToastFromResource(R.string.devicekindexist);
        return;
      }

      // Number 18 goes back to 7 so that char i + 65 gives a suffix from A to H; for tv, number 1
      // gives B.
      if (i == 18) {
        i = 7;
      }

      // the child device mac is the repeater mac followed by a letter for the kind
      char c = (char)(i + 65);
      final String childMac = mac + String.valueOf(c);
      new StringBuilder().append("childMac:").append(childMac);
      DeviceUtils.init();


      if (SwitchDao.getInstance().hasSwitch(childMac))
      {
        Toaster.showToastFromResource(R.string.deviceexist);
        return;
      }

      // With a logged-in uid, the device is stored locally only after the server replies with
      // result 0; without one, it is stored at once.
      if (app.getUserUid() != null) {
        JSIRSwitch jsirs = new JSIRSwitch();
        jsirs.setSwitchMac(mac);
        jsirs.setDeviceKind(j);
        jsirs.setDeviceName(str);
        ArrayList<JSIRSwitch> jsirsList = new ArrayList<JSIRSwitch>();
        jsirsList.add(jsirs);
        JSResult request = new JSResult();
        request.setUserUid(app.getUserUid());
        request.setUserPass(app.getUserPassword());
        request.setMethod("update_insert_ir_device");
        request.setJsIrSwitch(jsirsList);
        showLoading(1);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), JSON.toJSONString(request));
        // The request runs on the io scheduler and the reply is handled on the main thread, where
        // views may be updated; errors go to AddActivityAction.
        RetrofitFactory.createService(DeviceService.class).dataOperation(requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                    if (response != null) {
                      int result = response.getResult();
                      // Result 10 and 1 show the invalid_account and pass_error strings, and any
                      // other code shows a generic one; in every failure case nothing is stored
                      // and the activity stays open.
                      if (result == 0) {
                        IrAddActivity.this.hideLoading(1);
                        IrAddActivity.this.saveNewSwitch(childMac, str);
                      } else if (result == 10) {
                        IrAddActivity.this.showMessageAndHideLoading(IrAddActivity.this.getResources().getString(R.string.invalid_account));
                      } else if (result == 1) {
                        IrAddActivity.this.showMessageAndHideLoading(IrAddActivity.this.getResources().getString(R.string.pass_error));
                      } else {
                        IrAddActivity.this.showMessageAndHideLoading(IrAddActivity.this.getResources().getString(R.string.never_know_error));
                      }
                    } else {
                      IrAddActivity.this.showMessageAndHideLoading("null error");
                      return;
                    }
                  },
                  new AddActivityAction(IrAddActivity.this));
        return;
      }


      saveNewSwitch(childMac, str);
    }
  };
  private View.OnClickListener typeClickListener = new View.OnClickListener()
  {
    // Steps typeIndex left or right with wrap-around, so 0 minus one becomes typeCount - 1. Then
    // it resets the name field to the new type's default name, replacing anything the user typed.
    public final void onClick(View v) {
      switch (v.getId()) {
        case R.id.ir_letfbtn:
          typeIndex -= 1;
          if (typeIndex < 0) {
            typeIndex = (typeCount - 1);
          }
          break;
        case R.id.ir_rightbtn:
          typeIndex += 1;
          if (typeIndex>typeCount-1) {
            typeIndex = 0;
          }
          break;

      }
      int i = typeIndex;
      nameEdit.setText(nameResIds[i]);
      iconView.setImageResource(iconResIds[i]);
    }
  };

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ir_add_layout);
    app = ((MYApplication)MYApplication.getAppContext().getApplicationContext());
      Intent intent=getIntent();
    this.mac = intent.getStringExtra("irmac");
    // When no switch exists for the mac, it returns after the toast and before any listener is
    // set, so the buttons do nothing.
    if ((this.existingSwitch = SwitchDao.getInstance().getSwitchByMac(this.mac)) == null) {
      Toaster.showToast("device null");
      return;
    }

    int i = existingSwitch.getSwtichKind();
    // Kinds 81 and 62 switch to the eight-entry lists; typeCount then drives both the wrap-around
    // and the save mapping.
    if ((i == 81) || (i == 62))
    {

      this.nameResIds = this.allNameResIds;
      this.iconResIds = this.allIconResIds;
      this.typeCount = this.allNameResIds.length;
    }
    else
    {
      this.typeCount = this.nameResIds.length;
    }

    this.irKey = (this.mac + "ir");
    String str = this.mac + "---" + this.irKey;
    DeviceUtils.init();

    ((TextView)findViewById(R.id.ir_add_title)).setText(getResources().getString(R.string.irrepeater));

    ImageButton leftImageButton =(ImageButton)findViewById(R.id.ir_letfbtn);
    ImageButton rightImageButton = (ImageButton)findViewById(R.id.ir_rightbtn);
   this.iconView = ((ImageView)findViewById(R.id.ir_add_icon));

    leftImageButton.setOnClickListener(typeClickListener);
    rightImageButton.setOnClickListener(typeClickListener);

    nameEdit = (EditText)findViewById(R.id.ir_add_edit);
    // Starts on index 0, whose default name is R.string.ac in both lists.
    nameEdit.setText(R.string.ac);
    this.typeIndex = 0;

    ((Button)findViewById(R.id.ir_add_savebtn)).setOnClickListener(this.saveClickListener);
  }

  /**
   * A null or empty message skips the snackbar, but the loading indicator is still hidden.
   */
  private void showMessageAndHideLoading(String message) {
    if (!TextUtils.isEmpty(message)) {
      showSnackbar(message, 2);
    }
    hideLoading(1);
  }
  

  /**
   * Recomputes the kind from typeIndex with the same mapping as the save listener, so index 7 of
   * the long list gives 68. The result intent carries the name, icon resource id and kind under
   * devicename, imagename and devicetype, and then the activity finishes.
   */
  private void saveNewSwitch(String childMac, String name)
  {
    Switch newSwitch = new Switch();
    newSwitch.setSwtichMac(childMac);
    newSwitch.setSwitchName2(name);
    // A missing parent leaves the host id null instead of throwing.
    newSwitch.setHostId(this.existingSwitch != null ? this.existingSwitch.getHostId() : null);

    if (this.typeCount == 5) {
      newSwitch.setSwtichKind(this.typeIndex + 50);
    }
    else {

      int i = 5;

      if (this.typeIndex != 1)
      {
        if ((this.typeIndex > 0) && (this.typeIndex < 6)) {
          i = this.typeIndex - 1;
        } else if (this.typeIndex == 7) {
          i = 18;
        } else {
          i = this.typeIndex;
        }
      }

      newSwitch.setSwtichKind(i + 50);
    }

    newSwitch.setGroupName("Device");
    newSwitch.setNeedUpdate(1);
    SwitchDao.getInstance().saveSwitch(newSwitch);
    int i = this.iconResIds[this.typeIndex];
    Bundle bundle = new Bundle();
    bundle.putString("devicename", name);
    bundle.putInt("imagename", i);
    bundle.putInt("devicetype", newSwitch.getSwtichKind());
    Intent intent = new Intent();
    intent.putExtras(bundle);
    setResult(RESULT_OK, intent);
    finish();
  }
  

  final void showGenericError()
  {
    showMessageAndHideLoading("something went wrong");
  }
}
