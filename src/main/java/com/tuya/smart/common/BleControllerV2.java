/*
 * Drives one BLE device connection over a framed command protocol. Once the link is ready it gets
 * a key from the cloud or derives one locally, requests device info and pairs. After that it
 * publishes dps, answers device reports and time requests, unbinds or resets, and runs a firmware
 * upgrade. Outgoing frames are BleCommand objects built with a code, a body and a key and handed
 * to send, while incoming notifications are parsed by responseParser and routed by code in
 * dealWithResponse. Progress is signalled by posting numbered messages on the shared handler, and
 * session-keyed commands depend on fields that the device info reply stores in deviceConfig.
 */
package com.tuya.smart.common;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.tuya.sdk.ble.core.connect.bean.AuthKeyBean;
import com.tuya.sdk.ble.core.packet.bean.DeviceInfoRep;
import com.tuya.sdk.ble.core.packet.bean.DeviceStatusSendRep;
import com.tuya.sdk.ble.core.packet.bean.DpsReportRep;
import com.tuya.sdk.ble.core.packet.bean.DpsSendRep;
import com.tuya.sdk.ble.core.packet.bean.OTAFileRep;
import com.tuya.sdk.ble.core.packet.bean.OTAOffsetRep;
import com.tuya.sdk.ble.core.packet.bean.OTAResultRep;
import com.tuya.sdk.ble.core.packet.bean.OTASendRep;
import com.tuya.sdk.ble.core.packet.bean.OTAStartRep;
import com.tuya.sdk.ble.core.packet.bean.PairRep;
import com.tuya.sdk.ble.core.packet.bean.ResetRep;
import com.tuya.sdk.ble.core.packet.bean.Ret;
import com.tuya.sdk.ble.core.packet.bean.Time1ReqRep;
import com.tuya.sdk.ble.core.packet.bean.Time2ReqRep;
import com.tuya.sdk.ble.core.packet.bean.TimeDpsReportRep;
import com.tuya.sdk.ble.core.packet.bean.UnbindRep;
import com.tuya.sdk.ble.core.sender.XRequest;
import com.tuya.smart.android.ble.api.ConfigErrorBean;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Controller for the v2 BLE protocol: pairing, dp publishing, time sync and OTA.
 */

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleControllerV2 extends BaseBleController implements BleController {

    private static final String TAG = "tyble_ControllerV2";
    /**
     * Null until startUpgrade is called with type 0 or 1. getOtaProgress returns 0 while it is
     * null, and a call made during a running upgrade keeps the existing manager.
     */
    private OtaManager otaManager;
    /**
     * Built with this controller, so parsed frames come back as Ret objects whose code selects a
     * branch in dealWithResponse.
     */
    private ResponseParser responseParser = new ResponseParser(this);

    @Override
    void onNotificationReceived(UUID service, UUID character, byte[] value) {
        L.d(TAG, "onNotificationReceived: " + HexUtils.toHexString(value));
        log("received: " + HexUtils.toHexString(value));
        // A null result is dropped without dispatch. A result whose reps failed to parse is still
        // dispatched, because the report branches must answer such frames with a failure ack.
        Ret ret = responseParser.parse(value);
        if (ret != null) {
            if (!ret.reps.success()) {
                L.e(TAG, "onNotificationReceived: parse error " + ret);
            }
            log("[parsed] " + ret);
            dealWithResponse(ret);
        }
    }

    /**
     * Routes a parsed frame by ret.code. Each branch first checks reps.success() and then the
     * concrete rep class with instanceof, so a frame of the wrong class is ignored without any
     * message. Codes that match no branch are dropped.
     */
    private void dealWithResponse(Ret ret) {
        L.w(TAG, "dealWithResponse: parse = " + ret);
        if (ret.code == 0) {
            if (!ret.reps.success()) {
                L.e(TAG, "dealWithResponse:FUN_SENDER_DEVICE_INFO parse error " + ret);
                return;
            }
            if (ret.reps instanceof DeviceInfoRep) {
                DeviceInfoRep rep = (DeviceInfoRep) ret.reps;
                // Every device info field is stored before any branch is taken, because
                // getAuthSecretKey and getSessionSecretKey read srand, authKey and newAuthKey from
                // deviceConfig. Until this reply arrives those keys come out empty.
                deviceConfig.dv = rep.deviceVersion;
                deviceConfig.pv = rep.protocolVersion;
                deviceConfig.srand = rep.srand;
                deviceConfig.authKey = rep.authKey;
                deviceConfig.oldDevId = rep.devId;
                deviceConfig.mv = rep.mcuVersion;
                deviceConfig.newAuthKey = rep.newAuthKey;
                // An already configured device continues with 117. In configuration mode, a device
                // that reports isBind posts 101, and an unbound one posts 102.
                if (!deviceConfig.isNoConfig()) {
                    handler.sendEmptyMessage(117);
                } else {
                    if (rep.isBind) {
                        L.e(TAG, "dealWithResponse: FUN_SENDER_DEVICE_INFO device is already bind , stop config");
                        handler.sendEmptyMessage(101);
                    } else {
                        handler.sendEmptyMessage(102);
                    }
                }
            }
        } else if (ret.code == 1) {
            if (!ret.reps.success()) {
                L.e(TAG, "dealWithResponse:FUN_SENDER_PAIR parse error " + ret);
                // A parse failure posts the same 107 as a false bindStatus, so the pairing flow
                // has a single failure message.
                handler.sendEmptyMessage(107);
                return;
            }
            if (ret.reps instanceof PairRep) {
                if (!((PairRep) ret.reps).bindStatus) {
                    L.e(TAG, "dealWithResponse:FUN_SENDER_PAIR bind fail");
                    handler.sendEmptyMessage(107);
                } else {
                    L.d(TAG, "dealWithResponse:FUN_SENDER_PAIR  bind success");
                    // isPaired is set before 108 is posted, so whatever handles 108 already sees
                    // the paired state.
                    deviceConfig.isPaired = true;
                    handler.sendEmptyMessage(108);
                }
            }
        } else if (ret.code == 5) {
            if (!ret.reps.success()) {
                L.e(TAG, "dealWithResponse:FUN_SENDER_UNBIND parse error " + ret);
                return;
            }
            if (ret.reps instanceof UnbindRep) {
                boolean unbindRet = ((UnbindRep) ret.reps).status;

                L.e(TAG, "dealWithResponse:FUN_SENDER_UNBIND, unbindRet = " + unbindRet);

                // 112 is posted whether or not the device reports success. The outcome goes
                // separately through notifyResult, with an empty message on success.
                handler.sendEmptyMessage(112);
                if (!unbindRet) {
                    notifyResult(false, "unbindRet = " + unbindRet);
                } else {
                    notifyResult(true, "");
                }
            }
        } else if (ret.code == 6) { //重置
            if (!ret.reps.success()) {
                L.e(TAG, "dealWithResponse:FUN_SENDER_DEVICE_RESET parse error " + ret);
                return;
            }
            if (ret.reps instanceof ResetRep) {
                boolean resetRet = ((ResetRep) ret.reps).status;

                L.e(TAG, "dealWithResponse:FUN_SENDER_DEVICE_RESET, resetRet = " + resetRet);
                // Handled the same way as the unbind reply: 112 always, then notifyResult with the
                // status.
                handler.sendEmptyMessage(112);
                if (!resetRet) {
                    notifyResult(false, "resetRet = " + resetRet);
                } else {
                    notifyResult(true, "");
                }
            }
        } else if (ret.code == 2) {//指令下发后，回复
            if (!ret.reps.success()) {
                L.e(TAG, "dealWithResponse:FUN_SENDER_DPS parse error " + ret);
                return;
            }
            if (ret.reps instanceof DpsSendRep) {
                boolean sendDpsRet = ((DpsSendRep) ret.reps).status;

                // This reply is only logged. The callback in sendDps completes when the command
                // is sent, not on this reply.
                L.e(TAG, "dealWithResponse:FUN_SENDER_DPS, sendDpsRet = " + sendDpsRet);

            }
        } else if (ret.code == 3) {
            if (!ret.reps.success()) {
                L.e(TAG, "dealWithResponse:FUN_SENDER_DEVICE_STATUS parse error " + ret);
                return;
            }
            if (ret.reps instanceof DeviceStatusSendRep) {
                boolean queryRet = ((DeviceStatusSendRep) ret.reps).status;

                L.d(TAG, "dealWithResponse:FUN_SENDER_DEVICE_STATUS, statusQueryRet = " + queryRet);
            }
        } else if (ret.code == 32769) {
            if (!ret.reps.success()) {
                L.e(TAG, "dealWithResponse:FUN_RECEIVE_DP parse error " + ret);
                // A device-initiated report gets an ack that echoes its own code and sn. When
                // parsing fails the ack carries the failure flag, so the device receives an answer
                // either way.
                sendReportAck(32769, ret.sn, false);
                return;
            }
            if (ret.reps instanceof DpsReportRep) {
                // The ack is sent before the dps go to dpReporter. Plain reports pass time 0,
                // while the timed report branch passes the device's dpTime.
                sendReportAck(32769, ret.sn, true);
                dpReporter.report(0, ((DpsReportRep) ret.reps).bleDpResponseBean);
            }
        } else if (ret.code == 32771) {
            if (!ret.reps.success()) {
                L.e(TAG, "dealWithResponse:FUN_RECEIVE_TIME_DP parse error " + ret);
                sendReportAck(32771, ret.sn, false);
                return;
            }
            if (ret.reps instanceof TimeDpsReportRep) {
                sendReportAck(32771, ret.sn, true);
                dpReporter.report(((TimeDpsReportRep) ret.reps).dpTime, ((TimeDpsReportRep) ret.reps).bleDpResponseBean);
            }
        } else if (ret.code == 32785) {
            if (!ret.reps.success()) {
                L.e(TAG, "dealWithResponse:FUN_RECEIVE_TIME1_REQ parse error " + ret);
                return;
            }
            if (ret.reps instanceof Time1ReqRep) {
                // Both time request codes go through requestTime, and the code is carried through
                // so the answer uses the matching format: sendTimeV1 or sendTimeV2.
                requestTime(ret.sn, ret.code);
            }
        } else if (ret.code == 32786) {
            if (!ret.reps.success()) {
                L.e(TAG, "dealWithResponse:FUN_RECEIVE_TIME2_REQ parse error " + ret);
                return;
            }
            if (ret.reps instanceof Time2ReqRep) {
                requestTime(ret.sn, ret.code);
            }
        } else if (ret.code == 12) {
            logOta("[receive] ret = " + ret);
            if (!ret.reps.success()) {
                L.e(TAG, "dealWithResponse:FUN_SENDER_OTA_START parse error " + ret);
                handler.sendEmptyMessage(304);
                return;
            }
            if (ret.reps instanceof OTAStartRep) {
                boolean isAllow = ((OTAStartRep) ret.reps).allowUpdate;
                long version = ((OTAStartRep) ret.reps).otaVersion;
                // The upgrade proceeds only when the device allows it and reports OTA version
                // exactly 3. maxLimit is handed to the manager before start() runs; any other
                // answer posts 304.
                if (isAllow && version == 3) {//只支持v3
                    otaManager.setMaxLimit(((OTAStartRep) ret.reps).maxLimit);
                    otaManager.start();
                } else {
                    handler.sendEmptyMessage(304);
                }
            }
        } else if (ret.code == 13) {
            logOta("[receive] ret = " + ret);
            if (!ret.reps.success()) {
                L.e(TAG, "dealWithResponse:FUN_SENDER_OTA_FILE parse error " + ret);
                handler.sendEmptyMessage(304);
                return;
            }
            if (ret.reps instanceof OTAFileRep) {
                int status = ((OTAFileRep) ret.reps).state;
                // State 0 is logged here, and an offset request is sent from this branch. Any other
                // state fails the upgrade.
                if (status == 0) {//文件校验通过
                    logOta(otaManager.buildFileLog(((OTAFileRep) ret.reps)));
                    // The transfer is always opened by asking for offset 0. The reply, code 14,
                    // supplies the offset that the manager then uses.
                    sendOtaOffset(0);
                } else {
                    handler.sendEmptyMessage(304);
                }
            }
        } else if (ret.code == 14) {
            logOta("[receive] ret = " + ret);
            if (!ret.reps.success()) {
                L.e(TAG, "dealWithResponse:FUN_SENDER_OTA_OFFSET parse error " + ret);
                handler.sendEmptyMessage(304);
                return;
            }
            if (ret.reps instanceof OTAOffsetRep) {
                int offset = ((OTAOffsetRep) ret.reps).offset;
                // The offset reported by the device replaces the manager's position before the
                // first data packet is built.
                otaManager.setOffset(offset);
                sendOtaData();
            }
        } else if (ret.code == 15) {
            if (!ret.reps.success()) {
                L.e(TAG, "dealWithResponse:FUN_SENDER_OTA_UPGRADE parse error " + ret);
                logOta("[receive][error] ret = " + ret);

                handler.sendEmptyMessage(304);
                return;
            }
            if (ret.reps instanceof OTASendRep) {
                int status = ((OTASendRep) ret.reps).state;
                // Each data packet acknowledged with state 0 triggers the next call to
                // sendOtaData, so packets go out one per reply. When nextPacket is exhausted, that
                // call sends the end frame instead.
                if (status == 0) {
                    sendOtaData();
                } else {
                    logOta("[receive][error] ret = " + ret);
                    handler.sendEmptyMessage(304);
                }
            }
        } else if (ret.code == 16) {
            logOta("[receive] ret = " + ret);

            if (!ret.reps.success()) {
                L.e(TAG, "dealWithResponse:FUN_SENDER_OTA_UPGRADE parse error " + ret);
                handler.sendEmptyMessage(304);
                return;
            }
            if (ret.reps instanceof OTAResultRep) {
                int status = ((OTAResultRep) ret.reps).state;
                // Only a final result of state 0 posts 305. Every failing OTA branch in this
                // method posts 304.
                if (status == 0) {
                    handler.sendEmptyMessage(305);
                } else {
                    handler.sendEmptyMessage(304);
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        L.d(TAG, "handleMessage: msg " + msg.what);
        // 302 sends the code 13 file request and 303 is turned into 304. Both return false after
        // handling, and every other message goes to the base class.
        switch (msg.what) {
            case 303:
                handler.sendEmptyMessage(304);
                break;
            case 302:
                sendOtaFileRequest();
                break;
            default:
                return super.handleMessage(msg);
        }
        return false;
    }

    @Override
    void onReady() {
        // The link is ready, so the first step is getting the key under which the code 0 device
        // info request is sent.
        requestAuthKey();
    }

    /**
     * In configuration mode the key comes from the cloud, and all later steps wait for its
     * callback. For an already configured device the request goes out at once under the
     * login-derived key.
     */
    private void requestAuthKey() {
        if (deviceConfig.isNoConfig()) {//配网模式,从云端获取auth key
            business.getAuthKey(deviceConfig.uuid, new Business.ResultListener<AuthKeyBean>() {
                @Override
                public void onFailure(BusinessResponse businessResponse, AuthKeyBean authKeyBean, String s) {
                    handleFailure(businessResponse, authKeyBean, s);
                }

                @Override
                public void onSuccess(BusinessResponse businessResponse, AuthKeyBean authKeyBean, String s) {
                    handleSuccess(businessResponse, authKeyBean, s);
                }

                public void handleFailure(BusinessResponse businessResponse, AuthKeyBean authKeyBean, String s) {
                    L.d(TAG, "onFailure() called with: businessResponse = [" + businessResponse.getErrorCode() + "], s = [" + businessResponse.getErrorMsg() + "]");
                    // A failure that arrives after configuration has ended is dropped.
                    if (!isStillConfiguring()) {
                        return;
                    }
                    // Clearing serverAuthKey makes getServerSecretKey return an empty array from
                    // now on.
                    deviceConfig.serverAuthKey = "";
                    handler.sendEmptyMessage(110);
                    log("[getAuthKey]onFailure() called with: businessResponse = [" + businessResponse.getErrorCode() + "], s = [" + businessResponse.getErrorMsg() + "]");
                }

                public void handleSuccess(BusinessResponse businessResponse, AuthKeyBean authKeyBean, String s) {
                    L.i(TAG, "onSuccess() called with: businessResponse = [" + businessResponse + "], s = [" + authKeyBean + "], s2 = [" + s + "]");
                    log("onSuccess() called with: businessResponse = [" + businessResponse + "], s = [" + authKeyBean + "], s2 = [" + s + "]");
                    if (!isStillConfiguring()) {
                        return;
                    }
                    // The cloud reports an already bound device inside a success response. Its
                    // details are copied into configError for the 114 handler, and no command is
                    // sent.
                    if (TextUtils.equals(authKeyBean.getErrorCode(), "DEVICE_ALREADY_BIND")) {
                        configError = new ConfigErrorBean();
                        configError.devId = authKeyBean.getDevId();
                        configError.errorCode = authKeyBean.getErrorCode();
                        configError.errorMsg = authKeyBean.getErrorMsg();
                        configError.iconUrl = authKeyBean.getIconUrl();
                        configError.name = authKeyBean.getName();
                        handler.sendEmptyMessage(114);
                        return;
                    }
                    // The encrypted key is kept as hex, and getServerSecretKey decodes it again.
                    // The cloud's hex random becomes the IV of the device info request, sent with
                    // selector 1.
                    deviceConfig.serverAuthKey = authKeyBean.encryptedAuthKey;
                    byte[] decodeRandom = HexUtils.hexToBytes(authKeyBean.random);
                    sendCommand(getServerSecretKey(), decodeRandom, 1);
                }
            });
        } else {//已经配网模式,requestDeviceInfo
            // A configured device skips the cloud. Code 0 goes out under the login key with no IV
            // and selector 4.
            sendCommand(getLoginSecretKey(), null, 4);
        }
    }

    /**
     * Sends the code 0 device info request with an empty body. The callback only logs, because the
     * real outcome arrives as a code 0 notification handled in dealWithResponse.
     */
    private void sendCommand(byte[] key, byte[] random, int retryCount) {
        BleCommand command = new BleCommand.Builder()
                .setSn(0).setCode(0).setData(new byte[0]).setDataLength(0).setKey(key).setIv(random).setRetryCount(retryCount).setCallback(new BleResultListener() {
                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());

                    }

                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                    }
                }).build();
        send(command);
    }

    @Override
    void sendPairCommand() {
        // The pair body is uuid, login key and devId bytes in that order, followed by zero
        // padding.
        byte[] uuid = ByteConverter.toBytes(deviceConfig.uuid);
        byte[] loginKey = ByteConverter.toBytes(deviceConfig.loginKey);
        byte[] devId = ByteConverter.toBytes(deviceConfig.devId);
        // Pads devId to 22 bytes: a 20-byte id gets 2 zero bytes. An id longer than 22 bytes gives
        // a negative array size, which throws NegativeArraySizeException.
        byte[] zeroAppened = new byte[22 - devId.length];//补位
        Arrays.fill(zeroAppened, (byte) 0);
        List<byte[]> li = new ArrayList<>();
        li.add(uuid);
        li.add(loginKey);
        li.add(devId);
        li.add(zeroAppened);
        byte[] dataBytes = ByteUtils.concat(li);
        BleCommand command;
        // During configuration the pair frame is keyed with getAuthSecretKey under selector 2.
        // Otherwise it uses the session key under selector 5.
        if (deviceConfig.isNoConfig()) {
            command = new BleCommand.Builder()
                    .setSn(0).setCode(1).setData(dataBytes).setDataLength(dataBytes.length).setKey(getAuthSecretKey()).setRetryCount(2).setCallback(new BleResultListener() {
                        @Override
                        public void onError(Exception e) {
                            L.e(TAG, "onError: " + e.getMessage());

                        }

                        @Override
                        public void onSuccess() {
                            L.d(TAG, "onCommandSuccess() called");
                        }
                    }).build();
        } else {
            command = new BleCommand.Builder()
                    .setSn(0).setCode(1).setData(dataBytes).setDataLength(dataBytes.length).setKey(getSessionSecretKey()).setRetryCount(5).setCallback(new BleResultListener() {
                        @Override
                        public void onError(Exception e) {
                            L.e(TAG, "onError: " + e.getMessage());

                        }

                        @Override
                        public void onSuccess() {
                            L.d(TAG, "onCommandSuccess() called");
                        }
                    }).build();
        }
        send(command);
    }

    @Override
    void sendStatusQuery() {
        // Code 3 with an empty body. Its reply is only logged in dealWithResponse.
        BleCommand command = new BleCommand.Builder()
                .setSn(0).setCode(3).setData(new byte[0]).setDataLength(0).setKey(getSessionSecretKey()).setRetryCount(5).setCallback(new BleResultListener() {
                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());

                    }

                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                    }
                }).build();
        send(command);
    }

    @Override
    public void onStop() {

    }

    @Override
    void sendOtaStartRequest() {//请求ota
        // The body is a single byte holding the manager's OTA type, which requires otaManager to
        // have been created by startUpgrade.
        byte[] type = {(byte) otaManager.getOtaType()};
        BleCommand command = new BleCommand.Builder()
                .setSn(0).setCode(12).setData(type).setDataLength(1).setKey(getSessionSecretKey()).setRetryCount(5).setCallback(new BleResultListener() {
                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());

                    }

                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                    }
                }).build();
        // Every OTA frame in this class is sent at BLOCK level and updates lastCommandTime after
        // send.
        command.setLevel(XRequest.Level.BLOCK);
        send(command);
        logOta("request OTA");
        lastCommandTime = System.currentTimeMillis();
    }

    @Override
    int getOtaProgress() {
        if (otaManager != null) {
            return otaManager.getPercent();
        } else {
            return 0;
        }
    }

    private void sendOtaFileRequest() {
        // Sent when 302 arrives in handleMessage. The body is the product id as encoded by the
        // manager, and a state 0 reply moves on to the offset request.
        byte[] file = otaManager.encodeProductId(deviceConfig.productId);
        BleCommand command = new BleCommand.Builder()
                .setSn(0).setCode(13).setData(file).setDataLength(file.length).setKey(getSessionSecretKey()).setRetryCount(5).setCallback(new BleResultListener() {
                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());

                    }

                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                    }
                }).build();
        command.setLevel(XRequest.Level.BLOCK);
        send(command);
        lastCommandTime = System.currentTimeMillis();
    }

    private void sendOtaOffset(int offset) {
        // The body is the OTA type byte followed by the offset as converted by
        // ByteConverter.intToBytes.
        byte[] offsetBytes = ByteConverter.intToBytes(offset);
        byte[] type = new byte[1];
        type[0] = (byte) otaManager.getOtaType();
        byte[] offsetData = ByteUtils.concat(type, offsetBytes);
        BleCommand command = new BleCommand.Builder()
                .setSn(0).setCode(14).setData(offsetData).setDataLength(offsetData.length).setKey(getSessionSecretKey()).setRetryCount(5).setCallback(new BleResultListener() {
                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());

                    }

                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                    }
                }).build();
        command.setLevel(XRequest.Level.BLOCK);
        send(command);

        lastCommandTime = System.currentTimeMillis();
    }

    private void sendOtaData() {
        // 306 is posted on every call, before the running check, so it goes out even when nothing
        // is sent.
        handler.sendEmptyMessage(306);
        logOta("[send] sendOTAData3 percent = " + otaManager.getPercent() + "%, index = " + otaManager.getIndex());

        // If the upgrade is no longer running, nothing is sent and the reply-driven chain stops
        // here.
        if (!isOtaRunning()) {
            logOta("[ota error] isOta Status = false");
            return;
        }
        // A null packet means all data has been handed out, which selects the code 16 end frame
        // below.
        byte[] data = otaManager.nextPacket();
        BleCommand command;
        if (data != null) {
            command = new BleCommand.Builder()
                    .setSn(0).setCode(15).setData(data).setDataLength(data.length).setKey(getSessionSecretKey()).setRetryCount(5).setCallback(new BleResultListener() {
                        @Override
                        public void onError(Exception e) {
                            L.e(TAG, "onError: " + e.getMessage());

                        }

                        @Override
                        public void onSuccess() {
                            L.d(TAG, "onCommandSuccess() called");
                        }
                    }).build();
            // Only data packets ask for an ack. The end frame is answered through the code 16
            // result branch instead.
            command.setNeedAck(true);
        } else {//发送结束指令
            byte[] type = {(byte) otaManager.getOtaType()};
            command = new BleCommand.Builder()
                    .setSn(0).setCode(16).setData(type).setDataLength(1).setKey(getSessionSecretKey()).setRetryCount(5).setCallback(new BleResultListener() {
                        @Override
                        public void onError(Exception e) {
                            L.e(TAG, "onError: " + e.getMessage());

                        }

                        @Override
                        public void onSuccess() {
                            L.d(TAG, "onCommandSuccess() called");
                        }
                    }).build();
        }
        command.setLevel(XRequest.Level.BLOCK);
        send(command);
        lastCommandTime = System.currentTimeMillis();
    }

    @Override
    public byte[] getSecretKey(int retryCount) {
        if (retryCount == 1) {
            return getServerSecretKey();
        } else if (retryCount == 2) {
            return getAuthSecretKey();
        } else if (retryCount == 3) {
            return getEmptySecretKey();
        } else if (retryCount == 4) {
            return getLoginSecretKey();
        } else if (retryCount == 5) {
            return getSessionSecretKey();
        }
        return null;
    }

    public byte[] getServerSecretKey() {
        L.i(TAG, "getSecretKey1() called");
        log("[secretKey]getSecretKey1");
        // Returns the cloud key decoded from hex, or an empty array before a key was fetched or
        // after a fetch failure.
        if (!TextUtils.isEmpty(deviceConfig.serverAuthKey)) {
            return HexUtils.hexToBytes(deviceConfig.serverAuthKey);
        } else {
            return new byte[0];
        }
    }

    public byte[] getAuthSecretKey() {
        L.i(TAG, "getSecretKey2() called");
        log("[secretKey]getSecretKey2");

        // srand and authKey are filled in by the device info reply, so before that reply this key
        // is empty.
        if (deviceConfig.srand == null || deviceConfig.authKey == null) {
            return new byte[0];
        }
        byte[] secretKey;
        // Devices flagged with newAuthKey use the cloud key as the base; others use a digest of
        // the device's own authKey. In both cases the result is digest(base followed by srand).
        if (deviceConfig.newAuthKey) {
            secretKey = getServerSecretKey();
        } else {
            secretKey = BleRequestEncoder.digest(deviceConfig.authKey.getBytes());//老的authkey
        }
        return BleRequestEncoder.digest(ByteUtils.concat(secretKey, deviceConfig.srand));
    }

    public byte[] getEmptySecretKey() {
        log("[secretKey]getSecretKey3");
        return new byte[0];
    }

    public byte[] getLoginSecretKey() {
        L.i(TAG, "getSecretKey4() called");
        log("[secretKey]getSecretKey4");

        // The login key is digested on its own, without srand, so it can be computed before any
        // device info has been received.
        if (TextUtils.isEmpty(deviceConfig.loginKey)) {
            return new byte[0];
        }
        return BleRequestEncoder.digest(ByteConverter.toBytes(deviceConfig.loginKey));
    }

    public byte[] getSessionSecretKey() {
        L.i(TAG, "getSecretKey5() called");
        log("[secretKey]getSecretKey5");
        // The session key is digest(loginKey bytes followed by srand). It stays empty until both
        // the login key and the device's srand are known.
        if (TextUtils.isEmpty(deviceConfig.loginKey) || deviceConfig.srand == null) {
            return new byte[0];
        }
        return BleRequestEncoder.digest(ByteUtils.concat(ByteConverter.toBytes(deviceConfig.loginKey), deviceConfig.srand));
    }

    @Override
    public void setDataChannelListener(DataChannelListener listener) {
        // The data channel is not offered by this controller. The listener is failed at once with
        // -1 and is not kept.
        listener.onFail(-1,"not support");
    }

    @Override
    public void sendDps(String id, String dps, final IResultCallback callback) {
        L.i(TAG, "sendDps() called with: devId = [" + id + "], dps = [" + dps + "], iControlCallback = [" + callback + "]");
        log("[publish] dps = " + dps);
        // Publishing is refused while an upgrade runs, and the callback gets the error right away.
        if (isOtaRunning()) {
            callback.onError("error", "now is upgrade ota");
            L.e(TAG, "now is upgrade ota");
            log("[send][error]now is upgrade ota");
            return;
        }
        // The payload is built with 2 as the first argument. A result missing ids, key or payload,
        // or holding no ids, fails the callback without sending anything.
        DpPublisher.DpPayload payload = DpPublisher.buildPayload(2, id, dps);
        if (payload.dpIds == null || payload.key == null || payload.payload == null || payload.dpIds.size() == 0) {
            L.e(TAG, "sendDps dpIdList is empty");
            log("[publish]no dps or dps is invalid");
            callback.onError("error", "no dps or dps is invalid");
            return;
        }
        // The encoded dps form the code 2 body, sent under the session key.
        byte[] encodeDP = BleRequestEncoder.encode(payload.dpIds, payload.key, payload.payload);

        BleCommand command = new BleCommand.Builder()
                .setSn(0).setCode(2).setData(encodeDP).setDataLength(encodeDP.length).setKey(getSessionSecretKey()).setRetryCount(5).setCallback(new BleResultListener() {
                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                        log("[publish] error " + e.getMessage());
                        callback.onError("error", e.getMessage());
                    }

                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                        log("[publish] onCommandSuccess ");
                        // Success here means the frame was sent. The device's code 2 reply is only
                        // logged in dealWithResponse.
                        callback.onSuccess();
                    }
                }).build();
        send(command);
        lastCommandTime = System.currentTimeMillis();
    }

    @Override
    public void unbind(final IResultCallback callback) {
        // Code 5 with an empty body. The device's reply is handled separately in dealWithResponse,
        // which posts 112 and calls notifyResult.
        BleCommand command = new BleCommand.Builder()
                .setSn(0).setCode(5).setData(new byte[0]).setDataLength(0).setKey(getSessionSecretKey()).setRetryCount(5).setCallback(new BleResultListener() {
                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                        callback.onError("error", e.getMessage());
                        // On a send error the link is dropped at once.
                        disconnect();
                    }

                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                        callback.onSuccess();
                        // On success the callback runs first, and the link is dropped 2000 ms
                        // later.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                disconnect();
                            }
                        }, 2000);
                    }
                }).build();
        send(command);
    }

    @Override
    public void resetFactory(final IResultCallback callback) {
        L.i(TAG, "resetFactory() called with: iControlCallback = [" + callback + "]");
        // Code 6 with an empty body, handled like unbind: an immediate disconnect on error and a
        // disconnect 2000 ms after success.
        BleCommand command = new BleCommand.Builder()
                .setSn(0).setCode(6).setData(new byte[0]).setDataLength(0).setKey(getSessionSecretKey()).setRetryCount(5).setCallback(new BleResultListener() {
                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                        callback.onError("error", e.getMessage());
                        disconnect();
                    }

                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                        callback.onSuccess();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                disconnect();
                            }
                        }, 2000);
                    }
                }).build();
        send(command);
    }

    @Override
    public void startUpgrade(String devId, int upgradeType, String mv, final OnBleUpgradeListener listener) {
        // Only upgrade types 0 and 1 are accepted; any other type fails the listener without
        // touching state.
        if (upgradeType == 0 || upgradeType == 1) {//只支持这两种升级模式
            if (!isOtaRunning()) {
                otaManager = new OtaManager(handler, upgradeType, mv, devId);
            }
            if (upgradeType == 1) {
                // For type 1 the supplied mv replaces the stored device value before the base
                // class starts the upgrade.
                deviceConfig.mv = mv;
            }
            super.startUpgrade(upgradeType, listener);
        } else {
            listener.onFail("error", "type not support");
        }
    }

    private void sendReportAck(int code, int sn, boolean isSuccess) {
        byte[] data = new byte[1];
        // The ack body is one byte: 0 for success and 1 for failure. The sn is the report's own,
        // so the device can match the ack to its report.
        data[0] = isSuccess ? (byte) 0x00 : (byte) 0x01;
        BleCommand command = new BleCommand.Builder()
                .setSn(sn).setCode(code).setData(data).setDataLength(1).setKey(getSessionSecretKey()).setRetryCount(5).setCallback(new BleResultListener() {
                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());

                    }

                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                    }
                }).build();
        send(command);
    }

    private void requestTime(final int sn, final int code) {
        // A failed cloud lookup is only logged, and the device gets no time reply.
        business.getTime(new Business.ResultListener<Long>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Long aLong, String s) {
                handleFailure(businessResponse, aLong, s);
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Long aLong, String s) {
                handleSuccess(businessResponse, aLong, s);
            }

            public void handleFailure(BusinessResponse businessResponse, Long aLong, String s) {
                L.e(TAG, "getTime onFailure code = " + businessResponse.getErrorCode() + ", msg = " + businessResponse.getErrorMsg());
                log("getTime onFailure code = " + businessResponse.getErrorCode() + ", msg = " + businessResponse.getErrorMsg());
            }

            public void handleSuccess(BusinessResponse businessResponse, Long aLong, String s) {
                L.d(TAG, "onSuccess() called with: businessResponse = [" + businessResponse + "], aLong = [" + aLong + "], s = [" + s + "]");
                log("update Time = " + aLong);
                if (code == 32785) {
                    // The cloud value is multiplied by 1000 to give milliseconds, which is what
                    // both senders take.
                    sendTimeV1(aLong * 1000, sn);
                } else if (code == 32786) {
                    sendTimeV2(aLong * 1000, sn);
                }
            }
        });
    }

    /**
     * 定时1
     */
    private void sendTimeV1(long time, int sn) {
        String timeStr = String.valueOf(time);
        StringBuilder sb = new StringBuilder(timeStr);
        // Left-pads the millisecond value to 13 digits, so 5000 becomes 0000000005000. A value
        // already 13 digits or longer is left unchanged.
        for (int i = timeStr.length(); i < 13; i++) {
            sb.insert(0, "0");
        }

        byte[] timeBytes = StringBytesCodec.toBytes(sb.toString());
        byte[] zoneBytes = ByteConverter.toBytes(CryptoKeyProvider.getZone());
        log("update Time = " + sb.toString() + ",zone=  " + CryptoKeyProvider.getZone());
        // The body is the padded digit string followed by the zone from CryptoKeyProvider.getZone.
        // It is sent with the request's sn and code.
        byte[] data = ByteUtils.concat(timeBytes, zoneBytes);
        BleCommand sendDpComamnd = new BleCommand.Builder()
                .setSn(sn).setCode(32785).setData(data).setDataLength(data.length).setKey(getSessionSecretKey()).setRetryCount(5).setCallback(new BleResultListener() {
                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                    }
                }).build();
        send(sendDpComamnd);
    }

    /**
     * 定时2
     */
    private void sendTimeV2(long time, int sn) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // The calendar uses the default zone, so subtracting that zone's offset makes the fields
        // read as UTC clock time. For a zone at +8 hours, a local 10:30 reads as 02:30.
        calendar.add(Calendar.MILLISECOND, -TimeZone.getDefault().getOffset(time));
        // The year is stored as its offset from 2000. MONTH is zero-based in Calendar, hence the
        // +1.
        int year = calendar.get(Calendar.YEAR) - 2000;
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int sec = calendar.get(Calendar.SECOND);
        // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so after the -1 Sunday is 0 and
        // Saturday is 6.
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        log("update2 Time  year = " + year + ",month = " + month + ",day = " + day + ",hour = " + hour + ",min = " + min + ",sec = " + sec + ",week= " + week + ", zone = " + CryptoKeyProvider.getZone());
        // Each field is cast to a single byte, and the zone bytes follow. The frame echoes the
        // request's sn with code 32786.
        byte[] timeBytes = {(byte) year, (byte) month, (byte) day, (byte) hour, (byte) min, (byte) sec, (byte) week};
        byte[] zoneBytes = ByteConverter.toBytes(CryptoKeyProvider.getZone());
        byte[] data = ByteUtils.concat(timeBytes, zoneBytes);
        BleCommand sendDpComamnd = new BleCommand.Builder()
                .setSn(sn).setCode(32786).setData(data).setDataLength(data.length).setKey(getSessionSecretKey()).setRetryCount(5).setCallback(new BleResultListener() {
                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());

                    }

                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                    }
                }).build();
        send(sendDpComamnd);
    }
}
