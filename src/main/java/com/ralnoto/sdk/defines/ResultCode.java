/*
 * Collects integer result and message codes, grouped by name prefix, for device, login, record
 * search, connection, transfer and account outcomes. Several groups reuse the same numbers with
 * other meanings. A number of deprecated misspellings keep the same value as their corrected twin,
 * so either name compares equal. Read a code against the group of the call that returned it.
 */
package com.ralnoto.sdk.defines;

/**
 * Examples of reuse: 0 is both LOGIN_SUCCESS and LOGIN_RESULT_FAILED, and -1 is NET_ERROR,
 * VERIFY_FAILED, RESULT_REC_SEARCH_NONE and VERIFY_DES_ERROR. 10006 is both a login failure and a
 * password reset failure.
 */
public class ResultCode {

    /**
     * 结果：成功
     */
    public static final int RESULT_CODE_SUCCESS = 256;

    /**
     * Besides 256 for success and 258 and 259 for in-progress states, 500 marks a server error.
     */
    public static final int RESULT_CODE_SERVER_ERROR = 500;
    /**
     * 结果：服务器处理中
     */
    public static final int RESULT_CODE_PROCESSING = 258;
    /**
     * 结果：服务器连接中.
     */
    public static final int RESULT_CODE_SERVER_CONNECT = 259;
    /**
     * 设备不支持新版本的APP，提示用户去升级设备固件
     */
    public static final int RESULT_CODE_DEVICE_NOT_SUPPORT = -100;
    /**
     * 操作请求过期,长时间没有回复导致连接已销毁,请重新连接设备
     */
    public static final int RESULT_CODE_HANDLE_OVERDUE = -11;
    /**
     * -11 and -12 match VERIFY_DES_HANDLE_EXPIRED and VERIFY_DES_HANDLE_ERR, the handle-expired
     * and bad-handle codes.
     */
    public static final int RESULT_CODE_HANDLE_OVERDUE2 = -12;

    /**
     * 服务器连接失败,请稍后重试
     */
    public static final int RESULT_CODE_FAIL_SERVER_CONNECT_FAIL = -257;

    /**
     * 设备通信失败,请稍后重试或重新连接设备
     */
    public static final int RESULT_CODE_FAIL_COMMUNICATE_FAIL = -258;
    /**
     * 用户名和密码验证失败,请重新连接设备或重启设备后重试
     */
    public static final int RESULT_CODE_FAIL_VERIFY_FAILED = -259;

    /**
     * 用户名不存在
     */
    @Deprecated
    public static final int RESULT_CODE_FAIL_USER_NOEXIST = -260;
    /**
     * This is the correctly spelled twin of the deprecated constant above; both are -260, so
     * switching names changes no behaviour.
     */
    public static final int RESULT_CODE_FAIL_USER_NO_EXIST = -260;

    /**
     * 设备版本过低，请联系售后升级设备固件
     */
    @Deprecated
    public static final int RESULT_CODE_FAIL_OLD_VERSON = -262;
    /**
     * Same value, -262, as the deprecated RESULT_CODE_FAIL_OLD_VERSON.
     */
    public static final int RESULT_CODE_FAIL_OLD_VERSION = -262;

    /**
     * 密码错误：设备登陆用户名或密码错误，请检查。
     */
    public static final int RESULT_CODE_FAIL_PWD_ERROR = -261;
    /**
     * 设备ID错误
     */
    public static final int RESULT_CODE_FAIL_ID_ERR = -263;
    /**
     * 连接密码错误：设备连接密码错误
     */
    public static final int RESULT_CODE_FAIL_PWD_ERR_AP = -264;

    /**
     * WIFI设备配置错误：路由器断网或密码错误，请检查路由器设置
     */
    public static final int RESULT_CODE_CODE_FAIL_PWD_ERR_STATION = -265;

    /**
     * 获取设备参数失败
     */
    public static final int RESULT_CODE_FAIL_GET_DEVICE_CONFIGURE = 8193;


    /**
     * 用户名不能为空
     */
    public static final int RESULT_CODE_FAIL_USER_NULL = -273;
    /**
     * 设备参数错误,请重试或升级设备固件
     */
    @Deprecated
    public static final int RESULE_CODE_FAIL_PARAM_ERR = -274;
    /**
     * 设备不支持该指令,请升级设备固件
     */
    @Deprecated
    public static final int RESULE_CODE_FAIL_CMD_NO_SUPORT = -275;
    /**
     * 登陆失效,需要重新登陆设备
     */
    public static final int RESULT_CODE_LOGIN_AGAIN = -276;

