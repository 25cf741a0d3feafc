/*
 * Collects the client's process-wide state in static members of one Android Application subclass.
 * This covers mutable fields for the current session (credentials, device handle, server address
 * and port, capture size), a large set of int and String codes for protocol commands, replies,
 * results and handler messages, and preallocated image and Y/U/V plane buffers. There are no
 * methods: other code reads and writes these members directly, so each process has one shared
 * copy. Many numbers repeat across groups, so a value only has meaning together with the group and
 * message it came from.
 */
package com.ralnoto.sdk.defines;

import android.app.Application;
import android.view.ViewGroup.LayoutParams;

import java.nio.ByteBuffer;

/**
 * Although it extends Application, all data here is static, so no instance owns any of it. None of
 * the mutable fields is volatile or guarded by a lock, so code that writes one on one thread and
 * reads it on another must supply its own synchronization.
 */
public class Defines extends Application {
	
	/**
	 * 标准最大程度
	 */
	public static final int MAX_W = 2560;// 标准最大程度
	/**
	 * MAX_W × MAX_H (2560 × 1920) sizes _ImagePixel and the plane-0 Y/U/V arrays at the end of the
	 * class, so raising either grows every one of those allocations.
	 */
	public static final int MAX_H = 1920;

	/**
	 * 将要保存到本地的文件名称是 "文件名称+ .xml"
	 */
	public static final String _fileName = "systemConfig.xml";

	/**
	 * 默认保存在本地的设备连接账号名称
	 */
	public static String _strUserName;

	/**
	 * 默认保存在本地的设备连接密码名称
	 */
	public static String _strPassword;

	/**
	 * 默认保存在本地的是否进行自动登录的开关，如果该值为true则进行自动登录
	 */
	public static boolean _isAutoLoginEnable = true;

	/**
	 * 默认保存在本地的是否强制使用流媒体传输模式的开关，如果该值为true则进行流媒体传输模式，否则，直接连接
	 */
	static boolean _bUseMRServer = true;

	/**
	 * 默认连接到的设备句柄
	 * 句柄值大于等于0为有效，否则为无效。
	 */
	public static long _lHandle = -1;

	/**
	 * 句柄获取的时间，毫秒
	 */
	public static long _lHandleGetTime = 0L;

	/**
	 * 默认的流媒体服务器的地址
	 */
	public static String _strMRServer;

	/**
	 * 默认的流媒体服务器的端口号
	 */
	public static int _nMRPort = 0;

	/**
	 * 是否使用流媒体服务器
	 */
	public static boolean _isMRMode = false;

	/**
	 * 当前系统连接到的服务器的地址
	 */
	public static String _MRServer = "127.0.0.1";

	/**
	 * 当前系统连接的服务器端口
	 */
	public static int _MRPort = 8800;

	/**
	 * 当前选中的对应流媒体服务列表的位置
	 * 服务列表位置应该是从有效状态的服务列表中获取的索引
	 */
	public static int _MRServerIndex = 0;
	/**
	 * Non-final floats, so a change made by any code is seen by every later reader in the process.
	 */
	public static float _PTZXWidth = 120;
	public static float _PTZXHeight = 80;
	/**
	 * 获取摄像头图像的宽度
	 */
	public static int _capWidth = 640;

	/**
	 * 获取摄像头图像的高度
	 */
	public static int _capHeight = 480;

	/**
	 * Final and fixed at 0, so javac copies 0 into every reader; they do not track _capWidth or
	 * _capHeight.
	 */
	public static final int _YUVWidth = 0;
	public static final int _YUVHeight = 0;

	/**
	 * -1 is also what every reader sees before any code assigns a device ID.
	 */
	public static int _nDeviceID = -1;

	/**
	 * 内联网的TCP端口
	 */
	public static int _OnLinePort = 8900;

	/** AP模式下设备的地址及UDP端口 */
	public static String AP_MODE_IP = "192.168.1.1";
	/**
	 * Non-final, so the AP-mode target can be changed at run time, and later reads see the new
	 * value.
	 */
	public static int AP_UDP_PORT = 4000;

	/**
	 * No initializer, so it starts false, the Java default for a static boolean.
	 */
	public static boolean isResourrceLoaded;

	/**
	 * 整体最大缓存的大小
	 */
	public static final int MAX_BUFFER_SIZE = 1024 * 512;

	/**
	 * 编译次数
	 */
	public static final int nBuildCount = 11;

	/**
	 * Non-final, so it is read from this field at run time rather than copied into callers at
	 * compile time, and a reassignment reaches every later reader.
	 */
	public static String sEncryptionKey = "1234567890123456";// 文件加密密钥

	/** 画布无宽度、无高度参数 */
	public static final int WRAP_CONTENT = LayoutParams.WRAP_CONTENT;

	/**
	 * Equal to PHONE_TYPE_ANDROID and OS_PHONE_TYPE; all three are 1012.
	 */
	public static final int PHONE_TYPE_ANDROID_EXTEND = 1012;

	/**
	 * A == test against a string built at run time, such as one read from a message, is false even
	 * when the text matches; only equals compares the contents.
	 */
	public static final String CLOUD_RECORD_FILE_RETURN_MESSAGE = "login_handle";
	public static final String RECORD_FILE_RETURN_MESSAGE = "device_param";

	/**
	 * 默认的协定通信的数据包的块的大小
	 */
	public static final int CONFIG_BUFFER_SIZE_MR = 256;
	/**
	 * 412 bytes, the same as MEDIA_PACKET_SIZE, against 256 for the _MR block above.
	 */
	public static final int CONFIG_BUFFER_SIZE = 412;

	/**
	 * 防护状态命令的结构体大小
	 */
	public static final int CONFIG_BUFFER_SIZE_STATE = 64;
	/**
	 * Half the size of CONFIG_BUFFER_SIZE_STATE: 32 bytes instead of 64.
	 */
	public static final int CONFIG_BUFFER_SIZE_STATE_V20 = 32;

	public static final int CONFIG_BUFFER_SIZE_RECEIVE = 16;// 云录像获取或者设置时接收数据大小
	public static final int CONFIG_BUFFER_SIZE_SEARCH_STATE_RECEIVE = 12;

	/**
	 * Send and receive ports differ by one, as do the multicast pair below (10001 and 10002).
	 */
	public static final int DEFAULT_SEND_PORT = 10008;
	public static final int DEFAULT_RECV_PORT = 10009;
	/**
	 * Kept as a String; a MulticastSocket join needs it resolved to an InetAddress first.
	 */
	public static final String MULTICAST_GROUP_ADDRESS = "236.19.90.05";
	public static final int MULTICAST_SEND_PORT = 10001;
	public static final int MULTICAST_RECV_PORT = 10002;

	/**
	 * MEDIA_BLOCK_SIZE is what is left of a MEDIA_PACKET_SIZE packet after this 8-byte header.
	 */
	public static final int MEDIA_PACKET_HEADER_SIZE = 8;
	/**
	 * The qualified name Defines.MEDIA_PACKET_SIZE gets round Java's ban on forward references by
	 * simple name in static initializers. Because MEDIA_PACKET_SIZE is a constant variable, the
	 * expression is folded at compile time: 412 - 8 = 404.
	 */
	public static final int MEDIA_BLOCK_SIZE = Defines.MEDIA_PACKET_SIZE
			- MEDIA_PACKET_HEADER_SIZE;
	/**
	 * Must stay a compile-time constant. Otherwise MEDIA_BLOCK_SIZE above would be computed during
	 * class initialization while this field still held 0, giving -8.
	 */
	public static final int MEDIA_PACKET_SIZE = 412;
	/**
	 * 0x7F is 127, the largest value a signed byte holds, which is why this int literal needs no
	 * cast; 0x1F (31) below fits for the same reason.
	 */
	public static final byte PACKET_HEADER_FLAG = 0x7F;// 实时流
	public static final byte PACKET_HEADER_PLAYBACK_FLAG = 0x1F;// 回放

