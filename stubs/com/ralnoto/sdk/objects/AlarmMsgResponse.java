// Stand-in for the camera SDK class com.ralnoto.sdk.objects.AlarmMsgResponse (not in the tree): the
// alarm server's JSON answer (read by Gson): result (> 0 answered), desc (100 records follow, 0 no
// more, -100 database, -101 user name, -102 password) and the records in value.
package com.ralnoto.sdk.objects;

import java.util.ArrayList;
import java.util.List;

public class AlarmMsgResponse {
    private int result;
    private int desc;
    private List<DataBean> value;

    public int getResult() { return result; }
    public void setResult(int value) { result = value; }
    public int getDesc() { return desc; }
    public void setDesc(int value) { desc = value; }
    public List<DataBean> getValue() { return value; }
    public void setValue(List<DataBean> value) { this.value = value; }

    /** One alarm record: camera id, alarm type, its text and time ("yyyy-MM-dd HH:mm:ss"). */
    public static class DataBean {
        private int did;
        private int type;
        private String msg;
        private String time;

        public int getDid() { return did; }
        public void setDid(int value) { did = value; }
        public int getType() { return type; }
        public void setType(int value) { type = value; }
        public String getMsg() { return msg; }
        public void setMsg(String value) { msg = value; }
        public String getTime() { return time; }
        public void setTime(String value) { time = value; }
    }

    public static List<ObjectAlarmMessage> convertDataBeanToObjectAlarmMessage(List<DataBean> beans) {
        List<ObjectAlarmMessage> list = new ArrayList<>();
        if (beans == null) return list;
        for (DataBean bean : beans) {
            if (bean == null) continue;
            ObjectAlarmMessage message = new ObjectAlarmMessage();
            message.setnDevID(bean.getDid());
            message.setnAlarmType(bean.getType());
            message.setStrAlarmMsg(bean.getMsg());
            message.setStrAlarmTime(bean.getTime());
            list.add(message);
        }
        return list;
    }
}
