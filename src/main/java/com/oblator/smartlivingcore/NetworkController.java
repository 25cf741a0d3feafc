/*
 * Drives a smart-switch network over UDP: it builds control, search and Wi-Fi provisioning frames,
 * sends them through the shared UdpServer singleton, and decodes the datagrams UdpServer hands
 * back through onData. Commands pick a route with getDeviceRoute, which yields either an 0xAA
 * frame for localIp on the local port or an 0xCC frame for remoteIp on the remote port, and most
 * go out on a fresh SendThread. Incoming frames are filtered by mode, then either posted to a
 * Handler as Messages or parsed by handleResponse, whose helpers clear pending state with
 * resetState and call the registered listeners, on the UI thread when the context is an Activity.
 * Ports, addresses, the native helper and the cipher are static, filled by the first controller
 * built through Builder and shared by all later ones. release and detach remove the controller as
 * UdpServer's listener.
 */
package com.oblator.smartlivingcore;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.smartlinklib.SmartLinkHelper;
import com.example.smartlinklib.StringHolder;
import com.oblator.smartlivingcore.callback.ConnectionListener;
import com.oblator.smartlivingcore.callback.ControlSender;
import com.oblator.smartlivingcore.callback.DimmerCallback;
import com.oblator.smartlivingcore.callback.EventListener;
import com.oblator.smartlivingcore.callback.NotifyListener;
import com.oblator.smartlivingcore.callback.ReportListener;
import com.oblator.smartlivingcore.callback.ScanListener;
import com.oblator.smartlivingcore.callback.StateCallback;
import com.oblator.smartlivingcore.callback.StateListener;
import com.oblator.smartlivingcore.callback.SwitchCallback;
import com.oblator.smartlivingcore.callback.SwitchListener;
import com.oblator.smartlivingcore.callback.TaskListener;
import com.oblator.smartlivingcore.discovery.DefaultDeviceScanner;
import com.oblator.smartlivingcore.discovery.DeviceScanner;
import com.oblator.smartlivingcore.discovery.Host;
import com.oblator.smartlivingcore.esptouch.ScanResultListener;
import com.oblator.smartlivingcore.discovery.WifiBssidProvider;
import com.oblator.smartlivingcore.model.ControlCallBack;
import com.oblator.smartlivingcore.model.FingerPrintInfo;
import com.oblator.smartlivingcore.model.Switch;
import com.oblator.smartlivingcore.smartlink.hiflying.smartlink.SmartLinkListener;
import com.oblator.smartlivingcore.smartlink.hiflying.smartlink.SmartLinkedModule;
import com.oblator.smartlivingcore.smartlink.hiflying.smartlink.SmartLinker;
import com.oblator.smartlivingcore.smartlink.hiflying.smartlink.v7.SmartLinkFactory;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("deprecation")
public final class NetworkController implements UdpServer.DataListener {
	private final String TAG = "NetWorkMain";
	/**
	 * Shared by every controller. getDeviceRoute, startApConfig and startSearch refresh it from
	 * the broadcast address before sending, and fall back to nativeCall.getLocalIp when it is
	 * still null afterwards.
	 */
	public static String localIp = null;
	private WifiBssidProvider wifiInfoReader = null;
	/**
	 * Selects the filter in onData: 20 drops every frame, 21 accepts only search replies, 28
	 * accepts only provisioning replies, and any other value takes the general path to
	 * handleResponse or the Handler.
	 */
	protected int mode = 0;
	/**
	 * Set by startSearch and cleared by stopSearch. In mode 21, onData reports switches only while
	 * this is true, and a second startSearch while it is true stops the search instead of starting
	 * another.
	 */
	private boolean searching = false;
	/**
	 * Six bytes copied into positions 7 to 12 of every 0xCC frame. Unlike the other static fields,
	 * it is read again by every constructor call.
	 */
	private static byte[] phoneMac = null;

	/**
	 * The static state below is filled once per process by the first constructor to find it at its
	 * null or zero default, and is then shared by every controller.
	 */
	protected static NativeCall nativeCall = null;
	private static LanCipher cipher = null;
	private SmartLinkHelper smartLinkHelper;
	protected SmartLinker smartLinkModule;
	private SearchTask searchTask;
	/**
	 * Network type, recomputed before each send. Only 2 allows provisioning, searching and local
	 * routing; 0 makes getDeviceRoute return null.
	 */
	private int netKind;

	protected static String remoteIp = null;
	protected static int localPort = 0;
	protected static int remotePort = 0;
	// 0: smartlink, 1: esptouch, 3: smartlink helper
	private volatile int searchType = 0;

	protected Context context;
	private Thread thread = null;

	private Handler handler;
	private UdpServer packetSender;

	// 监听器
	protected ControlSender controlListener;
	protected NotifyListener statusListener;
	protected SwitchListener switchListener;
	protected SwitchCallback deviceListener;
	protected ReportListener learnListener;
	protected TaskListener timerListener;
	protected ScanListener sceneListener;
	protected ConnectionListener ruleListener;
	protected StateListener curtainListener;
	protected EventListener zoneListener;
	protected StateCallback fingerprintListener;
	protected DimmerCallback remoteListener;

	/**
	 * While this is true, handleResponse compares the device number of each reply whose type byte
	 * is 0x08 or 0x10 with pendingKey, ignoring case, and stops at a match. resetState clears both
	 * fields.
	 */
	private boolean waitingResponse = false;
	private String pendingKey = null;
	private byte[] macBuffer = new byte[6];
	/**
	 * Maps a PAN id to the device number of the host that announced it during a search, so members
	 * of that PAN found later can be linked to it. stopSearch does not clear it; a later host with
	 * the same PAN id overwrites the entry.
	 */
	private HashMap<Integer, String> hostIdByPanId = new HashMap<>();
	private ScanResultListener searchCallback = new ScanResultListener() {

	};
	/**
	 * Kept across handleTimers calls: refilled only for opcodes 0x19 and 0x32, otherwise the
	 * previous contents are decoded again.
	 */
	private byte[] timerBytes = new byte[12];
	private byte[] closeTimes = new byte[4];

	private SendThread sendThread;
	/**
	 * Rebuilt by sendCommand with the same command in the format not being sent: 33 bytes when the
	 * primary frame is 0xCC, 45 bytes when it is 0xAA.
	 */
	protected byte[] sendBuffer = new byte[45];
	/**
	 * Set by sendCommand just before its SendThread starts, cleared by resetState.
	 */
	private boolean sending;

	/**
	 * Collects listeners and a mode for build. Only non-null listeners, a non-null Handler and a
	 * mode other than -1 are copied to the controller, so any value left unset keeps the
	 * controller's own default.
	 */
	public static final class Builder {
		private ControlSender controlListener;
		private SwitchListener switchListener;
		private NotifyListener statusListener;
		private SwitchCallback deviceListener;
		private ReportListener learnListener;
		private DimmerCallback remoteListener;
		private StateListener curtainListener;
		private EventListener zoneListener;
		private StateCallback fingerprintListener;
		private ConnectionListener ruleListener;
		private TaskListener timerListener;
		private ScanListener sceneListener;
		private int mode;
		private Handler handler;

		public Builder setControlListener(ControlSender listener) {
			controlListener = listener;
			return this;
		}

		public Builder setSwitchListener(SwitchListener listener) {
			switchListener = listener;
			return this;
		}

		public Builder setStatusListener(NotifyListener listener) {
			statusListener = listener;
			return this;
		}

		public Builder setDeviceListener(SwitchCallback listener) {
			deviceListener = listener;
			return this;
		}

		public Builder setLearnListener(ReportListener listener) {
			learnListener = listener;
			return this;
		}

		public Builder setRemoteListener(DimmerCallback listener) {
			remoteListener = listener;
			return this;
		}

		public Builder setCurtainListener(StateListener listener) {
			curtainListener = listener;
			return this;
		}

		public Builder setZoneListener(EventListener listener) {
			zoneListener = listener;
			return this;
		}

		public Builder setFingerprintListener(StateCallback listener) {
			fingerprintListener = listener;
			return this;
		}

		/**
		 * onData acts on 20, 21 and 28. Passing -1 leaves the controller at its default of 0; a
		 * Builder whose setMode was never called holds 0 and copies that.
		 */
		public Builder setMode(int mode) {
			this.mode = mode;
			return this;
		}

		/**
		 * The constructor runs first, so the static ports, addresses and cipher exist before any
		 * listener is copied. The last step registers the new controller as the data listener of
		 * the shared UdpServer, which is what lets received frames reach onData.
		 */
		public NetworkController build(Context mContext) {
			NetworkController networkController = new NetworkController(mContext);
			if (controlListener != null) {
				networkController.controlListener = controlListener;
			}
			if (switchListener != null) {
				networkController.switchListener = switchListener;
			}
			if (statusListener != null) {
				networkController.statusListener = statusListener;
			}
			if (deviceListener != null) {
				networkController.deviceListener = deviceListener;
			}

			if (learnListener != null) {
				networkController.learnListener = learnListener;
			}
			if (remoteListener != null) {
				networkController.remoteListener = remoteListener;
			}
			if (curtainListener != null) {
				networkController.curtainListener = curtainListener;
			}
			if (zoneListener != null) {
				networkController.zoneListener = zoneListener;
			}

			if (fingerprintListener != null) {
				networkController.fingerprintListener = fingerprintListener;
			}
			if (ruleListener != null) {
				networkController.ruleListener = ruleListener;
			}
			if (timerListener != null) {
				networkController.timerListener = timerListener;
			}
			if (sceneListener != null) {
				networkController.sceneListener = sceneListener;
			}

			if (mode != -1) {
				networkController.mode = mode;
			}
			if(handler!=null){
				networkController.handler=handler;
			}

			networkController.setReceiver(networkController);
			return networkController;
		}

	}