    /**
     * -272 lies in the same -257 to -276 failure range as the codes around it.
     */
    public static final int RESULT_CODE_CODE_FAIL_PWD_ERR = -272;
    /**
     * 设备不支持该指令,请升级设备固件
     */
    public static final int RESULT_CODE_FAIL_CMD_NO_SUPPORT = -275;
    /**
     * 设备参数错误,请重试或升级设备固件
     */
    public static final int RESULT_CODE_FAIL_PARAM_ERR = -274;

    /**
     * 结果：登陆失败
     */
    public static final int LOGIN_RESULT_LOGIN_FAIL = -102;
    /**
     * 密码错误：设备登陆用户名或密码错误，请检查
     */
    public static final int PWD_ERROR = 1;
    /**
     * PLAYBACK权限 - 远程回放
     */
    public static final int PLAYBACK_PRI = 0x10;
    /**
     * RECEIVE 权限 - 远程监控
     */
    public static final int RECEIVE_PRI = 0x20;
    /**
     * CTRL权限 - 远程控制
     */
    public static final int CTRL_PRI = 0x08;
    /**
     * 用户无权限
     */
    public static final int NO_PRI = 0x02;

    /**
     * 登录 - 成功
     */
    public static final int LOGIN_SUCCESS = 0;

    /**
     * 登录失败：用户名或密码错误
     */
    public static final int LOGIN_FAIL_USERNAME_OR_PASSWORD_INCORRECT = 10006;

    /**
     * 结果：网络断开
     */
    public static final int LOGIN_RESULT_CODE_FAIL_NET_DOWN = 0x00001001;
    /**
     * 结果：连接池不够
     */
    public static final int LOGIN_RESULT_CODE_FAIL_NET_POOL = 0x00001002;
    /**
     * 结果：平台无此服务器节点或节点离线
     */
    public static final int LOGIN_RESULT_CODE_FAIL_SERVER_OFFLINE = 0x00001003;
    /**
     * 结果：验证失败
     */
    public static final int LOGIN_RESULT_CODE_FAIL_VERIFY_FAILED = 0x00001004;
    /**
     * 结果：用户不存在
     */
    @Deprecated
    public static final int LOGIN_RESULT_CODE_FAIL_USER_NOEXIST = 0x00001005;
    /**
     * LOGIN_RESULT_CODE_FAIL_ values run from 0x1001 to 0x1007 with no gaps; this name and its
     * deprecated twin are both 0x1005.
     */
    public static final int LOGIN_RESULT_CODE_FAIL_USER_NO_EXIST = 0x00001005;
    /**
     * 结果：密码错误
     */
    public static final int LOGIN_RESULT_CODE_FAIL_PWD_ERROR = 0x00001006;

    /**
     * 登录- 失败
     */
    public static final int LOGIN_RESULT_FAILED = 0;
    /**
     * 结果：登录成功
     */
    public static final int LOGIN_RESULT_OK = 1;

    /*
     *返回的错误码
     */
    public static final int NET_ERROR = -1;
    /**
     * 客户端版本比服务器版本新。
     */
    @Deprecated
    public static final int NEWERROR = -1;
    /**
     * SDK 版本不匹配
     */
    public static final int LOGIN_RESULT_CODE_FAIL_OLD_VERSION = 0x00001007;
    /**
     * Deprecated misspelling, equal to LOGIN_RESULT_CODE_FAIL_OLD_VERSION.
     */
    @Deprecated
    public static final int LOGIN_RESULT_CODE_FAIL_OLD_VERSON = 0x00001007;

    /**
     * 结果：获取用户
     */
    public static final int HANDLE_MSG_CODE_GET_USER_RESULT = 0x90;
    /**
     * 结果：设置用户
     */
    public static final int HANDLE_MSG_CODE_SET_USER_RESULT = 0x100;
    /**
     * 结果：获取网络信息
     */
    public static final int HANDLE_MSG_CODE_GET_NETWORK_RESULT = 0x30;
    /**
     * 结果：设置网络信息
     */
    public static final int HANDLE_MSG_CODE_SET_NETWORK_RESULT = 0x40;
    /**
     * 结果：获取录像设置
     */
    public static final int HANDLE_MSG_CODE_GET_RECORD_RESULT = 0x50;
    /**
     * 结果：设置录像设置
     */
    public static final int HANDLE_MSG_CODE_SET_RECORD_RESULT = 0x60;
    /**
     * 结果：日期
     */
    public static final int HANDLE_MSG_CODE_GET_DATETIME_RESULT = 0x70;
    /**
     * 结果：设定时间
     */
    public static final int HANDLE_MSG_CODE_SET_DATETIME_RESULT = 0x80;
    /**
     * 结果：获取的文件
     */
    public static final int HANDLE_MSG_CODE_GET_RECORD_FILES = 0x102;
    /**
     * 结果：获取文件尾
     */
    public static final int HANDLE_MSG_CODE_GET_RECORD_FILES_END = 0x103;
    /**
     * HANDLE_MSG_CODE_ values are all distinct: 0x30 to 0x90 in steps of 0x10, then 0x100 to 0x106
     * one apart.
     */
    public static final int HANDLE_MSG_CODE_DOWNLOAD_RECORD_FILES = 0x104;
    /**
     * 结果：获取报警提示音结果
     */
    public static final int HANDLE_MSG_CODE_GET_ALARM_PROMPTS_RESULT = 0x105;
    /**
     * 结果：设置警报提示音结果
     */
    public static final int HANDLE_MSG_CODE_SET_ALARM_PROMPTS_RESULT = 0x106;
    /**
     * 结果：获取版本号结果
     */
    public static final int HANDLE_MSG_CODE_GET_VERSION_RESULT = 0x101;

