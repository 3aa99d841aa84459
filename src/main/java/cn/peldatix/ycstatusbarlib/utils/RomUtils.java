/*
 * Detects the device's vendor ROM once and caches the result in the static romName and romVersion
 * fields. isRom runs the detection on its first call by reading vendor-specific system properties
 * through getSystemProp, which runs the getprop command, and later calls only compare against the
 * cached name. getName and getVersion trigger detection with a dummy argument when nothing is
 * cached, and the is* helpers are thin wrappers over isRom.
 */
package cn.peldatix.ycstatusbarlib.utils;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RomUtils {


    public static final String ROM_MIUI = "MIUI";
    public static final String ROM_EMUI = "EMUI";
    public static final String ROM_OPPO = "OPPO";
    public static final String ROM_SMARTISAN = "SMARTISAN";
    public static final String ROM_VIVO = "VIVO";
    public static final String ROM_QIKU = "QIKU";
    public static final String ROM_FLYME = "FLYME";

    /**
     * Null until the first isRom call; afterwards holds one of the ROM_ constants or the
     * upper-cased manufacturer.
     */
    public static String romName;
    public static String romVersion;



    /**
     * Properties are tried in a fixed order and the first non-empty one decides; the assignment
     * inside each condition leaves romVersion holding that property's value. For example, a device
     * with only ro.build.version.emui set gets romName EMUI and romVersion equal to that property.
     * QIKU is never set here directly, so it matches only when the manufacturer itself upper-cases
     * to QIKU.
     */
    public static boolean isRom(String rom) {
        if (romName != null) {
            return romName.equals(rom);
        }

        if (!TextUtils.isEmpty(romVersion = getSystemProp("ro.miui.ui.version.name"))) {
            romName = ROM_MIUI;
        } else if (!TextUtils.isEmpty(romVersion = getSystemProp("ro.build.version.emui"))) {
            romName = ROM_EMUI;
        } else if (!TextUtils.isEmpty(romVersion = getSystemProp("ro.build.version.opporom"))) {
            romName = ROM_OPPO;
        } else if (!TextUtils.isEmpty(romVersion = getSystemProp("ro.vivo.os.version"))) {
            romName = ROM_VIVO;
        } else if (!TextUtils.isEmpty(romVersion = getSystemProp("ro.smartisan.version"))) {
            romName = ROM_SMARTISAN;
        } else {
            // No property matched, so the build display string is checked case-insensitively for
            // FLYME.
            romVersion = Build.DISPLAY;
            if (romVersion.toUpperCase().contains(ROM_FLYME)) {
                romName = ROM_FLYME;
            } else {
                // Fallback: the version becomes Build.UNKNOWN and the name is the upper-cased
                // manufacturer.
                romVersion = Build.UNKNOWN;
                romName = Build.MANUFACTURER.toUpperCase();
            }
        }
        return romName.equals(rom);
    }

    /**
     * 读取系统属性
     * @param propName 属性名
     * @return 属性值，读取失败返回null
     */
    public static String getSystemProp(String propName) {
        String line;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            // Only the first output line is read; it is null when the command prints nothing, and
            // isRom treats null and empty alike through TextUtils.isEmpty.
            line = input.readLine();
            input.close();
            p.destroy();
        } catch (IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }


    /**
     * 获取ROM名称
     * @return 获取ROM名称
     */
    public static String getName(){
        if(romName == null){
            // The empty argument only forces detection; the boolean result is discarded.
            isRom("");
        }
        return romName;
    }

    /**
     * 获取ROM版本
     * @return 获取ROM版本
     */
    public static String getVersion(){
        if(romVersion == null){
            isRom("");
        }
        return romVersion;
    }


    /**
     * 判断是否属于指定的ROM
     * @return 是否属于指定的ROM版本
     */
    public static boolean is360() {
        // Matches either the QIKU constant or a manufacturer string of exactly 360, both of which
        // can only come from the manufacturer fallback in isRom.
        return isRom(ROM_QIKU) || isRom("360");
    }
    public static boolean isEmui() {
        return isRom(ROM_EMUI);
    }
    public static boolean isFlyme() {
        return isRom(ROM_FLYME);
    }
    public static boolean isMiui() {
        return isRom(ROM_MIUI);
    }
    public static boolean isOppo() {
        return isRom(ROM_OPPO);
    }
    public static boolean isSmartisan() {
        return isRom(ROM_SMARTISAN);
    }
    public static boolean isVivo() {
        return isRom(ROM_VIVO);
    }




}
