/*
 * Turns hex-string messages from a positioning receiver into TestData samples and runs timed
 * driving tests over them: distance runs, speed-up runs and speed-down runs. Decoding goes through
 * createItemFromData for comma-separated text or createItemFromData2 for checksummed binary
 * frames, and the binary path reads the dop and avgSv4 values kept current by createDopFromData
 * and createSatFromData. Each decoded sample goes to takeData, which counts samples without a fix
 * and then calls analysisData. analysisData updates the running distance and audio cues and hands
 * every DefaultRecord in records to processDistanceMode, processSpeedUpMode or
 * processSpeedDownMode, all of which read the shared currData and prevData. Those methods call
 * startRecord, recordSample and finishRecord, which grades the run, notifies the video listener,
 * sends the result to the web views, stores it through printRecord and resets the record;
 * initTestList must fill records before a second sample arrives.
 */
package com.garrivo.bluetooth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.priralin.CheYaApplication;
import com.priralin.constants.Constant;
import com.priralin.db.ScoreDetailsDb;
import com.priralin.listener.VideoDateListener;
import com.priralin.model.DefaultRecord;
import com.priralin.model.DeviceInfo;
import com.priralin.model.ScoreDataInfo;
import com.priralin.model.TestData;
import com.priralin.model.VideoScoreInfo;
import com.priralin.model.WeatherInfo;
import com.priralin.mvp.WeatherManager;
import com.priralin.utils.DBUtils;
import com.priralin.utils.LogUtils;
import com.priralin.utils.ResourcesUtil;
import com.priralin.utils.SharedPreferenceUtils;
import com.priralin.utils.StrUtils;
import com.priralin.vo.TestDataVo;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.DbUtils;
import com.garrivo.jsmodel.MNWebViewFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据处理：以及界面显示、webview显示处理
 */
public class BluetoothDataProcess {
    /**
     * Message tags as hex text; createItemFromData2 requires the same leading bytes, 1 and 7, that
     * PVT spells.
     */
    public static final String PVT = "0107";
    public static final String DOP = "0104";
    public static final String SAT = "0135";
    public static final String split = "B562";
    public static final String OnBoardMode = "068B";

    /**
     * Result codes that finishRecord writes to DefaultRecord.isQualified: statusOne means the run
     * passed, and each negative value names the first check that failed.
     */
    public final int statusOne = 1;// ok
    public final int statusBad = -1;// Signal failed
    public final int statusMiss = -2;// Unsatisfactory quality of GPS data
    public final int statusSlope = -3;// 纵坡不合格
    public final int statusLowSatSv4 = -4;// 平均信号强度低于35
    public final int statusLowSv4 = -5;// 平均信号强度低于40
    public final int statusHighDop = -6;//两者不满足
    public final int statusHighDopFail = -7;//pDOP不满足最低配置


    /**
     * Run state: reset() sets it to 0, and analysisData promotes 1 to 2 once speed exceeds
     * minMoveSpeed; decRecordingItems only counts down in state 2.
     */
    public int recordState = 0;
    /**
     * Number of started records. startRecord raises it, resetRecord lowers it through
     * decRecordingItems, and analysisData clears every record when it is positive and the car is
     * below minMoveSpeed.
     */
    public int recordingCount = 0;
    /**
     * Test definitions built by initTestList; analysisData iterates them on every sample that has
     * a previous one, so they must exist before then.
     */
    public ArrayList<DefaultRecord> records;
    /**
     * Speeds here are in km/h (they are divided by 3.6 to get m/s), so 0.8 is the standstill
     * threshold; a startLimit or endLimit of exactly 0.8 is treated as starting from or ending at
     * rest.
     */
    public final double minMoveSpeed = 0.8;
    /**
     * The sample being analysed and the one before it; every process*Mode method reads both, and
     * prevData is replaced by currData at the end of analysisData.
     */
    public TestData currData;
    public TestData prevData;

    /**
     * createItemFromData2 sets this shared formatter's zone to GMT before parsing, and the setting
     * stays on the instance.
     */
    @SuppressLint("SimpleDateFormat")
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Mean of the four strongest values from the last satellite frame; it is copied into each
     * binary sample and used for that sample's status grade.
     */
    public float avgSv4;
    /**
     * Scaled value from the last accepted createDopFromData call; it is copied into each binary
     * sample's hDOP.
     */
    public double dop;// 精度因子(水平精度因子)

    /**
     * Conversion factors: km per mile for the mph labels, and metres per foot for the foot labels
     * and the one-foot margins in distance mode.
     */
    public final double kmPerMile = 1.609344;
    public final double metersPerFoot = 0.3048;
    /**
     * Elapsed time of the last finished distance_type -3 record, which finishRecord subtracts from
     * mile distance results; clear() and reset() leave it untouched.
     */
    public double mileOffset = 0;
    /**
     * Running distance in metres since the car last rose above minMoveSpeed. It is independent of
     * any record, and analysisData uses it for the distance audio cues.
     */
    public double distance = 0;
    public double elapsedTime = 0;
    public double speed = 0;
    /**
     * Counter stamped on each decoded sample; it advances even when decoding then fails and
     * returns null.
     */
    public int sampleIndex = 0;

    /**
     * Millisecond timestamp text taken when a new movement starts; finishRecord prefixes it with
     * the user id so that tests from one run share it.
     */
    public String runId = "";

    public final double stepFactor = 4.0;
    public final double badAccuracyLimit = 1.2;
    public final double accuracyLimit2 = 2.4;

    public VideoDateListener videoDataListener;

    /**
     * Overwritten from the argument of each takeData call. It gates the listener callbacks, the
     * 1009/1010 records and the stored video id.
     */
    public boolean recordingEnabled = false;

    /**
     * Values of DefaultRecord.type that analysisData dispatches on.
     */
    public final int modeDistance = 0;
    public final int modeSpeedUp = 1;
    public final int modeSpeedDown = 2;
    /**
     * Consecutive samples without a usable fix; more than 20 in a row triggers reset().
     */
    public int noFixCount;
    public MNWebViewFragment fragment;

    /**
     * Offsets are relative to index 4, the first byte after the two id bytes and the two length
     * bytes of a frame; the result is in the range 0..255.
     */
    public int readUnsignedByte(byte[] b, int offset) {
        return b[4 + offset] & 0xff;
    }

    // 多byte
    public int readLittleEndianInt(byte[] b, int offset, int len) {
        // Reads len + 1 bytes, least significant first, because i runs from len down to 0: len = 3
        // reads four bytes. The int multiply wraps, so a four-byte read comes out as a signed
        // 32-bit value, and FF FF FF FF gives -1.
        int ans = 0;
        for (int i = len; i >= 0; i--) {
            ans = 256 * ans + readUnsignedByte(b, offset + i);
        }
        return ans;
    }

    // 多byte
    public double readLittleEndianValue(byte[] b, int offset, int len) {
        // Uses the same byte order and count as readLittleEndianInt, but the double never wraps,
        // so FF FF FF FF gives 4294967295.
        double ans = 0.0;
        for (int i = len; i >= 0; i--) {
            ans = ans * 256 + readUnsignedByte(b, offset + i);
        }
        return ans;
    }

    /**
     * Zeroes the running totals and stops every started record through resetRecord; records that
     * were never started are skipped by resetRecord's own check.
     */
    public void clear() {
        elapsedTime = speed = distance = 0.f;
        if (records != null) {
            for (int i = 0; i < records.size(); i++) {
                DefaultRecord recordItem = records.get(i);
                resetRecord(recordItem);
            }
        }
    }

    /**
     * Formatting is delegated to StrUtils.format with 0 as its first argument; startRecord uses
     * this to build its labels.
     */
    public static String doubleTrans(double d) {
        return StrUtils.format(0, d);
    }

    /**
     * 生产数据
     *
     * @param data
     */
    public void createDopFromData(String data) {
        // Updates dop from a DOP frame given as hex text. A frame that is too short, has a
        // different payload length or fails the checksum leaves dop unchanged.
        if (data.length() < 4)
            return;

        byte[] bytes = BluetoothUtils.toBytes(data);
        // Needs 24 bytes: the 4-byte header, an 18-byte payload and the 2 checksum bytes.
        if (bytes.length < 6 + 18)
            return;

        // Payload length, little-endian in bytes 2 and 3.
        int len = 256 * bytes[3] + bytes[2];
        if (len != 18)
            return;

        // Fletcher-style check: CK_A sums every byte before the last two, and CK_B sums the
        // running CK_A. Both wrap at 8 bits and must equal the final two bytes.
        byte CK_A = 0;
        byte CK_B = 0;
        for (int i = 0; i < bytes.length - 2; i++) {
            CK_A += bytes[i];
            CK_B += CK_A;
        }
        if (CK_A == bytes[bytes.length - 2] && CK_B == bytes[bytes.length - 1]) {
            // Offset 12 plus the 4-byte shift in readUnsignedByte reads array bytes 16 and 17; a
            // raw value of 150 gives dop 1.5.
            dop = readLittleEndianValue(bytes, 6 + 6, 1) * 0.01;
        }
    }