	/** 数据包标志 */
	public static final int PACKET_FLAG_END = 160;
	/**
	 * 160–162 exceed 127. A byte with these bits reads as -96 to -94 in Java, so a flag byte taken
	 * from a packet has to be masked with 0xFF before it can equal these ints.
	 */
	public static final int PACKET_FLAG_PICTURE = 161;
	public static final int PACKET_FLAG_POSITION = 162;

	/**
	 * 0x50 is 80.
	 */
	public static final int MAX_STREAMHEADSIZE = 0x50;

	/**
	 * 录像文件接收buffer大小
	 */
	public static final int TRANS_BUFFER_SIZE = 128;
	/**
	 * Same forward-reference pattern as MEDIA_BLOCK_SIZE: folded at compile time to 128 - 8 = 120
	 * bytes of payload per transfer buffer.
	 */
	public static final int TRANS_BUFFER_LIMIT_SIZE = TRANS_BUFFER_SIZE
			- Defines.TRANS_BUFFER_HEADER_SIZE;
	/**
	 * Must remain a constant expression. If it became a run-time value, TRANS_BUFFER_LIMIT_SIZE
	 * would read 0 during initialization and come out as 128.
	 */
	public static final int TRANS_BUFFER_HEADER_SIZE = 8;
	public static final int FRAME_BUF_MAX_SIZE = 1216512;

	/**
	 * WORKING is 0, so a zero status field reads as WORKING; the other two states start at 11.
	 */
	public static final int REC_RECV_FLAG_WORKING = 0;// 工作
	public static final int REC_RECV_FLAG_HAS_MORE = 11;// 还有更多数据要发送
	public static final int REC_RECV_FLAG_END = 12;// 发送结束

	public static final int UDPMODE = 0;
	public static final int TCPMODE = 1;
	public static final int MULTIMODE = 2;

	public static final int LOGIN_COMMUNICATION_BUFFER_SIZE = 520;
	/**
	 * 256 bytes, matching CONFIG_BUFFER_SIZE_MR, while the login buffer above is 520.
	 */
	public static final int MR_LOGIN_COMMUNICATION_BUFFER_SIZE = 256;

	public static final int LOGIN_FOR_PLAY = 0;
	public static final int LOGIN_FOR_PLAYBACK = 1;
	public static final int LOGIN_FOR_SETTING = 2;
	public static final int LOGIN_FOR_OTHER = 3;

	/** 扩展登录请求及响应 */
	public static final int CMD_LOGIN_EX = 154;
	/**
	 * The direct login reply is 100 above its request (154 → 254). The _MR pair uses 1017 → 2017,
	 * the +1000 spacing every _MR command pair in this class follows.
	 */
	public static final int CMD_LOGIN_EX_RESP = 254;
	public static final int CMD_LOGIN_EX_MR = 1017;
	public static final int CMD_LOGIN_EX_RESULT_MR = 2017;

	/**
	 * Most thread result codes fall in 800–828; this code at 2 and SOCKET_TIMEOUT_RESULT_CODE at
	 * -999 lie outside that block.
	 */
	public static final int LOGIN_THREAD_RESULT_CODE = 2;
	public static final int SEND_VERIFY_THREAD_RESULT_CODE = 800;
	public static final int REGISTER_THREAD_RESULT_CODE = 801;
	public static final int RESET_PWD_THREAD_RESULT_CODE = 802;
	public static final int THIRD_LOGIN_THREAD_RESULT_CODE = 803;
	public static final int SET_USER_AREA_CODE_THREAD_RESULT_CODE = 818;
	public static final int SOCKET_TIMEOUT_RESULT_CODE = -999;

	/**
	 * Both this and LOGIN_RESULT_CODE_SUCCESS are 1, so a test against either matches the same
	 * results.
	 */
	public static final int LOGIN_RESULT_CODE = 1;
	public static final int LOGIN_RESULT_CODE_SUCCESS = 1;
	public static final int LOGIN_RESULT_LOGIN_FAIL = -102;
	public static final int GET_REGION_THREAD_RESULT_CODE = 804;
	public static final int GET_MALL_CLOUD_SERVICE_LIST_THREAD_RESULT_CODE = 805;
	public static final int GET_MALL_CLOUD_SERVICE_INFO_THREAD_RESULT_CODE = 806;
	public static final int CHECK_DEVICE_BIND = 629;// 检查是否已绑定
	/**
	 * Shares 629 with CHECK_DEVICE_BIND. A switch over message codes can hold only one case label
	 * for 629, so the two cannot be told apart by value.
	 */
	public static final int HANDLE_SEARCH_NEARBY_DEVICE = 629;// android扫描设备绑定搜到自身产生的message
	public static final int GET_USER_CLOUD_SERVICE_INFO_THREAD_RESULT_CODE = 807;
	public static final int GET_USER_CLOUD_SERVICE_LIST_THREAD_RESULT_CODE = 808;
	public static final int PURCHASE_CLOUD_SERVICE_THREAD_RESULT_CODE = 809;
	/**
	 * Shares 809 with PURCHASE_CLOUD_SERVICE_THREAD_RESULT_CODE, so the value alone does not say
	 * which request finished.
	 */
	public static final int BIND_CLOUD_SERVICE_THREAD_RESULT_CODE = 809;
	/**
	 * The wallet and order codes 824–828 are not declared in numeric order, so any new number has
	 * to be checked against the values, not their position.
	 */
	public static final int GET_ORDER_RECORD = 827;
	public static final int GET_RECHARGE_RECORD = 828;
	public static final int GET_RECHARGE_RESULT = 825;
	public static final int GET_USER_WALLET_BALANCE = 824;
	public static final int GET_SET_PAY_PASSWORD_RESULT = 826;
	public static final int GET_SERVICE_ID_BY_ORDER_ID_THREAD_RESULT_CODE = 810;
	public static final int CHECK_PHONE_SERVICE_MSG_THREAD_RESULT_CODE = 811;
	public static final int GET_VALID_CODE_THREAD_RESULT_CODE = 812;
	public static final int GET_UNBIND_SERVICE_CODE_THREAD_RESULT_CODE = 813;

	public static final int GET_DEVICE_LIST_FROM_SERVICE_CODE_THREAD_RESULT_CODE = 814;
	public static final int BIND_DEVICE_TO_SERVICE_CODE_THREAD_RESULT_CODE = 815;
	public static final int UNBIND_DEVICE_FROM_SERVICE_CODE_THREAD_RESULT_CODE = 816;
	public static final int UPDATE_DEVICE_FROM_SERVICE_CODE_THREAD_RESULT_CODE = 817;
	public static final int MINE_UPDATE_PASSWORD_THREAD_RESULT_CODE = 819;
	public static final int CHECK_VALID_CODE_THREAD_RESULT_CODE = 820;
	public static final int COUPON_EXCHANGE_CODE_THREAD_RESULT_CODE = 821;
	public static final int SMS_SERVICE_CODE_THREAD_RESULT_CODE = 822;
	public static final int HTTP_REQUEST_GETOPTIMAL_IP = 823;

	/**
	 * Compile-time String constants, so a change here reaches other classes only when they are
	 * recompiled.
	 */
	public static final String SHARE_AUTHORIZED_ADD = "add";
	public static final String SHARE_AUTHORIZED_DEL = "del";
	public static final String SHARE_AUTHORIZED_UPDATE = "update";

	public static final String UNBIND_DEVICE_ID = "unbindID";

	/**
	 * A put and a get on the same bundle find the data only if both use this exact key text.
	 */
	public static final String HTTP_RESULT_BUNDLE_KEY = "msgData";

