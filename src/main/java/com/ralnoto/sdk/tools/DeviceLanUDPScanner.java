/*
 * Finds devices on the local network over UDP and collects them into a shared table keyed by
 * device ID. A single static scanner is created on first use, and a count of matching start/stop
 * calls decides when the search really stops. Each search bumps nSearchID, opens a send socket on
 * port 10008 and a receive socket on port 10009, then starts two threads. The sender thread
 * broadcasts searchCMD every 200 ms, and the receiver thread parses binary and text replies into
 * the table. Both threads run only while the ID they were created with still equals nSearchID, so
 * any later increment retires them. Callers poll checkSearchList and read results through
 * getDevicesList.
 */
package com.ralnoto.sdk.tools;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.DeviceAsSearch;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.LanSearchReault;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class DeviceLanUDPScanner
{

    /**
     * Length of the shared buffer given to the sender's packet; setData replaces it at once, so
     * each datagram is as long as the command bytes.
     */
    private static final int MAX_DATA_PACKET_LENGTH = 128;

    /**
     * Lazily created instance used by every static entry point; startSearchingDevices creates it
     * under searchLock, getScanner without it.
     */
    private static DeviceLanUDPScanner scanner = null;

    /**
     * Bytes come from String.getBytes, so they use the platform default charset.
     */
    private static String searchCMD = "NVDEVSEARCH^100";
    /**
     * Outstanding startSearchingDevices calls not yet matched by stopSearchingDevices; read and
     * changed only under searchLock.
     */
    private static Integer nSearchCount = 0;
    private static final Object searchLock = new Object();

    public static int NET_TYPE_AP = 10;
    public static int NET_TYPE_STATION = 11;

    /**
     * Set to station by each startSearching; no shown code switches it to the AP value.
     */
    private int nNetType = NET_TYPE_STATION;

    private byte buffer[] = new byte[MAX_DATA_PACKET_LENGTH];

    /**
     * Generation counter. Each thread copies it at creation and loops only while the copy matches.
     * Example: start makes it 1 and both threads hold 1; stop makes it 2 and both loops end on
     * their next check.
     */
    private int nSearchID = 0;

    private boolean isSearching = false;

    // AP
    private DatagramSocket apUDPSocket = null;

    private InetAddress apServerAddress = null;
    private DatagramPacket apDataPacket = null;

    // Station
    private DatagramSocket stationUDPBroadcastSocket = null;

    private InetAddress stationServerAddress = null;

    private DatagramPacket stationDataPacket = null;
    private DatagramSocket stationUDPReceiveSocket = null;
    /**
     * Hashtable methods are synchronized, so the receiver thread can insert while callers copy
     * values out.
     */
    private Hashtable<String, DeviceAsSearch> table = new Hashtable<String, DeviceAsSearch>();

    /**
     * 开始搜索设备，可多次调用，并与相匹配的 stopSearchingDevices() 方法配对.
     * 
     * @return 若成功开始搜索，则返回true；否则返回false.
     */
    public static boolean startSearchingDevices()
    {
        boolean bResult = false;
        synchronized(searchLock)
        {
            if(scanner == null)
            {
                scanner = new DeviceLanUDPScanner();
            }
            if(null != scanner)
            {
                // A running search is reused rather than restarted, so a later caller does not
                // clear devices already found for an earlier one.
                if(!scanner.isSearching)
                {
                    scanner.startSearching();
                }
                bResult = true;
                // Counted even when no new search started, so every call needs its own stop.
                // Example: two starts give 2; the first stop gives 1 and searching continues; the
                // second gives 0 and stops.
                nSearchCount++;
            }
        }
        LogUtils.i("searchLanTest", "run: startSearchingDevices -> bResult = " + bResult);
        return bResult;
    }

    /**
     * 停止搜索.
     * 
     * @return 总是返回true.
     */
    public static boolean stopSearchingDevices()
    {
        synchronized(searchLock)
        {
            if(null != scanner)
            {
                // A stop with the count already at zero is ignored, so the count never goes
                // negative.
                if(nSearchCount > 0)
                {
                    nSearchCount--;
                    if(nSearchCount == 0)
                    {
                        scanner.stopSearching();
                    }
                }
            }
        }
        return true;
    }

    /**
     * 检查设备列表.
     * 
     * @return int.
     */
    public static int checkSearchList()
    {
        // Returns 0 before any scanner exists, otherwise -1 when not searching or the number of
        // devices found so far.
        if(null != scanner)
        {
            return scanner.checkSearchStat();
        }
        return 0;
    }

    /**
     * 获取完整的设备列表.
     * 
     * @return ArrayList.
     */
    public static ArrayList<DeviceInfo> getDevicesList()
    {
        if(null != scanner)
        {
            // Null until a scanner exists, so callers must check before use.
            return scanner.getDevices();
        }
        return null;
    }

    /**
     * 根据配置类型获取设备列表.
     * 
     * @param configID
     * @return ArrayList.
     */
    public static ArrayList<DeviceInfo> getDevicesList(int configID)
    {
        if(null != scanner)
        {
            return scanner.getDevices(configID);
        }
        return null;
    }

    private ArrayList<DeviceInfo> getDevices()
    {
        ArrayList<DeviceInfo> deviceList = null;
        if(table != null)
        {
            deviceList = new ArrayList<DeviceInfo>();
            Object tempinfos[] = table.values().toArray();
            // Copies values in reverse of the Hashtable's iteration order, which has no further
            // meaning; entries are DeviceAsSearch, a DeviceInfo subtype.
            for(int i = tempinfos.length - 1; i >= 0; i--)
            {
                deviceList.add((DeviceInfo)tempinfos[i]);
            }
        }
        return deviceList;
    }

    /**
     * Same copy as getDevices but keeps only entries whose config ID equals configID; returns an
     * empty list when none match.
     */
    private ArrayList<DeviceInfo> getDevices(int configID)
    {
        ArrayList<DeviceInfo> deviceList = null;
        if(table != null)
        {
            deviceList = new ArrayList<DeviceInfo>();
            Object tempinfos[] = table.values().toArray();
            for(int i = tempinfos.length - 1; i >= 0; i--)
            {
                DeviceAsSearch device = (DeviceAsSearch)tempinfos[i];
                if(device != null)
                {
                    if(device.getnConfigId() == configID)
                    {
                        deviceList.add(device);
                    }
                }
            }
        }
        return deviceList;
    }

    /**
     * 获取扫描对象.
     * 
     * @return DeviceLanUDPScanner.
     */
    public static DeviceLanUDPScanner getScanner()
    {
        // Creates the instance without taking searchLock and does not start a search.
        if(scanner == null)
        {
            scanner = new DeviceLanUDPScanner();
        }
        return scanner;
    }

    /**
     * Stops the current search directly and leaves nSearchCount unchanged.
     */
    public static void reset()
    {
        if(null != scanner)
        {
            scanner.stopSearching();
        }
    }

    private DeviceLanUDPScanner()
    {
        super();
    }

    /**
     * Returns -1 when idle, -2 when the table is null, otherwise the number of devices stored.
     */
    public int checkSearchStat()
    {
        if(isSearching == false)
        {
            return -1;
        }
        else if(table == null)
        {
            return -2;
        }
        return table.size();
    }

    /**
     * 获取设备列表.
     * 
     * @return Hashtable<String, DeviceInfo>;
     */
    public Hashtable<String, DeviceInfo> getDeviceList()
    {
        if(isSearching == false)
        {
            return null;
        }
        else
        {
            return null;
        }
    }

    /**
     * 开始搜索设备.
     * 
     * @return  若成功开始搜索，则返回true；否则返回false.
     */
    public boolean startSearching()
    {
        LogUtils.i("searchLanTest", "run: startSearching");
        // Restarting first closes the old send socket and retires the old threads, so they stop
        // before the table is cleared.
        if(isSearching)
        {
            stopSearching();
        }
        if(table == null)
        {
            table = new Hashtable<String, DeviceAsSearch>();
        }
        table.clear();
        isSearching = true;
        // New generation; both threads below are created with this value and run only while it
        // stays current.
        nSearchID++;

        {
            nNetType = NET_TYPE_STATION;
            LogUtils.i("searchLanTest", "run: initBroadcastSocket");
            // The result is ignored; if the send socket cannot be opened, the sender thread
            // retries opening it in its loop.
            initBroadcastSocket(nSearchID);
            new BroadcastSenderThread(nSearchID).start();
            new BroadcastReceiverThread(nSearchID).start();
        }
        return true;
    }

    /**
     * 停止搜索设备.
     * 
     * @return  若成功停止搜索，则返回true；否则返回false.
     */
    public boolean stopSearching()
    {
        {
            // Incrementing first makes both thread loops end; the receiver thread closes its own
            // socket as it exits.
            nSearchID++;
            releaseBroadcastSocket(nSearchID);
        }

        isSearching = false;
        return true;
    }

    private void setSearchID()
    {
        nSearchID++;
    }

    /**
     * Calculate the broadcast IP we need to send the packet along.
     * If we're on Wi-Fi, we need to use the IP address in conjunction with
     * the netmask to make sure we don't have a host bit set.
     */
    public static InetAddress getBroadcastAddress(Context context) throws UnknownHostException
    {
        WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi.getDhcpInfo();

        // Without DHCP information, falls back to the limited broadcast address.
        if(dhcp == null)
        {
            return InetAddress.getByName("255.255.255.255");
        }

        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] quads = new byte[4];
        for(int k = 0; k < 4; k++)
        {
            quads[k] = (byte)((broadcast >> k * 8) & 0xFF);
        }
        return InetAddress.getByAddress(quads);
    }

    private boolean initBroadcastSocket(int nThreadID)
    {
        try
        {
            // Binds the sending socket to local port 10008, the port the sender also sends to; a
            // SocketException follows if the port is already bound.
            stationUDPBroadcastSocket = new DatagramSocket(10008);
            stationServerAddress = InetAddress.getByName("255.255.255.255");
        }
        catch(SocketException e)
        {
            // On failure, any socket created is closed and the field nulled, so the sender thread
            // sees null and tries again.
            try
            {
                if(stationUDPBroadcastSocket != null)
                {
                    stationUDPBroadcastSocket.close();
                }
            }
            catch(Exception ex)
            {
            }
            stationUDPBroadcastSocket = null;
            LogUtils.i("searchLanTest", "run: initBroadcastSocket1 -> return false");
            return false;
        }
        catch(UnknownHostException e)
        {
            try
            {
                if(stationUDPBroadcastSocket != null)
                {
                    stationUDPBroadcastSocket.close();
                }
            }
            catch(Exception ex)
            {
            }
            stationUDPBroadcastSocket = null;
            LogUtils.i("searchLanTest", "run: initBroadcastSocket2 -> return false");
            return false;
        }
        try
        {
            // The 100 ms timeout makes receive return often, so the receiver thread can notice
            // when its generation has been retired.
            stationUDPReceiveSocket = new DatagramSocket(10009);
            stationUDPReceiveSocket.setReceiveBufferSize(16384);
            stationUDPReceiveSocket.setSoTimeout(100);
        }
        catch(SocketException e)
        {
            if(stationUDPReceiveSocket != null)
            {
                try
                {
                    stationUDPReceiveSocket.close();
                }
                catch(Exception ex)
                {
                }
            }
            stationUDPReceiveSocket = null;
        }
        LogUtils.i("searchLanTest", "run: initBroadcastSocket3 -> return true");
        return true;
    }

    private boolean releaseBroadcastSocket(int nThreadID)
    {
        try
        {
            stationUDPBroadcastSocket.close();
        }
        catch(Exception ex)
        {
        }
        return true;
    }

    /**
     * Splits a caret-separated reply; token 2 is the user, 3 the password, 9 the port and 12 the
     * device ID, which also becomes the IP string and host name prefix. StringTokenizer skips
     * empty fields, so they shift later indexes. Returns null when token 12 is missing. A
     * non-numeric token 12 throws NumberFormatException to the caller.
     */
    private DeviceInfo parseDevice(String correctPacket)
    {
        StringTokenizer st = new StringTokenizer(correctPacket, "^");
        int nIdx = 0;
        String strTemp = null;
        boolean bParseSucess = false;
        String strSuperUser = null;
        String strSuperPwd = null;
        String strIP = null;
        int nPort = 8800;
        int nDeviceID = 0;
        while(st.hasMoreTokens())
        {
            strTemp = st.nextToken();
            switch(nIdx)
            {
            case 2:
                strSuperUser = strTemp;
                break;
            case 3:
                strSuperPwd = strTemp;
                break;
            case 9:
                // Port stays 8800 when token 9 is not a valid integer.
                nPort = 8800;
                try
                {
                    nPort = Integer.parseInt(strTemp);
                }
                catch(Exception ex)
                {
                }
                break;
            case 12:
                nDeviceID = Integer.parseInt(strTemp);
                strIP = "" + nDeviceID;
                bParseSucess = true;
                break;
            default:
                break;
            }
            nIdx++;
        }
        if(bParseSucess)
        {
            DeviceInfo info = new DeviceInfo(0, nDeviceID, strIP, strSuperPwd, nPort, "admin", "",
                    strSuperUser, nDeviceID + ".ddns.example", Defines.SERVER_SAVE_TYPE_SEARCH);
            return info;
        }
        return null;

    }

    public class BroadcastSenderThread extends Thread
    {
        private int m_nSenderThreadID = 0;
        private Handler handler;

        public BroadcastSenderThread(int nThreadID)
        {
            m_nSenderThreadID = nThreadID;
        }

        @Override
        public void run()
        {
            LogUtils.i("searchLanTest", "run: BroadcastSenderThread -> run 0");
            DatagramPacket dp = null;
            try
            {
                dp = new DatagramPacket(buffer, MAX_DATA_PACKET_LENGTH);
                byte[] bTemp = searchCMD.getBytes();
                dp.setData(bTemp);
                dp.setLength(bTemp.length);
                dp.setPort(10008);
                dp.setAddress(InetAddress.getByName("255.255.255.255"));
            }
            catch(UnknownHostException e)
            {
                return;
            }
            // Sends every 200 ms while this generation is current; while the socket is null, it
            // reopens the sockets on each pass without sleeping.
            while(m_nSenderThreadID == nSearchID)
            {
                try
                {
                    if(stationUDPBroadcastSocket != null)
                    {
                        stationUDPBroadcastSocket.send(dp);
                        LogUtils.i("searchLanTest", "run: BroadcastSenderThread -> send");
                        try
                        {
                            sleep(200);
                        }
                        catch(InterruptedException e)
                        {
                        }
                    }
                    else
                    {
                        // Reopens both the send and receive sockets; the running receiver thread
                        // keeps the socket it copied earlier.
                        initBroadcastSocket(m_nSenderThreadID);
                    }
                }
                catch(SocketException e)
                {
                    // Any send failure closes the socket, clears the field and ends the thread,
                    // while isSearching stays true.
                    try
                    {
                        if(stationUDPBroadcastSocket != null)
                        {
                            stationUDPBroadcastSocket.close();
                        }
                    }
                    catch(Exception ex)
                    {
                    }
                    stationUDPBroadcastSocket = null;
                    return;
                }
                catch(UnknownHostException e)
                {
                    try
                    {
                        if(stationUDPBroadcastSocket != null)
                        {
                            stationUDPBroadcastSocket.close();
                        }
                    }
                    catch(Exception ex)
                    {
                    }
                    stationUDPBroadcastSocket = null;
                    return;
                }
                catch(IOException e)
                {
                    try
                    {
                        if(stationUDPBroadcastSocket != null)
                        {
                            stationUDPBroadcastSocket.close();
                        }
                    }
                    catch(Exception ex)
                    {
                    }
                    stationUDPBroadcastSocket = null;
                    return;
                }
            }
            try
            {
                // Closes only while still current; a retired thread skips this so it cannot close
                // a socket a newer search has put in the field.
                if(stationUDPBroadcastSocket != null && m_nSenderThreadID == nSearchID)
                {
                    stationUDPBroadcastSocket.close();
                }
            }
            catch(Exception e)
            {
            }
        }
    }

    public class BroadcastReceiverThread extends Thread
    {
        private int m_nReceiverThreadID = 0;
        private Handler handler;

        public BroadcastReceiverThread(int nThreadID)
        {
            m_nReceiverThreadID = nThreadID;
        }

        @Override
        public void run()
        {
            if(table == null)
            {
                table = new Hashtable<String, DeviceAsSearch>();
            }
            byte[] rcvByte = new byte[2048];
            LogUtils.i("searchLanTest", "run: BroadcastReceiverThread -> run 0");
            // Local copy, so a newer search replacing the field does not change this loop, and the
            // thread closes only the socket it used.
            DatagramSocket receiveSocket = stationUDPReceiveSocket;
            while(m_nReceiverThreadID == nSearchID && receiveSocket != null)
            {
                LogUtils.i("searchLanTest", "run: BroadcastReceiverThread -> run -> while");

                // Zeroing matters because the text scan below stops at the first zero byte;
                // leftover bytes from a longer earlier packet would otherwise be appended.
                Arrays.fill(rcvByte, (byte)0);
                DatagramPacket dpRecv = new DatagramPacket(rcvByte, rcvByte.length);

                try
                {
                    receiveSocket.receive(dpRecv);
                    LogUtils.i("searchLanTest", "run: BroadcastReceiverThread -> receive");
                }
                catch(SocketTimeoutException e)
                {
                    // After a timeout the thread waits another 200 ms and then checks its
                    // generation again.
                    LogUtils.i("searchLanTest", "run: revice1 -> exception = " + e);

                    try
                    {
                        sleep(200);
                    }
                    catch(InterruptedException ex)
                    {
                        LogUtils.i("searchLanTest", "run: revice2 -> exception = " + e);
                    }
                    continue;
                }
                catch(IOException e)
                {
                    // Any other I/O error, such as the socket being closed, ends the loop.
                    break;
                }

                DeviceAsSearch deviceInfo = null;
                byte[] respone = null;
                StringBuilder sb = new StringBuilder();
                // getData returns the whole 2048-byte array whatever the datagram's size, so bytes
                // after the reply are zeros.
                respone = dpRecv.getData();
                LogUtils.i("searchLanTest", "run: BroadcastReceiverThread -> Search Recv: size = " + respone.length);
                if(respone != null && respone.length >= 512)
                {
                    // Reads an int from the first four bytes; only the value 1280 goes to the
                    // binary result parser.
                    int nCMD = Functions.BytesToInt(respone, 0);
                    LogUtils.i("searchLanTest", "run: BroadcastReceiverThread -> nCMD = " + nCMD);
                    if(nCMD == 1280)
                    {
                        LanSearchReault csResult = Functions.parseResult(respone);
                        LogUtils.i("searchLanTest", "run: BroadcastReceiverThread -> result = " + csResult);
                        if(null != csResult)
                        {
                            if(csResult.getnSubDeviceCount() > 0)
                            {
                                // Each sub-device with a positive ID becomes an entry that shares
                                // the result's config ID, IP and port.
                                for(int i = csResult.getnSubDeviceCount() - 1; i >= 0; i--)
                                {
                                    int nDeviceID = csResult.getSubDeviceID(i);
                                    if(nDeviceID > 0 && nDeviceID < 99999999999L)
                                    {
                                        deviceInfo = new DeviceAsSearch(0, nDeviceID, csResult.getnConfigID(), "",
                                                csResult.getStrIP(), csResult.getnPort(), "admin", "", "A:B:C:D:E",
                                                nDeviceID + ".ddns.example", Defines.SERVER_SAVE_TYPE_SEARCH);
                                        deviceInfo.setnOnLineStat(101);
                                        deviceInfo.setlOnLineStatChaneTime(System.currentTimeMillis());
                                        // The first reply for an ID is kept; later replies for the
                                        // same ID do not replace it.
                                        if(!table.containsKey(deviceInfo.getnDevID() + ""))
                                        {
                                            table.put(deviceInfo.getnDevID() + "", deviceInfo);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Copies bytes up to the first zero, one byte per char.
                for(int i = 0; i < respone.length && respone[i] != 0; i++)
                {
                    sb.append((char)respone[i]);
                }
                // Text replies must start with one of these prefixes; the same packet may be
                // handled by both the binary and the text path.
                if(sb.indexOf("NVDEVRESULT^100") == 0 || sb.indexOf("NVDEVRESULT^200") == 0)
                {
                    deviceInfo = Functions.ParseDevice(sb.toString());
                    if(null != deviceInfo)
                    {
                        deviceInfo.setnOnLineStat(101);
                        deviceInfo.setlOnLineStatChaneTime(System.currentTimeMillis());
                        if(!table.containsKey(deviceInfo.getnDevID() + ""))
                        {
                            table.put(deviceInfo.getnDevID() + "", deviceInfo);
                        }
                    }
                }
            }
            try
            {
                // Closes this thread's socket and clears the field only if it still points there,
                // so a socket opened by a newer search is kept.
                if(receiveSocket != null)
                {
                    LogUtils.i("searchLanTest", "run: revicer -> close socket");
                    receiveSocket.close();
                    if(stationUDPReceiveSocket == receiveSocket)
                    {
                        stationUDPReceiveSocket = null;
                    }
                }
            }
            catch(Exception e)
            {
            }
        }
    }
}