    /**
     * Decodes one comma-separated text sentence into a TestData, or returns null if the field
     * count or a number is wrong. Field 0 is skipped. Fields 1 to 8 are speed, hhmmss.ss time,
     * latitude, longitude, GPS status, satellite count, accuracy and altitude; version 2 and later
     * add hemisphere letters and an optional heading. Time steps back and acceleration against
     * prevData are handled before the sample goes to the listener.
     */
    public TestData createItemFromData(String originData) {
        if (MyBluetoothManger.getInstance().deviceVersion == 1) {
            // Version 1 drops the first character only when the sentence contains ",,". Later
            // versions always drop it and cut the text at the first ",,", so "$A,1,2,,x" becomes
            // "A,1,2".
            if (originData.contains(",,")) {
                originData = originData.substring(1, originData.length());
            }
        } else {
            int index = originData.indexOf(",,");
            if (index < 0) {
                originData = originData.substring(1, originData.length());
            } else {
                originData = originData.substring(1, index);
            }
        }

        TestData item = null;
        String[] values = originData.split(",");
        int expectedValueCount = 0;
        // Version 1 needs exactly 9 fields with no empty one after field 0. Later versions need at
        // least 11, and any fields beyond the heading are ignored.
        if (MyBluetoothManger.getInstance().deviceVersion == 1) {
            expectedValueCount = 9;
            if (values.length == expectedValueCount) {
                if (!isDataValue(values, 0))
                    return null;
            } else
                return null;
        } else {
            expectedValueCount = 11;
            if (values.length < expectedValueCount)
                return null;
        }
        int valueIndex = 1;
        item = new TestData();
        try {
            // The index is taken before parsing, so a sentence that then fails with
            // NumberFormatException still uses up an index.
            item.setIndex(sampleIndex++);
            item.setOriginData(originData);
            item.setSpeed(Float.parseFloat(values[valueIndex++]));
            item.setTime(getTimestamp(values[valueIndex++]));

            item.setLatitude(parseLatLngRad(values[valueIndex++]));
            item.setLongitude(parseLatLngRad(values[valueIndex++]));
            item.setGpsStatus(Double.parseDouble(values[valueIndex++]));
            item.setSatelliteNum(Integer.parseInt(values[valueIndex++]));
            item.setAccuracy(Float.parseFloat(values[valueIndex++]));
            item.setAltitude(Float.parseFloat(values[valueIndex++]));
            // Text sentences carry no fix type, so 3 is stored; 3 is the value takeData accepts as
            // a fix.
            item.setFixType(3);
            if (MyBluetoothManger.getInstance().deviceVersion >= 2) {
                // Latitude and longitude are parsed as positive degrees; an S in field 9 or a W in
                // field 10 flips the sign.
                if (values[valueIndex++].contains("S")) {
                    item.setLatitude(-item.getLatitude());
                }
                if (values[valueIndex++].contains("W")) {
                    item.setLongitude(-item.getLongitude());
                }
                // Heading is field 11 when that field is present and non-empty, otherwise -1.
                item.setHeading(values.length > valueIndex && !TextUtils.isEmpty(values[valueIndex]) ? Float.parseFloat(values[valueIndex]) : -1);

            }

        } catch (NumberFormatException e) {
            return null;
        }
        // 处理跨零点的时间回退
        if (prevData != null && prevData.getTime() > item.getTime()) {
            // A small step back keeps the previous sample; a large one is the midnight wrap.
            if (prevData.getTime() - item.getTime() < 50000) {
                // When the previous sample is kept, item is the prevData object itself. The
                // acceleration step below then sees zero elapsed time and writes 0 into prevData.
                item = prevData;
            } else // 最后一个点早于原始时间,修正
            {
                // Example: with prev at 86399.9 s and this sample at 0.1 s, the difference is
                // 86399.8, which is at least 50000, so 86400 is added and the time becomes
                // 86400.1.
                item.setTime(item.getTime() + 24 * 3600);
            }
        }
        if (prevData != null) {
            // Acceleration in g: the km/h difference divided by 3.6 gives m/s, which is then
            // divided by the seconds elapsed and by 9.80665. Example: 36 to 54 km/h in 0.5 s is 5
            // m/s / 0.5 = 10 m/s², about 1.02 g. Equal times give 0 instead of a division by zero.
            if (item.getTime() - prevData.getTime() == 0) {
                item.setAcceleration(0.0);
            } else {
                item.setAcceleration((item.getSpeed() - prevData.getSpeed()) / 3.6 / (item.getTime() - prevData.getTime()) / 9.80665);
            }

        } else {
            item.setAcceleration(0.0);
        }
        // Samples reach the listener only while recording is on.
        if (videoDataListener != null && recordingEnabled)
            videoDataListener.getTestData(item);
        LogUtils.i("latitude:" + item.getLatitude() + "," + item.getLongitude() + "," + item.getAltitude());
        return item;
    }

    /**
     * Decodes a binary frame given as hex text. Bytes 0 and 1 must be 1 and 7, the payload length
     * must be 92 and the checksum must match, otherwise the result is null. Offsets passed to the
     * read helpers get 4 added, so 6 + 18 reads array bytes 28 to 31. dop and avgSv4 come from the
     * last DOP and satellite frames, so those frames must be decoded first for their values to be
     * current.
     */
    public TestData createItemFromData2(String originData) {
        TestData item = new TestData();
        if (originData.length() < 4)
            return null;
        byte[] bytes = BluetoothUtils.toBytes(originData);
        if (bytes.length < 4)
            return null;

        if (bytes[0] != 1 || bytes[1] != 7)
            return null;

        // read length
        int len = 256 * bytes[3] + bytes[2];
        int needLen = 92;
        if (len != needLen)
            return null;

        byte CK_A = 0;
        byte CK_B = 0;
        for (int i = 0; i < bytes.length - 2; i++) {
            CK_A += bytes[i];
            CK_B += CK_A;
        }
        if (CK_A == bytes[bytes.length - 2] && CK_B == bytes[bytes.length - 1]) {
            // data valid
        } else
            return null;

        try {
            item.setIndex(sampleIndex++);
            // Bytes 4 to 7, read unsigned, in milliseconds; dividing by 1000 gives seconds with a
            // fractional part.
            double time = (long) readLittleEndianValue(bytes, 0, 3);
            item.setTime(time / 1000);

            LogUtils.i("item.time2:" + item.getTime());

            // The year is two bytes (8 and 9); month, day, hour, minute and second are the single
            // bytes 10 to 14.
            int year = (int) readLittleEndianValue(bytes, 4, 1);
            int month = readUnsignedByte(bytes, 6);
            int day = readUnsignedByte(bytes, 7);
            int hour = readUnsignedByte(bytes, 8);
            int minute = readUnsignedByte(bytes, 9);
            int second = readUnsignedByte(bytes, 10);
            String sDateTime = String.format("%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
            try {
                // Parsing in GMT makes the epoch value UTC. The fractional seconds of the frame
                // time are added and the sum is turned into milliseconds, so a frame time of
                // 1234.567 s adds 567 ms to the parsed instant. A ParseException only skips
                // utcTime; the sample is still returned.
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                Date date = dateFormat.parse(sDateTime);
                item.setUtcTime(date.getTime() / 1000 + (item.getTime() - (int) item.getTime()));
                item.setUtcTime(item.getUtcTime() * 1000);
                LogUtils.i(" item.utcTime:" + item.getUtcTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }


            // Single bytes: fix type at array index 24, satellite count at index 27.
            item.setFixType(readUnsignedByte(bytes, 6 + 14));

            item.setSatelliteNum(readUnsignedByte(bytes, 6 + 17));

            // Signed four-byte values scaled by 1e-7 give degrees, so a raw 300000000 is 30
            // degrees. Height, hAcc and vAcc are millimetres converted to metres.
            int lon_p_1e7 = readLittleEndianInt(bytes, 6 + 18, 3);
            item.setLongitude(lon_p_1e7 * 1.0 / (Math.pow(10, 7)));

            int lat_p_1e7 = readLittleEndianInt(bytes, 6 + 22, 3);
            item.setLatitude(lat_p_1e7 * 1.0 / (Math.pow(10, 7)));

            int height_mm = readLittleEndianInt(bytes, 6 + 30, 3);
            item.setAltitude(height_mm / 1000.0);

            double hAcc_mm = readLittleEndianValue(bytes, 6 + 34, 3);
            item.sethAcc(hAcc_mm / 1000.0);

            double vAcc_mm = readLittleEndianValue(bytes, 6 + 38, 3);
            item.setvAcc(vAcc_mm / 1000.0);

            // Millimetres per second times 3.6 / 1000 gives km/h, so 10000 becomes 36 km/h. sAcc
            // uses the same scale; heading and headAcc are divided by 100000.
            int vel_N = readLittleEndianInt(bytes, 6 + 54, 3);
            item.setSpeed(vel_N * 3.6 / 1000);

            int head_veh_p_1e5 = readLittleEndianInt(bytes, 6 + 58, 3);
            item.setHeading(head_veh_p_1e5 / (Math.pow(10, 5)));

            double sAcc = readLittleEndianValue(bytes, 6 + 62, 3);
            item.setsAcc(sAcc * 3.6 / 1000);

            double headAcc = readLittleEndianValue(bytes, 6 + 66, 3);
            item.setHeadAcc(headAcc / 100000);

            // Two bytes at array indices 80 and 81, scaled by 0.01; this pDOP also becomes the
            // sample's accuracy.
            double pdop = readLittleEndianValue(bytes, 6 + 70, 1);
            item.setpDOP(pdop * 0.01);

            item.hDOP = dop;
            item.setAccuracy(item.getpDOP());
            item.setSv4(avgSv4);
            // Grade 3 needs 10 or more satellites and avgSv4 of at least 40. Grade 2 needs 8 or 9
            // satellites with 40, or 10 or more with 35. Grade 1 needs 8 satellites and 30.
            // Example: 9 satellites with 38 fails the grade 3 and grade 2 tests and gets 1.
            if (item.getSatelliteNum() >= 10 && avgSv4 >= 40)
                item.setStatus(3);
            else if ((item.getSatelliteNum() < 10 && item.getSatelliteNum() >= 8 && avgSv4 >= 40) || (item.getSatelliteNum() >= 10 && avgSv4 >= 35))
                item.setStatus(2);
            else if (item.getSatelliteNum() >= 8 && avgSv4 >= 30)
                item.setStatus(1);
            else item.setStatus(0);
        } catch (Exception e) {
            // Any exception while decoding, such as reading past the end of a short byte array,
            // drops the frame.
            return null;
        }

        // 处理跨零点的时间回退
        if (prevData != null && prevData.getTime() > item.getTime()) {
            if (prevData.getTime() - item.getTime() < 50000) {
                item = prevData;
            } else // 最后一个点早于原始时间,修正
            {
                item.setTime(item.getTime() + 24 * 3600);
            }
        }
        if (prevData != null) {
            if (item.getTime() - prevData.getTime() == 0) {
                item.setAcceleration(0.0);
            } else {
                item.setAcceleration((item.getSpeed() - prevData.getSpeed()) / 3.6 / (item.getTime() - prevData.getTime()) / 9.80665);
            }

        } else {
            item.setAcceleration(0.0);
        }
        if (videoDataListener != null && recordingEnabled)
            videoDataListener.getTestData(item);
        return item;
    }

    /**
     * Updates avgSv4 from a satellite frame. After an 8-byte block the payload holds 12-byte
     * entries; both the array length and the length field must fit that layout, and the checksum
     * must match.
     */
    public void createSatFromData(String data) {
        if (data.length() < 4)
            return;

        byte[] bytes = BluetoothUtils.toBytes(data);

        // The 6 header and checksum bytes plus the 8 fixed bytes must leave a multiple of 12. A
        // payload of 8 + 12 × 5 = 68 bytes gives 74 bytes in all.
        if ((bytes.length - 6 - 8) % 12 != 0)
            return;

        // Masked with 0xFF so that length bytes above 127 are read as unsigned.
        int len = 256 * (bytes[3] & 0xFF) + (bytes[2] & 0xFF);
        if ((len - 8) % 12 != 0)
            return;

        byte CK_A = 0;
        byte CK_B = 0;
        for (int i = 0; i < bytes.length - 2; i++) {
            CK_A += bytes[i];
            CK_B += CK_A;
        }
        if (CK_A == bytes[bytes.length - 2] && CK_B == bytes[bytes.length - 1]) {
            List<Integer> arr = new ArrayList<Integer>();

            for (int i = 0; i < (len - 8) / 12; i++) {
                byte cn0 = bytes[6 + 4 + 12 * i + 10];
                // For each entry, the byte at payload offset 10 + 12 × i (array index 14 + 12 × i)
                // is collected.
                arr.add(readUnsignedByte(bytes, 6 + 4 + 12 * i + 0));
            }

            // Sorted in descending order so that the first four values are the largest.
            Collections.sort(arr, new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    return o2 - o1;
                }
            });

            // Example: values 45, 42, 40, 38 and 30 give (45 + 42 + 40 + 38) / 4 = 41.25; with no
            // entries the average is 0.
            int cnt = Math.min(arr.size(), 4);
            int sum = 0;
            for (int i = 0; i < cnt; i++)
                sum += arr.get(i);
            if (cnt == 0)
                avgSv4 = 0.f;
            else
                avgSv4 = sum * 1.f / cnt;
        }
    }