	/**
	 * Get注册信息异常
	 */
	public static final int NEWERROR = -1;

	/**
	 * 0xFE is 254. The same bits in a signed byte read as -2, so a received byte must be masked
	 * with 0xFF to compare equal.
	 */
	public static final int CUSTOMBUF = 0xFE; // 自定义数据

	/** 传输控制命令 */
	public static final int DOWNREQUEST = 100;
	/**
	 * DOWNREQUEST through STOPUPLOAD run 100–103; TESTCONNECTION (222) and DISCONNECT (253) are
	 * outside that run.
	 */
	public static final int STOPDOWN = 101;
	public static final int UPLOADQUEST = 102;
	public static final int STOPUPLOAD = 103;
	public static final int TESTCONNECTION = 222;
	public static final int DISCONNECT = 253;

	/**
	 * Requests 150–152 and 155 have replies exactly 100 higher (250–252, 255). GET_DATA_ACK (156),
	 * GET_DATA_END (257) and the _EX search, whose reply 0xDF is 223, do not follow that spacing.
	 */
	public static final int REC_FILE_SEARCH = 150;
	public static final int REC_FILE_SEARCH_RESP = 250;
	public static final int REC_FILE_DOWNLOAD = 151;
	public static final int REC_FILE_DOWNLOAD_RESP = 251;
	public static final int REC_FILE_PLAYBACK = 152;
	public static final int REC_FILE_PLAYBACK_RESP = 252;
	public static final int REC_FILE_GET_DATA = 155;
	public static final int REC_FILE_GET_DATA_ACK = 156;
	public static final int REC_FILE_GET_DATA_RESP = 255;
	public static final int REC_FILE_GET_DATA_END = 257;
	public static final int REC_FILE_PLAYBACK_GET_DATA = 158;
	public static final int REC_FILE_PLAYBACK_FINISH = 159;
	public static final int REC_FILE_SEARCH_EX = 153;
	public static final int REC_FILE_SEARCH_EX_RESP = 0xDF;

	/** 录像文件类型 */
	public static final int FILE_TYPE_ALL = 0;
	/**
	 * FILE_TYPE_ALL is 0 and the single types are 1–3.
	 */
	public static final int FILE_TYPE_NORMAL = 1;
	public static final int FILE_TYPE_MOTION = 2;
	public static final int FILE_TYPE_ALARM = 3;

	/** 录像文件查询请求及响应 **/
	public static final int CMD_REC_FILE_SEARCH_MR = 1015;
	/**
	 * Uses the _MR +1000 spacing: 1015 → 2015, and playback below 1016 → 2016.
	 */
	public static final int CMD_REC_FILE_SEARCH_RESULT_MR = 2015;

	/** 录像文件回放请求及响应 **/
	public static final int CMD_REC_FILE_PLAYBACK_MR = 1016;
	public static final int CMD_REC_FILE_PLAYBACK_RESPONSE_MR = 2016;
	/**
	 * Also 1000 apart (1018 and 2018), although the second is named FINISH rather than RESPONSE.
	 */
	public static final int REC_FILE_PLAYBACK_GET_DATA_MR = 1018;
	public static final int REC_FILE_PLAYBACK_FINISH_MR = 2018;

	/** 云录像请求及响应(非流媒体) **/
	public static final int REC_FILE_CLOUD_SEARCH_RESP = 0x015E;
	/**
	 * 0x015E and 0x015F are 350 and 351.
	 */
	public static final int REC_FILE_CLOUD_SEARCH_PANO_PARAM_RESP = 0x015F;

	/** 定时抓拍请求及响应 **/
	public static final int CMD_ALARM_PIC_GET = 8004; // 请求命令
	public static final int CMD_ALARM_PIC_GET_RESPONSE = 8005; // 返回命令： 启用定时抓拍功能
	public static final int CMD_ALARM_PIC_RECV_READY = 8006; // 请求命令：客户端准备就绪
	public static final int CMD_ALARM_PIC_FINISH = 8007; // 返回命令： 服务器传输完成
	/**
	 * 0x0500 is 1280.
	 */
	public static final int CMD_DEVICE_LAN_SCAN = 0x0500;

	/** 文件状态 **/
	public static final int FILESTART = 110;
	/**
	 * FILESTART to FILEERROR reuse 110–113, the same numbers as NV_IPC_WIFI_SEARCH_REQUEST,
	 * _GET_CONFIG_REQUEST, _SET_CONFIG_REQUEST and NV_IPC_RECORD_CONFIG_GET_REQUEST.
	 */
	public static final int FILEDATAEND = 111;
	public static final int FILEDATA = 112;
	public static final int FILEERROR = 113;

	/** 系列 **/
	public static final int NV_IPC_WIFI_SEARCH_REQUEST = 110;
	/**
	 * 210 answers 110. 310 is held by both NV_IPC_WIFI_SEARCH_RESPONSE_WAIT and
	 * NV_IPC_WIFI_SEARCH_REQUESTEX below.
	 */
	public static final int NV_IPC_WIFI_SEARCH_RESPONSE = 210;
	public static final int NV_IPC_WIFI_SEARCH_RESPONSE_WAIT = 310;

	/**
	 * The _EX codes add 200 to the plain ones, with replies 100 higher again; for example, 311 →
	 * 411 against 111 → 211.
	 */
	public static final int NV_IPC_WIFI_SEARCH_REQUESTEX = 310;
	public static final int NV_IPC_WIFI_SEARCH_RESPONSE_EX = 410;
	public static final int NV_IPC_WIFI_SEARCH_RESPONSE_WAIT_EX = 510;

	public static final int NV_IPC_WIFI_GET_CONFIG_REQUEST = 111;
	public static final int NV_IPC_WIFI_GET_CONFIG_RESPONSE = 211;

	public static final int NV_IPC_WIFI_SET_CONFIG_REQUEST = 112;
	public static final int NV_IPC_WIFI_SET_CONFIG_RESPONSE = 212;

	public static final int NV_IPC_RECORD_CONFIG_GET_REQUEST = 113;
	public static final int NV_IPC_RECORD_CONFIG_GET_RESPONSE = 213;

	public static final int NV_IPC_RECORD_CONFIG_SET_REQUEST = 114;
	public static final int NV_IPC_RECORD_CONFIG_SET_RESPONSE = 214;

	public static final int NV_IPC_TIME_GET_REQUEST = 115;
	public static final int NV_IPC_TIME_GET_RESPONSE = 215;

	public static final int NV_IPC_TIME_SET_REQUEST = 116;
	public static final int NV_IPC_TIME_SET_RESPONSE = 216;

	/**
	 * The hex codes keep the +100 spacing: 0x0088 is 136 and 0x00ec is 236; 0x0089 is 137 and
	 * 0x00ed is 237. NV_IPC_ALIVE, 0x008c, is 140.
	 */
	public static final int NV_IPC_ALIVE = 0x008c;
	public static final int NV_IPC_CUSTOM_TRANSPORT_CREATE_REQUEST = 0x0088;
	public static final int NV_IPC_CUSTOM_TRANSPORT_CREATE_RESPONSE = 0x00ec;

	public static final int NV_IPC_CUSTOM_TRANSPORT_FREE_REQUEST = 0x0089;
	public static final int NV_IPC_CUSTOM_TRANSPORT_FREE_RESPONSE = 0x00ed;
	public static final int NV_IPC_CUSTOM_TRANSPORT_SEND_REQUEST = 0x008a;
	public static final int NV_IPC_CUSTOM_TRANSPORT_SEND_RESPONSE = 0x00ee;
	public static final int NV_IPC_CUSTOM_TRANSPORT_RECV_REQUEST = 0x008b;
	public static final int NV_IPC_CUSTOM_TRANSPORT_RECV_RESPONSE = 0x00ef;

