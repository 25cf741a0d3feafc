/*
 * Holds numeric command codes for device requests and their replies; most replies are the request
 * plus 100, as 365 and 465 are for device configuration.
 */
package com.ralnoto.sdk.defines;

public class CommunicationCommandEnum {
    public static final int CMD_GET_DEVICE_CONFIG_REQ = 365;// 获取设备配置请求
    public static final int CMD_GET_DEVICE_CONFIG_RESP = 465;// 获取设备配置回复
    public static final int REC_SEG_SEARCH_REQ = 361;// 搜索请求
    public static final int REC_SEG_SEARCH_RESP = 461;// 搜索命令回复
    public static final int REC_SEG_SEARCH_RECV_REQ = 362;// 搜索结果接收请求
    public static final int REC_SEG_SEARCH_RECV_RESP = 462;// 搜索结果接收回复
    public static final int REC_SEG_PLAYBACK_REQ = 363;// 回放请求
    public static final int REC_SEG_PLAYBACK_RESP = 463;// 回放回复
    public static final int REC_SEG_GET_DATA_REQ = 364;// 获取音视频数据请求
    /**
     * This one breaks the plus-100 pairing: the code is 460, not 464, for request 364.
     */
    public static final int CMD_WAIT_FOR_DATA = 460;// 获取音视频数据回复
    /**
     * 411 is an error code, not a reply to any request here.
     */
    public static final int CMD_GET_DEVICE_CONFIG_REQ_HANDLE_OVER_TIME = 411;// handle过期错误码
    public static final int CMD_MR_WAIT = 2 * 1000;
}