    /**
     * Called once by each startRecord.
     */
    public void incRecordingItems() {
        ++recordingCount;
    }

    public void decRecordingItems() {
        // Counts down only in state 2 and never below 0, so records reset in any other state leave
        // the count as it was.
        if (recordState != 2 || recordingCount <= 0) return;

        --recordingCount;
    }

    /**
     * 获取时间戳
     *
     * @param dateTime 210000.00
     */
    public double getTimestamp(String dateTime) {
        // Converts hhmmss.ss text into seconds of the day: "123456.78" gives 12 × 3600 + 34 × 60 +
        // 56 + 0.78 = 45296.78. Text shorter than 9 characters gives 0. On a parse error the
        // fields read so far are kept and the rest stay 0.
        int h = 0, m = 0, s = 0, ms = 0;
        if (dateTime.length() < 9)
            return 0;

        try {
            h = Integer.parseInt(dateTime.substring(0, 2));
            m = Integer.parseInt(dateTime.substring(2, 4));
            s = Integer.parseInt(dateTime.substring(4, 6));
            ms = Integer.parseInt(dateTime.substring(7, 9));
        } catch (NumberFormatException e) {
        }
        return h * 3600 + m * 60 + s + ms * 0.01;
    }

    /**
     * 纬度/经度
     *
     * @param latOrLng 3000.8705
     */
    public double parseLatLngRad(String latOrLng) {
        // Double.parseDouble throws NumberFormatException on bad text, which createItemFromData
        // catches.
        double v = Double.parseDouble(latOrLng);
        // Whole degrees, then the minutes: 3000.8705 gives 30 + 0.8705/60.
        double w = Math.floor(v / 100);
        return w + (v - 100 * w) / 60;
    }

    /**
     * 距离
     */
    public double getDistance(TestData curr, TestData prev) {
        // Trapezoid rule: the mean of the two speeds in m/s times the elapsed time. Example: 36
        // and 54 km/h (10 and 15 m/s) over 0.1 s give 1.25 m. The absolute value keeps the result
        // positive if the times are out of order.
        return Math.abs(((prev.getSpeed() / 3.6) + (curr.getSpeed() / 3.6)) * (curr.getTime() - prev.getTime()) / 2);
    }

    public float getDistanceWithTimeAndSpeed(double d1, double d2, double s1, double s2) {
        // The same trapezoid with explicit times d1, d2 and speeds s1, s2 in km/h; setEndSpeed
        // uses it over stored samples.
        return (float) Math.abs(((s1 / 3.6f) + (s2 / 3.6f)) * (d1 - d2) / 2);
    }

    /**
     * 时间差
     *
     * @param curr 最新
     * @param prev 最近Pre
     * @return 时间差
     */
    public double getDeltaTime(TestData curr, TestData prev) {
        // Absolute value, so the order of the arguments does not matter. The process*Mode methods
        // compare the result with 0.15 s to decide whether a start is allowed and whether a gap
        // counts as missed samples.
        return Math.abs(curr.getTime() - prev.getTime());
    }

    /**
     * 加速度
     */
    public double getAcceleration(TestData curr, TestData prev) {
        // Result in g, as in the decoders; when both times are equal, the double division gives an
        // infinite or NaN value rather than an exception.
        return (curr.getSpeed() - prev.getSpeed()) / 3.6 / (curr.getTime() - prev.getTime()) / 9.80665;
    }

    public double getAcceleration1(double currspeed, double prevspeed, double currtime, double prevtime) {
        // The same formula with explicit speeds and times; finishRecord passes the elapsed time
        // and 0 to get the average over a whole run.
        return (currspeed - prevspeed) / 3.6 / (currtime - prevtime) / 9.80665;
    }

    public double getRad(float d) {
        // Converts degrees to radians.
        return d * Math.PI / 180.0D;
    }

    public boolean isDataValue(String[] bData, int arr) {
        // Field 0 is not checked, and the last arr fields are skipped as well. With arr = 0, every
        // field after the first is examined, and the loop stops at the first one that matches.
        boolean isDataValue = true;
        for (int i = 1; i < bData.length - arr; i++) {
            if (bData[i] == "" || bData[i] == null) {
                isDataValue = false;
                break;
            }
        }
        return isDataValue;
    }

    public void startRecord(DefaultRecord recordItem) {
        // Builds the label des when a record starts. Mile items with the codes below get fixed
        // labels; other mile items without a label get feet or mph derived from their limits.
        // Items that are not mile items get "start-end" with m or km/h. Every accumulator is then
        // zeroed so that nothing carries over from the previous run.
        if (Constant.isMileTestItem(recordItem.distance_type)) {
            if (recordItem.distance_type == 12) {
                recordItem.des = "1/4mile";
            } else if (recordItem.distance_type == 15) {
                recordItem.des = "1/2mile";
            } else if (recordItem.distance_type == 16) {
                recordItem.des = "1/8mile";
            } else if (recordItem.distance_type == 17) {
                recordItem.des = "1mile";
            } else if (recordItem.distance_type == 1009) {
                recordItem.des = "60ft";
            } else if (recordItem.distance_type == 1010) {
                recordItem.des = "1000ft";
            } else if (TextUtils.isEmpty(recordItem.des)) {
                if (recordItem.type == modeDistance) {
                    recordItem.des = doubleTrans(recordItem.endLimit / metersPerFoot) + "ft";
                } else {
                    // Example: startLimit 0 and endLimit 96.56064 give 0 and 60 before the "mph"
                    // suffix, since 96.56064 / 1.609344 = 60.
                    recordItem.des = doubleTrans((recordItem.startLimit / kmPerMile)) + "-" + doubleTrans((recordItem.endLimit / kmPerMile)) + "mph";
                }
            }
        } else {
            if (TextUtils.isEmpty(recordItem.des)) {
                String s = "";
                if (recordItem.type == modeDistance) {
                    s = "m";
                } else {
                    s = "km/h";
                }
                recordItem.des = doubleTrans(recordItem.startLimit) + "-" + doubleTrans(recordItem.endLimit) + s;
            }
        }

        // Starts with fresh samples, totals and a 10-slot split array; finishRecord later
        // overwrites detail[9] with the total time.
        recordItem.isStart = 1; //开始
        recordItem.dataArr = new ArrayList<TestDataVo>();
        recordItem.time = 0;
        recordItem.distance = 0;
        recordItem.baseTime = 0;
        recordItem.baseAltitude = 0;
        recordItem.bad = 0;
        recordItem.miss = 0;
        recordItem.detail = new double[10];
        // currData holds degrees for both the text and the binary decoders.
        recordItem.longitude = currData.getLongitude();
        recordItem.latitude = currData.getLatitude();
        recordItem.mTalSv4 = 0;
        recordItem.mTalSatelliteNum = 0;
        recordItem.mTalpDop = 0;
        recordItem.lowSateNum = 0;

        // Splits divide the range into ten steps, with a start of 0.8 counted as 0. Example: 0.8
        // to 100 km/h gives a step of 10 and a first split at 10. 100 down to 0 gives a step of
        // -10 and a first split at 90, which speed-down mode reaches from above.
        recordItem.step = ((recordItem.endLimit - (recordItem.startLimit != 0.8 ? recordItem.startLimit : 0)) / (1.0 * 10));
        recordItem.stepIndex = 0;
        recordItem.curStep = (recordItem.startLimit != 0.8 ? recordItem.startLimit : 0) + recordItem.step;
        // Stored with the record so that setZeroTime picks its time source from the version in use
        // when the run started.
        recordItem.deviceVersion = MyBluetoothManger.getInstance().deviceVersion;
        if (recordItem.distance_type == -2) {
            recordItem.markStop = false;
        }
        // Must be balanced by resetRecord, which finishRecord calls at its end.
        incRecordingItems();
    }