	/**
	 * 0x008d is 141 and its reply 0x00f1 is 241.
	 */
	public static final int NV_IPC_FORMAT_SDCARD_REQUEST = 0x008d;// sdcard格式化
	public static final int NV_IPC_FORMAT_SDCARD_RESPONSE = 0x00f1;
	public static final int NV_IPC_FORMAT_SDCARD_MR_REQUEST = 881;

	/**
	 * 0x0075, 0x0076 and 0x0077 are 117, 118 and 119. Their replies 0x00d9, 0x00da and 0x00db are
	 * 217, 218 and 219.
	 */
	public static final int NV_IPC_USERINFO_GET_REQUEST = 0x0075;

	public static final int NV_IPC_USERINFO_GET_RESPONSE = 0x00d9;
	public static final int NV_IPC_USERINFO_SET_REQUEST = 0x0076;
	public static final int NV_IPC_USERINFO_SET_RESPONSE = 0x00da;

	/**
	 * 0x0370 and 0x0371 are 880 and 881; 881 is also NV_IPC_FORMAT_SDCARD_MR_REQUEST.
	 */
	public static final int NV_IPC_REMOTE_GET_REQUEST = 0x0370;
	public static final int NV_IPC_REMOTE_SET_REQUEST = 0x0371;

	public static final int NV_IPC_VERSION_INFO_GET_REQUEST = 0x0077;
	public static final int NV_IPC_VERSION_INFO_GET_RESPONSE = 0x00db;

	public static final int NV_IPC_WIFI_GET_CONFIG_REQUESTEX = 311;
	public static final int NV_IPC_WIFI_GET_CONFIG_RESPONSEEX = 411;
	public static final int NV_IPC_WIFI_SET_CONFIG_REQUEST_EX = 312;
	public static final int NV_IPC_WIFI_SET_CONFIG_RESPONSE_EX = 412;
	public static final int NV_IPC_RECORD_CONFIG_GET_REQUESTEX = 313;
	public static final int NV_IPC_RECORD_CONFIG_GET_RESPONSEEX = 413;
	public static final int NV_IPC_RECORD_CONFIG_SET_REQUEST_EX = 314;
	public static final int NV_IPC_RECORD_CONFIG_SET_RESPONSE_EX = 414;
	public static final int NV_IPC_TIME_GET_REQUEST_EX = 315;
	public static final int NV_IPC_TIME_GET_RESPONSE_EX = 415;
	public static final int NV_IPC_TIME_SET_REQUEST_EX = 316;
	public static final int NV_IPC_TIME_SET_RESPONSE_EX = 416;
	public static final int NV_IPC_ALARM_SET_REQUEST_EX = 344;
	public static final int NV_IPC_ALARM_SET_RESPONSE_EX = 444;
	public static final int NV_IPC_USERINFO_GET_REQUESTEX = 317;
	public static final int NV_IPC_USERINFO_GET_RESPONSEEX = 417;
	/**
	 * 0x013e is 318 and 0x01A2 is 418, in line with the decimal _EX pairs around them.
	 */
	public static final int NV_IPC_USERINFO_SET_REQUEST_EX = 0x013e;
	public static final int NV_IPC_USERINFO_SET_RESPONSE_EX = 0x01A2;
	public static final int NV_IPC_VERSION_INFO_GET_REQUESTEX = 319;
	public static final int NV_IPC_VERSION_INFO_GET_RESPONSEEX = 419;

	public static final int NV_IPC_ALARM_SET_REQUEST = 144;
	public static final int NV_IPC_ALARM_SET_RESPONSE = 244;

	public static final int NV_IPC_FORMAT_SDCARD_REQUEST_EX = 341;
	public static final int NV_IPC_FORMAT_SDCARD_RESPONSE_EX = 441;

	public static final int NV_IPC_ORIENTATION_REVERSE = 1000;
	public static final int NV_IPC_ORIENTATION_UP = 1001;
	public static final int NV_IPC_ORIENTATION_DOWN = 1002;
	public static final int NV_IPC_ORIENTATION_LEFT = 1003;
	public static final int NV_IPC_ORIENTATION_RIGHT = 1004;

	/**
	 * Negative markers whose sizes follow the 100 and 300 bases of the plain and _EX request sets.
	 */
	public static final int NV_IPC_NO_SUPORT__REQUEST = -100;
	public static final int NV_IPC_NO_SUPORT__REQUEST_EX = -300;

	public static final int NV_IPC_IP_CONFIG_GET_REQUEST = 142;
	public static final int NV_IPC_IP_CONFIG_GET_RESPONSE = 242;
	public static final int NV_IPC_IP_CONFIG_SET_REQUEST = 143;
	public static final int NV_IPC_IP_CONFIG_SET_RESPONSE = 243;
	public static final int NV_IPC_IP_CONFIG_GET_REQUESTEX = 342;
	public static final int NV_IPC_IP_CONFIG_GET_RESPONSEEX = 442;
	public static final int NV_IPC_IP_CONFIG_SET_REQUEST_EX = 343;
	public static final int NV_IPC_IP_CONFIG_SET_RESPONSE_EX = 443;

	/**
	 * Here set (348) is numbered above get (347); the replies are again 100 higher.
	 */
	public static final int NV_IPC_X_PARAM_SET_REQUEST_EX = 348;
	public static final int NV_IPC_X_PARAM_SET_RESPONSE_EX = 448;
	public static final int NV_IPC_X_PARAM_GET_REQUEST_EX = 347;
	public static final int NV_IPC_X_PARAM_GET_RESPONSE_EX = 447;

	// 参数用声明
	public static final int VIDEO_TYPE_H264 = 1001;
	public static final int VIDEO_TYPE_MPEG4 = 1002;
	public static final int VIDEO_TYPE_MJPEG = 1003;
	public static final int VIDEO_TYPE_H265 = 1004;
	public static final int VIDEO_TYPE_1080P = 1000;
	public static final int VIDEO_TYPE_720P = 1001;
	public static final int VIDEO_TYPE_960P = 1007;
	public static final int VIDEO_TYPE_D1 = 1002;
	public static final int VIDEO_TYPE_VGA = 1003;
	public static final int VIDEO_TYPE_CIF = 1004;
	public static final int VIDEO_TYPE_QVGA = 1005;
	public static final int VIDEO_TYPE_QCIF = 1006;

	/** 编码类型 */
	public static int NV_CODEC_ID_H264 = 1001;
	public static int NV_CODEC_ID_MPEG4 = 1002;
	public static int NV_CODEC_ID_MJPEG = 1003;

	/**
	 * Three enable encodings exist side by side: NV_ENABLE/NV_DISABLE are 1000/1001,
	 * AUDIO_ENABLE_ON/OFF reuse 1000/1001, and VALUE_ENABLE/VALUE_DISABLE are 1/0. The value must
	 * match the encoding of the field it goes into.
	 */
	public static final int NV_ENABLE = 1000;
	public static final int NV_DISABLE = 1001;
	public static final int MOTION_TRACK_NOT_SUPPORT = 0;
	public static final int MOTION_TRACK_STATUS_ON = 1;
	public static final int MOTION_TRACK_STATUS_OFF = 2;
	/**
	 * The LIGHT_STATUS_*_FOR_GET values (0–3) and the interleaved NV_IPC_ACTION_LIGHT_* values
	 * (1001–1003) are separate sets; for example, off is 2 when read but 1002 when set.
	 */
	public static final int LIGHT_STATUS_NOT_SUPPORT_FOR_GET = 0;
	public static final int LIGHT_STATUS_ON_FOR_GET = 1;
	public static final int NV_IPC_ACTION_LIGHT_ON = 1001;
	public static final int LIGHT_STATUS_OFF_FOR_GET = 2;
	public static final int NV_IPC_ACTION_LIGHT_OFF = 1002;
	public static final int LIGHT_STATUS_AUTO_FOR_GET = 3;
	public static final int NV_IPC_ACTION_LIGHT_AUTO = 1003;
	/**
	 * 4096 and 4097 are 0x1000 and 0x1001; 4097 also equals CMD_READY.
	 */
	public static final int SOUND_CTRL_CLOSE = 4096;
	public static final int SOUND_CTRL_OPEN = 4097;
	public static final int AUDIO_ENABLE_ON = 1000;
	public static final int AUDIO_ENABLE_OFF = 1001;
	public static final int VALUE_ENABLE = 1;
	public static final int VALUE_DISABLE = 0;
	public static final int NV_IPC_ACTION_TRACK_SET = 1001;
	public static final int NV_IPC_ACTION_TRACK_ABILITY = 1002;
	public static final int NV_IPC_ACTION_TRACK_ENABLE = 1100;
	public static final int NV_IPC_ACTION_TRACK_DISABLE = 1101;

