// Stand-in for the Tuya SDK's ITuyaZigBeeConfigLocalSceneCallback (the outcome of pushing a local scene to devices).
package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import java.util.HashMap;
import java.util.List;

public interface ITuyaZigBeeConfigLocalSceneCallback {
    void onLocalSceneConfigSuccess(List<SceneTask> successTasks, HashMap<String, Object> failures);
}