    public void resetRecord(DefaultRecord recordItem) {
        // Stopping a record that never started does nothing, so the counter is lowered once per
        // start. miss and the mTal totals are not cleared here; startRecord clears them.
        if (recordItem.isStart == 0) return;
        recordItem.isStart = 0; //停止
        // New lists are needed here after printRecord, which sets dataArr and detail to null
        // before this runs.
        recordItem.dataArr = new ArrayList<TestDataVo>();
        recordItem.time = 0;
        recordItem.distance = 0;
        recordItem.baseTime = 0;
        recordItem.baseAltitude = 0;
        recordItem.bad = 0;
        recordItem.lowSateNum = 0;
        recordItem.detail = new double[10];
        recordItem.step = 0;
        recordItem.stepIndex = 0;
        recordItem.curStep = 0;
        decRecordingItems();
    }

    public void finishRecord(DefaultRecord recordItem) {
        // A -3 record only measures the time to roll one foot, since processDistanceMode sets its
        // end to metersPerFoot. That time is kept as mileOffset and nothing is graded or stored.
        // Mile distance items then run one foot past their limit and have this offset subtracted:
        // a 0.3 s offset and 12.5 s measured give 12.2 s.
        if (recordItem.distance_type == -3) {
            mileOffset = recordItem.time;
            resetRecord(recordItem);
            return;
        }
        if (Constant.isMileTestItem(recordItem.distance_type) && recordItem.type == modeDistance)
            recordItem.time -= mileOffset;

        String finishString = "Type:" + recordItem.type + "\n";
        finishString += "start:" + recordItem.startLimit + "\n";
        finishString += "end:" + recordItem.endLimit + "\n";
        finishString += "useTime:" + recordItem.time + "\n";
        finishString += "time:" + recordItem.testtime + "\n";

        LogUtils.i("finishRecord:" + finishString);

        recordItem.detail[9] = recordItem.time;

        // A limit of 0.8 means rest, so it is stored as 0 in the result.
        if (recordItem.startLimit == 0.8) {
            recordItem.startLimit = 0.0;
        }
        if (recordItem.endLimit == 0.8) {
            recordItem.endLimit = 0.0;
        }
        // --坡度
        int finalIndex = recordItem.dataArr.size();
        // Slope is climb over distance, so 2 m of altitude gained over 400 m gives 0.005. The
        // first and last samples are read without a size check, so dataArr must already hold
        // samples; each start path in this class stores at least one.
        if (recordItem.distance == 0)
            recordItem.slope = 0;
        else
            recordItem.slope = (recordItem.dataArr.get(finalIndex - 1).getAltitude() - recordItem.baseAltitude) / recordItem.distance;

        // --平均加速度
        double speednow = recordItem.dataArr.get(finalIndex - 1).getSpeed();
        // Average acceleration over the run in g: end speed minus start speed, over the elapsed
        // time counted from 0.
        double speedlast = recordItem.dataArr.get(0).getSpeed();
        recordItem.avgAcceleraion = getAcceleration1(speednow, speedlast, recordItem.time, 0);
        // -- 找最大加速度
        double gmax = 0;
        // Largest positive sample acceleration; it stays 0 for a run with only deceleration.
        for (int i = 0; i < finalIndex; i++) {
            if (recordItem.dataArr.get(i).getAcceleration() > gmax) {
                gmax = recordItem.dataArr.get(i).getAcceleration();
            }
        }
        recordItem.gMax = gmax + "";
        // --计算该项评分
        if (MyBluetoothManger.getInstance().deviceVersion == 3) {
            // Version 3 grades on per-sample averages, since recordSample adds to the mTal totals
            // once per sample. Average pDOP up to 2 with 8 or more satellites and sv4 40, or 10 or
            // more with 35, passes on to the gap and slope checks. Otherwise the failure code
            // depends on pDOP and then on signal. Example: pDOP 1.5, 9 satellites and sv4 38 fail
            // the first test and get statusLowSv4.
            recordItem.mTalSv4 /= recordItem.dataArr.size();
            recordItem.mTalSatelliteNum /= recordItem.dataArr.size();
            recordItem.mTalpDop /= recordItem.dataArr.size();
            if (recordItem.mTalpDop <= 2 && ((recordItem.mTalSatelliteNum >= 8 && recordItem.mTalSv4 >= 40) || (recordItem.mTalSatelliteNum >= 10 && recordItem.mTalSv4 >= 35))) {
                if (recordItem.miss > 3) {
                    recordItem.isQualified = statusMiss;
                } else if (((recordItem.slope < -0.01 && recordItem.type != modeSpeedDown) || (recordItem.slope > 0.01 && recordItem.type == modeSpeedDown))) {
                    recordItem.isQualified = statusSlope;
                } else {
                    recordItem.isQualified = statusOne;
                }
            } else {
                if (recordItem.mTalpDop >= 2) {
                    recordItem.isQualified = statusHighDopFail;
                } else if (recordItem.mTalSv4 < 35 && recordItem.mTalSatelliteNum > 10) {
                    recordItem.isQualified = statusLowSatSv4;
                } else if (recordItem.mTalSv4 < 40 && recordItem.mTalSatelliteNum > 8) {
                    recordItem.isQualified = statusLowSv4;
                } else recordItem.isQualified = statusHighDop;
            }

        } else {
            // Older versions also fail a run with more than 3 samples whose accuracy exceeded
            // badAccuracyLimit.
            if (recordItem.bad > 3) {
                recordItem.isQualified = statusBad;
            } else if (recordItem.miss > 3) {
                recordItem.isQualified = statusMiss;
            } else if (((recordItem.slope < -0.01 && recordItem.type != modeSpeedDown) || (recordItem.slope > 0.01 && recordItem.type == modeSpeedDown))) {
                recordItem.isQualified = statusSlope;
            } else {
                recordItem.isQualified = statusOne;
            }
        }
        // Logged-out runs use "public" as the user. testId joins the run id, the label and the
        // time to 5 decimals.
        String userId;
        if (Constant.isLogin()) {
            userId = Constant.getUserId();
        } else {
            userId = "public";
        }
        recordItem.userId = userId;
        recordItem.runId = userId + runId;
        recordItem.testId = recordItem.runId + recordItem.des + StrUtils.format("%.5f", recordItem.time);

        recordItem.videoId = SharedPreferenceUtils.getStringSP(CheYaApplication.getContext(), Constant.FILE_VIDEO, Constant.K_VIDEOCAPTURE_VIDEOID, "");

        // In distance mode the end speed is the second-to-last sample, which after an overshoot is
        // the interpolated crossing point. Distance type 8 above 20.1168 m and mile items replace
        // it with the windowed average from setEndSpeed.
        if (recordItem.type == modeDistance) {
            recordItem.endSpeed = recordItem.dataArr.get(recordItem.dataArr.size() - 2).getSpeed();
            int distance_type = recordItem.distance_type;
            if (distance_type == 8) {
                if (recordItem.endLimit > 20.1168) {
                    recordItem.endSpeed = setEndSpeed(recordItem.distance_type, recordItem.dataArr, recordItem.endLimit);
                }

            } else if (Constant.isMileTestItem(distance_type)) {
                recordItem.endSpeed = setEndSpeed(recordItem.distance_type, recordItem.dataArr, recordItem.endLimit);
                LogUtils.ij("recordItem.endSpeed:" + recordItem.endSpeed);
            }
        }
        recordItem.isMile = Constant.isMile() ? "1" : "0";
        recordItem.carModels = "";
        // The video listener gets a score only while recording, and not for types -2 or 8 or for
        // speed-down runs; version 2 and later add the current heading.
        if (videoDataListener != null && recordingEnabled) {
            if (recordItem.distance_type != -2 && recordItem.distance_type != 8 && recordItem.type!=modeSpeedDown) {
                VideoScoreInfo videoScoreInfo = new VideoScoreInfo(recordItem.testId, recordItem.des, recordItem.time, recordItem.distance_type, recordItem.endSpeed, recordItem.runId, recordItem.time);
                if (MyBluetoothManger.getInstance().deviceVersion >= 2)
                    videoScoreInfo.setHeading(currData.getHeading());
                videoDataListener.getVideoScoreData(videoScoreInfo);
            }
        }

        // Types 1009 and above are neither sent nor stored. Types 9 and -1 are sent without detail
        // and not stored; all others are sent with detail and saved by printRecord.
        if (recordItem.distance_type < 1009) {
            if (recordItem.distance_type == 9 || recordItem.distance_type == -1) {
                sendMsgToH5(recordItem, false);
            } else {
                sendMsgToH5(recordItem, true);
                printRecord(recordItem);
            }
        }

        // Runs after printRecord has set dataArr and detail to null, and gives the record new
        // ones.
        resetRecord(recordItem);
    }

    public void getResultInDistanceMode(float elapsedTime, double testDistance, double testLimit, double distanceLimit) {
    }

    public void takeData(TestData item, boolean isRecording) {
        // Entry point for each decoded sample, which is null when decoding failed. Version 3 drops
        // any sample without fix type 3. Older versions still analyse samples with GPS status 0
        // until more than 20 arrive in a row. In both cases the 21st bad sample in a row calls
        // reset(). Versions above 3 skip both checks.
        recordingEnabled = isRecording;
        if (MyBluetoothManger.getInstance().deviceVersion == 3) {
            if (item != null && (item.getFixType() == 3)) {
                noFixCount = 0;
            } else {
                noFixCount++;
                if (noFixCount > 20) {
                    reset();
                }
                return;
            }
        } else if (MyBluetoothManger.getInstance().deviceVersion < 3) {
            if (item == null || item.getGpsStatus() == 0) {
                noFixCount++;
                if (noFixCount > 20) {
                    reset();
                    return;
                }
            } else {
                noFixCount = 0;
            }
        }
        LogUtils.i("lowSateNum:" + noFixCount);
        // A null sample from an older version becomes currData; analysisData then does nothing,
        // and prevData keeps the last good sample.
        currData = item;
        analysisData();
    }