	/**
	 * Private, so controllers come only from Builder.build. Each static value is filled only while
	 * it is still at its null or zero default, so later controllers reuse the first one's ports,
	 * remote address and cipher; localIp and remoteIp change later only through the route lookup,
	 * the search and provisioning calls, and setRemoteIp.
	 */
	private NetworkController(Context context) {
		this.context = context;
		if (nativeCall == null) {
			nativeCall = new NativeCall();
		}
		// Ports come from the native helper and are asked for only while still 0.
		if (localPort == 0) {
			localPort = nativeCall.getLocalPort();
		}

		if (localIp == null) {
			try {
				InetAddress broadcastAddress = NetworkUtils
						.getBroadcastAddress(BaseApplication.getContext());
				// Without a broadcast address the lan_broadcast_host setting is used. localIp holds
				// a broadcast target, not this phone's own address.
				if (broadcastAddress == null) {
					broadcastAddress = InetAddress
							.getByName(BaseApplication.getContext().getString(com.oblator.swit.oblator.R.string.lan_broadcast_host));
				}
				localIp = broadcastAddress.getHostAddress();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}

		}
		if (remotePort == 0) {
			remotePort = nativeCall.getRemotePort();
		}
		// The native helper gives the remote address as an int array, which intArrayToIp turns
		// into the string that the 0xCC routes send to.
		if (remoteIp == null) {
			int[] remoteIps = nativeCall.getRemoteIp();
			remoteIp = NetworkUtils.intArrayToIp(remoteIps);
		}

		// The cipher is built from native key material: the tool values pass through toHexChars,
		// which maps each to a base-36 digit character, and the salt through toBytes, which keeps
		// each value's low byte.
		if (cipher == null) {
			cipher = new LanCipher(toHexChars(nativeCall.getKeyTool()),
					toBytes(nativeCall.getKeySalt()));
		}
		phoneMac = NetworkUtils.getMacAddress(BaseApplication.getContext());
		// UdpServer is a process-wide singleton; every controller shares it both for sending and
		// as the source of onData calls.
		packetSender = UdpServer.getInstance();

	}

