/*
 * Finds the device's IPv4 address as text, taking the Wi-Fi DHCP address when one is reported and
 * otherwise scanning the network interfaces. getLocalIpAddress is the public entry: it formats the
 * DHCP int with formatIpv4, or calls getFirstNonLoopbackAddress when that int is not positive. The
 * remaining private helpers extract the text between the first "<tag" and its "</tag", sometimes
 * parsing it as an int, and share one search pattern.
 */
package unnamed;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 단말의 IP 주소와 간단한 태그 값을 읽는 기능 모음.
 * 
 */
public final class IpAddressHelper
{
    /**
     * With a null value only "msg = " is returned, with no newline after it.
     */
    private static String appendLine(String msg, Object value) {
        String result = msg + " = ";
        if (value != null) {
            result = result + value.toString() + "\n";
        }
        return result;
    }

    /**
     * Finds the first "<blockName", then the first "</blockName" after it, and parses the text
     * between the first '>' following the opening tag and the closing tag. For "<n a=1>42</n>" and
     * "n", the value is the substring from 7 to 9, "42". Matching is by prefix, so "<n" also
     * matches "<name". Empty arguments, a missing tag or empty content give 0, and non-numeric
     * content throws NumberFormatException.
     */
    private static int readIntTag(final String tok, final String blockName) {
        if (tok.length() == 0 || blockName.length() == 0) {
            return 0;
        }

        final int sIndex = tok.indexOf("<" + blockName, 0);
        int eIndex = -1;
        if (sIndex >= 0) {
            // Searching from just past "<blockName" keeps the closing search from landing on the
            // opening tag.
            eIndex = tok.indexOf("</" + blockName, sIndex + blockName.length() + 1);

            if (eIndex >= 0) {
                int gtIndex = tok.indexOf(">", sIndex);
                String value = tok.substring(gtIndex + 1, eIndex);
                if (value.length() != 0) {
                    return Integer.parseInt(value);
                }
            }
        }
        return 0;
    }

    /**
     * Same search as readIntTag, but the text is kept and parsed only after every check, so all
     * the not-found cases fall through to 0.
     */
    private static int readIntTagAlt(String xml, String tag) {
        String strValue = null;
        if (xml.length() != 0 && tag.length() != 0) {
            int start = xml.indexOf("<" + tag, 0);
            if (start >= 0) {
                int end = xml.indexOf("</" + tag, start + tag.length() + 1);
                if (end >= 0) {
                    start = xml.indexOf(">", start);
                    strValue = xml.substring(start + 1, end);
                }
            }
        }
        if (strValue != null && strValue.length() != 0) {
            return Integer.parseInt(strValue);
        } else {
            return 0;
        }
    }

    /**
     * Returns the untrimmed body, "" for an empty body, or null when an argument is empty or
     * either tag is missing.
     */
    private static String readTagText(String xml, String tag) {
        String strValue = null;
        if (xml.length() != 0 && tag.length() != 0) {
            int start = xml.indexOf("<" + tag, 0);
            if (start >= 0) {
                int end = xml.indexOf("</" + tag, start + tag.length() + 1);
                if (end >= 0) {
                    start = xml.indexOf(">", start);
                    strValue = xml.substring(start + 1, end);
                }
            }
        }
        return strValue;
    }

    /**
     * Behaves the same as readTagText.
     */
    private static String readTagTextAlt(String xml, String tag) {
        String strValue = null;
        if (xml.length() != 0 && tag.length() != 0) {
            int start = xml.indexOf("<" + tag, 0);
            if (start >= 0) {
                int end = xml.indexOf("</" + tag, start + tag.length() + 1);
                if (end >= 0) {
                    start = xml.indexOf(">", start);
                    strValue = xml.substring(start + 1, end);
                }
            }
        }
        return strValue;
    }

    /**
     * Treats null and "" as 0; other non-numeric text throws NumberFormatException.
     */
    private static int parseIntOrZero(String s) {
        if (s == null || s.length() == 0)
            return 0;
        else
            return Integer.parseInt(s);
    }

    private static String formatIpv4(int ipv4) {
        StringBuffer sb = new StringBuffer();
        sb.append(ipv4 & 0x0FF);
        sb.append(".");
        sb.append((ipv4 >> 8) & 0x0FF);
        sb.append(".");
        sb.append((ipv4 >> 16) & 0x0FF);
        sb.append(".");
        sb.append((ipv4 >> 24) & 0x0FF);
        return sb.toString();
    }

    private static String getFirstNonLoopbackAddress() {
        String result = new String();
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements();) {
                NetworkInterface intf = en.nextElement();

                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();

                    result = inetAddress.toString().substring(1);
                    if (!result.equals("127.0.0.1")) {
                        return result;
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static String getLocalIpAddress(Context context) {
        final WifiManager manager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);

        final DhcpInfo dhcp = manager.getDhcpInfo();
        if (dhcp == null || dhcp.ipAddress <= 0) {
            return getFirstNonLoopbackAddress();
        }

        return formatIpv4(dhcp.ipAddress);
    }
}