    /***
     * 清空缓存
     */
    public void reset() {
        // Clears the totals and records, then forgets both samples. The next sample only becomes
        // prevData, so no record can start until the sample after it.
        clear();
        recordState = 0;
        currData = null;
        prevData = null;
        sampleIndex = 0;
    }

    /**
     * 数据处理
     */
    public void analysisData() {
        // Per-sample pipeline: update speed and run state, start a new runId on a rise through
        // minMoveSpeed, grow the running distance, fire audio cues, feed each record to its mode,
        // clear the records if the car has stopped, and finally make this sample prevData.
        if (currData != null) {
            // Distance before this sample, used to detect the sample on which a distance cue is
            // first crossed.
            double ds = distance;
            speed = currData.getSpeed();

            if (recordState == 1 && speed > minMoveSpeed) {
                recordState = 2;
            }

            // run id
            if (speed >= minMoveSpeed && (prevData == null || prevData.getSpeed() <= minMoveSpeed)) {
                // This also runs on the first sample after reset if the car is already moving,
                // since prevData is then null.
                runId = System.currentTimeMillis() + "";
                LogUtils.i("runId :" + runId);
            }

            if (prevData != null) {
                // Below minMoveSpeed the running distance restarts from 0.
                if (currData.getSpeed() >= minMoveSpeed) {
                    distance += getDistance(currData, prevData);
                } else {
                    distance = 0;
                }

                int index = -1;
                // In mph mode the thresholds are 30, 60 and 130 times kmPerMile in km/h and 0.25
                // and 0.5 mile in metres; metric mode uses 60, 100 and 200 km/h and 400 and 800 m.
                // When several are crossed in one sample the later check wins, so going from 50 to
                // 110 km/h gives index 2.
                if (Constant.isMile()) {
                    if (speed >= 48.28032 && prevData.getSpeed() < 48.28032) {
                        index = 11;
                    }
                    if (speed >= 96.56064 && prevData.getSpeed() < 96.56064) {
                        index = 12;
                    }
                    if (speed >= 209.21472 && prevData.getSpeed() < 209.21472) {
                        index = 13;
                    }
                    if (distance >= 402.336 && ds < 402.336) {
                        index = 14;
                    }
                    if (distance >= 804.672 && ds < 804.672) {
                        index = 15;
                    }
                } else {
                    if (speed >= 60 && prevData.getSpeed() < 60) {
                        index = 1;
                    }
                    if (speed >= 100 && prevData.getSpeed() < 100) {
                        index = 2;
                    }
                    if (speed >= 200 && prevData.getSpeed() < 200) {
                        index = 3;
                    }
                    if (distance >= 400 && ds < 400) {
                        index = 4;
                    }
                    if (distance >= 800 && ds < 800) {
                        index = 5;
                    }
                }
                if (index != -1 && videoDataListener != null && recordingEnabled) {
                    // The cue text comes from the resource named "audio" plus the index, for
                    // example "audio2".
                    String audio = ResourcesUtil.getString("audio" + index);
                    videoDataListener.playAudio(audio);
                }
                for (int i = 0; i < records.size(); i++) {
                    DefaultRecord item = records.get(i);
                    // The 60 ft and 1000 ft records (1009 and 1010) run only while recording;
                    // every other record runs on each sample that has a previous one.
                    if (recordingEnabled || (!recordingEnabled && (item.distance_type != 1009 && item.distance_type != 1010))) {
                        switch (item.type) {
                            case modeDistance:
                                processDistanceMode(item);
                                break;

                            case modeSpeedUp:
                                processSpeedUpMode(item);
                                break;

                            case modeSpeedDown:
                                processSpeedDownMode(item);
                                break;
                        }
                    }
                }
            }
            // Runs after the records so that a run ending on this sample finishes before
            // everything is cleared; clear() also zeroes the running distance and speed.
            if (speed < minMoveSpeed && recordingCount > 0) {
                // clear
                clear();
            }

            prevData = currData;
        }
    }

    /**
     * Distance mode. A record starts when speed rises through minMoveSpeed with samples less than
     * 0.15 s apart. Time counts from that sample, and the previous sample is also stored, at a
     * small negative time and zero speed. Each later sample adds trapezoid distance until the end
     * limit, where the crossing is interpolated; split times are stored at each tenth of the
     * distance.
     */
    public void processDistanceMode(DefaultRecord recordItem) {
        double fragDistance;
        double endLimit;

        if (recordItem.isStart == 0) {
            if (currData.getSpeed() > minMoveSpeed && prevData.getSpeed() <= minMoveSpeed && getDeltaTime(currData, prevData) < 0.15) {
                startRecord(recordItem);
                recordItem.baseTime = currData.getTime();
                setZeroTime(recordItem, currData.getUtcTime());
                // Altitude of the sample before the start, so that the slope covers the first step
                // too.
                recordItem.baseAltitude = prevData.getAltitude();
                recordItem.time = 0;
                recordItem.distance = 0;

                recordSample(recordItem, prevData.getTime(), 0, 0, prevData.getAltitude(), prevData.getAccuracy());
                recordSample(recordItem, currData.getTime(), currData.getSpeed(), getAcceleration(currData, prevData), currData.getAltitude(), currData.getAccuracy());
            }
        } else {
            fragDistance = getDistance(currData, prevData);

            // upper bound
            endLimit = recordItem.endLimit;

            // Mile items get one extra foot, matching the mileOffset that finishRecord subtracts;
            // a -3 record ends at one foot.
            double dist = recordItem.distance + fragDistance;
            if (recordItem.distance_type == -3) {
                endLimit = metersPerFoot;
            } else if (Constant.isMileTestItem(recordItem.distance_type)) {
                endLimit = endLimit + metersPerFoot;
            }

            // A -2 record that has reached its limit keeps recording until it is one more foot
            // past it. recordItem.distance stays at endLimit in this branch, so dist is endLimit
            // plus only this sample's step.
            if (recordItem.distance_type == -2 && recordItem.markStop) {
                recordSample(recordItem, currData.getTime(), currData.getSpeed(), getAcceleration(currData, prevData), currData.getAltitude(), currData.getAccuracy());

                if (dist >= endLimit + metersPerFoot) {
                    finishRecord(recordItem);
                }
                return;
            }

            if (dist >= endLimit) {
                if (dist == endLimit) {
                    // --恰好点
                    recordItem.time = currData.getTime() - recordItem.baseTime;
                    recordItem.endspeed = currData.getSpeed();
                    recordSample(recordItem, currData.getTime(), currData.getSpeed(),
                            getAcceleration(currData, prevData), currData.getAltitude(), currData.getAccuracy());

                } else { // 越过终点
                    LogUtils.i("LogUtil", "recordItem.distance: " + recordItem.distance + ",endLimit: " + endLimit + ",dist:" + dist);
                    // Solves remaining = u·t + acc/2·t² for t, the time from prevData to the end
                    // line. Example: u = 10 m/s, acc = 5 m/s² and remaining = 0.5 m give t = (-10
                    // + √105) / 5 ≈ 0.049 s and v ≈ 10.25 m/s (36.9 km/h). With zero acceleration,
                    // t = remaining / u.
                    double remaining = endLimit - recordItem.distance;

                    // 反推
                    double u = prevData.getSpeed() / 3.6;
                    double acc = ((currData.getSpeed() / 3.6) - (prevData.getSpeed() / 3.6)) / (currData.getTime() - prevData.getTime());

                    // 计算时间
                    double time = 0;
                    if (acc / 2.0 != 0) {
                        time = (-u + Math.sqrt(Math.pow(u, 2) - 4 * (acc / 2.0) * (-remaining)))
                                / (2 * (acc / 2.0));
                    } else {
                        time = remaining / u;
                    }

                    // 计算速度
                    double v = u + acc * time;

                    // 计算插值
                    double r = (dist - endLimit) / fragDistance;

                    double velocity = v * 3.6;
                    double ts = prevData.getTime() + time;
                    double a = getAcceleration1(velocity, prevData.getSpeed(), ts, prevData.getTime());
                    // r is the fraction of this step that lies past the line, so altitude is taken
                    // back from currData by that share.
                    double al = currData.getAltitude() - (currData.getAltitude() - prevData.getAltitude()) * r;

                    recordItem.endspeed = velocity;
                    recordItem.time += ts - prevData.getTime();


                    // A gap over 0.15 s counts each missing 0.1 s slot: 0.4 s adds round(4) - 1 =
                    // 3.
                    if (time > 0.15) {
                        recordItem.miss += (Math.round(time * 10) - 1);
                    }

                    recordSample(recordItem, ts, velocity, a, al, currData.getAccuracy());

                    // Both the interpolated crossing and the real current sample are stored, with
                    // the crossing as the second-to-last sample.
                    recordSample(recordItem, currData.getTime(), currData.getSpeed(), getAcceleration(currData, prevData), currData.getAltitude(), currData.getAccuracy());

                }
                // Distance is clamped to the limit rather than set to dist.
                recordItem.distance = endLimit;


                if (recordItem.distance_type == -2) {
                    if(dist >= endLimit+ metersPerFoot){
                        finishRecord(recordItem);
                    }else{
                        recordItem.markStop = true;
                    }
                }else{
                    finishRecord(recordItem);
                }

            } else {
                double time = getDeltaTime(currData, prevData);
                if (time > 0.15) {
                    recordItem.miss += (Math.round(time * 10) - 1);
                }
                recordItem.time += getDeltaTime(currData, prevData);
                recordItem.distance = dist;
                recordSample(recordItem, currData.getTime(), currData.getSpeed(),
                        getAcceleration(currData, prevData), currData.getAltitude(), currData.getAccuracy());

                // At most one split is stored per sample: if a step passes two split points, only
                // the first is stored and curStep moves on by one step. The split time is taken
                // back along the step by the fraction that lies past the split.
                if (dist >= recordItem.curStep) {
                    if (dist == recordItem.curStep) {
                        if (recordItem.stepIndex < recordItem.detail.length)
                            recordItem.detail[recordItem.stepIndex] = recordItem.time - recordItem.baseTime;
                    } else {
                        double r = (dist - recordItem.curStep) / fragDistance;
                        double _time = currData.getTime()
                                - (currData.getTime() - prevData.getTime()) * r;
                        if (recordItem.stepIndex < recordItem.detail.length)
                            recordItem.detail[recordItem.stepIndex] = _time - recordItem.baseTime;
                    }

                    ++recordItem.stepIndex;
                    recordItem.curStep += recordItem.step;
                }
            }

        }
    }