	/** 灵敏度 */
	public static final int SENSITIVITY_NOT_SUPPORT = 0;
	public static final int SENSITIVITY_LOW = 1;
	public static final int SENSITIVITY_NORMAL = 2;
	public static final int SENSITIVITY_HIGH = 3;

	/** 外部报警模式 */
	public static final int EXALARMMODE_EXTERNAL = 10;
	public static final int EXALARMMODE_INTERNAL = 11;
	public static final int EXALARMMODE_MANUALOFF = 12;
	public static final int EXALARMMODE_MANUALON = 13;

	/**
	 * PTZ replies keep the +100 spacing, 129 → 229 and 329 → 429.
	 */
	public static final int NV_IP_PTZX_REQUEST = 129;
	public static final int NV_IP_PTZX_RESPONSE = 229;
	public static final int NV_IPC_PTZ__REQUEST = 170;
	public static final int NV_IP_PTZX_REQUEST_EX = 329;
	public static final int NV_IP_PTZX_RESPONSE_EX = 429;

	/**
	 * The direction codes 1001–1004 mean left, right, up, down. NV_IPC_ORIENTATION_* uses
	 * 1001–1004 for up, down, left, right, so passing one set where the other is expected turns
	 * the wrong way.
	 */
	public static final int NV_IPC_PTZ_ACTION_LEFT = 1001;
	public static final int NV_IPC_PTZ_ACTION_RIGHT = 1002;
	public static final int NV_IPC_PTZ_ACTION_UP = 1003;
	public static final int NV_IPC_PTZ_ACTION_DOWN = 1004;
	public static final int NV_IPC_PTZ_ACTION_AUTO_HORIZONTAL = 1005;
	public static final int NV_IPC_PTZ_ACTION_AUTO_VERTICAL = 1006;
	public static final int NV_IPC_PTZ_VALUE_START = 1100;
	public static final int NV_IPC_PTZ_VALUE_STOP = 1101;

	public static final int NV_PRESET_ACTION_ADD = 100;
	public static final int NV_PRESET_ACTION_DEL = 101;
	public static final int NV_PRESET_ACTION_RESET = 102;
	public static final int NV_PRESET_ACTION_LOCATION = 103;

	/**
	 * Switch get and set follow the usual layout: 121/122 with replies 221/222, and _EX 321/322
	 * with replies 421/422. 222 also equals TESTCONNECTION.
	 */
	public static final int NV_IP_SWITCH_GET_REQUEST = 121;
	public static final int NV_IP_SWITCH_GET_RESPONSE = 221;

	public static final int NV_IP_SWITCH_SET_REQUEST = 122;
	public static final int NV_IP_SWITCH_SET_RESPONSE = 222;

	public static final int NV_IP_SWITCH_GET_REQUESTEX = 321;
	public static final int NV_IP_SWITCH_GET_RESPONSEEX = 421;

	public static final int NV_IP_SWITCH_SET_REQUEST_EX = 322;
	public static final int NV_IP_SWITCH_SET_RESPONSE_EX = 422;

	public static final int NV_IPC_WIFI_SELECT_REQUEST = 120;
	public static final int NV_IPC_WIFI_SELECT_RESPONSE = 220;

	public static final int NV_IPC_WIFI_SELECT_REQUEST_EX = 320;
	public static final int NV_IPC_WIFI_SELECT_RESPONSE_EX = 420;

	public static final int NV_WIFI_SET_NO = 1000;
	public static final int NV_WIFI_SET_YES = 1001;

	/**
	 * Alarm-device list, search, modify and delete use 130, 131, 133 and 134 with replies 100
	 * higher; add appears only in the _EX form (332 → 432).
	 */
	public static final int NV_IP_ALARM_DEVICE_LIST_REQUEST = 130;
	public static final int NV_IP_ALARM_DEVICE_LIST_RESPONSE = 230;

	public static final int NV_IP_ALARM_DEVICE_LIST_REQUEST_EX = 330;
	public static final int NV_IP_ALARM_DEVICE_LIST_RESPONSE_EX = 430;

	public static final int NV_IP_ALARM_DEVICE_SEARCH_REQUEST = 131;
	public static final int NV_IP_ALARM_DEVICE_SEARCH_RESPONSE = 231;

	public static final int NV_IP_ALARM_DEVICE_SEARCH_REQUEST_EX = 331;
	public static final int NV_IP_ALARM_DEVICE_SEARCH_RESPONSE_EX = 431;

	public static final int NV_IP_ALARM_DEVICE_ADD_REQUEST_EX = 332;
	public static final int NV_IP_ALARM_DEVICE_ADD_RESPONSE_EX = 432;

	public static final int NV_IP_ALARM_DEVICE_MODIFY_REQUEST = 133;
	public static final int NV_IP_ALARM_DEVICE_MODIFY_RESPONSE = 233;

	public static final int NV_IP_ALARM_DEVICE_MODIFY_REQUEST_EX = 333;
	public static final int NV_IP_ALARM_DEVICE_MODIFY_RESPONSE_EX = 433;

	public static final int NV_IP_ALARM_DEVICE_DELETE_REQUEST = 134;
	public static final int NV_IP_ALARM_DEVICE_DELETE_RESPONSE = 234;

	public static final int NV_IP_ALARM_DEVICE_DELETE_REQUEST_EX = 334;
	public static final int NV_IP_ALARM_DEVICE_DELETE_RESPONSE_EX = 434;

	/** 报警设备操作完成事件 */
	public static final int ALARM_DEVICE_SELECT_FINSH = 256;
	public static final int FIND_ALARM_DEVICE_FINSH = 257;
	public static final int ADD_ALARM_DEVICE_FINSH = 258;
	public static final int ALTER_ALARM_DEVICE_FINSH = 259;
	public static final int DELETE_ALARM_DEVICE_FINSH = 260;

	/**
	 * Update check is 127 → 227 and start is 128 → 228, with _EX forms 327 → 427 and 328 → 428.
	 */
	public static final int NV_IP_UPDATE_CHECK_REQUEST = 127;
	public static final int NV_IP_UPDATE_CHECK_RESPONSE = 227;

	public static final int NV_IP_UPDATE_CHECK_REQUESTEX = 327;
	public static final int NV_IP_UPDATE_CHECK_RESPONSEEX = 427;

	public static final int NV_IP_UPDATE_START_REQUEST = 128;
	public static final int NV_IP_UPDATE_START_RESPONSE = 228;

	public static final int NV_IP_UPDATE_START_REQUEST_EX = 328;
	public static final int NV_IP_UPDATE_START_RESPONSE_EX = 428;

