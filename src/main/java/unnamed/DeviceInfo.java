/*
 * Reads device facts: network operator name and country from TelephonyManager, the first
 * non-loopback IP address of a requested family from the network interfaces, and a display name
 * built from Build.MANUFACTURER and Build.MODEL. All methods are static and keep no state; the two
 * telephony methods need a Context.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

public class DeviceInfo {

    /**
     * Returns the name of the current registered network operator.
     * Works for GSM phones and doesn't work on CDMA
     */
    public static String getNetworkOperatorName(Context context) {
        final TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getNetworkOperatorName();
    }

    /**
     * Falls back to the default Locale's country only when the ISO code is null; an empty string
     * is returned as is.
     */
    public static String getNetworkCountryCode(Context context) {
        final TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getNetworkCountryIso() != null ?
                manager.getNetworkCountryIso() :
                Locale.getDefault().getCountry();
    }

    /**
     * Get IP address from first non-localhost interface
     *
     * @param useIPv6  true returns the first IPv6 address, false the first IPv4 address
     * @return address or "UNKNOWN"
     */
    public static String getIpAddress(boolean useIPv6) {
        try {
            // Interfaces and their addresses are scanned in enumeration order, and the first
            // non-loopback address of the wanted family wins. Addresses of the other family are
            // skipped rather than ending the search.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
                    if (!inetAddress.isLoopbackAddress()) {
                        String sAddr = inetAddress.getHostAddress();
                        // The family is told from the text: only IPv6 literals contain ':'.
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (isIPv4) {
                            if (!useIPv6) {
                                return sAddr;
                            }
                        } else {
                            if (useIPv6) {
                                int delim = sAddr.indexOf('%'); // drop IPv6 zone index
                                // For example "fe80::1%wlan0" becomes "FE80::1"; without a '%' the
                                // whole literal is uppercased.
                                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure while enumerating is logged at trace level and ends in "UNKNOWN", the
            // same result as finding no match.
            AppLogger.getLogger(DeviceInfo.class).trace("Exception in Obtaining device IP Adress", ex);
        }
        return "UNKNOWN";
    }

    /**
     * @return Returns the consumer friendly device name
     */
    public static String getDeviceModelName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix check is case-sensitive. Manufacturer "HTC" with model "HTC One" gives "HTC
        // One", while "samsung" with "SM-G930F" gives "Samsung SM-G930F".
        if (model.startsWith(manufacturer)) {
            return capitalizeFirst(model);
        } else {
            return capitalizeFirst(manufacturer) + " " + model;
        }
    }

    /**
     * Returns "" for null or empty input; otherwise only the first character can change.
     */
    private static String capitalizeFirst(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }
}