    /**
     * Speed-up mode from startLimit to endLimit in km/h. A start of 0 is treated as minMoveSpeed,
     * and a start above that resets the record once speed falls to or below it. Crossings of the
     * start speed, the end speed and each split speed are interpolated linearly between the two
     * samples.
     */
    public void processSpeedUpMode(DefaultRecord recordItem) {
        double s;
        double a;
        double altitude;
        double time;
        double fragDistance;
        double valSpeedStart = recordItem.startLimit;
        double valSpeedEnd = recordItem.endLimit;
        if (currData.getSpeed() <= valSpeedStart && valSpeedStart > 0.8) {
            resetRecord(recordItem);
        }

        if (recordItem.isStart == 0) {
            if (valSpeedStart == 0)
                valSpeedStart = 0.8;

            // Needs a rise through the start speed with samples less than 0.15 s apart.
            if (currData.getSpeed() > valSpeedStart && prevData.getSpeed() <= valSpeedStart && getDeltaTime(currData, prevData) < 0.15) {
                startRecord(recordItem);
                // From rest, the run starts at the current sample with a single stored sample.
                if (valSpeedStart == 0.8) {
                    recordItem.baseTime = currData.getTime();
                    setZeroTime(recordItem, currData.getUtcTime());
                    recordItem.baseAltitude = currData.getAltitude();
                    recordItem.time = 0;
                    recordSample(recordItem, currData.getTime(), currData.getSpeed(), 0,
                            currData.getAltitude(), currData.getAccuracy());
                } else {
                    if (prevData.getSpeed() == valSpeedStart) {
                        recordItem.baseTime = prevData.getTime();
                        setZeroTime(recordItem, prevData.getUtcTime());
                        recordItem.baseAltitude = prevData.getAltitude();
                        recordItem.time += getDeltaTime(currData, prevData);
                        fragDistance = getDistance(currData, prevData);
                        recordItem.distance += fragDistance;
                        recordSample(recordItem, prevData.getTime(), 0, 0,
                                prevData.getAltitude(), prevData.getAccuracy());
                        recordSample(recordItem, currData.getTime(), currData.getSpeed(), getAcceleration(currData, prevData), currData.getAltitude(), currData.getAccuracy());
                    } else {
                        // r is the share of the speed change that lies after the start speed.
                        // Example: 58 km/h at 10.0 s and 62 km/h at 10.1 s with a start of 60 give
                        // r = 0.5, a start time of 10.05 s, 0.05 s already elapsed and half the
                        // step's distance counted.
                        double r = (currData.getSpeed() - valSpeedStart) / (currData.getSpeed() - prevData.getSpeed());
                        time = currData.getTime() - (currData.getTime() - prevData.getTime()) * r;
                        s = currData.getSpeed() - (currData.getSpeed() - prevData.getSpeed()) * r;
                        a = getAcceleration1(s, prevData.getSpeed(), time, prevData.getTime());
                        altitude = currData.getAltitude()
                                - (currData.getAltitude() - prevData.getAltitude()) * r;
                        recordItem.baseTime = time;
                        // The UTC start is moved back by the same share of the step, in
                        // milliseconds.
                        setZeroTime(recordItem, (long) (currData.getUtcTime() - (currData.getTime() - prevData.getTime()) * r * 1000));
                        recordItem.baseAltitude = altitude;
                        recordItem.time += currData.getTime() - time;
                        fragDistance = getDistance(currData, prevData);
                        recordItem.distance += (fragDistance * r);

                        recordSample(recordItem, time, s, a, altitude, prevData.getAccuracy());
                        recordSample(recordItem, currData.getTime(), currData.getSpeed(), getAcceleration(currData, prevData), currData.getAltitude(), currData.getAccuracy());
                    }
                }
            }
        } else {
            fragDistance = getDistance(currData, prevData);
            // Finishes on the first sample at or above endLimit that follows one below it;
            // endspeed is then set to endLimit itself.
            if (currData.getSpeed() >= valSpeedEnd && prevData.getSpeed() < valSpeedEnd) {
                if (currData.getSpeed() == valSpeedEnd) {
                    recordItem.time += getDeltaTime(currData, prevData);
                    recordItem.distance += fragDistance;
                    recordSample(recordItem, currData.getTime(), currData.getSpeed(), getAcceleration(currData, prevData), currData.getAltitude(), currData.getAccuracy());
                } else {
                    // Here r is the share of the change after the end speed, so 1 - r of the
                    // distance and the time up to the crossing are added. Example: 98 and 102 km/h
                    // 0.1 s apart with an end of 100 add 0.05 s.
                    double r = (currData.getSpeed() - valSpeedEnd) / (currData.getSpeed() - prevData.getSpeed());
                    time = currData.getTime() - (currData.getTime() - prevData.getTime()) * r;
                    s = currData.getSpeed() - (currData.getSpeed() - prevData.getSpeed()) * r;
                    a = getAcceleration1(s, prevData.getSpeed(), time, prevData.getTime());
                    altitude = currData.getAltitude() - (currData.getAltitude() - prevData.getAltitude()) * r;
                    recordItem.time += (time - prevData.getTime());
                    recordItem.distance += (fragDistance * (1 - r));
                    double ps = time - prevData.getTime();
                    if (ps > 0.15) {
                        recordItem.miss += (Math.round(ps * 10) - 1);
                    }
                    recordSample(recordItem, time, s, a, altitude, currData.getAccuracy());
                    recordSample(recordItem, currData.getTime(), currData.getSpeed(), getAcceleration(currData, prevData), currData.getAltitude(), currData.getAccuracy());
                }
                recordItem.endspeed = recordItem.endLimit;
                finishRecord(recordItem);

            } else {
                time = getDeltaTime(currData, prevData);
                if (time > 0.15) {
                    recordItem.miss += (Math.round(time * 10) - 1);
                }
                recordItem.time += getDeltaTime(currData, prevData);
                recordItem.distance += fragDistance;
                recordSample(recordItem, currData.getTime(), currData.getSpeed(), getAcceleration(currData, prevData), currData.getAltitude(), currData.getAccuracy());

                // Splits are speed steps here; as in distance mode, at most one is stored per
                // sample.
                if (currData.getSpeed() >= recordItem.curStep) {
                    if (currData.getSpeed() == recordItem.curStep) {
                        if (recordItem.stepIndex < recordItem.detail.length)
                            recordItem.detail[recordItem.stepIndex] = recordItem.time - recordItem.baseTime;
                    } else {
                        double r = (currData.getSpeed() - recordItem.curStep) / (currData.getSpeed() - prevData.getSpeed());
                        time = currData.getTime() - (currData.getTime() - prevData.getTime()) * r;
                        if (recordItem.stepIndex < recordItem.detail.length)
                            recordItem.detail[recordItem.stepIndex] = time - recordItem.baseTime;
                    }

                    ++recordItem.stepIndex;
                    recordItem.curStep += recordItem.step;
                }
            }
        }
    }