	/**
	 * Success is 1001 and failure 2001; the update-specific results sit just above success at
	 * 1019–1021.
	 */
	public static final int NV_RESULT_SUCCEED = 1001;
	public static final int NV_RESULT_FAILED = 2001;
	public static final int NV_RESULT_NO_NEW_VERSION = 1019;
	public static final int NV_RESULT_NET_NO_SUPORT = 1020;
	public static final int NV_RESULT_UPDATE_DETERMINE = 1021;

	public static final int NV_LANGUAGE_CN = 1000;
	public static final int NV_LANGUAGE_EN = 1100;

	/**
	 * Enable and disable step by 100 (1100, 1200), and the record operations continue at 1300 and
	 * 1400.
	 */
	public static final int NV_RECORD_ENABLE = 1100;
	public static final int NV_RECORD_DISABLE = 1200;

	/**
	 * Same value as NV_RECORD_OP_RECOVER, so either name matches 1300.
	 */
	@Deprecated
	public static final int NV_RECORD_OP_RECORVER = 1300;
	public static final int NV_RECORD_OP_RECOVER = 1300; // 恢复默认
	public static final int NV_RECORD_OP_STOP = 1400;

	public static final int RESULT_CODE_ERROR_IDENTITY = 401;

	public static final String MV_DOMAIN_SUFFIX = ".camlink.example";
	
	/**
	 * Each _MR request at 100x has its reply at 200x (1001 → 2001, 1002 → 2002); CMD_MR_WAIT is
	 * 2000.
	 */
	public static final int CMD_MR_LOGIN = 1001;
	public static final int CMD_MR_LOGIN_RESPONSE = 2001;
	public static final int CMD_MR_PLAY = 1002;
	public static final int CMD_MR_PLAY_RESPONSE = 2002;
	public static final int CMD_MR_GET_IMAGE = 1003;
	public static final int CMD_MR_WAIT = 2000;
	/**
	 * These are hex, not decimal: 0x2001 is 8193, not CMD_MR_LOGIN_RESPONSE's 2001. Likewise
	 * CMD_READY 0x1001 is 4097 and CMD_SOUND_CTRL 0x2101 is 8449.
	 */
	public static final int CMD_GET_IMAGE = 0x2001;
	public static final int CMD_READY = 0x1001;
	public static final int CMD_SOUND_CTRL = 0x2101;

	/** 帧类型 */
	public static final int FRAMETYPE_I = 0;
	/**
	 * Frame types are sparse: 0, 1, 4–6, 8, 9, 16, 21–24, 32–34 and 36–38. The gaps at 2, 3 and 7
	 * are exactly the SUBFRAMETYPE values below, so a frame type never equals a subframe type.
	 */
	public static final int FRAMETYPE_P = 1;
	public static final int FRAMETYPE_MP2 = 4;
	public static final int FRAMETYPE_ULAWPCM = 5;
	public static final int FRAMETYPE_B = 6;
	public static final int FRAMETYPE_MD = 8;
	public static final int FRAMETYPE_JPEG = 9;
	public static final int FRAMETYPE_SYSHEADER = 16;
	public static final int FRAMETYPE_PCM = 21;
	public static final int FRAMETYPE_ADPCM = 22;
	public static final int FRAMETYPE_MP3 = 23;
	public static final int FRAMETYPE_AAC = 24;
	public static final int FRAMETYPE_MR_MAKING_HOLE = 32;
	public static final int FRAMETYPE_MR_CONNETING = 33;
	public static final int FRAMETYPE_MR_DISCONNET = 34;
	public static final int FRAMETYPE_MEPG4_I = 36;
	public static final int FRAMETYPE_MEPG4_P = 37;
	public static final int FRAMETYPE_END = 38;

	/** 子帧类型 */
	public static final int SUBFRAMETYPE_I = 2;
	public static final int SUBFRAMETYPE_P = 3;
	public static final int SUBFRAMETYPE_B = 7;

	/** 帧参数 */
	public static final int PARAM_NONE = 12288;
	/**
	 * 12288, 12289 and 12290 are 0x3000, 0x3001 and 0x3002.
	 */
	public static final int PARAM_IFRAME = 12289;
	public static final int PARAM_PRAME = 12290;

	/** 视频源类型 */
	public static final int SOURCE_PC_CARD = 0;
	public static final int SOURCE_NET_DVR = 1;
	public static final int SOURCE_IP_CAMERA = 3;

	/**
	 * ERR_NV_NOCHANNEL equals SOURCE_IP_CAMERA (3), and ERR_NV_NOSOURCE equals FRAMETYPE_MP2 (4);
	 * only context separates them.
	 */
	public static final int ERR_NV_NOCHANNEL = 3;
	public static final int ERR_NV_NOSOURCE = 4;

	/** 播放异常码 */
	public static final int VALUE_DESC_DEVID_ERR = -1000;
	/**
	 * These count down from -1000. VALUE_RESULT_FAIL below shares -1001 with VALUE_DESC_USER_ERR.
	 */
	public static final int VALUE_DESC_USER_ERR = -1001;
	public static final int VALUE_DESC_PWD_ERR = -1002;
	public static final int VALUE_DESC_DATA_ERR = -1003;

	public static final int VALUE_RESULT_OK = 1000;
	public static final int VALUE_RESULT_FAIL = -1001;

	/**
	 * 272 is a positive event code. The two errors continue the negative run after
	 * VALUE_DESC_DATA_ERR, at -1004 and -1005.
	 */
	public static final int PLAY_RELATIVE_VIDEO_ERROR = 272;
	public static final int PLAY_RELATIVE_ERROR_VIDEO_NOT_FOUND = -1004;
	public static final int PLAY_RELATIVE_ERROR_WRONG_TOKEN = -1005;

	/**
	 * 操作数据定义
	 */
	public static final int OP_OK = 100;
	/**
	 * Success is positive 100 and failures are negative, -101 to -107. -102 is
	 * LOGIN_RESULT_LOGIN_FAIL rather than an OP_ code.
	 */
	public static final int OP_CONN_SERVER_FAIL = -101; // 连接服务器失败
	public static final int OP_CONN_MR_FAIL = -103; // 连接流媒体服务器失败
	public static final int OP_FAIL_USER_NOT_EXIST = -104; // 数据库中没有该ID的用户记录
	public static final int OP_FAIL_PWD_ERR = -105; // 用户密码错误
	public static final int OP_FAIL_NO_PRI = -106; // 权限不够
	public static final int OP_FAIL_TIME_OUT = -107; // 设备离线超时

	/** 操作结果 */
	public static final int OP_RESULT_OK = 1000;
	/**
	 * These mirror VALUE_RESULT_OK and the VALUE_DESC_* negatives: 1000 for success, -1001 for
	 * user and -1002 for password. -1004 also equals PLAY_RELATIVE_ERROR_VIDEO_NOT_FOUND.
	 */
	public static final int OP_RESULT_USER_ERR = -1001;
	public static final int OP_RESULT_PWD_ERR = -1002;
	public static final int OP_RESULT_NO_PRI = -1003;
	public static final int OP_RESULT_FILE_NOT_EXIST = -1004;

	/**
	 * RESULT_MR_OK equals OP_OK (100), while RESULT_MR_FAIL is a positive 101.
	 */
	public static final int RESULT_MR_OK = 100; // 使用流媒体服务结果
	public static final int RESULT_MR_FAIL = 101; // 使用流媒体服务结果

	/**
	 * 2001 is also NV_RESULT_FAILED and CMD_MR_LOGIN_RESPONSE.
	 */
	public static final int RESULT_CODE_CONNECT_ERROR = 2001;// 查询超时
	public static final int RESULT_CODE_DEVICE_HAS_EXISTED = 10004;

	public static final int RESULT_CODE_SERVER_ERROR = 500;

