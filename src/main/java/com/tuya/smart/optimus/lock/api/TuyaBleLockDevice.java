/*
 * Drives a Bluetooth door lock by combining data-point (dp) publishes to the lock with calls to
 * the cloud business classes. Member, record and password queries go straight to BleLockBusiness
 * or WifiLockBusiness, and the results are post-processed before the caller's callback runs: dp
 * ids become dp codes and time sets are parsed. Adding, changing or deleting an unlock method
 * takes two steps. The request method looks up the lock's numeric user id, publishes a hex command
 * frame, and stores the pending user, name, mode id and hijack flag in fields. The lock's reply
 * then arrives through onDpUpdate, and dealLockResponse reads those fields, records the result on
 * the server and reports to the UnlockModeListener. Because each piece of pending state is a
 * single field, only one such operation can be tracked at a time, and setUnlockModeListener must
 * be called before any unlock-method call, since those calls throw when no listener is set.
 */
package com.tuya.smart.optimus.lock.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.optimus.lock.api.bean.Record;
import com.tuya.smart.optimus.lock.api.bean.UnlockModeResponse;
import com.tuya.smart.optimus.lock.api.bean.UnlockRelation;
import com.tuya.smart.optimus.lock.api.callback.ConnectListener;
import com.tuya.smart.optimus.lock.api.callback.RemoteUnlockListener;
import com.tuya.smart.optimus.lock.api.callback.UnlockModeListener;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.optimus.lock.BleLockBusiness;
import com.tuya.smart.sdk.optimus.lock.WifiLockBusiness;
import com.tuya.smart.sdk.optimus.lock.bean.DynamicPasswordBean;
import com.tuya.smart.sdk.optimus.lock.bean.ble.AddOpmodeResult;
import com.tuya.smart.sdk.optimus.lock.bean.ble.BLELockUser;
import com.tuya.smart.sdk.optimus.lock.bean.ble.SyncData;
import com.tuya.smart.sdk.optimus.lock.bean.ble.UnlockMode;
import com.tuya.smart.sdk.optimus.lock.bean.ble.UnlockModeDetail;
import com.tuya.smart.sdk.optimus.lock.LockDpCodes;
import com.tuya.smart.sdk.optimus.lock.LockDpParser;
import com.tuya.smart.sdk.optimus.lock.manager.TuyaDeviceWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Package-private, so callers reach it through ITuyaBleLock. mDevId, registerDevListener and
 * publishDps are inherited from TuyaDeviceWrapper, and every command and server call here is
 * scoped to that single device id.
 */
class TuyaBleLockDevice extends TuyaDeviceWrapper implements ITuyaBleLock {
    public static final String TAG = "TuyaBleLockDevice";

    /**
     * A 34-character hex string, the same width as the time set built for limited members (two
     * 8-digit second counts plus 18 zeros). It is sent as userTimeSet for permanent members and
     * placed in every create and modify frame. convertUser marks a member permanent only when the
     * stored time set matches it exactly.
     */
    public static final String PERMANENT_TIME = "386cd30072bc9b7f000000000000000000";
    /**
     * Used for members, unlock methods, records, hijack settings and sync. Created once in the
     * constructor and shared by all calls on this instance.
     */
    private final BleLockBusiness bleLockBusiness;

    /**
     * In this class it serves only picture uploads for members and the dynamic password.
     */
    private final WifiLockBusiness wifiLockBusiness;

    /**
     * Stays null until connect is called, so status changes that arrive before then are only
     * logged.
     */
    private ConnectListener connectListener;
    /**
     * Receives every unlock-method outcome, both the immediate failures raised by the request
     * methods and the results parsed later from lock replies. The reply path checks for null,
     * while the request methods throw if it is unset.
     */
    private UnlockModeListener unlockModeListener;
    private RemoteUnlockListener remoteUnlockListener;
    /**
     * State for the pending unlock-method operation, written by addUnlockMode,
     * updatePasswordUnlockMode and deleteUnlockMode and read when the lock's reply arrives. A
     * second request sent before the first reply overwrites these fields. After a handled reply
     * they are reset to empty strings, and the reply path uses an empty value to detect that
     * nothing is pending.
     */
    private String currentUnlockModeId, currentUnlockName, currentUserId;

    /**
     * 0 means no hijack change, 1 means add a hijack config and -1 means remove one. It is applied
     * on a 255 reply to create or modify, and setHijackingConfig and removeHijackingConfig put it
     * back to 0 before they call the server.
     */
    private int requestHijackFlag = 0;
    private static final int REQUEST_HIJACK_FLAG_ADD = 1; // add request hijack config
    private static final int REQUEST_HIJACK_FLAG_REMOVE = -1; // delete request hijack config

    /**
     * Builds both business helpers and registers one device listener for the lifetime of the
     * instance. That listener is the only path by which lock replies reach dealLockResponse and by
     * which online status reaches connectListener.
     */
    public TuyaBleLockDevice(String devId) {
        super(devId);
        bleLockBusiness = new BleLockBusiness();
        wifiLockBusiness = new WifiLockBusiness();

        registerDevListener(new IDevListener() {
            @Override
            public void onDevInfoUpdate(String devId) {
                L.i(TAG, "onDevInfoUpdate devId = " + devId);
            }

            @Override
            public void onDpUpdate(String devId, String dpStr) {
                L.d(TAG, "onDpUpdate dpStr = " + dpStr);
                // The callback carries its own device id, so only updates for this lock are
                // parsed.
                if (TextUtils.equals(mDevId, devId)) {
                    // The dp string arrives keyed by numeric dp id. Parsing it against this
                    // device's code map yields a map keyed by dp code, which is what
                    // dealAddUnlockMode matches on.
                    Map dpCodeMap = LockDpParser.getDpCodeMap(mDevId);
                    Map dpCodeIdMap = LockDpParser.parseDpStr(dpStr, dpCodeMap);
                    L.d(TAG, "onDpUpdate dpCode = " + dpCodeIdMap);
                    dealAddUnlockMode(dpCodeIdMap);
                }
            }

            @Override
            public void onRemoved(String devId) {

            }

            @Override
            public void onStatusChanged(String devId, boolean online) {
                L.i(TAG, "onStatusChanged devId = " + devId);
                L.i(TAG, "onStatusChanged online = " + online);
                // Skipped when connect has not yet supplied a listener.
                if (TextUtils.equals(mDevId, devId) && connectListener != null) {
                    connectListener.onStatusChanged(online);
                }
            }

            @Override
            public void onNetworkStatusChanged(String devId, boolean status) {

            }
        });
    }

    /**
     * 将数据转换为应用层
     */
    private void convertUser(BLELockUser user) {
        // Works on the bean in place and returns nothing. Every numeric type in supportOpenType is
        // looked up as a dp id and turned into its dp code, and ids this device has no code for
        // are dropped. A null or empty type list leaves supportUnlockTypes as an empty list rather
        // than null.
        ArrayList<String> typeNames = new ArrayList<>();
        List<Integer> types = user.supportOpenType;
        if (types != null && !types.isEmpty()) {
            for (Integer item : types) {
                String dpCode = LockDpCodes.getDpCode(mDevId, String.valueOf(item));
                if (!TextUtils.isEmpty(dpCode)) {
                    typeNames.add(dpCode);
                }
            }
        }

        String userTimeSet = user.userTimeSet;
        // A null or empty time set leaves both timestamps and the permanent flag as they came from
        // the server.
        if (!TextUtils.isEmpty(userTimeSet)) {
            // The first two 8-hex-digit fields are second counts that are turned into
            // milliseconds. For example "0000003c" is 60 seconds, stored as 60000. A time set
            // shorter than 16 characters throws StringIndexOutOfBoundsException, and non-hex text
            // throws NumberFormatException.
            long effectiveTimestamp = Long.parseLong(userTimeSet.substring(0, 8), 16) * 1000;
            long invalidTimestamp = Long.parseLong(userTimeSet.substring(8, 16), 16) * 1000;
            user.effectiveTimestamp = effectiveTimestamp;
            user.invalidTimestamp = invalidTimestamp;
            // The flag is only ever set to true here, never cleared.
            if (TextUtils.equals(userTimeSet, PERMANENT_TIME)) {
                user.permanent = true;
            }
        }
        user.supportUnlockTypes = typeNames;
    }