    /**
     * Speed-down mode, the mirror of speed-up: a run starts when speed falls through startLimit
     * and ends when it falls to endLimit, with an end of 0 treated as minMoveSpeed. A started
     * record is reset as soon as speed is back at or above startLimit.
     */
    public void processSpeedDownMode(DefaultRecord recordItem) {
        double s;
        double a;
        double time;
        double altitude;
        double fragDistance;
        double valSpeedStart = recordItem.startLimit;
        double valSpeedEnd = recordItem.endLimit;
        if (currData.getSpeed() >= valSpeedStart && recordItem.isStart == 1) {
            resetRecord(recordItem);
        }

        if (recordItem.isStart == 0) {
            fragDistance = getDistance(currData, prevData);
            // Needs a fall through startLimit with samples less than 0.15 s apart.
            if (currData.getSpeed() < valSpeedStart && prevData.getSpeed() >= valSpeedStart && getDeltaTime(currData, prevData) < 0.15) {
                startRecord(recordItem);
                if (prevData.getSpeed() == valSpeedStart) {
                    recordItem.baseTime = prevData.getTime();
                    setZeroTime(recordItem, prevData.getUtcTime());
                    recordItem.baseAltitude = prevData.getAltitude();
                    recordItem.time += getDeltaTime(currData, prevData);
                    recordItem.distance += fragDistance;
                    recordSample(recordItem, prevData.getTime(), prevData.getSpeed(), 0, prevData.getAltitude(), prevData.getAccuracy());
                    recordSample(recordItem, currData.getTime(), currData.getSpeed(), getAcceleration(currData, prevData), currData.getAltitude(), currData.getAccuracy());
                } else {
                    // Both speed differences are negative here, so r is still a fraction: 102 then
                    // 98 km/h with a start of 100 give r = -2 / -4 = 0.5.
                    double r = (currData.getSpeed() - valSpeedStart) / (currData.getSpeed() - prevData.getSpeed());
                    time = currData.getTime() - (currData.getTime() - prevData.getTime()) * r;
                    s = currData.getSpeed() - (currData.getSpeed() - prevData.getSpeed()) * r;
                    a = getAcceleration1(s, prevData.getSpeed(), time, prevData.getTime());
                    altitude = currData.getAltitude() - (currData.getAltitude() - prevData.getAltitude()) * r;
                    recordItem.baseTime = time;
                    setZeroTime(recordItem, (long) (currData.getUtcTime() - (currData.getTime() - prevData.getTime()) * r * 1000));
                    recordItem.baseAltitude = altitude;
                    recordItem.time += currData.getTime() - time;
                    recordItem.distance += (fragDistance * r);

                    recordSample(recordItem, time, s, a, altitude, prevData.getAccuracy());
                    recordSample(recordItem, currData.getTime(), currData.getSpeed(), getAcceleration(currData, prevData), currData.getAltitude(), currData.getAccuracy());
                }
            }

        } else {
            // An end of 0 becomes minMoveSpeed, so that a full stop can be reached.
            if (valSpeedEnd == 0)
                valSpeedEnd = 0.8;

            fragDistance = getDistance(currData, prevData);
            // Finishes on the first sample at or below the end speed that follows one above it; as
            // in speed-up, endspeed is set to endLimit.
            if (currData.getSpeed() <= valSpeedEnd && prevData.getSpeed() > valSpeedEnd) {
                if (currData.getSpeed() == valSpeedEnd) {
                    recordItem.time += getDeltaTime(currData, prevData);
                    recordItem.distance += fragDistance;
                    recordSample(recordItem, currData.getTime(), currData.getSpeed(), getAcceleration(currData, prevData), currData.getAltitude(), currData.getAccuracy());
                } else {
                    double r = (currData.getSpeed() - valSpeedEnd) / (currData.getSpeed() - prevData.getSpeed());
                    time = currData.getTime() - (currData.getTime() - prevData.getTime()) * r;
                    s = currData.getSpeed() - (currData.getSpeed() - prevData.getSpeed()) * r;
                    a = getAcceleration1(s, prevData.getSpeed(), time, prevData.getTime());
                    altitude = currData.getAltitude() - (currData.getAltitude() - prevData.getAltitude()) * r;
                    // Unlike speed-up, the end time here is set to the crossing time minus
                    // baseTime rather than added to the running time.
                    recordItem.time = time - recordItem.baseTime;
                    recordItem.distance += (fragDistance * (1 - r));
                    double ft = time - prevData.getTime();
                    if (ft > 0.15) {
                        recordItem.miss += (Math.round(ft * 10) - 1);
                    }
                    recordSample(recordItem, time, s, a, altitude, currData.getAccuracy());
                    recordSample(recordItem, currData.getTime(), currData.getSpeed(), getAcceleration(currData, prevData), currData.getAltitude(), currData.getAccuracy());
                }
                recordItem.endspeed = recordItem.endLimit;
                finishRecord(recordItem);
            } else {
                time = getDeltaTime(currData, prevData);
                if (time > 0.15) {
                    recordItem.miss += (Math.round(time * 10) - 1);
                }
                recordItem.time += getDeltaTime(currData, prevData);
                recordItem.distance += fragDistance;
                recordSample(recordItem, currData.getTime(), currData.getSpeed(), getAcceleration(currData, prevData), currData.getAltitude(), currData.getAccuracy());

                // With a negative step, curStep falls: a run from 100 to 0 has splits at 90, 80
                // and so on, each reached as speed drops to it.
                if (currData.getSpeed() <= recordItem.curStep) {
                    if (currData.getSpeed() == recordItem.curStep) {
                        if (recordItem.stepIndex < recordItem.detail.length)
                            recordItem.detail[recordItem.stepIndex] = recordItem.time - recordItem.baseTime;
                    } else {
                        double r = (currData.getSpeed() - recordItem.curStep) / (currData.getSpeed() - prevData.getSpeed());
                        time = currData.getTime() - (currData.getTime() - prevData.getTime()) * r;
                        if (recordItem.stepIndex < recordItem.detail.length)
                            recordItem.detail[recordItem.stepIndex] = time - recordItem.baseTime;
                    }

                    ++recordItem.stepIndex;
                    recordItem.curStep += recordItem.step;
                }
            }
        }
    }

    /**
     * Builds records from the JSON array cached under K_TEST_MODEL. Each object needs startLimit,
     * endLimit, isEnd, isStart, type and distance_type; describe is optional. Two distance records
     * coded 1009 and 1010 are then appended. Their 18.288 and 304.8 are 60 and 1000 times
     * metersPerFoot, matching the labels startRecord gives those codes.
     */
    public void initTestList() {
        records = new ArrayList<DefaultRecord>();
        String modelsStr = SharedPreferenceUtils.getCache(CheYaApplication.getContext(), Constant.K_TEST_MODEL, "");
        JsonParser parser = new JsonParser();
        JsonArray array = parser.parse(modelsStr).getAsJsonArray();
        for (int i = 0; i < array.size(); i++) {

            JsonObject json = array.get(i).getAsJsonObject();
            DefaultRecord defaultRecord = new DefaultRecord();
            defaultRecord.startLimit = json.get("startLimit").getAsDouble();
            defaultRecord.endLimit = json.get("endLimit").getAsDouble();
            defaultRecord.isEnd = json.get("isEnd").getAsInt();
            defaultRecord.isStart = json.get("isStart").getAsInt();
            defaultRecord.type = json.get("type").getAsInt();
            defaultRecord.distance_type = json.get("distance_type").getAsInt();
            if (json.has("describe")) {
                defaultRecord.des = json.get("describe").getAsString();
            }
            records.add(defaultRecord);
        }

        records.add(new DefaultRecord(0, modeDistance, 18.288, 0, 0, 0, 1009));
        records.add(new DefaultRecord(0, modeDistance, 304.8, 0, 0, 0, 1010));
    }


    /**
     * Stores one sample in the record, with its time relative to baseTime. Speed, acceleration and
     * altitude come from the arguments. Satellite count, accuracy, position and the version 3
     * quality fields always come from currData, even for an interpolated point. Version 3 adds to
     * the mTal totals that finishRecord averages; older versions count the samples whose accuracy
     * argument exceeds badAccuracyLimit.
     */
    public void recordSample(DefaultRecord item, double time, double curspeed, double acc, double altitude, double accuracy) {
        //--这些存到db 为后面测试准备
        TestDataVo sample = new TestDataVo(time - item.baseTime, curspeed, acc, altitude);
        sample.setSatelliteNum(currData.getSatelliteNum());
        sample.setAccuracy(currData.getAccuracy());
        sample.setLatitude(currData.getLatitude());
        sample.setLongitude(currData.getLongitude());
        if (MyBluetoothManger.getInstance().deviceVersion >= 2)
            sample.setHeading(currData.getHeading());
        if (MyBluetoothManger.getInstance().deviceVersion == 3) {
            sample.setFixType(currData.getFixType());
            sample.sethAcc(currData.gethAcc());
            sample.setvAcc(currData.getvAcc());
            sample.setsAcc(currData.getsAcc());
            sample.setHeadAcc(currData.getHeadAcc());
            sample.setAccuracy(currData.getpDOP());
            sample.sethDOP(currData.hDOP);
            sample.setSv4(currData.getSv4());
            item.mTalSv4 += currData.getSv4();
            item.mTalSatelliteNum += currData.getSatelliteNum();
            item.mTalpDop += currData.getpDOP();
        }

        item.dataArr.add(sample);

        if (MyBluetoothManger.getInstance().deviceVersion < 3) {
            if (accuracy > badAccuracyLimit) {
                item.bad += 1;
            }
        }

    }


