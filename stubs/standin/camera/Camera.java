/*
 * Part of the camera stand-in (stubs/standin/camera): the state one camera keeps - its login, what it
 * can do, its network, alarm schedule, recording settings, SD card with its recordings, clock, and
 * the alarms it has raised (which the alarm service stand-in serves). Tests seed cameras through
 * CameraStandIn.add(...) and read these fields back.
 */
package standin.camera;

import java.util.ArrayList;
import java.util.List;

public final class Camera {

    /** A recording on the SD card. type 1 = automatic, 3 = alarm. */
    public static final class Recording {
        public final int fileId;
        public final String fileName;
        public final int year, month, day, hour, minute, second;
        public final int seconds;
        public final int sizeBytes;
        public final int type;

        public Recording(int fileId, String fileName, int year, int month, int day, int hour, int minute, int second,
                         int seconds, int sizeBytes, int type) {
            this.fileId = fileId;
            this.fileName = fileName;
            this.year = year;
            this.month = month;
            this.day = day;
            this.hour = hour;
            this.minute = minute;
            this.second = second;
            this.seconds = seconds;
            this.sizeBytes = sizeBytes;
            this.type = type;
        }
    }

    /** An alarm the camera raised: when (millis), its kind and text. */
    public static final class Alarm {
        public final long time;
        public final int type;
        public final String message;

        public Alarm(long time, int type, String message) {
            this.time = time;
            this.type = type;
            this.message = message;
        }
    }

    public final int id;
    public String user = "admin";
    public String password = "";
    public String mac;
    /** On the LAN (answers logins and searches). A camera waiting for smart link is not. */
    public boolean online = true;
    /** Waiting for smart link to hand it a Wi-Fi. */
    public boolean waitingForConfig;

    public int version = 2;
    public int camType = 0;
    public boolean audio = true, speak = true, ptz = true, presets = false, reversed = false;
    public int presetCount = 0;
    public int lightStatus = 1;

    /** 1001 = its own access point, 1002 = joined to a Wi-Fi. */
    public int networkMode = 1002;
    public String apName;
    public String apPassword = "12345678";
    public String wifiName = "";
    public String wifiPassword = "";
    public final List<String> visibleWifis = new ArrayList<>();

    // alarm schedule (as AlarmConfigInfo carries it)
    public boolean hasVoicePrompts = true, voicePrompts = true, alarmVoice = true;
    public int language = 1100;
    public boolean hasExIO = false;
    public int ioMode = 0;
    public boolean hasAlarm = true, mainAlarm = true, motionAlarm = true, pirAlarm = false, smokeAlarm = false;
    public int customTimeCount = 0;
    /** Per period 1..3: {switch, startHour, startMin, startSec, endHour, endMin, endSec}. */
    public final int[][] periods = new int[3][7];
    public int alarmRows = 3, alarmColumns = 4;
    public final List<Integer> alarmArea = new ArrayList<>();

    // recording
    public boolean autoRecord = true, alarmRecord = false, recordAudio = true;
    public int fullRecordOp = 1;
    public int frameSize = 3;
    public int diskSizeMb = 30720;
    public int formatCount = 0;
    public final List<Recording> recordings = new ArrayList<>();

    public String time = "";
    public boolean timeZoneGiven;
    public int timeZoneHours;

    public final List<Alarm> alarms = new ArrayList<>();

    Camera(int id) {
        this.id = id;
        this.mac = String.format("00CA%08X", id);
        this.apName = "IPC-" + id;
        for (int i = 0; i < alarmRows * alarmColumns; i++) alarmArea.add(1);
        visibleWifis.add("Home-WiFi");
        visibleWifis.add("Neighbour-5G");
    }

    /** Free space of the SD card in MB. */
    public int freeMb() {
        long used = 0;
        for (Recording r : recordings) used += r.sizeBytes;
        return (int) Math.max(0, diskSizeMb - used / (1024 * 1024));
    }

    /** Adds a recording (type 1 automatic, 3 alarm) starting at the given time, lasting seconds. */
    public Recording addRecording(int year, int month, int day, int hour, int minute, int second, int seconds, int type) {
        int fileId = recordings.size() + 1;
        String name = String.format("%04d%02d%02d%02d%02d%02d_%d.mp4", year, month, day, hour, minute, second, type);
        Recording r = new Recording(fileId, name, year, month, day, hour, minute, second, seconds, seconds * 64 * 1024, type);
        recordings.add(r);
        return r;
    }

    /** Records an alarm the camera raised (type 1 = motion). */
    public Alarm addAlarm(long time, int type, String message) {
        Alarm a = new Alarm(time, type, message);
        alarms.add(a);
        return a;
    }
}