    /**
     * A single dp update can carry more than one key, so every key is checked. Only the three
     * unlock-method reply codes are handled, and only when their value is a String; other keys and
     * non-string values are ignored.
     */
    private void dealAddUnlockMode(Map<String, Object> dpCodeIdMap) {
        for (String key : dpCodeIdMap.keySet()) {
            Object value = dpCodeIdMap.get(key);
            if (TextUtils.equals(key, "unlock_method_create")) {
                if (value instanceof String) {
                    dealLockResponse((String) value, "unlock_method_create");
                }
            } else if (TextUtils.equals(key, "unlock_method_modify")) {
                if (value instanceof String) {
                    dealLockResponse((String) value, "unlock_method_modify");
                }
            } else if (TextUtils.equals(key, "unlock_method_delete")) {
                if (value instanceof String) {
                    dealLockResponse((String) value, "unlock_method_delete");
                }
            }
        }
    }

    /**
     * The reply must hold at least 14 characters, or substring throws. For example,
     * "01ff0000050fff" gives createType 1, createStage 255, isVertical false, userState 0,
     * resultCode 5, failCode 15 and dataLengthCode 255. The fifth byte is passed on as resultCode,
     * and its raw two characters also become the index in relateId.
     */
    private void dealLockResponse(String value, String method) {
        // reply fields are one byte each; the first is read as decimal, the others as hex
        int createType = Integer.parseInt(value.substring(0, 2));
        L.d(TAG, "add unlock mode type: " + createType);
        String id1 = value.substring(2, 4);
        int createStage = Integer.parseInt(id1, 16);
        String id2 = value.substring(4, 6);
        boolean isVertical = Integer.parseInt(id2, 16) == 1;
        String id3 = value.substring(6, 8);
        int userState = Integer.parseInt(id3, 16);
        String tempUnlockId = value.substring(8, 10);
        int resultCode = Integer.parseInt(tempUnlockId, 16);
        String id4 = value.substring(10, 12);
        int failCode = Integer.parseInt(id4, 16);
        String id5 = value.substring(12, 14);
        int dataLengthCode = Integer.parseInt(id5, 16);

        // The response object is filled in further by whichever branch below matches, and every
        // listener callback for this reply shares this single instance.
        UnlockModeResponse unlockModeResponse = new UnlockModeResponse(createStage, isVertical, userState, resultCode, failCode, dataLengthCode);
        unlockModeResponse.unlockMethod = method;
        L.i(TAG, "unlockModeResponse : " + unlockModeResponse);

        // createType uses the same 1 to 4 mapping that the request methods use when they build
        // unlockCode. Any other type, or a device without that dp, leaves dpCode empty.
        String dpCode = "";
        if (createType == 1) {
            unlockModeResponse.unlockType = "unlock_password";// 密码解锁
            dpCode = LockDpCodes.getDpId(mDevId, "unlock_password");
        } else if (createType == 2) {
            unlockModeResponse.unlockType = "unlock_card";// 卡片解锁
            dpCode = LockDpCodes.getDpId(mDevId, "unlock_card");
        } else if (createType == 3) {
            unlockModeResponse.unlockType = "unlock_fingerprint";// 指纹解锁
            dpCode = LockDpCodes.getDpId(mDevId, "unlock_fingerprint");
        } else if (createType == 4) {
            unlockModeResponse.unlockType = "unlock_face";// 人脸解锁
            dpCode = LockDpCodes.getDpId(mDevId, "unlock_face");
        }
        // The relation key is the dp id, a dash, and the raw index byte, such as "<dp id>-05".
        // updateUnlockModeServerInfo builds the same form from opmode and unlockId.
        String relateId = dpCode + "-" + tempUnlockId;
        if (TextUtils.equals(method, "unlock_method_create")) {
            // Stages 0, 252, 253 and 254 are passed straight to the listener. Only 255 triggers
            // the server record, and every other stage value produces no callback at all.
            switch (createStage) {
                case 0:
                case 252:
                case 253:
                case 254:
                    // Stage 252 together with a length byte of 1 is the one case that overrides
                    // status, setting it to -5.
                    if (createStage == 252 && dataLengthCode == 1) {
                        unlockModeResponse.status = -5;
                    }
                    // On stage 253 the reply's fail byte is copied into failedStage so the
                    // listener can see it.
                    if (createStage == 253) {
                        unlockModeResponse.failedStage = failCode;
                    }
                    if (unlockModeListener != null) {
                        unlockModeListener.onResult(mDevId, currentUserId, unlockModeResponse);
                    }
                    break;
                case 255:
                    // A device without a dp for this unlock type cannot form relateId, so the
                    // reply is reported as a failure with status -2.
                    if (TextUtils.isEmpty(dpCode)) {
                        unlockModeResponse.stage = 253;
                        unlockModeResponse.failedStage = 255;
                        unlockModeResponse.status = -2;
                        if (unlockModeListener != null) {
                            unlockModeListener.onResult(mDevId, currentUserId, unlockModeResponse);
                        }
                    } else {
                        // No pending user means the reply was not started by addUnlockMode on this
                        // instance, or it was already handled. It is reported with status -1 and
                        // no server call is made.
                        if (TextUtils.isEmpty(currentUserId)) {
                            unlockModeResponse.stage = 253;
                            unlockModeResponse.failedStage = 255;
                            unlockModeResponse.status = -1;
                            if (unlockModeListener != null) {
                                unlockModeListener.onResult(mDevId, currentUserId, unlockModeResponse);
                            }
                        } else {
                            // The user id is copied because currentUserId is cleared a few lines
                            // below, before the asynchronous callback runs.
                            final String pendingUserId = currentUserId;
                            // Registers the new unlock method on the server under relateId and the
                            // pending name. On success, unlockModeId is set to the server's
                            // opModeId; on failure, status becomes -4.
                            bleLockBusiness.addOpmode(mDevId, relateId, currentUserId, currentUnlockName, new Business.ResultListener<AddOpmodeResult>() {
                                @Override
                                public void onFailure(BusinessResponse bizResponse, AddOpmodeResult data, String errorMessage) {
                                    unlockModeResponse.stage = 253;
                                    unlockModeResponse.failedStage = 255;
                                    unlockModeResponse.status = -4;
                                    if (unlockModeListener != null) {
                                        unlockModeListener.onResult(mDevId, pendingUserId, unlockModeResponse);
                                    }
                                }

                                @Override
                                public void onSuccess(BusinessResponse bizResponse, AddOpmodeResult data, String errorMessage) {
                                    if (unlockModeListener != null) {
                                        unlockModeResponse.success = true;
                                        unlockModeResponse.unlockModeId = String.valueOf(data.opModeId);
                                        unlockModeListener.onResult(mDevId, pendingUserId, unlockModeResponse);
                                    }
                                }
                            });
                            // 同步数据
                            syncData(dpCode);
                            // Clearing these fields means a repeated 255 reply for the same
                            // creation takes the empty-user branch above and reports status -1
                            // instead of registering twice.
                            currentUnlockName = "";
                            currentUserId = "";
                            // The hijack change uses the same dpCode and relateId that were just
                            // registered, and each helper resets the flag to 0.
                            if (requestHijackFlag == REQUEST_HIJACK_FLAG_ADD) {
                                setHijackingConfig(dpCode, relateId);
                            } else if (requestHijackFlag == REQUEST_HIJACK_FLAG_REMOVE) {
                                removeHijackingConfig(dpCode, relateId);
                            }
                        }
                    }
                    break;
            }
        } else if (TextUtils.equals(method, "unlock_method_modify")) {
            // Only password modifications (createType 1) are handled. A modify reply for any other
            // type is ignored without a callback.
            if (createType == 1) {
                // A length byte of 255 leads to the server update; any other value is reported
                // below with status -7 and leaves the pending fields as they are.
                if (dataLengthCode == 255) {
                    // Both values come from updatePasswordUnlockMode. If either is empty, nothing
                    // is sent to the server.
                    if (!TextUtils.isEmpty(currentUserId) && !TextUtils.isEmpty(currentUnlockModeId)) {
                        final String pendingUserId = currentUserId;
                        // The name is saved on the server under the stored mode id. A true result
                        // counts as success; false, null or a request failure all report status -6
                        // with failedStage -2.
                        bleLockBusiness.updateOpmode(mDevId, currentUnlockModeId, currentUserId, currentUnlockName, new Business.ResultListener<Boolean>() {
                            @Override
                            public void onFailure(BusinessResponse bizResponse, Boolean o, String errorMessage) {
                                if (unlockModeListener != null) {
                                    unlockModeResponse.status = -6;
                                    unlockModeResponse.stage = 253;
                                    unlockModeResponse.failedStage = -2;
                                    unlockModeListener.onResult(mDevId, pendingUserId, unlockModeResponse);
                                }
                            }

                            @Override
                            public void onSuccess(BusinessResponse bizResponse, Boolean o, String errorMessage) {
                                if (o != null && o) {
                                    unlockModeResponse.success = true;
                                    if (unlockModeListener != null) {
                                        unlockModeListener.onResult(mDevId, pendingUserId, unlockModeResponse);
                                    }
                                } else {
                                    if (unlockModeListener != null) {
                                        unlockModeResponse.status = -6;
                                        unlockModeResponse.stage = 253;
                                        unlockModeResponse.failedStage = -2;
                                        unlockModeListener.onResult(mDevId, pendingUserId, unlockModeResponse);
                                    }
                                }
                            }
                        });
                    } else {
                        // Returning here skips the hijack update and leaves the pending fields
                        // unchanged.
                        unlockModeResponse.status = -1;
                        if (unlockModeListener != null) {
                            unlockModeResponse.stage = 253;
                            unlockModeResponse.failedStage = 255;
                            unlockModeListener.onResult(mDevId, currentUserId, unlockModeResponse);
                        }
                        return;
                    }
                    // Applied as soon as the server update has been sent, not after it succeeds.
                    // relateId is built from this reply's dp and index byte.
                    if (requestHijackFlag == REQUEST_HIJACK_FLAG_ADD) {
                        setHijackingConfig(dpCode, relateId);
                    } else if (requestHijackFlag == REQUEST_HIJACK_FLAG_REMOVE) {
                        removeHijackingConfig(dpCode, relateId);
                    }
                    // Reset so that a later modify reply without a new request takes the status -1
                    // branch.
                    currentUnlockModeId = "";
                    currentUnlockName = "";
                    currentUserId = "";

                } else {
                    // Non-255 length bytes are reported with status -7 and no failedStage
                    // assignment, so failedStage keeps the value set when the response object was
                    // built.
                    if (unlockModeListener != null) {
                        unlockModeResponse.stage = 253;
                        unlockModeResponse.status = -7;
                        unlockModeListener.onResult(mDevId, currentUserId, unlockModeResponse);
                    }
                }
            }
        } else if (TextUtils.equals(method, "unlock_method_delete")) {
            // Deletion is not limited to one unlock type. Any delete reply with a length byte of
            // 255 triggers the server removal, and any other length byte is reported with status
            // -7.
            if (dataLengthCode == 255) {
                if (!TextUtils.isEmpty(currentUserId) && !TextUtils.isEmpty(currentUnlockModeId)) {
                    final String pendingUserId = currentUserId;
                    // Removes the unlock method on the server under the stored mode id. As with
                    // modify, only a true result counts as success, and all other outcomes report
                    // status -6 with failedStage -2.
                    bleLockBusiness.deleteOpmode(mDevId, currentUnlockModeId, currentUserId, new Business.ResultListener<Boolean>() {
                        @Override
                        public void onFailure(BusinessResponse bizResponse, Boolean o, String errorMessage) {
                            if (unlockModeListener != null) {
                                unlockModeResponse.stage = 253;
                                unlockModeResponse.failedStage = -2;
                                unlockModeResponse.status = -6;
                                unlockModeListener.onResult(mDevId, pendingUserId, unlockModeResponse);
                            }
                        }

                        @Override
                        public void onSuccess(BusinessResponse bizResponse, Boolean o, String errorMessage) {
                            if (o != null && o) {
                                unlockModeResponse.success = true;
                                if (unlockModeListener != null) {
                                    unlockModeListener.onResult(mDevId, pendingUserId, unlockModeResponse);
                                }
                            } else {
                                if (unlockModeListener != null) {
                                    unlockModeResponse.stage = 253;
                                    unlockModeResponse.failedStage = -2;
                                    unlockModeResponse.status = -6;
                                    unlockModeListener.onResult(mDevId, pendingUserId, unlockModeResponse);
                                }
                            }
                        }
                    });
                    // The delete path clears only the user and mode id, because deleteUnlockMode
                    // sets no name. No hijack change is made here.
                    currentUnlockModeId = "";
                    currentUserId = "";

                } else {
                    // Reached when deleteUnlockMode has not stored both ids; nothing is sent to
                    // the server.
                    unlockModeResponse.status = -1;
                    if (unlockModeListener != null) {
                        unlockModeResponse.stage = 253;
                        unlockModeResponse.failedStage = 255;
                        unlockModeListener.onResult(mDevId, currentUserId, unlockModeResponse);
                    }

                }
            } else {
                if (unlockModeListener != null) {
                    unlockModeResponse.stage = 253;
                    unlockModeResponse.status = -7;
                    unlockModeListener.onResult(mDevId, currentUserId, unlockModeResponse);
                }
                return;
            }
        }
    }