	public static final int OS_PHONE_TYPE = 1012;
	public static final int PHONE_TYPE_IOS = 1001;// iOS phone type
	public static final int PHONE_TYPE_ANDROID = 1012; // Android phone type
	public static final int PHONE_TYPE_WP8 = 1003;// Window8 phone type

	/** 系统类型：IOS-100 Android-200, WinMobile-300, Win7-310, Win8-320 */
	public static final int SYSTEM_ID_IOS = 100;
	public static final int SYSTEM_ID_ANDROID = 200;
	public static final int SYSTEM_ID_WINMOBILE = 300;
	public static final int SYSTEM_ID_WIN7 = 310;
	public static final int SYSTEM_ID_WIN8 = 320;

	/**
	 * Non-final, so these can be reassigned at run time. The values run 1011–1014 for add, scan,
	 * demo and share.
	 */
	public static int SERVER_SAVE_TYPE_ADD = 1011;// 直接添加的方式
	public static int SERVER_SAVE_TYPE_SEARCH = 1012;// 扫一扫的方式
	public static int SERVER_SAVE_TYPE_DEMO = 1013;// 添加演示设备
	public static int SERVER_SAVE_TYPE_SHARE = 1014;// 受共享用户添加的设备

	/**
	 * Handler codes 0–5 written in hex. HANDLE_MSG_CODE_SDCARD_FORMAT is also 1, the same as
	 * MSG_SHOW_PROGRESSBAR.
	 */
	public static final int MSG_HIDE_PROGRESSBAR = 0x00000000;
	public static final int MSG_SHOW_PROGRESSBAR = 0x00000001;
	public static final int MSG_SET_SEEKBAR_VALUE = 0x00000002;
	public static final int MSG_HIDE_TOOLVIEW = 0x00000003;
	public static final int MSG_SCREENSHOT = 0x00000004;
	public static final int MSG_INIT_VIDEO_DECODER_FAIL = 0x00000005;

	/** 录像状态 */
	public static final int RECORD_STAT_UNKNOWN = 0;
	public static final int RECORD_STAT_NORMAL = 10;
	public static final int RECORD_STAT_NO_SDCARD = -11;
	public static final int RECORD_STAT_SDCARD_WRITE_ERR = -12;
	/**
	 * 10005 is also RESULT_CODE_NOT_FOUND_PARAMETER, and 0 is also ERROR_CODE_BINDED.
	 */
	public static final int RESULT_HAS_BINDED = 0;
	public static final int RESULT_HAS_NOT_BINDED = 10005;

	/** http请求返回结果码 */
	public static final int HTTP_REQUEST_SUCCESS = 0;

	/** 播放库播放状态常量 */
	public static final int PLAYING_STAT_STOP = -1;
	public static final int PLAYING_STAT_PAUSE = 0;
	public static final int PLAYING_STAT_PLAYING = 1;
	
	/**
	 * 在线状态
	 */
	public static final int ON_LINE_STAT_OFF = 100;
	public static final int ON_LINE_STAT_LAN = 101;
	public static final int ON_LINE_STAT_WAN = 102;
	public static final int ON_LINE_STAT_READY = 0;
	/**
	 * 离线、局域网在线、互联网在线、未知另外统计！
	 */
	@Deprecated
	public static final int ON_LINE_STAT_UNKNOW = -1;
	/**
	 * Same -1 as the deprecated ON_LINE_STAT_UNKNOW, so both names match the same state.
	 */
	public static final int ON_LINE_STAT_UNKNOWN = -1;

	public static final int CMD_WAIT_FOR_DATA = 260;
	public static final int USERVERIFY = 167;
	public static final int USERVERIFYRESULT = 168;
	public static final int USERVERIFYRESULTMR = 169;

	// 小于xx版本报警方式
	public static final int ALARM_VERSION_OSS_20 = 20;

	// 统一在Defines中定义事件类型
	/**
	 * 设备网络配置完成事件
	 */
	public static final int HANDLE_MSG_CODE_DEVICE_CONFIGURE_RESULT = 0x00002000;
	/**
	 * These values are hex: 0x10 is 16, 0x90 is 144, 0x100 is 256 and 0x2000 is 8192. 0x106 (262)
	 * is used by both RECORD_FILES_RECV and SET_ALARM_PROMPTS_RESULT, so a switch can list only
	 * one of them.
	 */
	public static final int HANDLE_MSG_CODE_LOGIN_RESULT = 0x00000010;// 设备登录事件
	public static final int HANDLE_MSG_CODE_GET_VERSION_RESULT = 0x00000101;
	public static final int HANDLE_MSG_CODE_GET_USER_RESULT = 0x00000090;// 修改用户事件
	public static final int HANDLE_MSG_CODE_SET_USER_RESULT = 0x00000100;
	public static final int HANDLE_MSG_CODE_GET_NETWORK_RESULT = 0x00000030;// 网络设置事件 /连接事件
	public static final int HANDLE_MSG_CODE_SET_NETWORK_RESULT = 0x00000040;
	public static final int HANDLE_MSG_CODE_GET_RECORD_RESULT = 0x00000050;// 录像设置事件
	public static final int HANDLE_MSG_CODE_SET_RECORD_RESULT = 0x00000060;
	public static final int HANDLE_MSG_CODE_GET_DATETIME_RESULT = 0x00000070;// 时区事件
	public static final int HANDLE_MSG_CODE_SET_DATETIME_RESULT = 0x00000080;
	public static final int HANDLE_MSG_CODE_SDCARD_FORMAT = 0x00000001;
	public static final int HANDLE_MSG_CODE_WIFI_SEARCH_RESULT = 0x00000020;
	public static final int HANDLE_MSG_CODE_DOWNLOAD_RECORD_FILES = 0x00000104;
	public static final int HANDLE_MSG_CODE_RECORD_FILES_RECV = 0x00000106;
	public static final int HANDLE_MSG_CODE_GET_RECORD_SEGMENT_FILES_END = 0x00000111;
	public static final int HANDLE_MSG_CODE_GET_RECORD_FILES_END = 0x00000103;
	public static final int HANDLE_MSG_CODE_RECORD_SEGMENT_FILES_RECV = 0x00000110;
	public static final int HANDLE_MSG_CODE_GET_ALARM_PROMPTS_RESULT = 0x00000105;
	public static final int HANDLE_MSG_CODE_SET_ALARM_PROMPTS_RESULT = 0x00000106;
	public static final int HANDLE_MSG_CODE_SETTING_LOGIN_RESULT_FOR_GET = 0x00000107;
	public static final int HANDLE_MSG_CODE_SETTING_LOGIN_RESULT_FOR_SET = 0x00000108;
	public static final int HANDLE_MSG_CODE_SETTING_LOGIN_RESULT = 0x00000109;
	/**
	 * 0x2017 and 0x2018 are 8215 and 8216, just above DEVICE_CONFIGURE_RESULT at 0x2000.
	 */
	public static final int HANDLE_MSG_CODE_GET_IP_RESULT = 0x00002017;
	public static final int HANDLE_MSG_CODE_SET_IP_RESULT = 0x00002018;

	/**
	 * 云平台返回的错误码
	 *
	 */
	public static final int ERROR_CODE_BINDED = 0;
	/**
	 * ERROR_CODE_BINDED is 0, so a zero error code reads as bound.
	 */
	public static final int ERROR_CODE_HAS_NOT_BINDED = 25003;
	public static final int ERROR_CODE_REFUND_NOT_CONFORM_CONDITION = 29004;
	public static final int ERROR_CODE_NO_CORRESPONDING_ORDER = 29005;

