/*
 * Converts local scene response beans into scene beans. A JSON round trip copies every field whose
 * name matches, then background, id and name are set by hand from the rule-prefixed getters, which
 * do not match by name.
 */
package com.tuya.smart.common;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.scene.bean.LocalSceneResBean;
import com.tuya.smart.home.sdk.bean.scene.LocalSceneBean;

import java.util.ArrayList;
import java.util.List;

public class LocalSceneConverter {
    public static LocalSceneBean convert(LocalSceneResBean src) {

        // 拷贝同名字段
        LocalSceneBean dst = JSON.parseObject(JSON.toJSONString(src), LocalSceneBean.class);

        // 手动映射字段
        dst.setBackground(src.getRuleBackground());
        dst.setId(src.getRuleId());
        dst.setName(src.getRuleName());

        return dst;
    }

    /**
     * One result per source, in the same order. An empty list gives an empty result.
     */
    public static List<LocalSceneBean> convertList(ArrayList<LocalSceneResBean> sources) {
        List<LocalSceneBean> list = new ArrayList<>();
        for (LocalSceneResBean src : sources) {
            list.add(convert(src));
        }
        return list;
    }
}