    /**
     * Persists a finished record as a ScoreDetailsDb row. testtime is zeroTime formatted in the
     * device's default time zone. Samples, splits, slope and average acceleration are serialized
     * with Gson into datainfo, and a failure there leaves datainfo unset. When the weather was
     * fetched successfully, it replaces the record's position and supplies temperature and
     * altitude; otherwise temperature is "-200".
     */
    public void printRecord(DefaultRecord recordItem) {
        LogUtils.i("printRecord:");

        DbUtils db = DBUtils.creatDb();
        ScoreDetailsDb detailsDb = new ScoreDetailsDb();
        Date date = new Date((long) recordItem.zeroTime);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        recordItem.testtime = f.format(date);
        LogUtils.i("startRecord recordItem.testtime:" + recordItem.testtime);

        detailsDb.testtime = recordItem.testtime;
        detailsDb.mode = String.valueOf(recordItem.distance_type);
        detailsDb.distance = String.valueOf(recordItem.distance);
        detailsDb.usetime = String.valueOf(recordItem.time);
        detailsDb.alias = "";
        detailsDb.describe = recordItem.des;
        detailsDb.isqualified = recordItem.isQualified;
        detailsDb.testdata = "";
        detailsDb.userid = recordItem.userId;
        detailsDb.startTime = recordItem.zeroTime;
        detailsDb.avgSv4 = recordItem.mTalSv4;
        detailsDb.avgpDOP = recordItem.mTalpDop;
        detailsDb.avgSat = recordItem.mTalSatelliteNum;
        detailsDb.bad = recordItem.bad;
        if (recordingEnabled)
            detailsDb.videoId = recordItem.videoId;
        detailsDb.runId = recordItem.runId;
        detailsDb.testId = recordItem.testId;
        detailsDb.gMax = recordItem.gMax;
        detailsDb.endSpeed = String.valueOf(recordItem.endSpeed);
        detailsDb.isMile = recordItem.isMile;
        detailsDb.carModels = recordItem.carModels;
        detailsDb.miss = String.valueOf(recordItem.miss);

        ScoreDataInfo info = new ScoreDataInfo();
        info.dataArr = recordItem.dataArr;
        info.detail = recordItem.detail;
        info.slope = recordItem.slope;
        info.avgAcceleraion = recordItem.avgAcceleraion;
        info.address = "";
        // Types 8 and -2 get an empty relationId instead of the lookup by runId.
        if (recordItem.distance_type != 8 && recordItem.distance_type != -2) {
            DBUtils.getContentModeById(db, recordItem.runId, recordItem.distance_type, info);
        } else {
            detailsDb.relationId = "";
        }
        try {
            detailsDb.datainfo = new GsonBuilder().create().toJson(info);
        } catch (Exception ignored) {
        }

        detailsDb.latitude = String.valueOf(recordItem.latitude);
        detailsDb.longitude = String.valueOf(recordItem.longitude);
        WeatherInfo weatherInfo = WeatherManager.getInstances().getWeather();
        if (weatherInfo != null) {
            if (weatherInfo.isSuccess()) {
                detailsDb.temperature = String.valueOf(weatherInfo.getTemperature());
                detailsDb.daValue = String.valueOf(weatherInfo.getDaValue());
                detailsDb.latitude = String.valueOf(weatherInfo.getLatitude());
                detailsDb.longitude = String.valueOf(weatherInfo.getLongitude());
                detailsDb.altitude = String.valueOf(weatherInfo.getAltitude());
            } else {
                detailsDb.temperature = "-200";
                detailsDb.daValue = "";
                // An altitude equal to -10000 is stored as empty text.
                if (weatherInfo.getAltitude() != -10000) {
                    detailsDb.altitude = String.valueOf(weatherInfo.getAltitude());
                } else {
                    detailsDb.altitude = "";

                }
            }
        } else {
            detailsDb.temperature = "-200";
            detailsDb.daValue = "";
            detailsDb.altitude = "";
        }


        // Each pass overwrites weatherInfo, so the last fragment's context is the one that counts.
        for (int i = 0; i < MyBluetoothManger.getInstance().fragmentList.size(); i++) {
            MNWebViewFragment fragment = MyBluetoothManger.getInstance().fragmentList.get(i);
            detailsDb.weatherInfo = SharedPreferenceUtils.get(fragment.getContext(), Constant.K_WEATHERINFO, "");
        }

        detailsDb.deviceVersion = String.valueOf(MyBluetoothManger.getInstance().deviceVersion);
        DeviceInfo deviceInfo = MyBluetoothManger.getInstance().getDeviceInfo();
        if (deviceInfo != null) {
            detailsDb.deviceName = deviceInfo.getDeviceName();
            detailsDb.hardwareVersion = deviceInfo.getHardVersion();
            detailsDb.firmwareVersion = deviceInfo.getFirmwareVersion();
            detailsDb.softwareVersion = deviceInfo.getSoftVersion();
            detailsDb.manufacture = deviceInfo.getManufacture();
            detailsDb.modelNumber = deviceInfo.getModelNumber();
            detailsDb.seriaNumber = deviceInfo.getSeriaNumber();
        }
        LogUtils.i("detailsDb.startTime:" + detailsDb.startTime);
        detailsDb.temperatureVersion = "5.0";
        detailsDb.daValueVersion = "5.0";
        detailsDb.longitudeVersion = "5.0";
        detailsDb.latitudeVersion = "5.0";
        detailsDb.endSpeedVersion = "5.0";
        detailsDb.altitudeVersion = "5.0";

        detailsDb.version = "5.2";

        // The samples are already in datainfo; setting these to null lets resetRecord, which
        // finishRecord calls next, give the record fresh ones.
        recordItem.dataArr = null;
        recordItem.detail = null;
        LogUtils.i("saveData:");
        DBUtils.saveData(db, detailsDb);
    }

    /**
     * 发送数据到H5
     *
     * @param recordItem
     */
    public void sendMsgToH5(final DefaultRecord recordItem, final boolean hasDetail) {
        // Sends a summary of the result to every web view as
        // {"method":"printMessage","data":{...}}. The distance code is shifted by 10 unless mile
        // units are on, or isChinese() is false and the code is one of those listed, or the code
        // is 12 with isChinese() and isActive1_4 both true. Nothing is sent unless the resulting
        // code is a mile test item.
        LogUtils.i("sendMsgToH5:" + hasDetail);
        // context ends up as the last fragment's context, or null when the list is empty.
        Context context = null;
        for (int i = 0; i < MyBluetoothManger.getInstance().fragmentList.size(); i++) {
            MNWebViewFragment fragment = MyBluetoothManger.getInstance().fragmentList.get(i);
            context = fragment.getContext();
        }
        int distance = recordItem.distance_type;
        if (!(Constant.isMile() || (!Constant.isChinese() && (distance == 12 || distance == 15 || distance == 16 || distance == 17 || distance == 2 || distance == 5 || distance == 6 || distance == 7)) || (distance == 12 && Constant.isChinese() && Constant.isActive1_4(context)))) {
            if (Constant.isMileTestItem(distance)) {
                distance = distance - 10;
            } else {
                distance = distance + 10;
            }
        }
        if (!Constant.isMileTestItem(distance)) {
            return;
        }

        // Copied now because the runnable runs later on the manager's handler, possibly after
        // resetRecord has zeroed recordItem.time; the other fields read inside are not cleared by
        // resetRecord.
        final double useTime = recordItem.time;


        MyBluetoothManger.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    json.put("method", "printMessage");
                    JSONObject data = new JSONObject();
                    data.put("hasDetail", hasDetail);
                    data.put("testId", recordItem.testId);
                    data.put("type", recordItem.type);
                    data.put("mode", recordItem.distance_type);
                    data.put("describe", recordItem.des);
                    data.put("useTime", useTime);
                    data.put("isQualified", recordItem.isQualified);
                    json.put("data", data);
                    for (int i = 0; i < MyBluetoothManger.getInstance().fragmentList.size(); i++) {
                        MNWebViewFragment fragment = MyBluetoothManger.getInstance().fragmentList.get(i);
                        fragment.webView.send(json.toString());
                    }
                } catch (JSONException ignored) {

                }
            }
        });
    }

    public double setEndSpeed(int distance_type, ArrayList<TestDataVo> dataArr, double endLimit) {
        // Average speed in km/h over a fixed window of distance. Each pair holds two distances
        // about 20.1168 m apart, and 72.42048 is 20.1168 × 3.6, so the result is that span divided
        // by the time taken to cover it: 0.5 s gives 144.84 km/h. Any other distance_type leaves
        // times empty and returns 0, as does a run that never reaches the second distance.
        double times[] = {};

        if (distance_type == 12) {
            times = new double[]{382.52399829030037, 402.64079853892326};
        } else if (distance_type == 15) {
            times = new double[]{784.8599968254566, 804.9767970740795};
        } else if (distance_type == 16) {
            times = new double[]{181.35599902272224, 201.47279927134514};
        } else if (distance_type == 17) {
            times = new double[]{1589.5319938957691, 1609.648794144392};
        } else if (distance_type == 1010) {
            times = new double[]{284.98800352215767, 305.10480377078056};
        } else if (distance_type == 8) {
            // For type 8 the window ends one foot past endLimit and begins 19.812 m before it,
            // giving the same 20.1168 m width.
            times = new double[]{endLimit - 19.81200024485588, endLimit + 0.30480000376701355};
        }

        double finalTime = 0;
        double sum = 0.0d;
        // Pairs start at samples 1 and 2, so the step from sample 0 to sample 1 never adds to sum.
        // The cumulative distance comes from the trapezoid rule over the stored speeds and times.
        for (int i = 1; i < dataArr.size(); i++) {
            if (i > 1) {
                TestDataVo currItem = dataArr.get(i);
                TestDataVo preItem = dataArr.get(i - 1);
                double distance = getDistanceWithTimeAndSpeed(currItem.getTime(), preItem.getTime(), currItem.getSpeed(), preItem.getSpeed());
                for (int j = 0; j < times.length; j++) {
                    double time = times[j];
                    if ((sum + distance) >= time && sum < time) {
                        double frag = time - sum;
                        double v0 = preItem.getSpeed() / 3.6f;
                        // a is half the acceleration, so the quadratic frag = v0·t + a·t² is
                        // solved for t past preItem; with a = 0, t = frag / v0.
                        double a = (currItem.getSpeed() / 3.6f - preItem.getSpeed() / 3.6f) / ((currItem.getTime() - preItem.getTime())) / 2;
                        double ratio = 0.d;
                        if (a != 0.0) {
                            ratio = (-v0 + Math.sqrt(Math.pow(v0, 2) - 4 * a * (-frag))) / (2 * a);
                        } else {
                            ratio = frag / v0;
                        }

                        if (j == 0) {
                            // The time at which the first distance is reached; reaching the second
                            // distance returns at once.
                            finalTime = preItem.getTime() + ratio;
                        } else {
                            double endTime = preItem.getTime() + ratio;
                            return 72.42048089504242 / (endTime - finalTime);
                        }
                    }
                }
                sum += distance;
            }

        }
        return 0;
    }

    public void setFragment(MNWebViewFragment fragment) {
        this.fragment = fragment;
    }

    public void setVideoDataListener(VideoDateListener listener) {
        // Resetting discards the old samples, so the new listener starts from an empty state.
        videoDataListener = listener;
        reset();
    }

    /**
     * 设置测试起始时间
     */
    public void setZeroTime(DefaultRecord recordItem, double utcTime) {
        // Sets zeroTime in milliseconds. Below version 3 it uses the phone clock in whole seconds
        // plus the fractional part of recordItem.time; at every call in this class startRecord has
        // just zeroed that time, so the fraction is 0. Version 3 uses the sample's UTC
        // milliseconds, and any other version leaves zeroTime unchanged.
        if (recordItem.deviceVersion < 3) {
            long curTime = System.currentTimeMillis() / 1000;
            recordItem.zeroTime = ((double) curTime + (recordItem.time - Math.floor(recordItem.time))) * 1000;
        } else if (recordItem.deviceVersion == 3)
            recordItem.zeroTime = utcTime;

        LogUtils.i("setZeroTime:" + recordItem.zeroTime);
    }
}
