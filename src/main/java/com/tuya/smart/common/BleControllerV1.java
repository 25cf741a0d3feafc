/*
 * Runs one device session over a Bluetooth LE link. Outgoing commands are built by BLEJniLib
 * builders and sent as XRequests. Every notification is parsed back into a bean whose type code
 * picks the next step. startHandshake either sets a password on an unconfigured device, whose
 * type-5 reply then triggers login, or logs in directly. The session key needs the device random
 * stored from the device-info reply, so login and dp packets depend on that reply arriving first.
 * Firmware upgrades alternate between device replies in onCharacteristicChanged and handler
 * message 302 in handleMessage, driving OtaV1Sender or OtaV2Sender according to the OTA version
 * the device announces.
 */
package com.tuya.smart.common;

import android.os.Message;
import android.text.TextUtils;

import com.tuya.ble.jni.BLEJniLib;
import com.tuya.sdk.ble.core.bean.BLEDevInfoBean;
import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.bean.BLEOtaBean;
import com.tuya.sdk.ble.core.bean.ExtTypeResponseBean;
import com.tuya.sdk.ble.core.bean.NormalResponseBean;
import com.tuya.sdk.ble.core.bean.NormalResponseSecretBean;
import com.tuya.sdk.ble.core.bean.OTA2AccessBean;
import com.tuya.sdk.ble.core.bean.OTA2IndexBean;
import com.tuya.sdk.ble.core.bean.RequestPackage;
import com.tuya.sdk.ble.core.bean.TimeDpResponseBean;
import com.tuya.sdk.ble.core.sender.XRequest;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class BleControllerV1 extends BaseBleController implements BleController{

    private static final String LOG_TAG = "tyble_ControllerV1";
    /**
     * Selects which sender getOtaPercent reads. It is set to 3 or 1 by the type-12 upgrade reply
     * and starts at 1.
     */
    private int otaVersion = 1;

    /**
     * The two senders are created together in startUpgrade, and only while no upgrade is running.
     */
    private OtaV1Sender otaV1Sender;

    private OtaV2Sender otaV2Sender;

    /**
     * Passed to every parseResponse call and holds a reference back to this controller, so the
     * parser can reach its overridden methods such as getKeyBytes.
     */
    private PacketParserV1 packetParser = new PacketParserV1(this);



    /**
     * Receives raw notifications from the data-channel characteristic, which never pass through
     * packetParser.
     */
    private ChannelController dataChannel = new ChannelController();


    @Override
    void onCharacteristicChanged(UUID serviceUuid, UUID uuid, byte[] bytes) {
        // Data-channel bytes are handed off whole and skip response parsing, so they never reach
        // the type switch below.
        if (BleUuids.DATA_CHANNEL_UUID.equals(uuid)) {
            dataChannel.onNotificationReceived(bytes);
            return;
        }
        L.d(LOG_TAG,"onCharacteristicChanged.... bytes "+ HexUtils.toHexString(bytes));
        log("receive:["+ HexUtils.toHexString(bytes)+"]");
        // parseResponse returns null while a response is still split across notifications. The
        // partial bytes stay in the native layer until a later notification completes them.
        Object ret = BLEJniLib.getInstance().parseResponse(bytes, packetParser);
        if (ret == null) {
            L.i(LOG_TAG, "onNotificationReceived: wait for next package");
            return;
        }
        L.i(LOG_TAG,"onCharacteristicChanged  .... ret "+ret.toString());
        log("Parse:["+ret.toString()+"]");
        // Both start at -1 so that a bean of an unrecognised class falls through to the switch's
        // default branch and does nothing.
        int normalRet = -1;
        int type = -1;
        boolean isDevResponse = false;
        // Only the device-info bean sets isDevResponse, which is what lets case 0 safely cast ret
        // back to BLEDevInfoBean.
        if (ret instanceof BLEDevInfoBean) {
            type = 0;
            isDevResponse = true;
        } else if (ret instanceof NormalResponseBean) {
            type = ((NormalResponseBean) ret).getType();
            normalRet = ((NormalResponseBean) ret).getData();
        } else if (ret instanceof ExtTypeResponseBean) {
            type = ((ExtTypeResponseBean) ret).type;
            normalRet = ((ExtTypeResponseBean) ret).subType;
        } else if (ret instanceof TimeDpResponseBean) {
            type = ((TimeDpResponseBean)ret).type;
            normalRet = ((TimeDpResponseBean)ret).subType;
        } else if (ret instanceof BLEDpResponseBean) {
            type = ((BLEDpResponseBean)ret).getType();
        } else if (ret instanceof NormalResponseSecretBean) {

            type = ((NormalResponseSecretBean) ret).getType();
            // The reply value arrives encrypted with the session key. If decryption yields an
            // empty string, normalRet keeps -1 and the case is treated as a failure.
            String decrypt = CipherUtils.decrypt(((NormalResponseSecretBean) ret).getData(), getSessionKey(), false);
            if (!TextUtils.isEmpty(decrypt)){
                normalRet = Integer.parseInt(decrypt);
            }
        } else if (ret instanceof BLEOtaBean) {
            L.d(LOG_TAG,"notify BLEOtaBean   .... status "+((BLEOtaBean) ret).getStatus());
            logStatus("notify BLEOtaBean   .... status "+((BLEOtaBean) ret).getStatus());
            switch (((BLEOtaBean) ret).getStatus()){
                case 0:
                    logStatus("[upload]"+"[SUCCESS] upgrade success!");
                    handler.sendEmptyMessage(305);
                    break;
                case 1:
                    logStatus("[upload]"+"[ERROR] upgrade fail");
                    handler.sendEmptyMessage(304);
                    break;
                default:
                    logStatus("[upload]"+"[ERROR] upgrade fail unknown");
                    handler.sendEmptyMessage(304);
                    break;
            }
            return;

        }else if (ret instanceof OTA2AccessBean) {
            type = ((OTA2AccessBean) ret).getType();
            normalRet = ((OTA2AccessBean) ret).getStatus();

        }else if (ret instanceof OTA2IndexBean) {
            type = ((OTA2IndexBean) ret).getType();
            normalRet = ((OTA2IndexBean) ret).getStatus();
        }

        L.d(LOG_TAG, "type  " + type + "  normalRet " + normalRet);
        switch (type) {
            case 0:
                L.d(LOG_TAG,"type  FRA_QRY_DEV_INFO_RESP " + type + "  normalRet " + normalRet);
                if (isDevResponse) {
                    // These values must be stored before login, because getSessionKey reads srand
                    // and returns null until it is set.
                    deviceConfig.dv = ((BLEDevInfoBean) ret).getDeviceVersionString();
                    deviceConfig.pv = ((BLEDevInfoBean) ret).getProtocalVersionString();
                    deviceConfig.srand = ((BLEDevInfoBean) ret).getRandom();
                    deviceConfig.authKey = ((BLEDevInfoBean) ret).getAuthKeyString();
                    // An unconfigured device gets 102 and then continues to the end of the method.
                    // A configured one gets 117 and returns at once.
                    if (deviceConfig.isNoConfig()) {
                        handler.sendEmptyMessage(102);
                    } else {
                        handler.sendEmptyMessage(117);
                        return;
                    }
                }
                break;
            case 1:
                L.d(LOG_TAG,"type  PAIR_RESP " + type + "  normalRet " + normalRet);
                // On success the data channel is given the device's address and id before 108 is
                // sent, so the channel can identify the device once opened.
                if (normalRet == 0) {
                    deviceConfig.isPaired = true;
                    dataChannel.setDeviceInfo(deviceConfig.address,deviceConfig.devId);
                    handler.sendEmptyMessage(108);
                    log("[SUCCESS] pair success ");

                } else {
                    handler.sendEmptyMessage(107);
                    log("[ERROR] pair error, ret = "+normalRet);
                }
                return;
            case 2:
                if (normalRet == 0) {
                    L.d(LOG_TAG, "cmd send success ");
                } else {
                    break;
                }
                break;
            case 3:
                // After reporting, the full dp state is queried again. Case 4 below only reports.
                if (ret instanceof BLEDpResponseBean){
                    dpReporter.report(0,(BLEDpResponseBean)ret);
                }
                sendDpQuery();
                break;
            case 4:
                if (ret instanceof BLEDpResponseBean){
                    dpReporter.report(0,(BLEDpResponseBean)ret);
                }
                return;
            case 5:
                L.d(LOG_TAG,"type  FRM_PWD_SET_RESP " + type + "  normalRet " + normalRet);
                // A zero reply to the password set continues the handshake with login. Any other
                // value stops it with 115.
                if (normalRet == 0) {
                    sendLoginKey();
                } else {
                    handler.sendEmptyMessage(115);
                    log("[ERROR] login key set error, ret = "+normalRet);
                }
                break;
            case 6:
                handler.sendEmptyMessage(112);
                return;
            case 10:
                // 0x81 / 0x82: device asks for the current time (timestamp / calendar form)
                if (normalRet == 0x81) {
                    requestTimeSync(32785);
                } else if (normalRet == 0x82) {
                    requestTimeSync(32786);
                } else if (normalRet == 0x84) {
                    // The device itself asks for the data channel, so it is opened with no
                    // listener. setDataChannelListener opens it with one.
                    dataChannel.openDataChannel(null);
                } else if (normalRet == 0x85) {
                    // A timed dp report is acknowledged with payload 0 when it carries a dp bean.
                    // It gets payload 1 and an early return when it does not. A reply of another
                    // bean class with this subtype sends no ack.
                    if (ret instanceof TimeDpResponseBean) {
                        int dpTime = ((TimeDpResponseBean) ret).dpTime;
                        BLEDpResponseBean bleDpResponseBean = ((TimeDpResponseBean) ret).dpResponseBean;
                        if (bleDpResponseBean!=null) {
                            dpReporter.report(dpTime, bleDpResponseBean);
                            sendTimeAck(true);
                        }else {
                            sendTimeAck(false);
                            return;
                        }
                    }
                }else {
                    L.e(LOG_TAG, "onNotificationReceived: unhandled subtype  = "+normalRet);
                }
                break;

            case 11:
                if (normalRet == 0) {
                    // Each OTA 2.0 index reply carries the offset the device wants next. The
                    // sender is repositioned there before the next block, so the transfer follows
                    // the device's count rather than a local one.
                    OTA2IndexBean admit = (OTA2IndexBean) ret;
                    logStatus("[start] ota 2.0"+"  offset =  "+admit.getIndex());
                    otaV2Sender.setOffset(admit.getIndex());
                    sendOta2Data();
                }else{
                    logStatus("[start]"+"[ERROR] ota 2.0 upgrade can't update for index check error ");
                    handler.sendEmptyMessage(304);
                }
                break;
            case 12:
                if (normalRet == 0) {
                    NormalResponseBean admit = (NormalResponseBean) ret;
                    int OTAVersion = admit.getVersion();
                    logStatus("[start]"+"[WARNING] upgrade start ,OTA version = " +OTAVersion);
                    L.d(LOG_TAG,"[start]"+"[WARNING] upgrade start ,OTA version = " + OTAVersion);
                    // The device's OTA version picks the protocol. The startOta argument, 1 or 1+2
                    // = 3, matches the arg1 values that handleMessage's case 302 turns into
                    // sendOtaV1Data and sendOta2FileInfo.
                    if (OTAVersion == 3) {
                        otaVersion = 3;
                        otaV2Sender.setMaxSize(admit.getMaximum());
                        otaV2Sender.startOta(1+2);
                        logStatus("[start]"+"[WARNING] upgrade start OTA 2.0 function, maximun = "+admit.getMaximum());
                        return;
                    }else {
                        otaVersion = 1;
                        logStatus("[start]"+"[WARNING] upgrade start OTA 1.0 function");
                        otaV1Sender.startOta(1);
                        return;
                    }
                }else{
                    logStatus("[start]"+"[ERROR] upgrade reject. ret = "+String.valueOf(normalRet));
                    handler.sendEmptyMessage(304);
                }
                break;
            case 13:
                if (normalRet == 0) {
                    // Step two of OTA 2.0: file info was accepted, so the file check built from
                    // the access reply follows.
                    OTA2AccessBean admit = (OTA2AccessBean) ret;
                    logStatus("[start] ota 2.0 file info check normal");
                    sendOta2FileCheck(admit);
                }else {
                    logStatus("[start]"+"【ERROR】 ota 2.0 file info check error ret = " + normalRet);
                    handler.sendEmptyMessage(304);
                }
                break;
            case 14:
                    // Step three: a passed file check sends the first data block. Later blocks are
                    // paced by type-11 index replies.
                    if (normalRet == 0) {
                        L.i(LOG_TAG,"onNotificationReceived: check normal start Next");
                        logStatus("[upload] "+"onNotificationReceived: check normal ");
                        sendOta2Data();
                    }else{
                        logStatus("[start]"+"[ERROR] send ota check data error! ");
                        handler.sendEmptyMessage(304);
                    }
                    break;

            case 15:
                // The final OTA 2.0 result from the device ends the upgrade with 305 on success or
                // 304 on failure.
                if (normalRet == 0) {
                    logStatus("[upload] "+"ota 2.0 mcu result success");
                    handler.sendEmptyMessage(305);
                } else {
                    logStatus("[upload]"+"[ERROR] ota 2.0 mcu result error ");
                    handler.sendEmptyMessage(304);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public byte[] getKeyBytes(int auth) {
        byte[] key = getSessionKey();
        if (key == null) {
            return new byte[0];
        }
        return key;
    }

    @Override
    public boolean handleMessage(Message msg) {
        L.i(LOG_TAG, "handleMessage: msg "+msg.what);
        switch (msg.what) {
            case 302:
                // arg1 carries the OTA mode: 1 continues OTA 1.0 data, 3 starts OTA 2.0 with file
                // info, and any other value fails the upgrade.
                int type = msg.arg1;
                if(type == 1){
                    sendOtaV1Data();
                }else if(type == 3){
                    sendOta2FileInfo();

                }else{
                    handler.sendEmptyMessage(304);
                }
                break;
            case 303:
                // 303 is converted into the common failure message 304.
                handler.sendEmptyMessage(304);
                break;
            default:
                return super.handleMessage(msg);
        }
        // False is returned after handling 302 or 303. Every other message is left to the base
        // class.
        return false;
    }


    @Override
    void sendQueryCommand() {
        // This query is a single prebuilt byte array rather than a package list. A send error is
        // only logged.
        byte[] data = BLEJniLib.getInstance().buildQueryCommand();

        XRequest request = new XRequest(data, new BleResultListener() {
            @Override
            public void onError(Exception error) {
                L.e(LOG_TAG, "onError: "+error.getMessage());
            }

            @Override
            public void onSuccess() {
                L.d(LOG_TAG, "onCommandSuccess: ");
            }
        });

        sendRequest(request);
    }


    @Override
    void startHandshake() {
        // An unconfigured device first gets a password. Login is then sent from the type-5 reply
        // in onCharacteristicChanged, not here.
        if (deviceConfig.isNoConfig()) {
            List<RequestPackage> requestPackages = BLEJniLib.getInstance().buildSetPasswordPackages(deviceConfig.loginKey);
            sendPackages(requestPackages);
        } else {
            sendLoginKey();
        }

    }


    private void sendLoginKey() {
        // Needs getSessionKey, so it only produces a keyed login after the device-info reply has
        // stored srand.
        List<RequestPackage> loginPackages = BLEJniLib.getInstance().buildLoginPackages(deviceConfig.uuid,deviceConfig.loginKey,getSessionKey());
        sendPackages(loginPackages);
    }

    @Override
    void sendDevInfoQuery() {
        List<RequestPackage> requestPackages = BLEJniLib.getInstance().buildDevInfoQuery();
        sendPackages(requestPackages);
    }

    private void sendDpQuery() {
        List<RequestPackage> requestPackages = BLEJniLib.getInstance()
                .buildDpQueryPackages();
        sendPackages(requestPackages);
    }

    private void sendTimeAck(boolean isSuccess) {
        byte[] payload;
        if (isSuccess) {
            payload = new byte[]{0};
        } else {
            payload = new byte[]{1};
        }

        // 133 is 0x85, the same value as the subtype this ack answers. Payload 0 means the timed
        // dp was taken and 1 means it was missing.
        List<RequestPackage> requestPackages = BLEJniLib.getInstance()
                .buildExtTypePackages(133, payload);
        sendPackages(requestPackages);
    }


    @Override
    void requestOta() {
        logStatus("request OTA");

        List<RequestPackage> requestPackages = BLEJniLib.getInstance().buildOtaRequestPackages();
        // Sent as an OTA request so it gets blocking priority and updates lastSendTime.
        sendPackages(requestPackages, true);
    }

    private void sendPackages(List<RequestPackage> requestPackages,boolean isOta){

        // All packages are merged into one request with a single result listener. Send errors are
        // only logged and reach no caller.
        XRequest request = new XRequest(PackageUtils.merge(requestPackages), new BleResultListener() {
            @Override
            public void onError(Exception error) {
                L.e(LOG_TAG, "onError: "+error.getMessage());
            }

            @Override
            public void onSuccess() {
                L.d(LOG_TAG, "onCommandSuccess: ");
            }
        });
        // OTA traffic is queued at BLOCK level and refreshes lastSendTime. Normal traffic leaves
        // lastSendTime untouched.
        request.setLevel(isOta ? XRequest.Level.BLOCK : XRequest.Level.NORMAL);
        sendRequest(request);
        if (isOta) {
            lastSendTime = System.currentTimeMillis();
        }
    }

    private void sendPackages(List<RequestPackage> requestPackages) {
        sendPackages(requestPackages,false);

    }



    private void sendOta2FileInfo(){
        logStatus("[start] ota 2.0 start"+"  send file info");

        // The file info is built from the product id, and its byte length is passed separately to
        // the native builder.
        byte[]  otaFileInfo = otaV2Sender.buildFileInfo(deviceConfig.productId);
        List<RequestPackage> requestPackages2 = BLEJniLib.getInstance().buildOtaFileInfoPackages(otaFileInfo,otaFileInfo.length);
        sendPackages(requestPackages2,true);

    }

    private void sendOta2FileCheck(OTA2AccessBean admit) {
        // checkAccess turns the device's access reply into an index. That index is sent back as
        // bytes for the device to verify.
        int index = otaV2Sender.checkAccess(admit);
        byte[] checkStreamFile = ByteConverter.intToBytes(index);
        List<RequestPackage> checkPackages = BLEJniLib.getInstance().buildOtaFileCheckPackages(checkStreamFile);
        sendPackages(checkPackages,true);
    }

    private void sendOta2Data(){
        // Stops when the upgrade has ended, for example after a failure. A late device reply
        // therefore sends nothing more.
        if (!isOtaRunning()) {
            logStatus("[v2ota error] isOta Status = false");
            return;
        }

        byte[] otaData = otaV2Sender.nextPacket();
        // Message 306 is sent once for every block and once for the end packet, after nextPacket
        // has advanced the sender.
        handler.sendEmptyMessage(306);

        // A null packet means the file is exhausted. The end packets are then sent, and the result
        // comes back as type 15.
        if (otaData != null) {
            List<RequestPackage> requestPackages2 = BLEJniLib.getInstance().buildOtaDataPackages(otaData);
            L.d(LOG_TAG,"otaV2SendData "+ requestPackages2.size());
            logStatus("[upload] ota 2.0 send per big package"+"  percent = "+otaV2Sender.getPercent()+"%");
            sendPackages(requestPackages2,true);


        } else {
            List<RequestPackage> requestPackages2 = BLEJniLib.getInstance().buildOtaEndPackages();
            logStatus("[upload] ota 2.0 send last package! wait mcu result");
            sendPackages(requestPackages2,true);
        }

    }
    @Override
    public void startUpgrade(String devId, int version, String cacheDir, OnBleUpgradeListener listener) {

        // Senders are only replaced when no upgrade is running, so a repeated call mid-upgrade
        // keeps the current senders and their progress.
        if (!isOtaRunning()){
            otaV1Sender = new OtaV1Sender(handler,devId);
            otaV2Sender = new OtaV2Sender(handler,devId);
        }

        super.beginUpgrade(version,listener);
    }
    @Override
    public void queryStatus(IResultCallback callback) {
        sendStatusQuery(callback);
    }

    @Override
    public void sendStatusQuery(IResultCallback callback) {
        List<RequestPackage> list = BLEJniLib.getInstance().buildStatusQueryPackages();
        XRequest request = new XRequest(PackageUtils.merge(list), new BleResultListener() {
            @Override
            public void onError(Exception error) {
                L.e(LOG_TAG, "onError: "+error.getMessage());
                // On a send error the callback fails at once and the command is finished
                // immediately.
                callback.onError("error", "cmd send error");
                setCommandResult(false, "cmd send error ,maybe success");
                onCommandDone();
            }

            @Override
            public void onSuccess() {
                L.d(LOG_TAG, "onCommandSuccess: ");
                callback.onSuccess();
                setCommandResult(true, "");
                // On success the command is only marked done after 1000 ms, leaving a delay before
                // it is finished.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onCommandDone();
                    }
                },1000);
            }
        });
        sendRequest(request);
    }

    @Override
    public void publishDps(String devId, String dps, final IResultCallback callback) {
        L.d(LOG_TAG, "sendDps() called with: devId = [" + devId + "], dps = [" + dps + "], iControlCallback = [" + callback + "]");
        log("[1.0publish] dps = "+dps);
        // Dp publishing is refused during an upgrade so it cannot interleave with blocking OTA
        // traffic.
        if (isOtaRunning()) {
            callback.onError("error", "now is upgrade ota");
            L.e(LOG_TAG, "now is upgrade ota");
            log("[send][error]now is upgrade ota");
            return;
        }

        DpPublisher.DpPayload payload = DpPublisher.buildPayload(0, devId, dps);
        // Rejects a payload whose dp, key or package lists are null, or whose dp list is empty,
        // before any native call.
        if (payload.dpList == null || payload.keyList == null || payload.packageList == null || payload.dpList.size() == 0) {
            L.e(LOG_TAG, "sendDps dpIdList is empty");
            log("[1.0publish]no dps or dps is invalid");
            callback.onError("error", "no dps or dps is invalid");
            return;
        }

        // Builds two parallel arrays, where index i holds package i's bytes and its length, in the
        // shape buildDpPackages expects next to the dp and key arrays.
        byte[][] lists = new byte[payload.packageList.size()][];
        int[] seqList = new int[payload.packageList.size()];
        for (int i = 0; i < payload.packageList.size(); i++) {
            lists[i] = payload.packageList.get(i).getData();
            seqList[i] = payload.packageList.get(i).getLen();
        }

        List<RequestPackage> list = BLEJniLib.getInstance()
                .buildDpPackages(PackageUtils.toIntArray(payload.dpList), PackageUtils.toIntArray(payload.keyList), seqList, lists, getSessionKey());

        XRequest request = new XRequest(PackageUtils.merge(list), new BleResultListener() {
            @Override
            public void onError(Exception error) {
                L.e(LOG_TAG, "onError: "+error.getMessage());
                callback.onError("error", error.getMessage());
            }

            @Override
            public void onSuccess() {
                L.d(LOG_TAG, "onCommandSuccess: ");
                callback.onSuccess();
            }
        });
        sendRequest(request);
        // The request level is left at its default here, but lastSendTime is still refreshed as
        // for OTA traffic.
        lastSendTime = System.currentTimeMillis();
    }

    @Override
    int getOtaPercent() {
        // Only version 3 reads the 2.0 sender. Any other value, including the initial 1, reads the
        // 1.0 sender.
        if(otaVersion == 3){
            return otaV2Sender.getPercent();
        }else{
            return otaV1Sender.getPercent();
        }
    }

    private void sendOtaV1Data() {

        if (!isOtaRunning()) {
            logStatus("[ota error] isOta Status = false");
            return;
        }

        // OTA 1.0 paces itself: each successful write schedules the next call after 20 ms, until
        // nextPacket returns null.
        byte[] otaData = otaV1Sender.nextPacket();
        handler.sendEmptyMessage(306);

        XRequest request;
        if (otaData == null) {
            logStatus("[send][OVER] sendOtaData over"+"  waiting ota return ");
            // After the last block the end command carries the final index, the file length and
            // the CRC for the device to check. The result then arrives as a BLEOtaBean.
            otaData = BLEJniLib.getInstance().buildOtaV1EndCommand(otaV1Sender.getIndex(), otaV1Sender.getFileLength(), otaV1Sender.getCrc());
            request = new XRequest(otaData, new BleResultListener() {
                @Override
                public void onError(Exception reason) {
                    handler.sendEmptyMessage(304);
                }

                @Override
                public void onSuccess() {

                }
            });


        } else {
            logStatus("[send]"+" sendOtaData percent = "+otaV1Sender.getPercent()+"%"+", index = "+otaV1Sender.getIndex() );
            request = new XRequest(otaData, new BleResultListener() {
                @Override
                public void onError(Exception reason) {
                    handler.sendEmptyMessage(304);
                }

                @Override
                public void onSuccess() {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendOtaV1Data();
                        }
                    }, 20);
                }
            });
        }

        // OTA 1.0 data goes to the OTA service and characteristic instead of the default ones, at
        // blocking priority.
        request.setLevel(XRequest.Level.BLOCK);
        request.setServiceUuid(BleUuids.OTA_SERVICE_UUID);
        request.setCharacteristicUuid(BleUuids.OTA_CHARACTERISTIC_UUID);
        sendRequest(request);

        lastSendTime = System.currentTimeMillis();
    }


    // Session key is derived from the device random followed by the login key.
    private byte[] getSessionKey() {
        // Without a login key or a device random no key can be made, so null is returned.
        // getKeyBytes turns that into an empty array.
        if (TextUtils.isEmpty(deviceConfig.loginKey) || deviceConfig.srand == null) {
            return null;
        }

        byte[] bytes = deviceConfig.srand;
        byte[] loginKeyBytes = deviceConfig.loginKey.getBytes();
        byte[] concatenated = new byte[loginKeyBytes.length + bytes.length];
        System.arraycopy(bytes, 0, concatenated, 0, bytes.length);
        System.arraycopy(loginKeyBytes, 0, concatenated, bytes.length, loginKeyBytes.length);

        // The native call writes a 16-byte key into result. The srand-then-login-key order of
        // concatenated must be kept for the device to derive the same key.
        byte[] result = new byte[16];
        BLEJniLib.madeSessionKey(concatenated, 12, result);

        return result;
    }

    private void requestTimeSync(final int command) {
        // The server time is treated as seconds and multiplied by 1000 into milliseconds. Only the
        // two command values tested below send anything, and a failure is only logged, so the
        // device gets no reply.
        business.getTime(new Business.ResultListener<Long>(){

            @Override
            public void onFailure(BusinessResponse response,Long data,String error) {
                L.e(LOG_TAG, "getTime onFailure code = " + response.getErrorCode() + ", msg = " + response.getErrorMsg());
                log("getTime onFailure code = " + response.getErrorCode() + ", msg = " + response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, Long data, String msg) {
                log("update Time = " + data);
                if (command == 32785) {
                    sendTimestamp(data * 1000);
                } else if (command == 32786) {
                    sendCalendarTime(data * 1000);
                }
            }
        });
    }

    private void sendTimestamp(long time) {
        String timestr = String.valueOf(time);
        StringBuilder toSend = new StringBuilder(timestr);
        // Pads the millisecond value with leading zeros to 13 digits. For example, 5000 becomes
        // "0000000005000". Longer values are sent unchanged.
        int len = timestr.length();

        // left-pad to 13 digits
        while (len < 13) {
            toSend.insert(0, "0");
            len++;
        }
        byte[] chars = StringBytesCodec.toBytes(toSend.toString());
        byte[] timeKey = ByteConverter.toBytes(CryptoKeyProvider.getKey());
        byte[] timeData = ByteUtils.encrypt(chars, timeKey);
        // 129 is 0x81, matching the subtype in onCharacteristicChanged that requested this
        // timestamp.
        List<RequestPackage> requestPackages = BLEJniLib.getInstance().buildExtTypePackages(129, timeData);
        sendPackages(requestPackages);
    }

    private void sendCalendarTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // The year goes as an offset from 0x7d0, decimal 2000, to fit one byte. MONTH is
        // zero-based in Calendar, hence the +1. DAY_OF_WEEK runs from Sunday = 1, so the -1 makes
        // Sunday 0 and Saturday 6.
        byte[] cBytes = new byte[]{(byte) (calendar.get(Calendar.YEAR) - 0x7d0),
                (byte) (calendar.get(Calendar.MONTH) + 1),
                (byte) calendar.get(Calendar.DAY_OF_MONTH),
                (byte) calendar.get(Calendar.HOUR_OF_DAY),
                (byte) calendar.get(Calendar.MINUTE),
                (byte) calendar.get(Calendar.SECOND),
                (byte) (calendar.get(Calendar.DAY_OF_WEEK) - 1)};
        byte[] timeKey = ByteConverter.toBytes(CryptoKeyProvider.getKey());
        byte[] timeData = ByteUtils.encrypt(cBytes, timeKey);
        // 130 is 0x82, matching the subtype that asked for the calendar form of the time.
        List<RequestPackage> requestPackages = BLEJniLib.getInstance().buildExtTypePackages(130, timeData);
        sendPackages(requestPackages);
    }
    @Override
    public void setDataChannelListener(DataChannelListener listener) {
        // The same method serves the device-initiated open in case 10, there with a null listener.
        dataChannel.openDataChannel(listener);
    }
    @Override
    public void stopDataChannel() {
        dataChannel.stopChannel();
    }
}
