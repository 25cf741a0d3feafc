/*
 * Rx mapping step that sends one query_mutual request for each id in the captured list and then
 * returns at once. Each reply arrives on the main thread at handleQueryResponse together with its
 * id. Each failure goes to MutualCountFailureAction, which counts it against the activity's
 * expected count.
 */
package com.oblator.swit.oblator;

import com.alibaba.fastjson.JSONObject;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.DeviceService;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

final class MutualQueryAllFunction implements Func1 {

    private final MutualActivity activity;
    private final List mids;

    MutualQueryAllFunction(MutualActivity activity, List mids) {
        this.activity = activity;
        this.mids = mids;
    }

    @Override
    public final Object call(Object o) {
        MutualActivity activity = this.activity;
        List<String> mids = this.mids;
        for (String mid : mids) {
            JSONObject object = new JSONObject();
            object.put("method", "query_mutual");
            object.put("mid", mid);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toJSONString());
            // Requests run on the IO scheduler and are bound to the activity's lifecycle, and the
            // lambda captures the loop's mid so each reply stays paired with its id.
            RetrofitFactory.createService(DeviceService.class).httpRequestForJsonStr(body).compose(activity.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> activity.handleQueryResponse(mid, (ResponseBody) response), new MutualCountFailureAction(activity));
        }
        // Returns true without waiting for any reply; an empty list sends nothing but still
        // returns true.
        return rx.Observable.just(true);
    }
}
