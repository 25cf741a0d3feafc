/*
 * Turns one fetched page of lock records into list rows for LockRecordActivity. It filters the
 * rows by the activity's recordType and advances its paging offset. It emits the row list for
 * LockRecordResultAction to show. It emits null when the page has no data.
 */
package com.oblator.module.tuya;

import com.oblator.model.LockCommonBean;
import com.oblator.utils.DeviceUtils;
import com.tuya.smart.optimus.lock.api.bean.Record;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;

final class LockRecordBuildItemsFunc implements rx.functions.Func1<Object, Observable<Object>> {

    private final LockRecordActivity host;
    private final Record record;

    LockRecordBuildItemsFunc(LockRecordActivity host, Record record) {
        this.host = host;
        this.record = record;
    }

    @Override
    public Observable<Object> call(Object input) {
        LockRecordActivity act = host;
        List<Record.DataBean> dataBeans = record.datas;
        // A null or empty page emits null and leaves offset unchanged. LockRecordResultAction
        // treats this as the end of the data.
        if (dataBeans == null) {
            return Observable.just((Object) null);
        }
        int size = dataBeans.size();
        if (size <= 0) {
            return Observable.just((Object) null);
        }
        // The offset grows by the raw record count, including null entries and rows filtered out
        // below, so the next request starts after everything fetched. For example, offset 20 plus
        // a page of 10 gives 30. pageSize is then set to the same running total.
        act.offset = act.offset + size;
        act.pageSize = act.offset;

        List<LockCommonBean> items = new ArrayList();
        for (Record.DataBean dataBean : dataBeans) {
            if (dataBean != null) {
                String userName = dataBean.userName;
                long createTime = dataBean.createTime;
                String ctime = DeviceUtils.formatTimestamp(createTime, true);

                // A record with no dpData is always shown, with an empty bottom-left label.
                boolean show = true;
                Map datas = dataBean.dpData;
                String flag = "";
                if (datas != null && datas.size() > 0) {
                    // When a record has several entries, its label comes from the last entry read.
                    // The first entry that fails the filter hides the whole record.
                    for (Map.Entry dpMap : (Set<Map.Entry>) datas.entrySet()) {
                        // 过滤类型
                        StringBuilder builder = new StringBuilder("name:");
                        builder.append(userName);
                        builder.append(",key:");
                        builder.append((String) dpMap.getKey());
                        builder.append(", v:");
                        builder.append(dpMap.getValue());

                        DeviceUtils.init();
                        flag = (String) dpMap.getKey();
                        int flagInt = 0;
                        // A key that is not numeric keeps flagInt at 0. It is never filtered and
                        // gets the label "Unknown Operation".
                        if (DeviceUtils.isNumeric(flag)) {
                            flagInt = Integer.parseInt(flag);
                            // A recordType of 0 shows every record. Key 7 shows only when
                            // recordType is 6. Keys above 7 show only when recordType is 7. Any
                            // other key shows only when it equals recordType. So recordType 6
                            // shows keys 6 and 7.
                            if (act.recordType != 0) {
                                if (flagInt == 7) {
                                    if (flagInt != act.recordType + 1) {
                                        show = false;
                                        break;
                                    }
                                } else if (flagInt > 7) {
                                    if (act.recordType != 7) {
                                        show = false;
                                        break;
                                    }
                                } else {
                                    if (act.recordType != flagInt) {
                                        show = false;
                                        break;
                                    }
                                }
                            }
                        }
                        // Keys above 8 get "Unknown Operation" even though recordType 7 lets them
                        // through.
                        switch (flagInt) {
                            case 1:
                                flag = "Finger Unlock";
                                break;
                            case 2:
                                flag = "Password Unlock";
                                break;
                            case 3:
                                flag = "Temporary Unlock";
                                break;
                            case 4:
                                flag = "Dynamic Password Unlock";
                                break;
                            case 5:
                                flag = "Card Unlock";
                                break;
                            case 6:
                                flag = "Face Unlock";
                                break;
                            case 7:
                                flag = "Key Unlock";
                                break;
                            case 8:
                                flag = "Wrong Password";
                                break;
                            default:
                                flag = "Unknown Operation";
                                break;
                        }
                    }
                }
                // The title is the user name and the center is the formatted creation time.
                if (show) {
                    LockCommonBean item = new LockCommonBean();
                    item.setTitle(userName);
                    item.setCenter(ctime);
                    item.setBotLeft(flag);
                    items.add(item);
                }
            }
        }
        // The list can be empty when every record was filtered out. The result action handles that
        // case apart from null.
        return Observable.just((Object) items);
    }
}
