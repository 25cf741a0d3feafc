/*
 * Sends the password typed in the given EditText to the device service as a get_user_info request
 * and routes the reply to PersonInfoActivity. The trimmed text is encoded with PasswordEncoder and
 * packed into a JSResult with the stored user uid and a seconds timestamp. Its verCode comes from
 * encrypting uid plus timestamp, and the whole object is posted as JSON; the response goes to
 * handleUserInfo and failures go to PersonInfoErrorAction.
 */
package com.oblator.module.common;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.DeviceService;
import com.oblator.model.JSResult;
import com.oblator.swit.oblator.AppInitializer;
import com.oblator.utils.CipherUtil;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.HashUtil;
import com.oblator.utils.PasswordEncoder;
import com.velmevan.demo.MYApplication;

import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

final class PersonInfoSubmitListener implements View.OnClickListener {
    PersonInfoSubmitListener(PersonInfoActivity activity, EditText editText) {
        this.activity = activity;
        this.inputView = editText;
    }

    @Override
    public final void onClick(View view) {
        PersonInfoActivity activity = this.activity;
        String password = this.inputView.getText().toString().trim();
        // Blank or whitespace-only input does nothing: no loading, no request.
        if (!TextUtils.isEmpty(password)) {
            String encoded = PasswordEncoder.encode(password);
            MYApplication mYApplication = (MYApplication) MYApplication.getAppContext().getApplicationContext();
            // A null uid drops the click silently.
            if (mYApplication.getUserUid() != null) {
                JSResult jSResult = new JSResult();
                jSResult.setUserUid(mYApplication.getUserUid());
                jSResult.setUserPass(encoded);
                jSResult.setMethod("get_user_info");
                // Integer division gives whole seconds, e.g. 12345 ms becomes 12; the same value
                // is sent as time and used in the payload below.
                long seconds = System.currentTimeMillis() / 1000;
                jSResult.setTime(seconds);
                // The payload is the uid string followed by the seconds, e.g. uid abc at 12
                // seconds gives abc12.
                String payload = mYApplication.getUserUid() + seconds;
                byte[] bytes = payload.getBytes();
                if (bytes != null) {
                    Arrays.toString(bytes);
                }
                DeviceUtils.init();
                AppInitializer.init();
                // If no cipher is available, DeviceUtils.init runs once more and the lookup is
                // retried; a second null returns before showLoading, so no loading indicator is
                // left showing.
                CipherUtil cipherUtil = CipherUtil.getInstance((char[]) null);
                if (cipherUtil == null) {
                    DeviceUtils.init();
                    cipherUtil = CipherUtil.getInstance((char[]) null);
                    if (cipherUtil == null) {
                        return;
                    }
                }
                activity.showLoading(1);
                jSResult.setVerCode(HashUtil.encode(cipherUtil.encrypt(payload.getBytes())));
                // Replies are cast to JSResult for onUserInfoResult; PersonInfoErrorAction shows
                // the default error.
                RetrofitFactory.createService(DeviceService.class).dataOperation(RequestBody.create(MediaType.parse("application/json"), JSONObject.toJSONString(jSResult))).compose(activity.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> activity.handleUserInfo((JSResult) response), new PersonInfoErrorAction(activity));
            }
        }
    }

    private final PersonInfoActivity activity;
    private final EditText inputView;
}
