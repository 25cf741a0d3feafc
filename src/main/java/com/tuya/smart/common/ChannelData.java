/*
 * Stores data points that could not be uploaded and sends them again later. Entries are kept as
 * JSON strings in a string set in a key-value store, keyed by device id. saveToCache merges new
 * entries into that set, while uploadHistory takes the whole set out, removes it and uploads it in
 * batches of up to 100, saving back whatever is left when a batch fails. Setting the id through
 * setDeviceId starts such an upload at once.
 */
package com.tuya.smart.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.ble.core.bean.DataParseBean;
import com.tuya.smart.android.base.mmkv.manager.MMKVManager;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.TuyaSdk;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ChannelData {

    private static final String LOG_TAG = "tyble_ChannelData";
    /**
     * A single named store serves all devices; each device's entries live under its own id.
     */
    private MMKVManager cache;
    private String deviceId;
    private String uuid;
    private DpUploader uploader;

    private void log(String content) {
        BleLog.INSTANCE.log(uuid, content);
    }


    public ChannelData() {
        cache = new MMKVManager(TuyaSdk.getApplication(), "ble_channel_cache_data_V2");
        uploader = new DpUploader();
    }

    public void setDeviceInfo(String deviceId, String uuid) {
        this.deviceId = deviceId;
        this.uuid = uuid;
    }

    public String getDeviceId() {
        return deviceId;
    }


    /**
     * Unlike setDeviceInfo, this also starts uploading the cache stored for the new id.
     */
    public synchronized void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        uploadHistory();
    }

    /**
     * 将之前存储的批量数据全部上传
     */
    public synchronized void uploadHistory() {
        // Without an id there is no key to read.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }

        HashSet<String> cacheDpsList = (HashSet<String>) cache.getStringSet(deviceId, new HashSet<String>());// 取出缓存数据并清除
        // The entries are removed before the upload starts, so they are kept only if a failing
        // batch saves them back.
        cache.remove(deviceId);
        if (cacheDpsList == null || cacheDpsList.size() <= 0) {
            L.d(LOG_TAG, "uploadHistory: no cache data need upload");
            return;
        }

        List<DataParseBean.BatchDps> dps = new ArrayList<>(cacheDpsList.size());
        // Iterates a HashSet, so the upload order is not the order in which the entries were
        // saved.
        for (String str : cacheDpsList) {
            DataParseBean.BatchDps batchDps = JSON.parseObject(str, DataParseBean.BatchDps.class);
            dps.add(batchDps);
        }

        // Once a batch fails, the chain stops. Entries after it are saved back to the cache in the
        // failure callback.
        uploadToServer(deviceId, dps);
    }


    public void saveDps(int timeStamp, String dps) {
        DataParseBean.BatchDps dp = new DataParseBean.BatchDps();
        // A timestamp of 0 is replaced by the current time in seconds since the epoch, and the
        // value is stored as a string.
        String time = String.valueOf(timeStamp == 0 ? (System.currentTimeMillis() / 1000L) : timeStamp);
        dp.setDpsTime(time);
        dp.setDps(dps);
        L.d(LOG_TAG, "saveDpsToCache: batchDps = " + dp);

        List<DataParseBean.BatchDps> list = new ArrayList<>();
        list.add(dp);
        saveToCache(list);
    }

    synchronized void saveToCache(List<DataParseBean.BatchDps> dpsList) {
        if (dpsList == null || dpsList.size() == 0) {
            return;
        }
        // If reading the stored set throws, a new set is built and written, which replaces the
        // entries previously stored under this id.
        HashSet<String> cacheDpsList = null;
        try {
            cacheDpsList = (HashSet<String>) cache.getStringSet(deviceId, new HashSet<String>());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cacheDpsList == null) {
            cacheDpsList = new HashSet<>();
        }
        for (DataParseBean.BatchDps dps : dpsList) {
            // Identical entries serialize to the same string and are therefore stored once.
            cacheDpsList.add(JSON.toJSONString(dps));
        }
        // Written back under the current id; this method only adds entries and never removes any.
        cache.putStringSet(deviceId, cacheDpsList);
    }


    /**
     * 分批上传缓存的数据点，每批最多100条
     *
     * @param deviceId
     * @param dpsList
     */
    private void uploadToServer(final String deviceId, final List<DataParseBean.BatchDps> dpsList) {

        L.d(LOG_TAG, "uploadToServer() called with: deviceId = [" + deviceId + "], dpsList = [" + dpsList.size() + "]");
        log("[cache] uploadToServer() called with: deviceId = [" + deviceId + "], dpsList = [" + dpsList.size() + "]");

        final List<DataParseBean.BatchDps> uploadList = takeBatch(dpsList);
        if (uploadList.size() == 0) {
            L.d(LOG_TAG, "[upload] data upload over");
            log("[upload] data upload over");
            return;
        }

        log("[upload] uploadToServer size = " + uploadList.size() + ", data = " + JSON.toJSONString(uploadList));

        uploader.upload(deviceId, deviceId, JSON.toJSONString(uploadList),
                new Business.ResultListener<Boolean>() {

                    @Override
                    public void onFailure(BusinessResponse bizResponse, Boolean aBoolean, String apiName) {
                        // The remaining entries were already taken out of the store, so they are
                        // saved again here.
                        saveToCache(dpsList);// 尚未上传的剩余数据存回缓存
                        // 错误码为ILLEGAL时不再存入缓存
                        if (!TextUtils.equals(bizResponse.getErrorCode(), "ILLEGAL")) {
                            saveToCache(uploadList);// 失败的数据存入缓存，稍后再上传
                        }
                        // No listener is told of the failure; the cached entries wait for the next
                        // uploadHistory.
                        log("[upload][ERROR] size = "+uploadList.size() +",  msg = " + bizResponse.getErrorCode() + "  " + bizResponse.getErrorMsg());
                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, Boolean aBoolean, String apiName) {
                        L.d(LOG_TAG, "upload bleDeviceDpReport  onSuccess " + aBoolean);
                        // The next batch is sent only after this one succeeds.
                        uploadToServer(deviceId, dpsList);// 继续上传剩余数据
                        log("[upload][SUCCESS] upload size = "+uploadList.size() +"： upload result " + aBoolean);
                        L.d(LOG_TAG, "[upload][SUCCESS] upload size = "+uploadList.size() +"： upload result " + aBoolean);
                    }
                }
        );
    }


    /**
     * Uses the same head-first split as ChannelController: up to 100 entries are removed from
     * dpsList and returned, or an empty list when there are none.
     */
    private List<DataParseBean.BatchDps> takeBatch(List<DataParseBean.BatchDps> dpsList) {
        if (dpsList == null || dpsList.size() == 0) {
            return new ArrayList<>();
        }
        int uploadSize = dpsList.size() <= 100 ? dpsList.size() : 100;
        List<DataParseBean.BatchDps> uploadList = new ArrayList<>(uploadSize);

        for (int i = 0; i < uploadSize; i++) {
            DataParseBean.BatchDps ba = dpsList.remove(0);
            uploadList.add(ba);
        }
        return uploadList;
    }



}