	/**
	 * Called by UdpServer with each received datagram. The mode field decides the filter; frames
	 * that pass go to the Handler as a Message when one is set, otherwise straight to
	 * handleResponse or the switch listener.
	 */
	@Override
	public void onData(byte[] data) {
		if (this.mode == 20) {
			return;
		}
		if (mode == 21) {
			// Search replies need at least 22 bytes, 0xAA at 0, 0x0A at 2, 0x09 or 0x39 at 3 and a
			// non-zero byte at 10. Anything else is dropped before the fields are read, which
			// keeps every index below 22 safe.
			if (data.length < 22 || data[2] != 0x0A || data[0] != (byte) 0xAA || (!(data[3] == 0x09 || data[3] == 0x39)) || (data[10] == 0x00)) {
				return;
			}
			// searchType 0 accepts only 0x09 replies and type 1 only 0x39, the value
			// sendSearchPacket writes into byte 3 of type 1 probes. Type 3 and any other type
			// accept both.
			if(searchType==0){
				if(data[3] == 0x39){
					return;
				}
			}else if(searchType==1){
				if(data[3] != 0x39){
					return;
				}
			}

			// deviceInfo reorders the reply: data bytes 4 to 11 become 0 to 7, then data bytes 13,
			// 12, 14, 15, 20 and 21 fill 8 to 13 in that order. So deviceInfo[1..5] is data[5..9]
			// and deviceInfo[6] is data[10].
			byte[] deviceInfo = new byte[14];
			for (int i = 0; i < 8; i++) {
				deviceInfo[i] = data[i + 4];
			}
			deviceInfo[8] = data[13];
			deviceInfo[9] = data[12];
			deviceInfo[10] = data[14];
			deviceInfo[11] = data[15];
			deviceInfo[12] = data[20];
			deviceInfo[13] = data[21];
			// A reply arriving while no search runs is reordered into deviceInfo and then
			// discarded.
			if (searching) {
				byte[] byRet0 = new byte[5];
				for (int m = 0; m < byRet0.length; m++) {
					byRet0[m] = deviceInfo[m + 1];
				}
				// The device number is the five bytes data[5..9] as ten upper-case hex digits:
				// bytes 01 A2 03 B4 05 give 01A203B405.
				final String deviceNo = NetworkUtils
						.bytesToHexString(byRet0).toUpperCase();

				// Type byte 0x0D is skipped entirely. The test runs on the signed byte, which for
				// 0x0D equals the unsigned value.
				if (deviceInfo[6] == (byte) 0x0D)
					return;
				final Switch mSwitch = new Switch();
				int deviceType;
				// Java bytes are signed, so 0xA1 reads as -95; adding 256 gives 161, the unsigned
				// value the case labels compare against.
				if (deviceInfo[6] < 0) {
					deviceType = deviceInfo[6] + 256;
				} else {
					deviceType = (deviceInfo[6]);
				}

				mSwitch.setDeviceKind(deviceType);
				// Each type fills only the name slots shown for it; unlisted types get the same
				// placeholder in all three slots.
				switch (deviceType) {
				case 0x01:
				case 0x39:
				case 0xA1:
					mSwitch.setDeviceName2("Light");
					break;
				case 0x02:
				case 0x3A:
				case 0xA2:
					mSwitch.setDeviceName1("Light1");
					mSwitch.setDeviceName3("Light2");
					break;
				case 0x03:
				case 0x3B:
				case 0xA3:
					mSwitch.setDeviceName1("Light1");
					mSwitch.setDeviceName2("Light2");
					mSwitch.setDeviceName3("Light3");
					break;
				case 0x0E:
				case 0x46:
					mSwitch.setDeviceName2("Socket");
					break;
				case 0x10:
				case 0x48:
					mSwitch.setDeviceName2("Curtain");
					break;
				case 0x04:
				case 0x3C:
					mSwitch.setDeviceName2("Dimmer");
					break;
				case 0x05:
				case 0x3D:
					mSwitch.setDeviceName1("First");
					mSwitch.setDeviceName2("Second");
					mSwitch.setDeviceName3("Third");
					break;
				case 0x13:
				case 0x4B:
					mSwitch.setDeviceName1("First");
					mSwitch.setDeviceName2("Second");
					mSwitch.setDeviceName3("Third");
					break;
				case 0x06:
				case 0x3E:
					mSwitch.setDeviceName2("IR");
					break;
				case 0x21:
				case 0x59:
					mSwitch.setDeviceName2("Socket");
					break;
				case 0x1F:
				case 0x57:
					mSwitch.setDeviceName2("Boiler");
					break;
				case 0x07:
				case 0x3F:
					mSwitch.setDeviceName2("Socket");
					break;
				case 0xBF:
					mSwitch.setDeviceName2("Boiler");
					break;
				case 0x20:
				case 0x58:
					mSwitch.setDeviceName2("Finger");
					break;
				case 0x08:
				case 0x40:
				case 0xA8:
					mSwitch.setDeviceName1("Open");
					mSwitch.setDeviceName2("Stop");
					mSwitch.setDeviceName3("Close");
					break;
				case 0x41:
					mSwitch.setDeviceName1("Scene1");
					mSwitch.setDeviceName2("Scene2");
					mSwitch.setDeviceName3("Scene3");
					break;

				default:
					mSwitch.setDeviceName1("Unknow");
					mSwitch.setDeviceName2("Unknow");
					mSwitch.setDeviceName3("Unknow");
					break;
				}

				// The PAN id is big-endian from data[14] and data[15]: 0x12 and 0x34 give 0x1200 |
				// 0x34 = 4660. The 0xFF00 and 0xFF masks drop the sign bits a negative byte
				// brings, so 0x92 still yields 0x9200.
				if (NetworkUtils.isReservedType(deviceType)) {
					int panId = (deviceInfo[10] << 8) & 0xFF00;
					int panId0 = (deviceInfo[11]) & 0xff;
					int getPanId = panId | panId0;
					mSwitch.setPanId(getPanId);
					// host devices register themselves for their PAN id
					if (deviceType == 0xA3 || deviceType == 0xA1
							|| deviceType == 0xA2 || deviceType == 0xA8
							|| deviceType == 0xBF) {
						mSwitch.setHostId(deviceNo);
						hostIdByPanId.put(getPanId, deviceNo);
					} else {
						// A member gets its hostId only if its host's reply was seen earlier in
						// this or a previous search; otherwise hostId stays unset.
						if(hostIdByPanId.containsKey(getPanId)){
							mSwitch.setHostId(hostIdByPanId.get(getPanId));
						}
					}
				}
				mSwitch.setDeviceId(deviceNo);
				// State 5 marks a device found on the LAN. On network type 2, getDeviceRoute later
				// sends to such a device on localPort in the 33-byte 0xAA format.
				mSwitch.setDeviceState(5);

				// IR types take their value from data[13] (deviceInfo[8]); all other types from
				// data[11] (deviceInfo[7]). The lock flag is data[12] equal to 1.
				if (deviceType == 0x06||deviceType == 0x3e) {
					mSwitch.setDeviceValue(deviceInfo[8]);
				} else {
					mSwitch.setDeviceValue(deviceInfo[7]);
				}

				mSwitch.setLock(deviceInfo[9] == 1);
				// With an Activity context the listener runs on the UI thread and the method
				// returns; otherwise it is called directly on the thread that delivered the
				// datagram.
				if (context != null && context instanceof Activity) {
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (switchListener != null) {
								switchListener.onSwitchUpdated(mSwitch);
							}
						}
					});
					return;
				}
				if (switchListener != null) {
					switchListener.onSwitchUpdated(mSwitch);
				}
			}
			return;
		}
		// Mode 28 accepts only replies of at least 33 bytes starting 0xAA, 0x64, 0x0A, 0x1C; bytes
		// 1 and 3 hold the same 100 and 28 that startApConfig writes into its request. The Handler
		// receives what 28 and arg1 100; without a Handler the frame reaches the 0x1C case of
		// handleResponse.
		if (mode == 28) {
			if (data.length >= 33 && data[0] == (byte) 0xAA && data[1] == 0x64
					&& data[2] == (byte) 0x0A && data[3] == 0x1C) {// 认定为l7的apconfig回复

				if (handler != null) {
					sendToActivity(mode, data, 100);
				} else {
					handleResponse(data, false);
				}
			}
			return;
		}

		// General path: frames shorter than four bytes, or not starting with 0xAA or 0xCC, are
		// dropped.
		if (data.length < 4 || (data[0] != (byte) 0xAA && data[0] != (byte) 0xCC))
			return;
		// 0xAA frames with 0x0A at byte 2 must hold at least 33 bytes; they go to the Handler as
		// what 3 with arg1 33, or to handleResponse in the 33-byte layout.
		if (data[0] == (byte) 0xAA && data[2] == (byte) 0x0A) {
			if (data.length < 33) {
				return;
			}
			if (handler != null) {
				sendToActivity(3, data, 33);
			} else {
				handleResponse(data, false);
			}
			return;
		}

		// 0xCC frames need at least 45 bytes and 0x0A at byte 14 and take the 45-byte layout. An
		// 0xAA frame with 0x02 at 2 and 0xCC at 3 reaches only a Handler, as what 3 with arg1 4,
		// and is dropped when none is set.
		if (data[0] == (byte) 0xCC && data.length >= 45 && data[14] == (byte) 0x0A) {
			if (handler != null) {
				sendToActivity(3, data, 45);
			} else {
				handleResponse(data, true);
			}

			return;
		} else if (data[0] == (byte) 0xAA && data[2] == (byte) 0x02
				&& data[3] == (byte) 0xCC) {
			if (handler != null) {
				sendToActivity(3, data, 4);
			}

			return;
		}
	}

	/**
	 * Puts the whole datagram under the key msg and posts it on the Handler, with the flag in what
	 * and the length hint in arg1; hints of zero or less are sent as 0. The array is passed as
	 * given, not cut to arg1 bytes.
	 */
	private void sendToActivity(int flag, byte[] data, int length) {
		if (handler == null) {
			return;
		}
		Bundle mBundle = new Bundle();
		mBundle.putByteArray("msg", data);
		Message msg = handler.obtainMessage();
		msg.what = flag;
		if (length > 0) {
			msg.arg1 = length;
			msg.setData(mBundle);

		} else {
			msg.arg1 = 0;
			msg.setData(mBundle);
		}
		handler.sendMessage(msg);
	}

	/**
	 * Synchronized on the controller. It also registers the controller again as UdpServer's
	 * listener, so a Handler set after detach is reached once more.
	 */
	public final synchronized void setHandler(Handler handler) {
		this.handler = handler;
		if (packetSender != null) {
			packetSender.setListener(this);
		}
	}

	/**
	 * The context decides whether callbacks are posted to the UI thread (Activity) or run on the
	 * receiving thread; most callback paths stay silent while it is null.
	 */
	public final void setContext(Context context) {
		this.context = context;
		if (packetSender != null) {
			packetSender.setListener(this);
		}
	}

	/**
	 * Registers any DataListener with the shared UdpServer; build passes the controller itself.
	 */
	public final void setReceiver(UdpServer.DataListener listener) {
		packetSender.setListener(listener);
	}

	/**
	 * Keeps only the low eight bits of each value: 300 becomes 44 and 255 becomes -1. Null input
	 * gives null.
	 */
	private static byte[] toBytes(int[] ints) {
		if (ints == null) {
			return null;
		}
		byte[] bytes = new byte[ints.length];
		for (int i = 0; i < ints.length; i++) {
			bytes[i] = (byte) (ints[i]);
		}
		return bytes;

	}

	/**
	 * Maps each value 0 to 35 to a base-36 digit, 0 to 9 then a to z: {1, 10, 35} gives 1, a, z. A
	 * value outside that range leaves its slot at the char default of zero. Null or empty input
	 * gives null.
	 */
	private static char[] toHexChars(int[] ints) {
		if (ints == null) {
			return null;
		}
		int len = ints.length;
		if (len <= 0) {
			return null;
		}
		char[] chars = new char[len];
		for (int i = 0; i < len; i++) {
			switch (ints[i]) {
			case 0:
				chars[i] = '0';
				break;
			case 1:
				chars[i] = '1';
				break;
			case 2:
				chars[i] = '2';
				break;
			case 3:
				chars[i] = '3';
				break;
			case 4:
				chars[i] = '4';
				break;
			case 5:
				chars[i] = '5';
				break;
			case 6:
				chars[i] = '6';
				break;
			case 7:
				chars[i] = '7';
				break;
			case 8:
				chars[i] = '8';
				break;
			case 9:
				chars[i] = '9';
				break;
			case 10:
				chars[i] = 'a';
				break;
			case 11:
				chars[i] = 'b';
				break;
			case 12:
				chars[i] = 'c';
				break;
			case 13:
				chars[i] = 'd';
				break;
			case 14:
				chars[i] = 'e';
				break;
			case 15:
				chars[i] = 'f';
				break;
			case 16:
				chars[i] = 'g';
				break;
			case 17:
				chars[i] = 'h';
				break;
			case 18:
				chars[i] = 'i';
				break;
			case 19:
				chars[i] = 'j';
				break;
			case 20:
				chars[i] = 'k';
				break;
			case 21:
				chars[i] = 'l';
				break;
			case 22:
				chars[i] = 'm';
				break;
			case 23:
				chars[i] = 'n';
				break;
			case 24:
				chars[i] = 'o';
				break;
			case 25:
				chars[i] = 'p';
				break;
			case 26:
				chars[i] = 'q';
				break;
			case 27:
				chars[i] = 'r';
				break;
			case 28:
				chars[i] = 's';
				break;
			case 29:
				chars[i] = 't';
				break;
			case 30:
				chars[i] = 'u';
				break;
			case 31:
				chars[i] = 'v';
				break;
			case 32:
				chars[i] = 'w';
				break;
			case 33:
				chars[i] = 'x';
				break;
			case 34:
				chars[i] = 'y';
				break;
			case 35:
				chars[i] = 'z';
				break;
			}
		}
		return chars;
	}

	/**
	 * Changes the static remoteIp used by every controller, both as the target of protocol 6 and 7
	 * routes and as the four address bytes of search probes. A string isValidIp rejects throws
	 * IllegalArgumentException and leaves the old address in place.
	 */
	public void setRemoteIp(String remoteIp) {
		if (NetworkUtils.isValidIp(remoteIp)) {
			NetworkController.remoteIp = remoteIp;
		} else {
			throw new IllegalArgumentException("Illegal Ip address");
		}
	}

	/*
	 * 根据设备类型和按键序号计算新的开关值并发送
	 */
	public void toggleSwitch(Switch device, int index) {
		// Validation runs before the index check, so a null device throws NullPointerException
		// even when the index is also bad. The kind is cast to byte, so kinds above 127 such as
		// 0xA3 turn negative, match no case and send 0.
		validateSwitch(device);
		byte switchValue = 2;
		if (index > 2 || index < 0) {
			throw new IllegalArgumentException("out of range,index must be from 0 to 2");
		}
		byte deviceKind = (byte) device.getDeviceKind();
		byte currentValue = (byte) device.getDeviceValue();
		switch (deviceKind) {
		case 1:
		case 32:
			// Single-channel kinds: when on, the value keeps bits 1 to 3 with bit 0 cleared; when
			// off, it becomes exactly 1. So 0x05 gives 0x04, and 0x04 gives 1.
			switchValue = (currentValue & 1) > 0 ? (byte) (currentValue & 0x0E) : 1;
			break;
		case 2:
			// The two-channel kind uses index 0 for bit 0 and index 2 for bit 1; index 1 sends 0.
			// Value 0x01 with index 2: bit 1 is clear, so (0x01 | 2) & 0x0F = 0x03.
			if (index == 0) {
				switchValue = (currentValue & 1) > 0 ? (byte) (currentValue & 0x0E) : (byte) ((currentValue | 1) & 0x0F);
			} else if (index == 2) {
				switchValue = (currentValue & 2) > 0 ? (byte) (currentValue & 0x0D) : (byte) ((currentValue | 2) & 0x0F);
			} else {
				switchValue = 0;
			}
			break;
		case 3:
			// Three channels: index n toggles bit n and keeps the other low bits. Value 0x05 with
			// index 1 gives 0x07; with index 2 it gives 0x05 & 0x0B = 0x01.
			if (index == 0) {
				switchValue = (currentValue & 1) > 0 ? (byte) (currentValue & 0x0E) : (byte) ((currentValue | 1) & 0x0F);
			} else if (index == 1) {
				switchValue = (currentValue & 2) > 0 ? (byte) (currentValue & 0x0D) : (byte) ((currentValue | 2) & 0x0F);
			} else {
				switchValue = (currentValue & 4) > 0 ? (byte) (currentValue & 0x0B) : (byte) ((currentValue | 4) & 0x0F);
			}
			break;
		case 5:
			if (index == 0) {
				// Kind 5 ignores the current value and sends the fixed levels 30, 60 or 100 by
				// index.
				switchValue = 30;
			} else if (index == 1) {
				switchValue = 60;
			} else {
				switchValue = 100;
			}
			break;
		case 7:
		case 14:
		case 33:
			// These kinds flip only bit 0 and keep every other bit: 0x81 becomes 0x80 and 0x80
			// becomes 0x81.
			switchValue = (currentValue & 1) > 0 ? (byte) (currentValue & 0xFE) : (byte) (currentValue | 1);
			break;
		case 8:
			if (index == 0) {
				// Kind 8 sends one bit per index: 1, 2 or 4.
				switchValue = 1;
			} else if (index == 1) {
				switchValue = 2;
			} else {
				switchValue = 4;
			}
			break;
		case 18:
			// Kind 18 toggles bit 0 only for index 0; other indexes send 0.
			if (index == 0) {
				switchValue = (currentValue & 1) > 0 ? (byte) (currentValue & 0x0E) : (byte) (currentValue | 1);
			} else {
				switchValue = 0;
			}
			break;
		case 19:
			if (index == 0) {
				// Kind 19 sends 1, 2 or 3 by index.
				switchValue = 1;
			} else if (index == 1) {
				switchValue = 2;
			} else {
				switchValue = 3;
			}
			break;
		case 31:
			switchValue = (currentValue & 1) > 0 ? (byte) (currentValue & 0x0E) : 1;
			break;
		default:
			switchValue = 0;
			break;
		}
		// The value goes through sendCommand, which also checks the route and builds the frame for
		// it.
		sendCommand(switchValue, device);
	}

	/**
	 * Sends value cast to a byte, together with the device kind, in one datagram straight through
	 * UdpServer rather than on a SendThread. A failed route reports Network anomaly through
	 * notifyResult code 16, which reaches controlListener.
	 */
	public void sendSwitchValue(Switch device, int value) {
		validateSwitch(device);

		byte[] bytes0;
		byte[] deviceno;
		byte[] deviceMac;
		byte devicetypeValue;
		byte switchValue;

		int[] config = getDeviceRoute(device);

		if (config == null) {
			notifyResult(16,
					0, "Network anomaly");
			return;
		}
		devicetypeValue = (byte) device.getDeviceKind();
		// The id is decoded from hex and must yield at least five bytes, and phoneMac at least
		// six, or the copy loops below throw ArrayIndexOutOfBoundsException.
		deviceno = NetworkUtils.hexStringToBytes(device.getDeviceId());
		switchValue = (byte) value;
		deviceMac = phoneMac;

		int port = config[0];
		int protocolType = config[1];

		String devStr = localIp;
		// Protocol 6 or 7 routes go to remoteIp; protocol 5 uses localIp, which getDeviceRoute
		// refreshed just before.
		if (protocolType == 6||protocolType == 7) {
			devStr = remoteIp;
		}

		bytes0 = new byte[33];
		// Native template 1 supplies the 33 base bytes. When it returns null nothing is sent and
		// no listener hears of it.
		bytes0 = nativeCall.getControlCode(1, bytes0);
		if (bytes0 != null) {
			if (protocolType == 6) {
				// 45-byte 0xCC layout: device number at 2 to 6 and again at 17 to 21, phone MAC at
				// 7 to 12, kind at 22, value at 23, fixed bytes at 1 and 13, and getVerCode's
				// result at 16, computed last because it receives the filled frame.
				byte[] zLan = new byte[45];
				for (int i = 0; i < 33; i++) {
					zLan[i] = bytes0[i];
				}
				zLan[0] = (byte) 0xCC;
				for (int i = 0; i < 5; i++) {
					zLan[2 + i] = deviceno[i];
					zLan[17 + i] = deviceno[i];
				}
				for (int i = 0; i < 6; i++) {
					zLan[7 + i] = deviceMac[i];
				}
				zLan[22] = devicetypeValue;
				zLan[23] = switchValue;
				zLan[1] = 0x00;
				zLan[13] = 0x2D;
				zLan[16] = nativeCall.getVerCode(zLan);
				packetSender.sendData(zLan, devStr, port);
			} else {
				// 33-byte 0xAA layout: device number at 5 to 9, kind at 10, value at 11, and
				// getVerCode's result at 4, again written after every other field.
				bytes0[0] = (byte) 0xAA;
				for (int i = 0; i < 5; i++) {
					bytes0[5 + i] = deviceno[i];
				}
				bytes0[10] = devicetypeValue;
				bytes0[11] = switchValue;
				bytes0[4] = nativeCall.getVerCode(bytes0);
				packetSender.sendData(bytes0, devStr, port);
			}
		}
	}

	/**
	 * Like sendSwitchValue, but the 33 bytes come from a fixed template rather than the native
	 * code, the device kind is not written, and bytes 10 and 22 keep the template's 0x06. It too
	 * sends a single datagram directly.
	 */
	public void sendSwitchMode(Switch device, int value) {
		validateSwitch(device);
		byte[] bytes0;
		byte[] deviceno;
		byte[] deviceWIFIMac;

		byte switchValue;

		int[] config = getDeviceRoute(device);

		if (config == null) {
			notifyResult(16,
					0, "Network anomaly");
			return;
		}
		// 设备编号
		deviceno = NetworkUtils.hexStringToBytes(device.getDeviceId());
		switchValue = (byte) value;
		int port = config[0];
		int protocolType = config[1];
		deviceWIFIMac = phoneMac;

		String devStr = localIp;
		if (protocolType == 6||protocolType == 7) {
			devStr = remoteIp;
		}

		bytes0 = new byte[] { (byte) 0xAA, 0x21, (byte) 0xA0, 0x20, 0, 0, 0,
				0,  0, 0, 0x06, 0, 0, 0x21, (byte) 0xA0, 0x20, 0, 0, 0, 0,
				0, 0, 0x06, switchValue, 0, 0, 0, 0, 0, 0, 0, 0, 0 };// 包头

		if (protocolType == 6) {
			byte[] zLan = new byte[45];
			for (int i = 0; i < bytes0.length; i++) {
				zLan[i] = bytes0[i];
			}
			zLan[0] = (byte) 0xCC;
			zLan[23] = switchValue;
			zLan[25] = (byte) 0x00;
			for (int i = 0; i < 5; i++) {
				zLan[2 + i] = deviceno[i];
				zLan[17 + i] = deviceno[i];
			}
			for (int i = 0; i < 6; i++) {
				zLan[7 + i] = deviceWIFIMac[i];
			}
			zLan[1] = 0x00;
			zLan[13] = 0x2D;
			zLan[16] = nativeCall.getVerCode(zLan);

			packetSender.sendData(zLan, devStr, port);
		} else {
			bytes0[0] = (byte) 0xAA;
			for (int i = 0; i < 5; i++) {
				bytes0[5 + i] = deviceno[i];
			}
			bytes0[11] = switchValue;
			// In the 0xAA layout byte 13 is cleared, replacing the template's 0x21; the 0xCC
			// layout sets it to 0x2D instead.
			bytes0[13] = 0x00;

			bytes0[4] = nativeCall.getVerCode(bytes0);

			packetSender.sendData(bytes0, devStr, port);
		}

	}

	public void sendSwitchAction(Switch device, int value) {
		validateSwitch(device);
		sendCommand((byte) value, device);
	}

	private static boolean validateSwitch(Switch device) {
		if (device == null) {
			throw new NullPointerException("Switch can't be null");
		}

		String deviceno = device.getDeviceId();
		if (deviceno == null) {
			throw new NullPointerException("Device id can't be null");
		}

		if (!NetworkUtils.isValidAlnumId(deviceno)) {
			throw new IllegalArgumentException("Illegal device Id");
		}
		return true;
	}

	/**
	 * Uses the sendSwitchMode template except that bytes 3 and 15 hold 0x21. In the 0xCC case the
	 * frame stays 33 bytes, which still covers every index written, up to 23. Sent on a SendThread
	 * of type 33; a failed route reports code 33, which reaches deviceListener.
	 */
	public void sendSwitchCommand(Switch device, int value) {
		validateSwitch(device);
		final int port;
		final String ip;
		byte[] bytes0;
		byte[] deviceno;
		final byte[] deviceMac;
		final byte switchValue;

		int[] config = getDeviceRoute(device);
		if (config == null) {
			notifyResult(33,
					0, "Network anomaly");
			return;
		}
		deviceno = NetworkUtils.hexStringToBytes(device.getDeviceId());
		switchValue = (byte) value;
		deviceMac = phoneMac;
		int protocolType;
		port = config[0];
		protocolType = config[1];

		String devStr = localIp;
		if (protocolType == 6||protocolType == 7) {
			devStr = remoteIp;
		}
		ip = devStr;

		bytes0 = new byte[] { (byte) 0xAA, 0x21, (byte) 0xA0, 0x21, 0, 0, 0,
				0, 0, 0, 0x06, 0, 0, 0x21, (byte) 0xA0, 0x21, 0, 0, 0, 0, 0,
				0, 0x06, switchValue, 0, 0, 0, 0, 0, 0, 0, 0, 0 };// 包头

		if (protocolType == 6) {
			bytes0[0] = (byte) 0xCC;
			for (int i = 0; i < 5; i++) {
				bytes0[2 + i] = deviceno[i];
				bytes0[17 + i] = deviceno[i];
			}
			for (int i = 0; i < 6; i++) {
				bytes0[7 + i] = deviceMac[i];
			}
			bytes0[1] = 0x00;
			bytes0[13] = 0x2D;
			bytes0[16] = nativeCall.getVerCode(bytes0);
		} else {
			bytes0[0] = (byte) 0xAA;
			for (int i = 0; i < 5; i++) {
				bytes0[(5 + i)] = deviceno[i];
			}
			bytes0[(10 + 1)] = switchValue;
			bytes0[13] = 0x00;

			bytes0[4] = nativeCall.getVerCode(bytes0);
		}

		startSender(ip, port, bytes0, 33);
	}

	/**
	 * Writes the same fields as sendSwitchMode but keeps both formats in one 33-byte array, and
	 * sends it on a SendThread of type 35. A failed route reports code 35, which notifyResult also
	 * delivers to deviceListener.
	 */
	public void sendSwitchSchedule(Switch device, int value) {
		validateSwitch(device);
		byte[] bytes0;
		byte[] deviceno;
		final byte[] deviceWIFIMac;
		final byte switchValue;

		int[] config = getDeviceRoute(device);
		if (config == null) {
			notifyResult(35,
					0, "Network anomaly");
			return;
		}

		// 获取设备ID
		deviceno = NetworkUtils.hexStringToBytes(device.getDeviceId());
		switchValue = (byte) value;
		deviceWIFIMac = phoneMac;

		final int port = config[0];
		final int protocolType = config[1];
		String devStr = localIp;
		if (protocolType == 6||protocolType == 7) {
			devStr = remoteIp;
		}
		String ip = devStr;

		bytes0 = new byte[] { (byte) 0xAA, 0x21, (byte) 0xA0, 0x20, 0, 0, 0,
				0, 0, 0, 0x06, 0, 0, 0x21, (byte) 0xA0, 0x20, 0, 0, 0, 0, 0,
				0, 0x06, switchValue, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

		if (protocolType == 6) {
			bytes0[0] = (byte) 0xCC;
			bytes0[23] = switchValue;
			bytes0[25] = (byte) 0x00;
			for (int i = 0; i < 5; i++) {
				bytes0[2 + i] = deviceno[i];
				bytes0[17 + i] = deviceno[i];
			}
			for (int i = 0; i < 6; i++) {
				bytes0[7 + i] = deviceWIFIMac[i];
			}
			bytes0[1] = 0x00;
			bytes0[13] = 0x2D;
			bytes0[16] = nativeCall.getVerCode(bytes0);
		} else {
			bytes0[0] = (byte) 0xAA;
			for (int i = 0; i < 5; i++) {
				bytes0[(5 + i)] = deviceno[i];
			}
			bytes0[11] = switchValue;
			bytes0[13] = 0x00;
			bytes0[4] = nativeCall.getVerCode(bytes0);
		}
		startSender(ip, port, bytes0, 35);

	}

	/**
	 * Routes a hint to a listener by operation code. 16 goes to controlListener, 21 to
	 * switchListener.onSearchEnd, 23 and 24 to remoteListener, 27 to fingerprintListener, and 33 and 35
	 * to deviceListener. Other codes are dropped, and a null context drops everything.
	 */
	protected final void notifyResult(final int operate, final int lightStatus,
			final String hint) {
		// The hint reaches listeners as the state of a fresh ControlCallBack.
		final ControlCallBack callback = new ControlCallBack();
		callback.setState(hint);
		if (context != null) {
			if (context instanceof Activity) {
				((Activity) context).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						switch (operate) {
						case 16:
							if (controlListener != null) {
								controlListener.onControlResult(callback);
							}
							break;
						// On the UI-thread path code 28 also ends the search; the direct path
						// below handles only 21.
						case 21:
						case 28:
							if (switchListener != null) {
								switchListener.onSearchEnd();
							}
							break;
						case 23:
						case 24:
							if (remoteListener != null) {
								remoteListener.onControlResult(callback);
							}
							break;
						case 27:
							if (fingerprintListener != null) {
								fingerprintListener.onControlResult(callback);
							}
							break;
						case 33:
						case 35:
							if (deviceListener != null) {
								deviceListener.onControlResult(callback);
							}
							break;
						default:
							break;
						}
					}
				});
				return;
			}
			// Non-Activity contexts get the same dispatch on the calling thread.
			switch (operate) {
			case 16:
				if (controlListener != null) {
					controlListener.onControlResult(callback);
				}
				break;
			case 21:
				if (switchListener != null) {
					switchListener.onSearchEnd();
				}
				break;
			case 23:
			case 24:
				if (remoteListener != null) {
					remoteListener.onControlResult(callback);
				}
				break;
			case 27:
				if (fingerprintListener != null) {
					fingerprintListener.onControlResult(callback);
				}
				break;
			case 33:
			case 35:
				if (deviceListener != null) {
					deviceListener.onControlResult(callback);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Sends the SSID and password of the target network to devices on the LAN in a 100-byte frame,
	 * on a SendThread of type 28, to localIp on localPort. onData in mode 28 accepts the replies.
	 */
	public void startApConfig(String apSsid, String apPwd) {
		netKind = NetworkUtils.byteToNetworkType(NetworkUtils.getNetworkType(BaseApplication.getContext()));
		// Configuration runs only when the network type maps to 2. Otherwise
		// switchListener.onNetworkError is called and nothing is sent.
		if(netKind!=2){
			if(switchListener!=null){
				switchListener.onNetworkError();
			}
			return;
		}
		// The broadcast address replaces localIp; when localIp ends up null, the native local
		// address is used.
		try {
			InetAddress broadcastAddress = NetworkUtils
					.getBroadcastAddress(BaseApplication.getContext());
			localIp = broadcastAddress.getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		if (localIp == null) {
			localIp = NetworkUtils.intArrayToIp(nativeCall.getLocalIp());
		}
		// The SSID is checked only after the network test and the address refresh, so an empty
		// SSID still updates localIp before the exception.
		if (apSsid == null || apSsid.equals("")) {
			throw new IllegalArgumentException("WIFISSID can't be empty");
		}

		byte[] bytes0 = new byte[100];
		bytes0[0] = (byte) 0xAA;
		bytes0[1] = 100;
		bytes0[2] = (byte) 0xA0;
		bytes0[3] = 28;

		byte[] ssid = null;
		byte[] pwd = null;

		// UTF-8 can take more than one byte per character, so the 32-byte SSID limit below counts
		// bytes, not characters. If encoding throws, ssid stays null and nothing of the SSID is
		// written.
		try {
			ssid = apSsid.getBytes("UTF-8");
			if (apPwd != null) {
				if (!apPwd.equals("")) {
					pwd = apPwd.getBytes("UTF-8");
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		int index = 4;

		// SSID occupies bytes 4..35, zero padded; the password follows it
		if (ssid != null && ssid.length > 0) {
			// SSIDs longer than 32 bytes are cut at 32 and shorter ones are zero padded, so an
			// encoded SSID always ends at byte 35 and the password starts at 36. A 4-byte SSID
			// fills 4 to 7 and leaves 8 to 35 zero.
			int ssidLen = ssid.length;
			int realIndex = 0;
			while (index < 36) {
				if (realIndex < ssidLen && realIndex < 32) {
					bytes0[index] = ssid[realIndex];
					realIndex = realIndex + 1;
				} else {
					bytes0[index] = 0;
				}
				index = index + 1;
			}

		}
		if (pwd != null && pwd.length > 0) {
			int i = 0;
			int pwdLen = pwd.length;
			// The room left is 100 - 36 = 64 bytes, so a 65-byte password throws
			// IllegalArgumentException before anything is sent. A null or empty password leaves
			// the rest of the frame zero.
			if (pwdLen > bytes0.length - index) {
				throw new IllegalArgumentException("WIFI password is too long");
			}
			while (i < pwdLen) {
				bytes0[index] = pwd[i];
				index = index + 1;
				i = i + 1;
			}
		}

		// The request goes to localIp on localPort.
		startSender(localIp, localPort, bytes0, 28);

	}

	/**
	 * Starts provisioning by the method type selects, then broadcasts a discovery probe whose
	 * replies onData handles in mode 21. A call while a search is running stops it instead of
	 * starting another.
	 */
	public void startSearch(String apSsid, String apPwd, int type) {
		netKind = NetworkUtils.byteToNetworkType(NetworkUtils.getNetworkType(BaseApplication.getContext()));
		// searchType is stored before the network check, so even a rejected call changes which
		// replies onData accepts.
		searchType = type;
		if(netKind!=2){
			if(switchListener!=null){
				switchListener.onNetworkError();
			}
			return;
		}
		if(!searching){
			searching = true;
		}else{
			searching = false;
			stopSearch();
			return;
		}

		if (type == 0) {
			try {
				// Type 0 uses a SmartLinker from SmartLinkFactory; start takes the password before
				// the SSID. A failure is only printed, and the probe below is still sent.
				smartLinkModule = SmartLinkFactory.create();

				SmartLinkListener smartLinkListener = new SmartLinkListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLinked(SmartLinkedModule module) {

					}

					@Override
					public void onFinish() {

					}
				};
				smartLinkModule.setListener(smartLinkListener);
				smartLinkModule.start(BaseApplication.getContext(), apPwd, apSsid);
				searching = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (type == 1) {
			// Type 1 needs the current BSSID. Any previous SearchTask is cancelled before a new
			// one runs with SSID, BSSID, password and the string 1, which runSearch parses and
			// hands to getDevices.
			wifiInfoReader = new WifiBssidProvider(BaseApplication.getContext());

			String BSSID = wifiInfoReader.getBssid();

			if (searchTask != null) {
				searchTask.cancelSearch();
			}
			searchTask = new SearchTask(this);
			searchTask.execute(apSsid, BSSID, apPwd,Integer.toString(1));
		} else if (type == 3) {
			// Type 3 uses the SmartLinkHelper singleton; its listener is attached after start has
			// been called.
			smartLinkHelper = SmartLinkHelper.getInstance(BaseApplication.getContext());
			smartLinkHelper.start(apSsid, apPwd);
			SmartLinkHelper.Callback smartLinkHelperListener = new SmartLinkHelper.Callback() {

				@Override
				public void onStart() {

				}

				@Override
				public void onResult(StringHolder arg0) {

				}

				@Override
				public void onStop() {

				}
			};
			smartLinkHelper.setListener(smartLinkHelperListener);
		}
		// The four bytes of remoteIp become bytes 6 to 9 of the probe. If the address cannot be
		// converted, the search is reported as ended and no probe goes out, while the provisioning
		// started above keeps running and searching stays true.
		byte[] getbyte = NetworkUtils.ipToBytes(remoteIp);
		if (getbyte == null) {
			if (switchListener != null) {
				switchListener.onSearchEnd();
			}
			return;
		} else {
			try {
				InetAddress broadcastAddress = NetworkUtils.getBroadcastAddress(BaseApplication.getContext());

				localIp = broadcastAddress.getHostAddress();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}

	        if(localIp==null){
	        	localIp = NetworkUtils.intArrayToIp(nativeCall.getLocalIp());

	        }
			// The probe goes to the freshly refreshed localIp on localPort, with type deciding
			// byte 3.
			sendSearchPacket(localIp, localPort, getbyte, 1,type);
		}
	}

	/**
	 * Clears searching, stops each provisioning object this controller still references, whether
	 * or not it belongs to the current search, and then the current SendThread. The SmartLinker's
	 * listener is detached before it is stopped.
	 */
	public void stopSearch() {
		searching = false;
		if (smartLinkModule != null) {
			smartLinkModule.setListener(null);
			smartLinkModule.stop();
		}

		if (searchTask != null) {
			searchTask.cancelSearch();
		}

		if (smartLinkHelper != null) {
			smartLinkHelper.stop();
		}
		stopSender();
	}

	/**
	 * Called by the reply handlers once a frame for a device has been handled: clears the sending
	 * and pending-reply state and asks the current SendThread to stop.
	 */
	protected final void resetState() {
		sending = false;
		waitingResponse = false;
		pendingKey = null;
		if (sendThread != null) {
			sendThread.stop(false);
		}
	}

	/*
	 *  广域网协议发现
	 */
	private boolean sendSearchPacket(String localip, int localport,
			byte[] bytes0, int mode,int type) {
		// Builds a discovery probe from native template 0 and sends it on a SendThread of type 1;
		// when the template is null it returns false and sends nothing.
		byte[] bHead;
		byte[] byAdd = bytes0;
		byte[] timeZone_h_m = new byte[2];
		/*
		 * 1.获取指令编码
		 */
		bHead = new byte[33];
		bHead = nativeCall.getControlCode(0, bHead);
		if (bHead == null) {
			return false;
		}
		// Type 1 probes carry 0x39 at byte 3, the value onData demands from replies when
		// searchType is 1.
		if(type==1){
			bHead[3]=0x39;
		}
		/*
		 * 2.获取指令征码
		 */
		for (int i = 0; i < 4; i++) {
			// Bytes 6 to 9 take the first four bytes passed in, which startSearch fills from
			// remoteIp.
			bHead[6 + i] = byAdd[i];
		}
		String timezone6 = NetworkUtils.getTimeZoneOffset();
		  int hour_value = 0;
		  int minute_value = 0;
		  // The offset is read as hhmm after its sign. Positive: +0800 gives hour 8, minute 0, and
		  // hours of 13 or more become hour - 12 + 29, so +1300 gives 30. Negative: -0530 gives
		  // hour 5 + 12 = 17 and minute 30. Any other string leaves both at 0.
		  if (timezone6.startsWith("+")) {
			  String timeZoneT_h_value_str = timezone6.replace("+","").toString().trim();
			  if (NetworkUtils.isDigits(timeZoneT_h_value_str)) {
				  int temp = Integer.parseInt(timeZoneT_h_value_str);
				  hour_value = temp / 100;
				  minute_value = temp % 100;
				  if (hour_value >= 13) {
					  hour_value -= 12;
					  hour_value += 29;
				  }
			  }
		  }
		  else if (timezone6.startsWith("-")) {
			  String timeZoneT_h_value_str = timezone6.replace("-","").toString().trim();
			  if (NetworkUtils.isDigits(timeZoneT_h_value_str)) {
				  int temp = Integer.parseInt(timeZoneT_h_value_str);
				  hour_value = temp / 100;
				  hour_value += 12;
				  minute_value = temp % 100;
			  }
		  }
		  timeZone_h_m[0]= (byte) hour_value;
		  timeZone_h_m[1]= (byte) minute_value;

		  // The encoded hour and minute occupy bytes 12 and 13.
		  bHead[12] = timeZone_h_m[0];
		  bHead[13] = timeZone_h_m[1];

		  // getVerCode receives the finished frame, so it runs after the time-zone bytes are in
		  // place.
		  bHead[4] = nativeCall.getVerCode(bHead);

		  startSender(localip, localport, bHead, 1);

		  return true;
	  }

	/*
	 * 返回 {端口, 协议类型}，网络不可用时返回 null
	 */
	private int[] getDeviceRoute(Switch device) {
		// Returns null when the device is null or the network type is 0. Type 2 with a device in
		// state 5 gives localPort and protocol 5, which callers send in the 33-byte 0xAA form to
		// localIp; anything else gives remotePort and 6, the 0xCC form to remoteIp. As a side
		// effect localIp is refreshed, falling back to the native local address.
		if (device == null) {
			return null;
		}
		this.netKind= NetworkUtils.byteToNetworkType(NetworkUtils.getNetworkType(BaseApplication.getContext()));
		if(this.netKind==0){
			return null;
		}
		int port;
		int protocolType = 6;
		if (this.netKind != 2) {
			port = remotePort;
		} else if (device.getDeviceState() == 5) {
			port = localPort;
			protocolType = 5;
		} else {
			port = remotePort;
		}

		try {
			InetAddress broadcastAddress = NetworkUtils.getBroadcastAddress(BaseApplication.getContext());

			localIp = broadcastAddress.getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		if(localIp==null){
			localIp = NetworkUtils.intArrayToIp(nativeCall.getLocalIp());
		}

		return new int[] { port, protocolType };
	}

	/**
	 * Shared by toggleSwitch and sendSwitchAction. It builds the command in the format the route
	 * selects into bHead, stores the same command in the other format in sendBuffer, sets sending,
	 * then hands bHead to a SendThread of type 16. A failed route reports code 16 to
	 * controlListener.
	 */
	private void sendCommand(final byte switchValue, Switch device) {
		int[] config = getDeviceRoute(device);
		if (config == null) {
			notifyResult(16,
					0, "Network anomaly");
			return;
		}
		byte devincetypeValue = (byte) device.getDeviceKind();
		byte[] deviceno = NetworkUtils.hexStringToBytes(device.getDeviceId());
		byte[] deviceWIFIMac = phoneMac;
		byte[] bHead;
		int port = config[0];
		int protocolType = config[1];

		String devStr = localIp;
		if (protocolType == 6||protocolType == 7) {
			devStr = remoteIp;
		}
		/*
		 * 1.获取指令编码
		 */
		bHead = new byte[33];
		bHead = nativeCall.getControlCode(1, bHead);
		// The copy is taken before bHead is filled, so sendBuffer starts from the untouched
		// template bytes.
		byte[] srcStr = Arrays.copyOfRange(bHead, 0, bHead.length);
		if (bHead != null) {
			if (protocolType == 6) {
				bHead[0] = (byte) 0xCC;
				for (int i = 0; i < 5; i++) {
					bHead[2 + i] = deviceno[i];
					bHead[17 + i] = deviceno[i];
				}
				for (int i = 0; i < 6; i++) {
					bHead[7 + i] = deviceWIFIMac[i];
				}
				bHead[22] = devincetypeValue;
				bHead[23] = switchValue;
				bHead[1] = 0x00;
				bHead[13] = 0x2D;
				bHead[16] = nativeCall.getVerCode(bHead);
			} else {
				bHead[0] = (byte) 0xAA;
				for (int i = 0; i < 5; i++) {
					bHead[5 + i] = deviceno[i];
				}
				bHead[10] = devincetypeValue;
				bHead[11] = switchValue;
				bHead[4] = nativeCall.getVerCode(bHead);
			}

			// keep the same command in the other packet format
			if (protocolType == 6) {
				sendBuffer = new byte[33];
				for (int i = 0; i < srcStr.length; i++) {
					if (i < sendBuffer.length) {
						sendBuffer[i] = srcStr[i];
					}
				}
				sendBuffer[0] = (byte) 0xAA;
				for (int i = 0; i < 5; i++) {
					sendBuffer[5 + i] = deviceno[i];
				}
				sendBuffer[10] = devincetypeValue;
				sendBuffer[11] = switchValue;
				sendBuffer[4] = nativeCall.getVerCode(sendBuffer);
			} else {
				sendBuffer = new byte[45];
				for (int i = 0; i < srcStr.length; i++) {
					if (i < sendBuffer.length) {
						sendBuffer[i] = srcStr[i];
					}
				}
				sendBuffer[0] = (byte) 0xCC;
				for (int i = 0; i < 5; i++) {
					sendBuffer[2 + i] = deviceno[i];
					sendBuffer[17 + i] = deviceno[i];
				}
				for (int i = 0; i < 6; i++) {
					sendBuffer[7 + i] = deviceWIFIMac[i];
				}
				sendBuffer[22] = devincetypeValue;
				sendBuffer[23] = switchValue;
				sendBuffer[13] = 0x2D;
				sendBuffer[16] = nativeCall.getVerCode(sendBuffer);
			}
			sending = true;
			startSender(devStr, port, bHead, 16);
		}
	}

	/**
	 * Each call creates and starts a new SendThread and keeps only the newest in sendThread, so
	 * stopSender and resetState reach only that one.
	 */
	private void startSender(final String ipAddress, final int port,
			final byte[] buffer, final int type) {

		sendThread = new SendThread(this, ipAddress,
				port, type, buffer);
		sendThread.start();
	}

	/**
	 * Sends the bytes once through the shared UdpServer with no routing, header or check byte
	 * added; it needs no controller instance.
	 */
	public static void sendRaw(byte[] buffer, String ip, int port) {
		UdpServer.getInstance().sendData(buffer, ip, port);
	}

	/**
	 * Stops UdpServer delivering to this controller but keeps the listeners, Handler and context;
	 * resume or setHandler register it again.
	 */
	public final void detach() {
		packetSender.removeListener(this);
	}

	public final void resume(Context context) {
		setContext(context);
	}

	/**
	 * Detaches from UdpServer, stops the current SendThread and drops the context, Handler and
	 * every listener. The static ports, addresses and cipher stay for later controllers.
	 */
	public final void release() {
		packetSender.removeListener(this);
		stopSender();
		context = null;
		handler = null;
		controlListener = null;
		statusListener = null;
		switchListener = null;
		deviceListener = null;
		learnListener = null;
		timerListener = null;
		sceneListener = null;
		ruleListener = null;
		curtainListener = null;
		fingerprintListener = null;
		remoteListener = null;
		zoneListener = null;
	}

	private void stopSender() {
		if (sendThread != null) {
			sendThread.stop(false);
		}
	}

	/** 指纹列表转换 */
	private HashMap<Integer, FingerPrintInfo> parseFingerprints(byte[] arrays) {
		// Reads a 13-byte bitmap from the last byte to the first: byte 12 covers ids 1 to 8, byte
		// 11 ids 9 to 16, and so on, 104 slots capped at 100 by fillFingerprints. A set bit marks
		// that id as learned.
		HashMap<Integer, FingerPrintInfo> fingerprints = new HashMap<Integer, FingerPrintInfo>();

		int index = 0;
		for (int i = 12; i >= 0; i--) {
			// toBinaryString of a negative byte gives 32 digits: -127 (0x81) yields 24 ones then
			// 10000001, and the last eight keep 10000001. A positive 5 gives 0000000101 after
			// padding, last eight 00000101.
			String binaryString = "0000000" + Integer.toBinaryString(arrays[i]);
			binaryString = binaryString.substring(binaryString.length() - 8, binaryString
					.length());
			if (binaryString != null && binaryString.length() == 8) {
				fillFingerprints(fingerprints, index * 8, binaryString);
				index++;
			}
		}
		return fingerprints;
	}

	/** 对list循环赋值 */
	private static void fillFingerprints(
			HashMap<Integer, FingerPrintInfo> fingerprints, int from,
			String binaryString) {
		// Keys run from from to from + 7, and each id is its key + 1. The index from + 7 - i walks
		// the eight-char string from its end, so the lowest bit maps to the first id: 00000101 at
		// from 0 marks ids 1 and 3. Keys from 100 on are skipped, so byte 0 adds only its low four
		// bits.
		for (int i = from; i < from + 8; i++) {
			if (i >= 100) {
				return;
			}
			FingerPrintInfo fingerInfo = new FingerPrintInfo();
			fingerInfo.setFingerId(i + 1);
			fingerInfo.setControlNum(0);
			fingerInfo.setFingerName("admin");
			fingerInfo.setFingerUrl(null);
			char char0 = binaryString.charAt(from + (7 - i));
			if (char0 == '1') {
				fingerInfo.setLeanred(true);
			} else {
				fingerInfo.setLeanred(false);
			}
			fingerprints.put(i, fingerInfo);
		}
	}

	/**
	 * 处理udp广播过来的数据
	 * */
	private void handleResponse(final byte[] data, boolean zLanMode) {

		// zLanMode selects the 45-byte 0xCC layout, with the device number at 8 to 12, the opcode
		// at 15 and the type at 22; the 33-byte 0xAA layout has them at 5 to 9, 3 and 10. Helpers
		// get start index 7 or 4 and read the five bytes after it.
		if (zLanMode) {
			// A match on pendingKey is handled first and ends processing before the opcode switch.
			if (waitingResponse) {
				if (data[22] == 0x08 || data[22] == 0x10) {
					byte[] macAddressBytes0 = Arrays.copyOfRange(data, 8, 13);
					final String deviceNo = NetworkUtils
							.bytesToHexString(macAddressBytes0);
					if (pendingKey != null) {
						if (pendingKey.equalsIgnoreCase(deviceNo)) {
							notifyChanged(deviceNo);
							resetState();
							return;
						}
					}
				}
			}
			switch (data[15]) {
			case 0x10:
				handleStatus(7, data, data[23]);
				break;
			case 0x14:
				// For opcodes 0x14 and 0x19, a byte of 0xA1 or 0xA2 at 25 sends the frame to
				// handleAck; any other value goes to the regular handler.
				if (data[25] == (byte) 0xA1 || data[25] == (byte) 0xA2) {
					handleAck(7, data);
				} else {
					notifyDeviceByteFlag(7, data);
				}
				break;
			case 0x17:
				notifyRemoteState(7, data, true);
				break;
			case 0x18:
				notifyRemoteState(7, data, false);
				break;
			case 0x19:// 时间序列
				if (data[25] == (byte) 0xA1 || data[25] == (byte) 0xA2) {
					handleAck(7, data);
				} else {
					// In this layout handleTimers reads the 12 timer bytes from 26 and the four
					// close times from 22.
					handleTimers(7, 26, data, 22);
				}
				break;
			case 0x1A:
				notifyDeviceSwitch(7, data, false);
				break;
			case 0x1B:
				notifyDeviceSwitch(7, data, true);
				break;
			case 0x20:
				notifyDeviceValue(7, data, data[23]);
				break;
			case 0x21:
				notifyDeviceLevel(7, data, data[23]);
				break;
			case 0x22: {// 添加设备
				byte[] macAddressBytes0 = Arrays.copyOfRange(data, 8, 13);
				String deviceNo = NetworkUtils.bytesToHexString(macAddressBytes0);

				notifyAdded(deviceNo);
				resetState();
			}
				break;
			case 0x31:
				notifyDeviceByteFlag(7, data);
				break;
			case 0x32:// 时间序列
				handleTimers(7, 26, data, 22);
				break;
			case 0x26: {
				byte[] macAddressBytes0 = Arrays.copyOfRange(data, 8, 13);
				String deviceNo = NetworkUtils.bytesToHexString(macAddressBytes0);
				// Byte 24 equal to 0x0a reports open; any other value reports closed.
				if (data[24] == 0x0a) {
					notifyOpened(deviceNo);
					resetState();
				} else {
					notifyClosed(deviceNo);
					resetState();
				}
			}
				break;
			case 0x27:
				// 学习成功
				if (data[24] == 0x0b) {
					// Only byte 24 equal to 0x0b counts; the key passed on comes from byte 27.
					byte[] macAddressBytes0 = Arrays.copyOfRange(data, 8, 13);
					String deviceNo = NetworkUtils.bytesToHexString(macAddressBytes0);
					notifyLearned(deviceNo, data[27]);
					resetState();
				}

				break;
			case 0x29: {
				byte[] macAddressBytes0 = Arrays.copyOfRange(data, 8, 13);
				String deviceNo = NetworkUtils.bytesToHexString(macAddressBytes0);
				// Byte 27 is the index passed to notifyRemovedAt.
				notifyRemovedAt(deviceNo, data[27]);
				resetState();
			}
				break;
			case 0x28: {
				// 学习失败
				byte[] macAddressBytes0 = Arrays.copyOfRange(data, 8, 13);
				String deviceNo = NetworkUtils.bytesToHexString(macAddressBytes0);
				// The failure result is sent, and the state reset, only while learnListener is
				// set.
				if (learnListener != null) {
					notifyResult(38,
							0, deviceNo + " learn failed");
					resetState();
				}
			}
				// falls through to the fingerprint handling
			case 0x2A: {
				// 查询的指纹
				byte[] fingerprintArrays = new byte[13];
				for (int i = 0; i < fingerprintArrays.length; i++) {
					// The bitmap is the 13 bytes from 28 in this layout; the 33-byte layout takes
					// them from 16.
					fingerprintArrays[i] = data[28 + i];
				}
				HashMap<Integer, FingerPrintInfo> mFingerPrintInfos = parseFingerprints(fingerprintArrays);
				notifyFingerprints(mFingerPrintInfos);
				resetState();
			}
				break;
			}

		} else {
			if (waitingResponse) {
				// Same pending match as the 45-byte path, with the type at 10 and the device
				// number at 5 to 9.
				if (data[10] == 0x08 || data[10] == 0x10) {
					byte[] macAddressBytes0 = Arrays.copyOfRange(data, 5, 10);
					final String deviceNo1 = NetworkUtils
							.bytesToHexString(macAddressBytes0);
					if (pendingKey != null) {
						if (pendingKey.equalsIgnoreCase(deviceNo1)) {
							notifyChanged(deviceNo1);
							resetState();
							return;
						}
					}

				}
			}
			switch (data[3]) {
			case 0x10:
				handleStatus(4, data, data[11]);
				break;
			case 0x14:
				if (data[13] == (byte) 0xA1 || data[13] == (byte) 0xA2) {
					handleAck(4, data);
				} else {
					notifyDeviceByteFlag(4, data);
				}
				break;
			case 0x40: {
				byte[] macAddressBytes0 = Arrays.copyOfRange(data, 5, 10);
				final String deviceNo = NetworkUtils.bytesToHexString(macAddressBytes0);
				final int panId = (data[14] << 8) & 0xFF00 | data[15] & 0xFF;
				if (context != null && context instanceof Activity) {
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
						}
					});
				}
				resetState();
			}
				break;
			case 0x17:
				notifyRemoteState(4, data, true);
				break;
			case 0x18:
				notifyRemoteState(4, data, false);
				break;
			case 0x19:// 时间序列
				if (data[13] == (byte) 0xA1 || data[13] == (byte) 0xA2) {
					handleAck(4, data);
				} else {
					// In this layout timers start at 14 and close times at 10.
					handleTimers(4, 14, data, 10);
				}
				break;
			case 0x1A:
				notifyDeviceSwitch(4, data, false);
				break;
			case 0x1B:
				notifyDeviceSwitch(4, data, true);
				break;
			case 0x1C:
				// Opcode 0x1C is the reply that mode 28 accepts; switchListener receives null as
				// the updated switch, and the pending state is reset even without a context.
				if (context != null) {
					if (context instanceof Activity) {
						((Activity) context).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (switchListener != null) {
									switchListener.onSwitchUpdated(null);
								}
							}
						});
					} else if (switchListener != null) {
						switchListener.onSwitchUpdated(null);
					}
				}
				resetState();
				break;
			case 0x20:
				notifyDeviceValue(4, data, data[11]);
				break;
			case 0x21:
				notifyDeviceLevel(4, data, data[11]);
				break;
			case 0x22: {// 添加设备
				byte[] macAddressBytes0 = Arrays.copyOfRange(data, 5, 10);
				String deviceNo = NetworkUtils.bytesToHexString(macAddressBytes0);

				notifyAdded(deviceNo);
				resetState();
			}
				break;
			case 0x26: {
				byte[] macAddressBytes0 = Arrays.copyOfRange(data, 5, 10);
				String deviceNo = NetworkUtils.bytesToHexString(macAddressBytes0);
				// Byte 12 equal to 0x0a reports open; any other value reports closed.
				if (data[12] == 0x0a) {
					notifyOpened(deviceNo);
					resetState();
				} else {
					notifyClosed(deviceNo);
					resetState();
				}
			}
				// falls through to the learn success check
			case 0x27:
				// 学习成功
				if (data[12] == 0x0b) {
					// The key passed on comes from byte 15 in this layout.
					byte[] macAddressBytes0 = Arrays.copyOfRange(data, 5, 10);
					String deviceNo = NetworkUtils.bytesToHexString(macAddressBytes0);
					notifyLearned(deviceNo, data[15]);
					resetState();
				}

				break;
			case 0x28: {
				// 学习失败
				byte[] macAddressBytes0 = Arrays.copyOfRange(data, 5, 10);
				String deviceNo = NetworkUtils.bytesToHexString(macAddressBytes0);

				if (learnListener != null) {
					notifyResult(38,
							0, deviceNo + " learn failed");
					resetState();
				}
			}
				break;
			case 0x29: {
				byte[] macAddressBytes0 = Arrays.copyOfRange(data, 5, 10);
				String deviceNo = NetworkUtils.bytesToHexString(macAddressBytes0);
				// Byte 15 is the index passed to notifyRemovedAt here.
				notifyRemovedAt(deviceNo, data[15]);
				resetState();
			}
				break;
			case 0x2A: {
				// 查询的指纹
				byte[] fingerprintArrays = new byte[13];
				for (int i = 0; i < fingerprintArrays.length; i++) {
					fingerprintArrays[i] = data[16 + i];
				}
				HashMap<Integer, FingerPrintInfo> mFingerPrintInfos = parseFingerprints(fingerprintArrays);
				notifyFingerprints(mFingerPrintInfos);
				resetState();
			}
				break;
			case 0x31:
				notifyDeviceByteFlag(4, data);
				break;
			case 0x32:// 时间序列
				handleTimers(4, 14, data, 10);
				break;
			}
		}
	}

	/**
	 * Reads the device number after startIndex and reports it with the status byte to
	 * controlListener.onStatusReceived, adding 0x06 for the 45-byte layout and 0x05 for the
	 * 33-byte one. Pending state is reset first; nothing is reported while context is null.
	 */
	private boolean handleStatus(int startIndex, byte[] data, final byte byAdd) {
		byte[] macAddressBytes0 = new byte[5];
		for (int i = 0; i < macAddressBytes0.length; i++) {
			macAddressBytes0[i] = data[startIndex + i + 1];
		}
		final String deviceno = NetworkUtils.bytesToHexString(macAddressBytes0);
		final int protocolData;
		if (startIndex == 7) {
			protocolData = 0x06;
		} else {
			protocolData = 0x05;
		}

		if (deviceno != null) {
			resetState();
			if (context != null) {
				if (context instanceof Activity) {
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (controlListener != null) {
								controlListener.onStatusReceived(deviceno, byAdd,
										protocolData);
							}

						}
					});
				} else {
					if (controlListener != null) {
						controlListener.onStatusReceived(deviceno, byAdd,
								protocolData);
					}

				}

			}

		}
		return true;
	}

	/**
	 * Same pattern as handleStatus but reports to remoteListener.onValueChanged, with state true
	 * for opcode 0x17 and false for 0x18.
	 */
	private boolean notifyRemoteState(int startIndex, byte[] data, final boolean state) {
		byte[] macAddressBytes0 = new byte[5];
		for (int i = 0; i < macAddressBytes0.length; i++) {
			macAddressBytes0[i] = data[startIndex + i + 1];
		}
		final String deviceno = NetworkUtils.bytesToHexString(macAddressBytes0);
		final int protocolData;
		if (startIndex == 7) {
			protocolData = 0x06;
		} else {
			protocolData = 0x05;
		}

		if (deviceno != null) {
			resetState();
			if (context != null) {
				if (context instanceof Activity) {
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (remoteListener != null) {
								remoteListener.onValueChanged(deviceno, state,
										protocolData);
							}
						}
					});
				} else if (remoteListener != null) {
					remoteListener.onValueChanged(deviceno, state, protocolData);
				}
			}
		}
		return true;
	}

	/**
	 * @param startIndex
	 *            // 设备号起始下标
	 * @param repeatIndex
	 *            // 时间序列时分周各个状态
	 * @param dulIndex
	 *            // 各组关闭时间
	 */
	private boolean handleTimers(int startIndex, int repeatIndex, byte[] data,
			int dulIndex) {

		// Decodes four timer groups of three bytes each, after resetting the pending state.
		byte[] macAddressBytes0 = new byte[5];
		for (int i = 0; i < macAddressBytes0.length; i++) {
			macAddressBytes0[i] = data[startIndex + i + 1];
		}
		final String deviceno = NetworkUtils.bytesToHexString(macAddressBytes0);

		if (deviceno != null) {
			resetState();
			// The stored bytes are refreshed only for opcode 0x19 or 0x32, tested at both the
			// 33-byte and the 45-byte opcode position; otherwise the bytes kept from an earlier
			// call are decoded.
			if (data[15] == (byte) 0x19 || data[3] == (byte) 0x19
					|| data[3] == (byte) 0x32 || data[15] == (byte) 0x32) {
				for (int i = 0; i < timerBytes.length; i++) {
					timerBytes[i] = data[i + repeatIndex];
				}
				for (int i = 0; i < closeTimes.length; i++) {
					this.closeTimes[i] = data[i + dulIndex];
				}
			}
			final ArrayList<TimerInfo> mTimerInfos = new ArrayList<TimerInfo>();
			int g = 0;
			// Groups start at 0, 3, 6 and 9. First byte: bit 7 enable, bits 0 to 6 repeat. Second:
			// bits 0 to 4 hour, bits 5 to 7 value. Third: bits 0 to 5 minute. So 0x83, 0x47, 0x1E
			// decode as enabled, repeat 3, hour 7, value 2, minute 30, with closeTimes[g] as close
			// time.
			for (int i = 0; i < 12; i++) {
				if ((i % 3) == 0) {
					TimerInfo mTimerInfo = new TimerInfo();
					mTimerInfo.setStartMin((byte) (timerBytes[i + 2] & 0x3F));
					mTimerInfo.setStartHour((byte) (timerBytes[i + 1] & 0x1F));
					mTimerInfo.setRepeat((byte) (timerBytes[i] & 0x7F));
					mTimerInfo.setEnable((timerBytes[i] & 0x80) > 0);
					mTimerInfo.setCloseTime(this.closeTimes[g]);
					mTimerInfo.setGroupIndex(g);
					mTimerInfo.setValue((timerBytes[i + 1] & 0xE0) >> 5 & 0x0F);
					mTimerInfos.add(mTimerInfo);
					g++;
					if (g >= 5) {
						break;
					}
				}
			}
			if (context != null) {
				if (context instanceof Activity) {
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
						}

					});

				}
			}

		}
		return true;
	}

	/**
	 * Returns while context is null and posts its runnable only for an Activity context; the
	 * sibling notify methods below follow the same checks.
	 */
	private void notifyOpened(String deviceNo) {
		if (context == null) {
			return;
		}
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
				}
			});
		}
	}

	private void notifyClosed(String deviceNo) {
		if (context == null) {
			return;
		}
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
				}
			});
		}
	}

	private void notifyLearned(String deviceNo, int key) {
		if (context == null) {
			return;
		}
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
				}
			});
		}
	}

	private void notifyFingerprints(HashMap<Integer, FingerPrintInfo> fingerprints) {
		if (context == null) {
			return;
		}
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
				}
			});
		}
	}

	private void notifyRemovedAt(String deviceNo, int key) {
		if (context == null) {
			return;
		}
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
				}
			});
		}
	}

	private void notifyAdded(String deviceNo) {
		if (context == null) {
			return;
		}
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
				}
			});
		}
	}

	/**
	 * Protected, unlike its private siblings, so code outside this class can call it too.
	 */
	protected final void notifyUpdated(String deviceNo) {
		if (context == null) {
			return;
		}
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
				}
			});
		}
	}

	private void notifyChanged(String deviceNo) {
		if (context == null) {
			return;
		}
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
				}
			});
		}
	}

	/*
	 * 远程控制指令响应
	 */

	private boolean handleAck(int startIndex, byte[] data) {
		// Reads the device number after startIndex and resets pending state; the opcode, marker
		// and type are then read at the 33-byte positions 3, 13 and 14.
		byte[] macAddressBytes0 = new byte[5];
		for (int i = 0; i < macAddressBytes0.length; i++) {
			macAddressBytes0[i] = data[startIndex + i + 1];
		}
		final String deviceno = NetworkUtils.bytesToHexString(macAddressBytes0);

		if (deviceno != null) {
			resetState();
			// 45-byte packets are shifted onto the 33-byte layout
			if (data[0] == (byte) 0xCC) {
				// The shift copies bytes 13 to 44 onto 1 to 32 in the caller's array, so the 0xCC
				// frame's opcode at 15 lands at 3 and its marker at 25 lands at 13. The frame must
				// hold 45 bytes.
				for (int i = 0; i < 32; i++) {
					data[i + 1] = data[i + 13];
				}
			}
			if (data[13] == (byte) 0xA2) {

				if (data[3] == ((byte) 0x19)) {
					final byte type = data[14];
					if (context != null && context instanceof Activity) {
						((Activity) context).runOnUiThread(new Runnable() {

							@Override
							public void run() {

							}
						});
					}
				} else if (data[3] == ((byte) 0x14)) {
					if (context != null && context instanceof Activity) {
						((Activity) context).runOnUiThread(new Runnable() {

							@Override
							public void run() {

							}
						});
					}

				}
			} else if (data[13] == (byte) 0xA1) {
				if (data[3] == ((byte) 0x19)) {
					final byte type = data[14];
					final byte value = data[15];
					if (context != null && context instanceof Activity) {
						((Activity) context).runOnUiThread(new Runnable() {

							@Override
							public void run() {

							}
						});
					}
				} else if (data[3] == ((byte) 0x14)) {
					if (context != null && context instanceof Activity) {
						((Activity) context).runOnUiThread(new Runnable() {

							@Override
							public void run() {

							}
						});
					}
				}
			}
		}
		return true;
	}

	/**
	 * Reads the device number after startIndex and resets pending state once it converts; the
	 * UI-thread post happens only for an Activity context.
	 */
	private boolean notifyDeviceByteFlag(int startIndex, byte[] data) {
		byte[] macAddressBytes0 = new byte[5];
		for (int i = 0; i < macAddressBytes0.length; i++) {
			macAddressBytes0[i] = data[startIndex + i + 1];
		}
		final String deviceno = NetworkUtils.bytesToHexString(macAddressBytes0);
		if (deviceno != null) {
			resetState();
			if (context != null && context instanceof Activity) {
				((Activity) context).runOnUiThread(new Runnable() {

					@Override
					public void run() {

					}
				});
			}
		}
		return true;
	}

	/**
	 * 广播指令值
	 */
	private boolean notifyDeviceValue(int startIndex, byte[] data,
			final byte value) {
		byte[] macAddressBytes0 = new byte[5];
		for (int i = 0; i < macAddressBytes0.length; i++) {
			macAddressBytes0[i] = data[startIndex + i + 1];
		}
		final String deviceno = NetworkUtils.bytesToHexString(macAddressBytes0);
		if (deviceno != null) {
			resetState();
			if (context != null) {
				if (context instanceof Activity) {
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (deviceListener != null) {
								deviceListener.onDeviceRemoved(deviceno);
							}

						}
					});
				} else {
					if (deviceListener != null) {
						deviceListener.onDeviceRemoved(deviceno);
					}
				}
			}
		}
		return true;
	}

	/**
	 * Reports the device number to deviceListener.onDeviceAdded; handleResponse calls it for
	 * opcode 0x21.
	 */
	private boolean notifyDeviceLevel(int startIndex, byte[] data, byte level) {
		byte[] macAddressBytes0 = new byte[5];
		for (int i = 0; i < macAddressBytes0.length; i++) {
			macAddressBytes0[i] = data[startIndex + i + 1];
		}
		final String deviceno = NetworkUtils.bytesToHexString(macAddressBytes0);
		if (deviceno != null) {
			resetState();
			if (context != null) {
				if (context instanceof Activity) {
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (deviceListener != null) {
								deviceListener.onDeviceAdded(deviceno);
							}

						}
					});
				} else {
					if (deviceListener != null) {
						deviceListener.onDeviceAdded(deviceno);
					}

				}
			}

		}
		return true;
	}

	/**
	 * Reports to fingerprintListener.onStateChanged with bFlag true for opcode 0x1B and false for
	 * 0x1A, plus 0x06 or 0x05 by layout.
	 */
	private boolean notifyDeviceSwitch(int startIndex, byte[] data, final boolean bFlag) {
		byte[] macAddressBytes0 = new byte[5];
		for (int i = 0; i < macAddressBytes0.length; i++) {
			macAddressBytes0[i] = data[startIndex + i + 1];
		}
		final String deviceno = NetworkUtils.bytesToHexString(macAddressBytes0);
		int protocolData;
		if (startIndex == 7) {
			protocolData = 0x06;
		} else {
			protocolData = 0x05;
		}

		if (deviceno != null) {
			resetState();
			if (context != null) {
				if (context instanceof Activity) {
					// A final copy of protocolData, so the runnable can capture it.
					final int length = protocolData;
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (fingerprintListener != null) {
								fingerprintListener.onStateChanged(deviceno,
										bFlag, length);
							}

						}
					});
				} else {
					if (fingerprintListener != null) {
						fingerprintListener.onStateChanged(deviceno, bFlag,
								protocolData);
					}

				}
			}

		}
		return true;
	}

	public void onStop() {

	}

	/**
	 * Runs the BSSID-based device scan off the main thread. It holds the controller through a
	 * WeakReference so a pending task does not keep it alive, and keeps the scanner so
	 * cancelSearch can stop it.
	 */
	private static final class SearchTask extends AsyncTask<String, Void, List<Host>> {
		private DeviceScanner client;
		private final Object lock = new Object();
		private WeakReference<NetworkController> owner;

		SearchTask(NetworkController networkController) {
			owner =  new WeakReference<>(networkController);
		}

		@Override
		protected List<Host> doInBackground(String... params) {
			return runSearch(params);
		}

		@Override
		protected void onPostExecute(List<Host> result) {
			// Expects at least one result. When the first host is enabled and not reachable, it
			// builds a text of up to five results plus a count of the rest.
			Host host=result.get(0);
			if(!host.isReachable()&&host.isEnabled()){
				StringBuilder sb = new StringBuilder();
				int count = 0;
				for (Host entity : result) {
					sb.append("Esptouch success, bssid = "+ entity.getName()
							+ ", InetAddress = "
							+ entity.getAddress().getHostAddress() + "\n");
					count++;
					if (count >= 5) {
						break;
					}
				}
				if (count < result.size()) {
					sb.append("\nthere's " + (result.size() - count)
							+ " more result(s) without showing\n");
				}
			}

		}

		/**
		 * Cancels the task with interruption and stops the scanner once runSearch has created it.
		 */
		public void cancelSearch() {
			this.cancel(true);
			if (client != null) {
				client.stop();
			}
		}

		/**
		 * params are the SSID, BSSID, password and count string from startSearch. The scanner is
		 * created and given the controller's searchCallback under lock; getDevices runs outside
		 * the lock, so cancelSearch can reach client while it runs.
		 */
		private List<Host> runSearch(String... params) {
			NetworkController networkController = owner.get();
			int now;
			synchronized (lock) {
				String apSsid = params[0];
				String apBssid = params[1];
				String apPwd = params[2];
				now = Integer.parseInt(params[3]);

				Context context = BaseApplication.getContext();
				client = new DefaultDeviceScanner(apSsid, apBssid, apPwd,
						null, context);
				client.addListener(networkController.searchCallback);
			}
			return client.getDevices(now);
		}

		@Override
		protected void onPreExecute() {
		}
	}

}