    /**
     * 0x111 lies above 0x106, so it does not clash with any HANDLE_MSG_CODE_ value.
     */
    public static final int HANDLE_SHOW_WINDOW_ADD = 0x111;

    /**
     *结果：在线
     */
    public static final int WIFI_SEARCH_RESULT_CODE_SUCCESS = 0x11;
    /**
     * 结果：连接池不够
     */
    public static final int WIFI_SEARCH_RESULT_CODE_FAIL_NET_POOL = 0x1012;


    /**
     * 结果：成功认证
     */
    public static final int VERIFY_RESULT_OK = 1001;
    /**
     * 结果：认证失败
     */
    public static final int VERIFY_RESULT_FAIL = 1002;

    /**
     * Unlike VERIFY_RESULT_OK and VERIFY_RESULT_FAIL (1001 and 1002), these verify codes are
     * negative: -1 for a failed check and -2 for a bad device ID.
     */
    public static final int VERIFY_FAILED = -1;
    public static final int VERIFY_DEV_ID_ERROR = -2;

    /**
     * NV_RESULT_ codes: 1001 is success and is shared with VERIFY_RESULT_OK. 1011 to 1017 give the
     * failure detail: no user, wrong password, no privilege, a time error, and password format
     * errors.
     */
    public static final int NV_RESULT_SUCCEED = 1001;
    public static final int NV_RESULT_DESC_NO_USER = 1011;
    public static final int NV_RESULT_DESC_PWD_ERR = 1012;
    public static final int NV_RESULT_DESC_NO_PRI = 1013;
    public static final int NV_RESULT_DESC_TIME_ERR = 1014;
    public static final int NV_RESULT_DESC_PWD_FMT_ERR_AP = 1015;
    public static final int NV_RESULT_DESC_PWD_FMT_ERR_STATION = 1016;
    public static final int NV_RESULT_DESC_PWD_FMT_ERR = 1017;
    public static final int NV_RESULT_UPDATE_DETERMINE = 1021;
    /**
     * The 2000s mark a general failure and a cloud binding failure, apart from the 1000s success
     * and detail codes.
     */
    public static final int NV_RESULT_FAILED = 2001;
    public static final int NV_RESULT_CLOUD_BIND_FAILED = 2002;

    /**
     * Of the record search results only RESULT_REC_SEARCH_OK is positive, so any value below zero
     * is a failure.
     */
    public static final int RESULT_REC_SEARCH_NONE = -1; //无录像
    public static final int RESULT_REC_SEARCH_NO_CARD = -2; //设备无存储卡
    public static final int RESULT_REC_SEARCH_CARD_ERR = -3; //设备存储卡错误
    public static final int RESULT_REC_SEARCH_ID_ERR = -4; //设备ID错误
    public static final int RESULT_REC_SEARCH_HANDLE_ERR = -5; //通道handle错误
    public static final int RESULT_REC_SEARCH_OK = 1; //返回开始时间和结束时间，有录像

    /**
     * VERIFY_DES_ values run from -1 to -12. -7 to -10 cover hole-punching failures, and -2 to -6
     * cover the connection fallback steps.
     */
    public static final int VERIFY_DES_ERROR = -1;
    public static final int VERIFY_DES_HANDLE_ERR = -12;//通道handle错误，重新连接设备
    public static final int VERIFY_DES_HANDLE_EXPIRED = -11;//长时间没有回复导致连接已销毁,重新连接设备
    public static final int VERIFY_DES_MAKE_HOLE_FAILED = -7;//穿透失败，UDP与TCP均失败
    public static final int VERIFY_DES_MAKE_HOLE_VNN_SERVER_NO_CONNECT = -8;//请求地址错误，VNN服务器不可连接
    public static final int VERIFY_DES_MAKE_HOLE_TIMEOUT = -9;//穿透超时
    public static final int VERIFY_DES_MAKE_HOLE_INTERNET_NO_CONNECT = -10;//数据网络未打开

