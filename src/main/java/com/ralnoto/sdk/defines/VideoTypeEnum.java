/*
 * Video source codes: 0 for none, 1 for TF card, 2 for cloud storage.
 */
package com.ralnoto.sdk.defines;

public class VideoTypeEnum {
    /**
     * 无视频源
     */
    public static final int VIDEO_SOURCE_TYPE_NONE = 0;
    /**
     * tf卡视频源
     */
    public static final int VIDEO_SOURCE_TYPE_TFCARD = 1;
    /**
     * 云存储视频源
     */
    public static final int VIDEO_SOURCE_TYPE_CLOUD = 2;
}