    /**
     * Sends a single frame, "0000" plus the user type byte, the user id and "FF00", that tells the
     * lock to drop this member's methods. For example, userType 10 with lockUserId 5 gives
     * "00000105FF00". It uses the lockUserId already on the bean, without a server lookup, and
     * returns silently if the device has no delete dp. The result is only logged.
     */
    private void deleteUserAllUnlockMode(BLELockUser item) {
        String dpCode = LockDpCodes.getDpId(mDevId, "unlock_method_delete");
        String userId = Integer.toHexString(item.lockUserId);
        if (TextUtils.isEmpty(dpCode)) return;
        // Only one-digit hex ids are padded. An id above 255 yields three or more characters and
        // shifts the frame.
        if (userId.length() == 1) userId = "0" + userId;
        StringBuilder value = new StringBuilder();
        value.append("0000")
                // userType
                .append(item.userType == 10 ? "01" : "00")
                // userId
                .append(userId)
                .append("FF00");

        Map<String, Object> dps = new HashMap<>();
        dps.put(dpCode, value.toString());

        String dpStr = JSON.toJSONString(dps);


        publishDps(dpStr, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                L.d(TAG, "deleteUserAllUnlockMode failed: " + code);
            }

            @Override
            public void onSuccess() {
                L.d(TAG, "publish deleteUserAllUnlockMode success");
            }
        });
    }

    private void realAddUser(String lockUserName, String opMode, String unlockMode, String userTimeSet, String pictureName, ITuyaResultCallback<Boolean> callback) {
        // Server errors are passed on with their own code and message. A failure without a
        // response object is reported as "-1". The callback must be non-null.
        bleLockBusiness.addLockUser(mDevId, lockUserName, opMode, unlockMode, userTimeSet, pictureName, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean o, String errorMessage) {
                if (bizResponse != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                } else
                    callback.onError("-1", "add lock user failed");
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean o, String errorMessage) {
                callback.onSuccess(o);
            }
        });
    }

    private void realUpdateUser(String id, String lockUserName, String opMode, String unlockMode, String userTimeSet, String pictureName, ITuyaResultCallback<Boolean> callback) {
        // Uses the same error mapping as realAddUser, but the member to change is identified by
        // id.
        bleLockBusiness.updateLockUser(mDevId, id, lockUserName, opMode, unlockMode, userTimeSet, pictureName, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean o, String errorMessage) {
                if (bizResponse != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                } else {
                    callback.onError("-1", "update lock member failed");
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean o, String errorMessage) {
                callback.onSuccess(o);
            }
        });
    }

    private void recordConvertId2Code(Record bleAlarmInfo) {
        // Rewrites each record entry in place: it converts dp ids to codes, sets an unlock
        // relation from the first matching unlock type, and sets unlockType from the entry's dp
        // id. Entries with no dpData still get their unlockType.
        List<Record.DataBean> datas = bleAlarmInfo.datas;
        if (datas != null) {
            for (Record.DataBean data : datas) {
                HashMap<String, Object> objMap = data.dpData;
                if (objMap != null) {
                    Map<String, String> dpCodeMap = LockDpParser.getDpCodeMap(mDevId);
                    HashMap<String, Object> dpCodeValueMap = LockDpParser.convertDpData(objMap, dpCodeMap);
                    data.dpCodeMap = dpCodeValueMap;
                    if (!dpCodeValueMap.isEmpty()) {
                        // unlockTypes is scanned in its declared order, and the first code whose
                        // value is a String wins. That value is read as a decimal number, so "12"
                        // gives passwordNumber 12, while non-numeric text throws
                        // NumberFormatException.
                        for (String unlockType : unlockTypes) {
                            Object temp = dpCodeValueMap.get(unlockType);
                            if (temp instanceof String) {
                                int passwordNumber = Integer.parseInt((String) temp);
                                UnlockRelation unlockRelation = new UnlockRelation();
                                unlockRelation.passwordNumber = passwordNumber;
                                unlockRelation.unlockType = unlockType;
                                data.unlockRelation = unlockRelation;
                                break;
                            }
                        }
                    }
                }

                String dpId = data.dpId;
                if (!TextUtils.isEmpty(dpId)) {
                    data.unlockType = LockDpCodes.getDpCode(mDevId, dpId);
                }
            }
        }
    }

    private void removeHijackingConfig(String dpCode, String relateId) {
        // The flag is reset before the call, so it returns to 0 whether or not the server request
        // succeeds; the result is not reported.
        requestHijackFlag = 0;
        bleLockBusiness.removeHijackingConfig(mDevId, dpCode, relateId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean o, String errorMessage) {

            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean o, String errorMessage) {

            }
        });
    }

    private void setHijackingConfig(String dpCode, String relateId) {
        // As with removal, the flag is cleared up front and the server outcome is not passed
        // anywhere.
        requestHijackFlag = 0;
        bleLockBusiness.setHijackingConfig(mDevId, dpCode, relateId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean o, String errorMessage) {
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean o, String errorMessage) {

            }
        });
    }

    private void syncData(String dpCode) {
        // Sync is requested for just the one dp the new method was created under. Its outcome is
        // only logged.
        ArrayList<String> dpCodes = new ArrayList<>();
        dpCodes.add(dpCode);
        bleLockBusiness.syncData(mDevId, dpCodes, new Business.ResultListener<SyncData>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, SyncData o, String errorMessage) {
                L.w(TAG,"syncData onFailure");
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, SyncData syncData, String errorMessage) {
                L.d(TAG, "syncData success: " + syncData);
            }
        });
    }

    @Override
    public void addLockUser(final String userName, boolean isSupportBle, boolean isPermanent, long effectiveTimestamp, long invalidTimestamp, File picture, final ITuyaResultCallback<Boolean> callback) {
        // A member is allowed Bluetooth unlocking by passing the unlock_ble dp id, or an empty
        // string when it is not supported.
        final String opMode = isSupportBle ? LockDpCodes.getDpId(mDevId, "unlock_ble") : "";
        String userTimeSet;
        final String unlockMode;
        // Permanent members get PERMANENT_TIME and unlockMode "10"; limited members get a built
        // time set and "20".
        if (isPermanent) {
            userTimeSet = PERMANENT_TIME;
            unlockMode = "10";
        } else {
            // The two timestamps become second counts in plain hex followed by 18 zeros. For
            // example, 1,600,000,000,000 ms becomes 1600000000 s, or "5f5e1000". convertUser reads
            // the counts back as two 8-digit fields, so each count must have exactly 8 hex digits.
            userTimeSet = Long.toHexString(effectiveTimestamp / 1000) + Long.toHexString(invalidTimestamp / 1000) + "000000000000000000";
            unlockMode = "20";
        }
        // When a picture file exists it is uploaded first, and the returned URL becomes
        // pictureName. An upload failure goes to the callback and no member is added. The file
        // name joins the user name, the current time and a random UUID.
        if (picture != null && picture.exists()) {
            String pictureName = userName + System.currentTimeMillis() + UUID.randomUUID().toString() + ".png";
            final String finalUserTimeSet = userTimeSet;
            wifiLockBusiness.uploadPicture(pictureName, picture, new ITuyaResultCallback<String>() {
                @Override
                public void onError(String errorCode, String errorMessage) {
                    callback.onError(errorCode, errorMessage);
                }

                @Override
                public void onSuccess(String avatarUrl) {
                    realAddUser(userName, opMode, unlockMode, finalUserTimeSet, avatarUrl, callback);
                }
            });
        } else {
            realAddUser(userName, opMode, unlockMode, userTimeSet, "", callback);
        }
    }

    @Override
    public void addUnlockMode(String unlockType, final BLELockUser item, final String unlockName, final String password, int duration, boolean isRequestHijack) {
        if (unlockModeListener == null) {
            throw new IllegalArgumentException("unlockModeListener is null");
        }

        // Non-password methods send a length of "01" and a payload of "01".
        String hexLength = "01";
        String hexPassword = "01";
        if (TextUtils.equals("unlock_password", unlockType)) {
            // The length is two hex digits and each character is prefixed with "0". For example,
            // "1234" gives length "04" and payload "01020304", and a 10-character password gives
            // length "0a".
            hexLength = Integer.toHexString(password.length());
            if (hexLength.length() == 1) {
                hexLength = "0" + hexLength;
            }
            StringBuilder hexPasswordBuilder = new StringBuilder();
            for (int i = 0; i < password.length(); i++) {
                char charKey = password.charAt(i);
                hexPasswordBuilder.append("0").append(charKey);
            }
            hexPassword = hexPasswordBuilder.toString();
        }
        final String passwordLength = hexLength;
        final String finalPassword = hexPassword;

        // This check runs before any pending field is written, so a device without the create dp
        // leaves earlier pending state untouched. It reports stage 253, status -2 and failedStage
        // -1.
        final String dpCode = LockDpCodes.getDpId(mDevId, "unlock_method_create");
        if (TextUtils.isEmpty(dpCode)) {
            UnlockModeResponse modeResponse = new UnlockModeResponse("unlock_method_create", unlockType, 253, -2);
            modeResponse.failedStage = -1;
            unlockModeListener.onResult(mDevId, item.userId, modeResponse);
            return;
        }

        // These values are what dealLockResponse uses when the lock's 255 reply arrives, and they
        // are overwritten by the next unlock-method request.
        currentUserId = item.userId;
        currentUnlockName = unlockName;
        // A false value resets the flag to 0, so a hijack request left over from an earlier call
        // is not carried into this one.
        requestHijackFlag = isRequestHijack ? REQUEST_HIJACK_FLAG_ADD : 0;
        // The lock needs the member's numeric id, which comes from the server. A lookup failure is
        // reported as stage 253, status -4 and failedStage -1, and nothing is published.
        bleLockBusiness.getLockUserId(mDevId, currentUserId, new Business.ResultListener<String>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, String o, String errorMessage) {
                UnlockModeResponse modeResponse = new UnlockModeResponse("unlock_method_create", unlockType, 253, -4);
                modeResponse.failedStage = -1;
                unlockModeListener.onResult(mDevId, item.userId, modeResponse);
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, String s, String errorMessage) {
                // The server returns the id as decimal text; a non-numeric value throws inside
                // this callback. The id is also written back onto item, which
                // cancelFingerprintUnlockMode relies on later.
                int lockUserId = Integer.parseInt(s);
                // 更新当前用户id
                item.lockUserId = lockUserId;
                String userId = Integer.toHexString(lockUserId);
                if (userId.length() == 1) {
                    userId = "0" + userId;
                }
                // "01" is the default, so unlock_password and any unlisted type are both sent as
                // the password code. These codes match the createType values that dealLockResponse
                // reads back.
                String unlockCode = "01";
                switch (unlockType) {
                    case "unlock_face": // face
                        unlockCode = "04";
                        break;
                    case "unlock_card":// card
                        unlockCode = "02";
                        break;
                    case "unlock_fingerprint":// fingerprint
                        unlockCode = "03";
                        break;
                }

                // The frame has this layout: type, "00", user type, user id, "FF", PERMANENT_TIME,
                // count, length, payload. For example, a fingerprint for a userType 10 member with
                // lockUserId 5 and duration 0 gives "03000105FF" + PERMANENT_TIME + "00" + "01" +
                // "01". Counts of 1 to 254 are sent as two hex digits (10 becomes "0a"), and all
                // others as "00".
                StringBuilder modeValue = new StringBuilder();
                // unlockMode
                modeValue.append(unlockCode)
                        .append("0" + Integer.toHexString(0))
                        // userType
                        .append(item.userType == 10 ? "01" : "00")
                        // userId
                        .append(userId)
                        // unlockIndex alwaysAdd
                        .append("FF")
                        // userTimeset always forever
                        .append(PERMANENT_TIME).append(duration > 0 && duration < 255 ? Integer.toHexString(duration).length() == 1 ? "0" + Integer.toHexString(duration) : Integer.toHexString(duration) : "00")
                        // password length and digits
                        .append(passwordLength).append(finalPassword);
                Map<String, Object> dps = new HashMap<>();
                dps.put(dpCode, modeValue.toString());

                String dpStr = JSON.toJSONString(dps);
                // A publish failure is reported right away with status -3. A successful publish is
                // only logged, because the actual outcome arrives later as a lock reply through
                // onDpUpdate.
                publishDps(dpStr, new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                        UnlockModeResponse modeResponse = new UnlockModeResponse("unlock_method_create", unlockType, 253, -3);
                        modeResponse.failedStage = -1;
                        unlockModeListener.onResult(mDevId, item.userId, modeResponse);
                    }

                    @Override
                    public void onSuccess() {
                        L.d(TAG, "publish add unlockType command success");
                    }
                });
            }
        });
    }

    @Override
    public void cancelFingerprintUnlockMode(BLELockUser item) {
        if (unlockModeListener == null) {
            throw new IllegalArgumentException("unlockModeListener is null");
        }
        // Cancelling is sent on the create dp with stage "fe". If that dp is missing, the response
        // is stage -1 and status -2, and failedStage is not set.
        String dpCode = LockDpCodes.getDpId(mDevId, "unlock_method_create");
        if (TextUtils.isEmpty(dpCode)) {
            UnlockModeResponse modeResponse = new UnlockModeResponse("unlock_method_create", "unlock_fingerprint", -1, -2);
            unlockModeListener.onResult(mDevId, item.userId, modeResponse);
            return;
        }

        // There is no server lookup here; the code relies on item.lockUserId, which addUnlockMode
        // fills in on the same bean.
        String userId = Integer.toHexString(item.lockUserId);
        if (userId.length() == 1) {
            userId = "0" + userId;
        }
        // The frame matches a create frame for a fingerprint, except that the stage byte is
        // Integer.toHexString(0xfe), which is "fe", and the tail is a fixed "0001" followed by
        // "01".
        StringBuilder value = new StringBuilder();
        // unlockMode (0x03)
        value.append("03")
                // unlockStage (0xfe)
                .append(Integer.toHexString(0xfe))
                // userType
                .append(item.userType == 10 ? "01" : "00")
                // userId
                .append(userId)
                // unlockIndex alwaysAdd
                .append("FF")
                // userTimeset always forever
                .append(PERMANENT_TIME)
                .append("0001")
                .append("01");

        Map<String, Object> dps = new HashMap<>();
        dps.put(dpCode, value.toString());

        String dpStr = JSON.toJSONString(dps);

        publishDps(dpStr, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                UnlockModeResponse modeResponse = new UnlockModeResponse("unlock_method_create", "unlock_fingerprint", 253, -3);
                modeResponse.failedStage = -1;
                unlockModeListener.onResult(mDevId, item.userId, modeResponse);
            }

            @Override
            public void onSuccess() {
                L.d(TAG, "publish cancel fingerprint command success");
            }
        });
    }

    @Override
    public void connect(ConnectListener listener) {
        // The listener is stored before the scan request, so status changes that the scan produces
        // can reach it.
        connectListener = listener;
        List<String> devices = new ArrayList<>();
        devices.add(mDevId);
        // The device id is wrapped in a one-element JSON array, such as ["<devId>"], which is the
        // form addScanLinkTaskIds receives.
        String devicesString = JSONObject.toJSONString(devices);

        TuyaHomeSdk.getBleManager().addScanLinkTaskIds(devicesString);
    }

    @Override
    public void deleteLockUser(final BLELockUser item, final ITuyaResultCallback<Boolean> callback) {
        // The member is removed on the server first. Only on success is the lock told to drop the
        // member's methods, and the callback then gets the server result without waiting for that
        // publish.
        bleLockBusiness.deleteLockUser(mDevId, item.userId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean o, String errorMessage) {
                if (bizResponse != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                } else {
                    callback.onError("-1", "delete lock user failed");
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean o, String errorMessage) {
                deleteUserAllUnlockMode(item);
                callback.onSuccess(o);
            }
        });
    }

    @Override
    public void deleteUnlockMode(final UnlockMode unlockMode) {
        // Throws before doing anything else, because every later outcome is delivered through the
        // listener.
        if (unlockModeListener == null) {
            throw new IllegalArgumentException("unlockModeListener is null");
        }
        final String dpCode = LockDpCodes.getDpId(mDevId, "unlock_method_delete");
        if (TextUtils.isEmpty(dpCode)) {
            UnlockModeResponse modeResponse = new UnlockModeResponse("unlock_method_delete", unlockMode.unlockType, 253, -2);
            modeResponse.failedStage = -1;
            unlockModeListener.onResult(mDevId, unlockMode.userId, modeResponse);
            return;
        }

        // deleteUnlockMode does not set a name or hijack flag. The stored mode id is what the
        // reply path uses to delete the method on the server.
        currentUserId = unlockMode.userId;
        currentUnlockModeId = unlockMode.unlockModeId;
        bleLockBusiness.getLockUserId(mDevId, currentUserId, new Business.ResultListener<String>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, String o, String errorMessage) {
                UnlockModeResponse modeResponse = new UnlockModeResponse("unlock_method_delete", unlockMode.unlockType, 253, -4);
                modeResponse.failedStage = -1;
                unlockModeListener.onResult(mDevId, unlockMode.userId, modeResponse);
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, String s, String errorMessage) {
                int lockUserId = Integer.parseInt(s);
                unlockMode.lockUserId = lockUserId;
                String userId = Integer.toHexString(lockUserId);
                if (userId.length() == 1) {
                    userId = "0" + userId;
                }
                // The type is mapped to the same codes used by addUnlockMode; unlock_password and
                // any other type fall back to "01". The switch does not accept a null unlockType.
                String unlockType = unlockMode.unlockType;
                String unlockCode = "01";
                switch (unlockType) {
                    case "unlock_fingerprint": // fingerprint
                        unlockCode = "03";
                        break;
                    case "unlock_card":// card
                        unlockCode = "02";
                        break;
                    case "unlock_face": // face
                        unlockCode = "04";
                        break;
                }

                // Only one-character indexes are padded, so "3" becomes "03".
                String unlockIndex = unlockMode.unlockId;
                if (unlockIndex.length() == 1) {
                    unlockIndex = "0" + unlockIndex;
                }
                // The frame is type, "00", user type, user id, index, "01". For example, a
                // fingerprint for a userType 0 member with lockUserId 12 and index "3" gives
                // "0300000c0301".
                StringBuilder modeValue = new StringBuilder();
                modeValue.append(unlockCode)
                        .append("0" + Integer.toHexString(0))
                        // userType
                        .append(unlockMode.userType == 10 ? "01" : "00")
                        // userId
                        .append(userId)
                        // unlockIndex
                        .append(unlockIndex)
                        .append("01");

                Map<String, Object> dps = new HashMap<>();
                dps.put(dpCode, modeValue.toString());

                String dpStr = JSON.toJSONString(dps);
                // Publish failure gives status -3; success is only logged, and the outcome comes
                // from the lock's delete reply.
                publishDps(dpStr, new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                        UnlockModeResponse modeResponse = new UnlockModeResponse("unlock_method_delete", unlockMode.unlockType, 253, -3);
                        modeResponse.failedStage = -1;
                        unlockModeListener.onResult(mDevId, unlockMode.userId, modeResponse);
                    }

                    @Override
                    public void onSuccess() {
                        L.d(TAG, "publish delete unlockType command success");
                    }
                });
            }
        });
    }

    @Override
    public void getAlarmRecords(int offset, int pageSize, ITuyaResultCallback<Record> callback) {
        // Alarm and doorbell records are fetched together. The codes are turned into this device's
        // dp ids before the request.
        ArrayList<String> codeList = new ArrayList<>();
        codeList.add("alarm_lock");
        codeList.add("doorbell");
        final List<String> recordDpCodeList = LockDpCodes.getDpIds(mDevId, codeList);
        bleLockBusiness.getAlarmRecords(mDevId, recordDpCodeList, offset, pageSize, new Business.ResultListener<Record>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Record bleAlarmInfo, String errorMessage) {
                if (bizResponse != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                } else {
                    callback.onError("-1", "get lock alarm record failed");
                }

            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Record bleAlarmInfo, String arg2) {
                // Each entry is rewritten with dp codes and an unlock relation before the caller
                // sees it.
                recordConvertId2Code(bleAlarmInfo);
                callback.onSuccess(bleAlarmInfo);
            }
        });
    }

    @Override
    public void getCurrentUser(final ITuyaResultCallback<BLELockUser> callback) {
        // The signed-in user's member entry, passed through convertUser before the callback.
        bleLockBusiness.getCurrentUser(mDevId, new Business.ResultListener<BLELockUser>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, BLELockUser o, String errorMessage) {
                if (bizResponse != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                } else {
                    callback.onError("-1", "get lock member failed");
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, BLELockUser o, String errorMessage) {
                convertUser(o);
                callback.onSuccess(o);
            }
        });
    }

    @Override
    public void getDynamicPassword(ITuyaResultCallback<String> callback) {
        wifiLockBusiness.getDynamicPassword(mDevId, new Business.ResultListener<DynamicPasswordBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, DynamicPasswordBean o, String errorMessage) {
                if (bizResponse != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                } else {
                    callback.onError("-1", "get lock dynamic password failed");
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, DynamicPasswordBean o, String errorMessage) {
                // Only the password string is passed on, not the whole bean.
                callback.onSuccess(o.getDynamicPassword());
            }
        });
    }

    @Override
    public void getHijackRecords(int offset, int pageSize, ITuyaResultCallback<Record> callback) {
        // Only the hijack code is requested, and the entries are converted the same way as alarm
        // records.
        ArrayList<String> codeList = new ArrayList<>();
        codeList.add("hijack");
        final List<String> recordDpCodeList = LockDpCodes.getDpIds(mDevId, codeList);
        bleLockBusiness.getHijackRecords(mDevId, recordDpCodeList, offset, pageSize, new Business.ResultListener<Record>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Record bleAlarmInfo, String errorMessage) {
                if (bizResponse != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                } else {
                    callback.onError("-1", "get lock hijack record failed");
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Record bleAlarmInfo, String arg2) {
                recordConvertId2Code(bleAlarmInfo);
                callback.onSuccess(bleAlarmInfo);
            }
        });
    }

    @Override
    public void getHomeUsers(ITuyaResultCallback<List<BLELockUser>> callback) {
        bleLockBusiness.getHomeUsers(mDevId, new Business.ResultListener<ArrayList<BLELockUser>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<BLELockUser> o, String errorMessage) {
                if (bizResponse != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                } else {
                    callback.onError("-1", "get lock member failed");
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<BLELockUser> o, String errorMessage) {
                // Every member in the list is converted in place, and then the same list is
                // returned.
                for (BLELockUser user : o) {
                    convertUser(user);
                }
                callback.onSuccess(o);
            }
        });
    }

    @Override
    public void getLockUsers(ITuyaResultCallback<List<BLELockUser>> callback) {
        bleLockBusiness.getLockUsers(mDevId, new Business.ResultListener<ArrayList<BLELockUser>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<BLELockUser> o, String errorMessage) {
                if (bizResponse != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                } else {
                    callback.onError("-1", "get lock member failed");
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<BLELockUser> o, String errorMessage) {
                // Same conversion as getHomeUsers, applied to the lock's member list.
                for (BLELockUser user : o) {
                    convertUser(user);
                }
                callback.onSuccess(o);
            }
        });
    }

    @Override
    public void getRecords(List<String> typeCodeList, int offset, int pageSize, ITuyaResultCallback<Record> callback) {
        // Caller-supplied codes are sent through the alarm-record request, so any record types can
        // be fetched with one call.
        final List<String> recordDpCodeList = LockDpCodes.getDpIds(mDevId, typeCodeList);
        bleLockBusiness.getAlarmRecords(mDevId, recordDpCodeList, offset, pageSize, new Business.ResultListener<Record>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Record bleAlarmInfo, String errorMessage) {
                if (bizResponse != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                } else {
                    callback.onError("-1", "get lock alarm record failed");
                }

            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Record bleAlarmInfo, String arg2) {
                recordConvertId2Code(bleAlarmInfo);
                callback.onSuccess(bleAlarmInfo);
            }
        });
    }

    public void getUnlockModeDetail(String opModeId) {
        bleLockBusiness.getUnlockModeDetail(mDevId, opModeId, new Business.ResultListener<UnlockModeDetail>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, UnlockModeDetail unlockModeDetail, String errorMessage) {

            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, UnlockModeDetail unlockModeDetail, String errorMessage) {

            }
        });
    }

    @Override
    public void getUnlockModeList(String unlockType, final ITuyaResultCallback<ArrayList<UnlockMode>> callback) {
        // The unlock type code must exist as a dp on this device; otherwise the callback gets "-2"
        // and no request is made.
        String dpCode = LockDpCodes.getDpId(mDevId, unlockType);
        if (TextUtils.isEmpty(dpCode)) {
            callback.onError("-2", "this device no such unlock type");
            return;
        }

        bleLockBusiness.getUnlockModeList(mDevId, dpCode, new Business.ResultListener<ArrayList<UnlockMode>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<UnlockMode> unlockModes, String errorMessage) {
                if (bizResponse != null) {
                    if (callback != null) {
                        callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                    }
                } else {
                    if (callback != null) {
                        callback.onError("-1", "get unlock mode list failed");
                    }
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<UnlockMode> unlockModes, String errorMessage) {
                // Each mode's unlockType is filled from its opmode dp id. When the list itself is
                // null, no callback is made.
                if (unlockModes != null) {
                    for (UnlockMode mode : unlockModes) {
                        if (!TextUtils.isEmpty(mode.opmode)) {
                            mode.unlockType = LockDpCodes.getDpCode(mDevId, mode.opmode);
                        }
                    }
                    if (callback != null) {
                        callback.onSuccess(unlockModes);
                    }
                }
            }
        });
    }

    @Override
    public void getUnlockRecords(int offset, int pageSize, ITuyaResultCallback<Record> callback) {
        // These codes cover every unlock method this class knows about, and they are turned into
        // dp ids before the request.
        ArrayList<String> codeList = new ArrayList<>();
        codeList.add("unlock_ble");
        codeList.add("unlock_face");
        codeList.add("unlock_card");
        codeList.add("unlock_password");
        codeList.add("unlock_fingerprint");
        codeList.add("unlock_finger_vein");
        codeList.add("unlock_temporary");
        codeList.add("unlock_dynamic");
        codeList.add("unlock_key");
        codeList.add("unlock_app");
        codeList.add("unlock_eye");
        codeList.add("unlock_hand");

        final List<String> recordDpCodeList = LockDpCodes.getDpIds(mDevId, codeList);
        bleLockBusiness.getUnlockRecords(mDevId, recordDpCodeList, offset, pageSize, new Business.ResultListener<Record>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Record bleAlarmInfo, String errorMessage) {
                if (bizResponse != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                } else {
                    callback.onError("-1", "get lock record failed");
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Record bleAlarmInfo, String arg2) {
                recordConvertId2Code(bleAlarmInfo);
                callback.onSuccess(bleAlarmInfo);
            }
        });
    }

    /**
     * 获取指定成员
     */
    @Override
    public void getUser(String userId, ITuyaResultCallback<BLELockUser> callback) {
        // A single member by user id, passed through convertUser before the callback.
        bleLockBusiness.getUser(mDevId, userId, new Business.ResultListener<BLELockUser>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, BLELockUser o, String errorMessage) {
                if (bizResponse != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                } else {
                    callback.onError("-1", "get lock member failed");
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, BLELockUser o, String errorMessage) {
                convertUser(o);
                callback.onSuccess(o);
            }
        });
    }

    @Override
    public boolean isBLEConnected() {
        // Reports the local Bluetooth link, which can differ from isOnline, since that reads the
        // cached device state.
        return TuyaHomeSdk.getBleManager().isBleLocalOnline(mDevId);
    }

    @Override
    public boolean isOnline() {
        // A device missing from the SDK's data cache counts as offline.
        DeviceBean bean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId);
        if (bean != null) {
            return bean.getIsOnline();
        }
        return false;
    }

    @Override
    public void lock() {
        // The command is keyed by dp code, and buildDpStr turns it into this device's dp id. The
        // outcome of the publish is not passed to the caller.
        Map<String, Object> dpIdMap = new HashMap<>();
        dpIdMap.put("manual_lock", true);
        String dpStr = LockDpParser.buildDpStr(dpIdMap, LockDpParser.getDpCodeMap(mDevId));
        publishDps(dpStr, new IResultCallback() {
            @Override
            public void onError(String code, String error) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }

    @Override
    public void setUnlockModeListener(UnlockModeListener listener) {
        unlockModeListener = listener;
    }

    @Override
    public void unlock(final String lockUserId) {
        // Only one- or two-character ids are accepted and prefixed with "01". For example, "5"
        // becomes "0105" and "1a" becomes "011a"; an empty id or one of three or more characters
        // throws.
        if (TextUtils.isEmpty(lockUserId)) {
            throw new IllegalArgumentException("lockUserId is null");
        }
        Map<String, Object> dps = new HashMap<>();
        String value;
        if (lockUserId.length() == 1) {
            value = "010" + lockUserId;
        } else if (lockUserId.length() == 2) {
            value = "01" + lockUserId;
        } else {
            throw new IllegalArgumentException("Illegal lockUserId");
        }
        // Keyed by the code bluetooth_unlock and converted to a dp id by buildDpStr, as in lock.
        dps.put("bluetooth_unlock", value);
        String dpStr = LockDpParser.buildDpStr(dps, LockDpParser.getDpCodeMap(mDevId));

        publishDps(dpStr, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
            }

            @Override
            public void onSuccess() {

            }
        });
    }

    @Override
    public void updateLockUser(String id, boolean enableBleUnlock, String lockUserName, boolean isPermanent, long effectiveTimestamp, long invalidTimestamp, File picture, final ITuyaResultCallback<Boolean> callback) {
        // Builds the same BLE flag, time set and unlockMode values as addLockUser. Here the
        // picture name starts with the member id instead of the user name.
        final String opMode = enableBleUnlock ? LockDpCodes.getDpId(mDevId, "unlock_ble") : "";
        String userTimeSet;
        final String unlockMode;
        if (isPermanent) {
            userTimeSet = PERMANENT_TIME;
            unlockMode = "10";
        } else {
            userTimeSet = Long.toHexString(effectiveTimestamp / 1000) + Long.toHexString(invalidTimestamp / 1000) + "000000000000000000";
            unlockMode = "20";
        }
        if (picture != null && picture.exists()) {
            String pictureName = id + System.currentTimeMillis() + UUID.randomUUID().toString() + ".png";
            final String finalUserTimeSet = userTimeSet;
            wifiLockBusiness.uploadPicture(pictureName, picture, new ITuyaResultCallback<String>() {
                @Override
                public void onError(String errorCode, String errorMessage) {
                    callback.onError(errorCode, errorMessage);
                }

                @Override
                public void onSuccess(String s) {
                    realUpdateUser(id, lockUserName, opMode, unlockMode, finalUserTimeSet, s, callback);
                }
            });
        } else {
            realUpdateUser(id, lockUserName, opMode, unlockMode, userTimeSet, "", callback);
        }
    }

    @Override
    public void updatePasswordUnlockMode(final UnlockMode unlockMode, String unlockName, final String password, int duration, final boolean isHijack) {
        if (unlockModeListener == null) {
            throw new IllegalArgumentException("unlockModeListener is null");
        }
        // Only password methods can be changed on the lock. Any other type is reported with stage
        // 253, status -2 and failedStage -1.
        if (!TextUtils.equals(unlockMode.unlockType, "unlock_password")) {
            UnlockModeResponse modeResponse = new UnlockModeResponse("unlock_method_modify", unlockMode.unlockType, 253, -2);
            modeResponse.failedStage = -1;
            unlockModeListener.onResult(mDevId, unlockMode.userId, modeResponse);
            return;
        }

        final String dpCode = LockDpCodes.getDpId(mDevId, "unlock_method_modify");
        // A missing modify dp is reported with stage -1 and status -2, and the pending fields are
        // left as they were.
        if (TextUtils.isEmpty(dpCode)) {
            UnlockModeResponse modeResponse = new UnlockModeResponse("unlock_method_modify", "unlock_password", -1, -2);
            unlockModeListener.onResult(mDevId, unlockMode.userId, modeResponse);
            return;
        }

        // Stored before the id lookup. The reply path needs both the user and the mode id, or it
        // reports status -1.
        currentUserId = unlockMode.userId;
        currentUnlockName = unlockName;
        currentUnlockModeId = unlockMode.unlockModeId;

        bleLockBusiness.getLockUserId(mDevId, currentUserId, new Business.ResultListener<String>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, String o, String errorMessage) {
                UnlockModeResponse modeResponse = new UnlockModeResponse("unlock_method_modify", "unlock_password", 253, -4);
                modeResponse.failedStage = -1;
                unlockModeListener.onResult(mDevId, unlockMode.userId, modeResponse);
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, String s, String errorMessage) {
                int lockUserId = Integer.parseInt(s);
                unlockMode.lockUserId = lockUserId;
                int unlockAttr = unlockMode.unlockAttr;
                // The hijack flag changes only when the requested state differs from the current
                // unlockAttr. If the state is unchanged, no hijack change is requested.
                if (unlockAttr == 1 && !isHijack) { // 关闭劫持功能
                    requestHijackFlag = REQUEST_HIJACK_FLAG_REMOVE;
                } else if (unlockAttr != 1 && isHijack) { // 开启劫持功能
                    requestHijackFlag = REQUEST_HIJACK_FLAG_ADD;
                } else {
                    requestHijackFlag = 0;
                }
                // The lock id from the server is padded to two hex digits, the same way as in
                // addUnlockMode.
                String userId = Integer.toHexString(lockUserId);
                if (userId.length() == 1) {
                    userId = "0" + userId;
                }

                String unlockIndex = unlockMode.unlockId;
                if (unlockIndex.length() == 1) {
                    unlockIndex = "0" + unlockIndex;
                }

                // 预处理密码
                final String passwordLength = Integer.toHexString(password.length()).length() == 1 ? "0" + Integer.toHexString(password.length()) : Integer.toHexString(password.length());
                // The length on the line above uses the same two-hex-digit rule as addUnlockMode,
                // so "1234" gives "04". Each character is sent as "0" followed by that character.
                StringBuilder hexPasswordBuilder = new StringBuilder();
                for (int i = 0; i < password.length(); i++) {
                    char charKey = password.charAt(i);
                    hexPasswordBuilder.append("0").append(charKey);
                }
                final String finalHexPassword = hexPasswordBuilder.toString();

                // The layout is the same as a create frame, except that the unlock index byte is
                // the existing method's index instead of "FF", so the lock overwrites that slot.
                String result = "01" // 密码解锁 passwordMode
                        + "0" + Integer.toHexString(0) // 附加属性
                        + (unlockMode.userType == 10 ? "01" : "00") // userType
                        + userId // userId
                        + unlockIndex // 密码index
                        + PERMANENT_TIME // alwaysTime
                        + (duration > 0 && duration < 255 ? Integer.toHexString(duration).length() == 1 ? "0" + Integer.toHexString(duration) : Integer.toHexString(duration) : "00") // times
                        + passwordLength
                        + finalHexPassword;

                Map<String, Object> dps = new HashMap<>();
                dps.put(dpCode, result);

                String dpStr = JSON.toJSONString(dps);

                // Publish failure is reported with status -3. The server update and the hijack
                // change wait for the lock's modify reply with a length byte of 255.
                publishDps(dpStr, new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                        UnlockModeResponse modeResponse = new UnlockModeResponse("unlock_method_modify", "unlock_password", 253, -3);
                        modeResponse.failedStage = -1;
                        unlockModeListener.onResult(mDevId, unlockMode.userId, modeResponse);
                    }

                    @Override
                    public void onSuccess() {
                        L.d(TAG, "publish update password command success");
                    }
                });
            }
        });
    }

    @Override
    public void updateUnlockModeServerInfo(final UnlockMode mode, final String name, final boolean isHijack) {

        if (unlockModeListener == null) {
            throw new IllegalArgumentException("unlockModeListener is null");
        }
        // The modify dp is only checked here and no frame is published, so this call changes
        // nothing on the lock itself.
        final String dpCode = LockDpCodes.getDpId(mDevId, "unlock_method_modify");
        if (TextUtils.isEmpty(dpCode)) {
            UnlockModeResponse modeResponse = new UnlockModeResponse("unlock_method_modify", mode.unlockType, -1, -2);
            unlockModeListener.onResult(mDevId, mode.userId, modeResponse);
            return;
        }

        // The hijack setting changes only when the request differs from the current unlockAttr.
        // The key uses the mode's opmode and unlockId in the same "<dp id>-<index>" form as
        // relateId, and the change is sent before the name update, whatever that update's result.
        if (mode.unlockAttr == 1 && !isHijack) { // 关闭劫持功能
            removeHijackingConfig(mode.opmode, mode.opmode + "-" + mode.unlockId);
        } else if (mode.unlockAttr != 1 && isHijack) { // 开启劫持功能
            setHijackingConfig(mode.opmode, mode.opmode + "-" + mode.unlockId);
        }
        // A true result updates unlockAttr and the name on the caller's mode object and reports
        // stage 255, status 255 and success. False, null or a request failure report stage 253,
        // status 0 and failedStage -1.
        bleLockBusiness.updateOpmode(mDevId, mode.unlockModeId, mode.userId, name, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean o, String errorMessage) {
                if (unlockModeListener != null) {
                    UnlockModeResponse modeResponse = new UnlockModeResponse("unlock_method_modify", mode.unlockType, 253, 0);
                    modeResponse.failedStage = -1;
                    unlockModeListener.onResult(mDevId, mode.userId, modeResponse);
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean o, String errorMessage) {
                if (o != null && o) {
                    if (unlockModeListener != null) {
                        mode.unlockAttr = isHijack ? 1 : 0;
                        mode.unlockName = name;
                        UnlockModeResponse unlockModeResponse = new UnlockModeResponse("unlock_method_modify", mode.unlockType, 255, 255);
                        unlockModeResponse.success = true;
                        unlockModeListener.onResult(mDevId, mode.userId, unlockModeResponse);
                    }
                } else {
                    if (unlockModeListener != null) {
                        UnlockModeResponse modeResponse = new UnlockModeResponse("unlock_method_modify", mode.unlockType, 253, 0);
                        modeResponse.failedStage = -1;
                        unlockModeListener.onResult(mDevId, mode.userId, modeResponse);
                    }
                }
            }
        });

    }

    /**
     * Shared by all instances. The order sets priority in recordConvertId2Code: when a record
     * holds string values for several types, the earliest type in this list becomes its unlock
     * relation.
     */
    private static List<String> unlockTypes = new ArrayList<String>() {{
        add("unlock_fingerprint");
        add("unlock_ble");
        add("unlock_password");
        add("unlock_temporary");
        add("unlock_dynamic");
        add("unlock_card");
        add("unlock_face");
        add("unlock_key");
        add("unlock_app");
        add("unlock_eye");
        add("unlock_hand");
        add("unlock_finger_vein");
    }};

}