	/************** 云宽带常量 **************/
	public static final int RESULT_CODE_GET_TOKEN_OR_ACTIVATION_SUCCESS = 1001;
	/**
	 * RESULT_CODE_HAS_BINDED and RESULT_CODE_CONNECT_FAIL below are both 2002, so that value alone
	 * does not identify the outcome.
	 */
	public static final int RESULT_CODE_ACCOUNT_ERROR = 1102;
	public static final int RESULT_CODE_MRSERVER_ERROR = 1101;
	public static final int RESULT_CODE_TOKEN_SAVE_TIME = 1103;
	public static final int RESULT_CODE_PACKAGE_INFO_NOT_EXIST = 1104;
	public static final int RESULT_CODE_ACCOUNTPASSWORD_ERROR = 29001;
	public static final int RESULT_CODE_BALANCE_NOT_ENOUGH = 29002;
	public static final int RESULT_CODE_PAY_PASSWORD_ERROR = 29003;
	public static final int RESULT_CODE_HAS_BINDED = 2002;
	public static final int RESULT_CODE_HAS_BINDED_NEW = 2003;
	public static final int RESULT_CODE_CONNECT_FAIL = 2002;
	/**
	 * -11 and -12 match RECORD_STAT_NO_SDCARD and RECORD_STAT_SDCARD_WRITE_ERR in value.
	 */
	public static final int RESULT_CODE_HANDLE_ERROR_A = -11;
	public static final int RESULT_CODE_HANDLE_ERROR_B = -12;
	/**
	 * Cloud error codes fall into blocks: 20000s for verification, 21000s for password, 23000s for
	 * service binding, 26000s for frequency, 28000s for sharing and 29000s for payment.
	 */
	public static final int RESULT_CODE_DEVICE_HAD_BINDED_SERVICE = 23004;
	public static final int RESULT_CODE_SERVICE_HAD_BINDED_OTHER_DEVIVE = 23003;
	public static final int RESULT_CODE_USER_NOT_BUY_SERVICE = 23001;
	// 验证码
	public static final int VERIFY_CODE_IS_NO_MATCH = 20000;
	public static final int VERIFY_CODE_IS_INCORRECT = 20001;
	public static final int VERIFY_CODE_IS_OVERTIME = 20002;
	// 密码
	public static final int PASSWORD_EXAMPLAR_IS_INCORRECT = 21004;
	public static final int OLD_PASSWORD_IS_INCORRECT = 21007;
	// 获取服务
	public static final int RESULT_CODE_FREQUENCY_LIMIT = 26005;
	public static final int SHARE_ERROR_CODE_USER_NO_FOUND = 28001;
	public static final int SHARE_ERROR_CODE_ALREADY_ACCEPTED = 28002;
	public static final int SHARE_ERROR_CODE_NERVER_SHARED = 28003;
	public static final int SHARE_ERROR_CODE_NO_SHARED = 28004;
	public static final int SHARE_ERROR_CODE_RECORD_NOT_FOUND = 28005;
	public static final int SHARE_ERROR_CODE_REPEAT_SHARED = 28006;
	public static final int SHARE_RESULT_ERROR = 10019;
	public static final int WALLET_RESULT_ERROR = 10021;
	public static final int RESULT_CODE_INVALID_PARAMETER = 10006;
	public static final int RESULT_CODE_NOT_FOUND_PARAMETER = 10005;
	public static final int RESULT_CODE_THE_LATEST = 10007;

	/**
	 * Same 29001 as RESULT_CODE_ACCOUNTPASSWORD_ERROR, so the two names are interchangeable in
	 * comparisons.
	 */
	public static final int RESULT_CODE_ACCOUNT_PASSWORD_ERROR = 29001;

	/** 服务器区域 */
	public static final int ZONE_AUTO = 0;
	/**
	 * Zones are numbered 0–12 and a zero value maps to ZONE_AUTO.
	 */
	public static final int ZONE_CHINA = 1;
	public static final int ZONE_AS1 = 2;
	public static final int ZONE_AS2 = 3;
	public static final int ZONE_AS3 = 4;
	public static final int ZONE_AS4 = 5;
	public static final int ZONE_NA1 = 6;
	public static final int ZONE_SA1 = 7;
	public static final int ZONE_EU1 = 8;
	public static final int ZONE_EU2 = 9;
	public static final int ZONE_OA1 = 10;
	public static final int ZONE_AF1 = 11;
	public static final int ZONE_AF2 = 12;

	/** 图像及Socket数据缓冲区 */
	public static byte[] _playFaceYUVData = new byte[10];
	/**
	 * Package access only; MAX_BUFFER_SIZE is 1024 × 512 = 524,288 bytes.
	 */
	static byte[] _SockBuf = new byte[MAX_BUFFER_SIZE];
	/**
	 * 2560 × 1920 × 3 = 14,745,600 bytes. With the other arrays here, about 22.6 million bytes are
	 * allocated when Defines is first initialized, which any read of a non-constant static
	 * triggers; reading an inlined constant does not.
	 */
	public static byte[] _ImagePixel = new byte[MAX_W * MAX_H * 3];
	/**
	 * ByteBuffer.wrap shares _ImagePixel rather than copying it, so writes through either show in
	 * both. If _ImagePixel is later reassigned, _capbuffer keeps the old array.
	 */
	public static ByteBuffer _capbuffer = ByteBuffer.wrap(_ImagePixel);

	/** YUV 分量缓冲区，仅第0路按最大分辨率分配 */
	public static byte[] y0Buf = new byte[MAX_W * MAX_H];
	/**
	 * A quarter of y0Buf: 4,915,200 / 4 = 1,228,800 bytes, the size of a plane at half width and
	 * half height of a 2560 × 1920 frame.
	 */
	public static byte[] u0Buf = new byte[MAX_W * MAX_H / 4];
	public static byte[] v0Buf = new byte[MAX_W * MAX_H / 4];
	/**
	 * Planes 1–3 hold one byte each. Code that fills them must first put larger arrays here, or a
	 * write past index 0 throws IndexOutOfBoundsException, or BufferOverflowException through the
	 * ByteBuffer.
	 */
	public static byte[] y1Buf = new byte[1];
	public static byte[] u1Buf = new byte[1];
	public static byte[] v1Buf = new byte[1];
	public static byte[] y2Buf = new byte[1];
	public static byte[] u2Buf = new byte[1];
	public static byte[] v2Buf = new byte[1];
	public static byte[] y3Buf = new byte[1];
	public static byte[] u3Buf = new byte[1];
	public static byte[] v3Buf = new byte[1];
	/**
	 * The ByteBuffers are final, but the arrays they wrap sit in public non-final fields.
	 * Assigning a new array to y1Buf does not change y1, which still wraps the old one-byte array.
	 */
	public static final ByteBuffer y0 = ByteBuffer.wrap(y0Buf);
	public static final ByteBuffer u0 = ByteBuffer.wrap(u0Buf);
	public static final ByteBuffer v0 = ByteBuffer.wrap(v0Buf);
	public static final ByteBuffer y1 = ByteBuffer.wrap(y1Buf);
	public static final ByteBuffer u1 = ByteBuffer.wrap(u1Buf);
	public static final ByteBuffer v1 = ByteBuffer.wrap(v1Buf);
	public static final ByteBuffer y2 = ByteBuffer.wrap(y2Buf);
	public static final ByteBuffer u2 = ByteBuffer.wrap(u2Buf);
	public static final ByteBuffer v2 = ByteBuffer.wrap(v2Buf);
	public static final ByteBuffer y3 = ByteBuffer.wrap(y3Buf);
	public static final ByteBuffer u3 = ByteBuffer.wrap(u3Buf);
	/**
	 * Each wrapped buffer starts at position 0 with its limit at the array length. Since these
	 * ByteBuffers are shared statics, a relative get or put by one caller moves the position every
	 * other caller sees.
	 */
	public static final ByteBuffer v3 = ByteBuffer.wrap(v3Buf);
}
