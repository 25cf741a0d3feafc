/*
 * Drives one BLE data-channel transfer. openDataChannel writes a start command, and
 * onNotificationReceived dispatches each notification by its first byte. Fragments build up into
 * packages, each package is checked and acknowledged, and the finished data is parsed and uploaded
 * to the server in batches of up to 100 data points. All timers run on a main-looper Handler: a 20
 * s reply timeout is re-armed on every notification, and a 10 s idle timer starts after each
 * package. The transforming flag blocks a second transfer until notifyFail or notifySuccess ends
 * the current one and clears every pending callback.
 */
package com.tuya.smart.common;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.ble.core.bean.DataParseBean;
import com.tuya.sdk.blelib.connect.response.BleWriteResponse;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChannelController {

    private static final String LOG_TAG = "tyble_ChannelController";
    /**
     * After each accepted package, if no further package arrives within 10 s, idleTask uploads
     * what mode 1 has parsed so far.
     */
    private static final long idleTimeoutMs = 10 * 1000;
    /**
     * Reply timeout: openDataChannel arms it and each notification restarts it, so a silent device
     * fails the transfer with 265 after 20 s.
     */
    private static final long replyTimeoutMs = 20 * 1000;

    private Handler handler;
    private Runnable timeoutTask;
    private Runnable idleTask;

    private DpUploader uploader;
    private ChannelData channelData;

    /**
     * Each fragment is stored with its leading code byte removed; a header frame clears the list
     * and parseCode05 joins it.
     */
    private List<byte[]> packageList = new ArrayList<>();// 当前包的分片数据
    /**
     * Holds the verified package payloads of the whole transfer in arrival order. parseCode07
     * concatenates them, and in mode 1 its size tells whether the first package has been seen.
     */
    private List<byte[]> dataList = new ArrayList<>();
    /**
     * Set from header frames and compared against the index carried in each code-05 frame.
     */
    private int packageIndex; // 记录当前是第几个包（每个包有20字节，包含有包的索引信息）
    private String deviceId;
    /**
     * True from openDataChannel until notifyFail or notifySuccess; while it is true, a new
     * openDataChannel is refused with 258.
     */
    private AtomicBoolean transforming = new AtomicBoolean(false);

    private DataChannelListener listener;
    /**
     * Used in mode 1 only: the description parsed from the first package, whose batchDps collects
     * the data points of later packages.
     */
    private DataParseBean parseBean;
    /**
     * Taken from byte 1 of a code-01 frame. Mode 1 parses each package as it arrives; any other
     * mode parses the whole data after code 07.
     */
    private int transformMode = 0;

    public ChannelController() {
        handler = new Handler(Looper.getMainLooper());
        uploader = new DpUploader();

        timeoutTask = new Runnable() {
            @Override
            public void run() {
                // Reached only when no notification arrived for replyTimeoutMs.
                notifyFail(265, "time out");
            }
        };

        idleTask = new Runnable() {
            @Override
            public void run() {
                // On idle expiry, uploads whatever mode-1 batches have been parsed, or fails with
                // 264 if there are none.
                uploadBatch();
            }
        };

        channelData = new ChannelData();
    }

    /**
     * The controller keeps deviceId for BLE writes and parsing. ChannelData receives the arguments
     * swapped, so the id it uses for uploads and caching is the uuid argument.
     */
    public void setDeviceInfo(String deviceId, String uuid) {
        this.deviceId = deviceId;
        channelData.setDeviceInfo(uuid, deviceId);
    }

    /**
     * 接收蓝牙notify数据，包括两个包长度的检测，和第一步回复数据的检测
     *
     * @param value 蓝牙设备回复数据
     */
    public void onNotificationReceived(byte[] value) {
        L.d(LOG_TAG, "onNotificationReceived() value = [" + HexUtils.toHexString(value) + "]");
        if (value == null || value.length == 0) {
            return;
        }

        // Masked to 0-255 so the codes compare as unsigned values.
        int code = (value[0] & 0xFF);

        // 使用超时时间
        handler.removeCallbacks(timeoutTask);
        // Restarting here means the timeout measures silence between notifications, not the length
        // of the whole transfer.
        handler.postDelayed(timeoutTask, replyTimeoutMs);

        // 根据首字节判断是什么状态
        if (code == 1) {
            parseCode01(value);
        } else if (code == 4) {
            parseCode04(value);
        } else if (code == 5) {
            parseCode05(value);
        } else if (code == 7) {
            handler.removeCallbacksAndMessages(null);// 接收完毕，移除所有操作
            parseCode07(value);
        } else if (code == 10) {
            // Code 10 ends the transfer with success; unknown codes only restart the timeout.
            notifySuccess("stop success");
        }
    }

    private void notifyFail(int errorCode, String errorMsg) {
        handler.removeCallbacksAndMessages(null); // 接收到最后的响应后就直接结束，防止超时超过20秒
        transforming.set(false); // 外层上来就是transform set true，onfail，success收尾，onsuccess是notifysuccess
        if (listener != null) {
            listener.onFail(errorCode, errorMsg);
        }
    }

    private void notifySuccess(String msg) {
        handler.removeCallbacksAndMessages(null); // 接收到最后的响应后就直接结束，防止超时超过20秒
        transforming.set(false);
        if (listener != null) {
            listener.onSuccess(msg);
        }
    }

    /**
     * 检查当前是否已经正在传输数据，没有的话，就发送传输指令
     *
     * @param listener 传输回调
     */
    public void openDataChannel(DataChannelListener listener) {
        log("openDataChannel  =");

        // Without deviceId no write can be addressed, so the call fails with 258 before any state
        // is touched.
        if (TextUtils.isEmpty(deviceId)) {
            if (listener != null) {
                listener.onFail(258, "ERROR_BLE_ERROR");
            }
            log("check uuid error  " + ("ERROR_BLE_ERROR"));
            return;
        }

        if (transforming.get()) {
            L.d(LOG_TAG, "openDataChannel: already in transform data,please wait");
            if (listener != null) {
                listener.onFail(258, "already in transform data,please wait");
            }
            return;
        }

        // The flag, the timeout and the listener are set before the start command is written, so a
        // write failure or an early reply finds them in place.
        transforming.set(true);
        handler.postDelayed(timeoutTask, replyTimeoutMs);
        this.listener = listener;
        // parseBean is not cleared here. In mode 1 it is replaced when the first package of the
        // new transfer parses, and cleared when it fails to parse.
        dataList.clear();
        packageList.clear();
        // Replies arrive through onNotificationReceived, starting with a code-01 frame.
        sendData(ChannelCommand.startTransform());
    }

    public void stopChannel() {
        // Writes the stop command only; transforming and the timers stay as they are until a reply
        // or the timeout ends the transfer.
        sendData(ChannelCommand.stopTransform());
    }

    /**
     * 通过蓝牙发送命令
     *
     * @param data 命令
     */
    private void sendData(byte[] data) {
        L.d(LOG_TAG, "sendData... " + HexUtils.toHexString(data));
        log("sendData: " + HexUtils.toHexString(data));
        // The write result only signals failure: any nonzero status ends the transfer with 258,
        // while success waits for the device's notification.
        BleGattManager.getInstance().getBleClient().write(deviceId,
                BleUuids.SERVICE_UUID, BleUuids.CHARACTERISTIC_UUID, data, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code != 0) {
                            notifyFail(258, "ERROR_BLE_ERROR");
                            log("[ERROR] command send FAIL code =  " + code);
                        }
                    }
                });
    }


    /**
     * 空回复
     *
     * @param value Reply Data
     */
    private void parseCode01(byte[] value) {
        // A code-01 frame is 5 bytes: the code, the transfer mode and a status byte. Other
        // lengths, and status values other than 0-2, change nothing and leave the timeout running.
        if (value.length == 5) {
            transformMode = (value[1] & 0xFF);
            int empty = (value[2] & 0xFF);
            if (empty == 0) {
                log("[Code01]receive: " + HexUtils.toHexString(value) + ", normal start transform data");
            } else if (empty == 1) {
                log("[Code01]receive: " + HexUtils.toHexString(value) + ", WARNING!!! no more data");
                // Status 1 means the device has nothing to send, so the transfer ends as a
                // success.
                notifySuccess("no more data");
            } else if (empty == 2) {
                log("[Code01]receive: " + HexUtils.toHexString(value) + ", WARNING!!!ERROR_BLE_BUSY");
                notifyFail(260, "ERROR_BLE_BUSY");
            }
        }
    }


    /**
     * 当为20字节且第1至4字节为55 AA 5A A5时为包头，第5、6字节表示当前数据包的序号，同时重置packageList；
     * 否则为分片数据，去掉首字节后加入packageList
     *
     * @param value Reply Data
     */
    private void parseCode04(byte[] value) {
        // A header frame is 20 bytes, with the marker 55 AA 5A A5 right after the code byte.
        if (value.length == 20 && toUnsigned(value[1]) == 0x55 && toUnsigned(value[2])
                == 0xAA && toUnsigned(value[3]) == 0x5A && toUnsigned(value[4]) == 0xA5) {
            // The index is a big-endian 16-bit value from bytes 5 and 6; for example, 0x01 0x02
            // gives 258.
            packageIndex = ((value[5] & 0xFF) << 8) | (value[6] & 0xFF);
            L.d(LOG_TAG,
                    "parseCode04() called package index = [" + packageIndex + "]");
            log("[Code04] called package index = [" + packageIndex + "]");
            packageList.clear();
        } else {
            // Any other code-04 frame is treated as a fragment, and a fragment that arrives before
            // any header is still kept.
            packageList.add(ArrayUtils.subArray(value, 1));
            L.d(LOG_TAG, "parseCode04() index = [" + packageIndex + "],dataList size " +
                    " = [" + packageList.size() + "]");
        }
    }


    /**
     * 最后一个包
     *
     * @param value Reply Data Value
     */
    private void parseCode05(byte[] value) {
        byte[] packets = ByteUtils.concat(packageList);
        int check = checkData(packets, value);
        // On a failed check the device is sent the error code and the package is not stored; its
        // fragments stay until the next header clears them.
        if (check != 0) {
            sendData(ChannelCommand.replyCode05(check));
            return;
        }
        // 如果是第一次接收数据，则直接就按照DataParseBean解析，后续的拆包数据都按照BatchDps解析
        if (transformMode == 1) {
            if (dataList.size() == 0) {
                // The first package carries the description (timeDpId, dpDesList) that every later
                // package needs in order to be parsed.
                DataParseBean dataParseBean = DataParser.parse(deviceId, packets);
                if (dataParseBean != null) {
                    parseBean = dataParseBean;
                } else {
                    parseBean = null;
                    check = 3;// 解析失败回复3
                }
            } else {
                if (parseBean != null) {
                    List<DataParseBean.BatchDps> batchDps = DataParser.parseBatch(deviceId,
                            packets, parseBean.timeDpId, parseBean.dpDesList);
                    if (batchDps != null) {
                        if (parseBean.batchDps == null) {
                            parseBean.batchDps = new ArrayList<>();
                        }
                        parseBean.batchDps.addAll(batchDps);
                    } else {
                        check = 3;// 解析失败回复3
                    }
                } else {
                    // No description was parsed from the first package, so later packages cannot
                    // be parsed either.
                    check = 3;
                }
            }
        }
        // The package is stored even when parsing set check to 3, so it still counts toward the
        // total length and CRC checked by code 07.
        dataList.add(packets);
        packageList.clear();
        L.i(LOG_TAG, "parseCode05:  check = " + check);
        // 对数据包进行校验，如果带检查标识，根据不同情况返回不同的校验回复
        log("[Code05]  check = " + check + ";(0x00->success；0x01->index error；0x02->length error)");
        // A reply of 0 accepts the package; a 3 at this point reports a failed parse.
        sendData(ChannelCommand.replyCode05(check));

        handler.removeCallbacks(idleTask);
        // Restarts the idle timer, so each new package delays the idle upload by another 10 s.
        handler.postDelayed(idleTask, idleTimeoutMs);
    }

    /**
     * @param packets 当前包的数据
     * @param value   Reply Data Value
     * @return 0 check success
     */
    private int checkData(byte[] packets, byte[] value) {
        // A 9-byte code-05 frame carries the index (bytes 1-2), the package length (bytes 3-4) and
        // a CRC32 (bytes 5-8), all big-endian. A frame of any other length is accepted without
        // checks.
        if (value.length == 9) {
            int index = toUnsigned(value[1]) << 8 | toUnsigned(value[2]);
            int length = (toUnsigned(value[3]) << 8 | toUnsigned(value[4]));
            if (index != packageIndex) {
                L.e(LOG_TAG, "parseCode05 checkData: index error");
                return 1;
            } else if (length != packets.length) {
                L.e(LOG_TAG, "parseCode05 checkData: lenght error");
                return 2;
            } else {
                // Assembles four bytes big-endian into a 32-bit int; for example, 00 00 01 00
                // gives 256.
                int crc = (toUnsigned(value[5]) << 24) | (toUnsigned(value[6]) << 16) | (toUnsigned(value[7]) << 8) | toUnsigned(value[8]);
                L.i(LOG_TAG, "parseCode05: crc = " + crc + ",  crc32 = " +
                        CrcUtils.crc32(packets) + ",length = " + packets.length + ", crc32 = " + ByteUtils.toDebugString(packets));
                if (crc != CrcUtils.crc32(packets)) {
                    return 3;// crc error
                } else {
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * 合并所有的dataList，校验总长度和crc并回复，然后上传或解析业务数据
     *
     * @param value Reply Value
     */
    private void parseCode07(byte[] value) {
        // The whole transfer: all verified package payloads in arrival order.
        byte[] data = ByteUtils.concat(dataList);
        int check;
        if (value.length == 9) {
            // The total length is a 32-bit big-endian value here, unlike the 16-bit package length
            // in code 05.
            int length = (toUnsigned(value[1]) << 24) | (toUnsigned(value[2]) << 16) | (toUnsigned(value[3]) << 8) | (toUnsigned(value[4]));
            int crc = (toUnsigned(value[5]) << 24) | (toUnsigned(value[6]) << 16) | (toUnsigned(value[7]) << 8) | (toUnsigned(value[8]));
            L.i(LOG_TAG, "parseCode07:  crc = " + crc + "，calc crc = " + CrcUtils.crc32(data) + "， length= " + length);
            if (data.length != length) {
                check = 1;
            } else if (crc != CrcUtils.crc32(data)) {
                check = 2;
            } else {
                check = 0;
            }
        } else {
            // A frame that is not 9 bytes long is reported as a length error.
            check = 1;
        }

        L.i(LOG_TAG, "parseCode07:  check = " + check);
        log("[Code07] all data  check = " + check + "（0x00->success 0x01->length error 0x02->crc error）");
        // The device receives the check result before any parsing or upload starts.
        sendData(ChannelCommand.replyCode07(check));
        if (transformMode == 1) {
            // Mode 1 has already parsed each package, so only the collected batches are uploaded.
            uploadBatch();
        } else if (check == 0) {
            // Other modes parse the concatenated data off the main thread, and only when both
            // checks passed.
            parseDataAsync(data);
        } else {
            notifyFail(264, "ERROR_DATA_CHECK");
        }
    }

    private void uploadBatch() {
        // Cancels the idle timer and the timeout so that neither fires during the upload.
        handler.removeCallbacksAndMessages(null);
        if (parseBean == null || parseBean.batchDps == null || parseBean.batchDps.size() <= 0) {
            notifyFail(264, "ERROR_DATA_CHECK");
            return;
        }
        // The upload id comes from ChannelData; null means no id was set there.
        String devId = channelData.getDeviceId();
        if (devId == null) {
            notifyFail(261, "ERROR_BLE_NO_DEV_ID");
            return;
        }
        uploadToServer(devId, parseBean.batchDps);
    }

    /**
     * 在后台线程解析完整数据，回到主线程后上传
     *
     * @param packets bytes
     */
    private int parseDataAsync(final byte[] packets) {
        // Parsing runs on AsyncTask's shared executor, and the result is posted back to the
        // main-looper handler so listener callbacks and state changes stay on one thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                final DataParseBean bean = DataParser.parseFull(deviceId, packets);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != bean) {
                            String devId = channelData.getDeviceId();
                            if (null == devId) {
                                notifyFail(261, "ERROR_BLE_NO_DEV_ID");
                                return;
                            }
                            log("[parse][SUCCESS] parseBean.batchDps = " + bean.batchDps.size());
                            uploadToServer(devId, bean.batchDps);
                        } else {
                            log("[parse][ERROR] Observer onError something wrong ");
                            notifyFail(262, "ERROR_DATA_PARSE");
                        }
                    }
                });
            }
        });

        // Always returns 0; the outcome is delivered through the listener.
        return 0;
    }


    /**
     * 分批上传数据点，每批最多100条
     *
     * @param deviceId
     * @param dpsList
     */
    private void uploadToServer(final String deviceId, final List<DataParseBean.BatchDps> dpsList) {

        L.d(LOG_TAG, "uploadToServer() called with: deviceId = [" + deviceId + "], dpsList = [" + dpsList.size() + "]");
        // takeBatch removes up to 100 entries from dpsList, so each recursive call sees only what
        // remains. For example, 250 entries go up as 100, 100 and 50, and the fourth call finds
        // none and reports success.
        final List<DataParseBean.BatchDps> uploadList = takeBatch(dpsList);
        if (uploadList.size() == 0) {
            notifySuccess("true");
            log("[upload] data upload over");
            return;
        }

        log("[upload] uploadToServer size = " + uploadList.size() + ", data = " + JSON.toJSONString(uploadList));

        uploader.upload(deviceId, deviceId, JSON.toJSONString(uploadList),
                new Business.ResultListener<Boolean>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, Boolean aBoolean, String apiName) {
                        // This batch and the entries still in dpsList are cached for a later upload.
                        channelData.saveToCache(dpsList);// 尚未上传的剩余数据存入缓存
                        dpsList.clear();
                        channelData.saveToCache(uploadList);// 失败的数据存入缓存，稍后再上传
                        log("[upload][ERROR] size = "+uploadList.size() +",  msg = " + bizResponse.getErrorCode() + "  " + bizResponse.getErrorMsg());
                        // Ends the transfer with 263; the cached entries go up later through
                        // ChannelData.uploadHistory.
                        notifyFail(263, "ERROR_DATA_UPLOAD");
                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, Boolean aBoolean, String apiName) {
                        L.d(LOG_TAG, "upload bleDeviceDpReport  onSuccess " + aBoolean);
                        // The next batch is sent only after the server accepts this one, so only
                        // one request is in flight at a time.
                        uploadToServer(deviceId, dpsList);// 继续上传剩余数据
                        log("[upload][SUCCESS] upload size = "+uploadList.size() +"： upload result " + aBoolean);
                    }
                }
        );
    }


    /**
     * 从列表头部取出最多100条数据
     *
     * @param dpsList
     */
    private List<DataParseBean.BatchDps> takeBatch(List<DataParseBean.BatchDps> dpsList) {
        if (dpsList == null || dpsList.size() == 0) {
            return new ArrayList<>();
        }

        // Caps the batch at 100; for example, 130 entries give 100 now and 30 on the next call.
        int uploadSize = dpsList.size() <= 100 ? dpsList.size() : 100;
        List<DataParseBean.BatchDps> uploadList = new ArrayList<>(uploadSize);

        for (int i = 0; i < uploadSize; i++) {
            // remove(0) takes entries from the head, so the batch keeps their original order.
            DataParseBean.BatchDps ba = dpsList.remove(0);
            uploadList.add(ba);
        }
        return uploadList;
    }

    private void log(String content) {
        BleLog.INSTANCE.log(deviceId, content);
    }

    private int toUnsigned(byte value) {
        return value & 0xFF;
    }

}