    public static final int VERIFY_DES_OLD_VERSION = -11;//客户端版本比服务器版本新
    /**
     * -2 to -6 follow one fallback order, from UDP hole punching to SOCKS5 to plain TCP; -5 and -6
     * are the final connect failures.
     */
    public static final int VERIFY_DES_UDP_MAKE_HOLE_SUCCEED_NO_REPLY = -2;//UDP穿透成功，但无应答
    public static final int VERIFY_DES_SOCK5_CONNECT_SUCCEED_NO_REPLY = -3;//TCP连接成功，但无应答，尝试做SOCK5连接
    public static final int VERIFY_DES_TCP_CONNECT_SUCCEED_NO_REPLY = -4;//TCP做SOCK5连接成功，但无应答，尝试做TCP连接
    public static final int VERIFY_DES_SOCK5_CONNECT_FAILED = -5;//SOCK5连接失败
    public static final int VERIFY_DES_TCP_CONNECT_FAILED = -6;//TCP连接失败

    /**
     * -999 lies outside every other range in this class, so it cannot be mistaken for another
     * code.
     */
    public static final int SOCKET_CONNECT_TIMEOUT = -999;

    /**
     * TRANS_RESULT_ codes: 100 is success and -101 to -105 are failures; -102 equals
     * LOGIN_RESULT_LOGIN_FAIL.
     */
    public static final int TRANS_RESULT_OK = 100;
    public static final int TRANS_RESULT_FAIL = -101;
    public static final int TRANS_RESULT_CHANNEL_EXIST = -102;
    public static final int TRANS_RESULT_DATA_SIZE_LIMIT = -103;
    public static final int TRANS_RESULT_DATA_BAD = -104;
    public static final int TRANS_RESULT_CHANNEL_ERR = -105;

    /**
     * 用户已存在
     */
    public static final int USER_IS_EXIST = 21003;
    /**
     * Deprecated spelling of USER_IS_EXIST, with the same value 21003.
     */
    @Deprecated
    public static final int USER_IS_XISTENCE = 21003;

    /**
     * 用户未激活
     */
    public static final int USER_NOT_ACTIVATED = 21008;

    /**
     * This is 0, while USER_NON_EXISTENT below is 21005, so the two names never compare equal.
     */
    public static final int USER_NOT_EXIST = 0;

    /**
     * 验证码错误
     */
    public static final int VERIFY_CODE_ERROR = 20001;
    /**
     * Twin of VERIFY_CODE_ERROR; both are 20001.
     */
    public static final int VERIFY_CODE_IS_ERROR = 20001;

    /**
     * Both this and VERIFY_CODE_OVERTIME are 20002.
     */
    public static final int VERIFY_CODE_IS_OVERTIME2 = 20002;
    public static final int VERIFY_CODE_OVERTIME = 20002;
    /**
     * 邮箱或手机号格式错误
     */
    public static final int EMAIL_OR_MOBILE_PHONE_FORMAT_ERROR = 21002;
    /**
     * Deprecated spelling, with the same 21002 as the constant above.
     */
    @Deprecated
    public static final int EMAIL_OR_MOBILEPHONE_FORMAT_ERROR = 21002;
    /**
     * 密码格式不正确，非数字、字符或者长度不足。
     */
    public static final int PASSWORD_IS_NOT_IRREGULARITIES = 21004;
    /**
     * 用户不存在
     */
    public static final int USER_NON_EXISTENT = 21005;

    /**
     * 用户注册成功
     */
    public static final int REGISTER_SUCCESS = 0;

    /**
     * 密码重置成功
     */
    @Deprecated
    public static final int RESETPWD_SUCCESS = 0;

    /**
     * 密码重置成功
     */
    public static final int RESET_PWD_SUCCESS = 0;
    /**
     * 密码重置失败：密码不规范
     */
    @Deprecated
    public static final int RESETPWD_FAIL_PASSWORD_IS_NOT_STANDARDLIZED = 10006;
    /**
     * 10006, shared with the deprecated spelling above and with
     * LOGIN_FAIL_USERNAME_OR_PASSWORD_INCORRECT.
     */
    public static final int RESET_PWD_FAIL_PASSWORD_IS_NOT_STANDARDIZED = 10006;
}
