/*
 * Static helpers that format cent amounts as yuan, count display width, check dotted IPv4 text,
 * and find the device's first non-loopback IPv4 address.
 */
package util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.util.Enumeration;

import org.apache.commons.lang.StringUtils;
import org.apache.http.conn.util.InetAddressUtils;

public class ToolsUtils {

	private static final DecimalFormat YUAN_FORMAT = new DecimalFormat("0.00");
	/**
	 * Matches one character from U+0391 to U+FFE5, a range that includes CJK and full-width forms.
	 */
	private static final String CHINESE_CHAR = "[\u0391-\uFFE5]";

	// 钱的显示控制

	public static String getMoneyDisplay(int money) {
		// Cents are divided by 100 before formatting to two decimals, e.g. 1234 becomes 12.34.
		return YUAN_FORMAT.format(money / 100.0f);
	}

	/**
	 * 计算字符串长度 中文 一个字符 = 2 汉字 = 2
	 */
	public static int length(String value) {
		int valueLength = 0;

		// Null or empty input gives 0.
		if (StringUtils.isEmpty(value)) {
			return valueLength;
		}

		for (int i = 0; i < value.length(); i++) {

			String temp = value.substring(i, i + 1);

			if (temp.matches(CHINESE_CHAR)) { // 中文
				valueLength += 2;
			} else { // 英文或数字
				valueLength += 1;
			}
		}

		return valueLength;
	}

	/**
	 * 检查IP地址格式
	 */
	public static boolean IsIPValid(String strIp) {
		byte[] ipByte = new byte[4];
		boolean rc = false;
		int ipNum = 0;

		strIp += ".";
		int iCurrentPos, iNextPos;
		iCurrentPos = 0;
		iNextPos = 0;

		while (iNextPos < strIp.length()) {
			if ('.' == strIp.charAt(iNextPos)) {
				// Each part needs 1 to 3 characters, so an empty part from a doubled or leading
				// dot fails.
				if (((iNextPos - iCurrentPos) > 3)
						|| ((iNextPos - iCurrentPos) <= 0)) {
					return false;
				}
				try {
					int nPart = Integer.parseInt(strIp.substring(iCurrentPos,
							iNextPos));
					if (nPart < 0 || nPart > 255) {
						return false;
					}
					// 超过四段
					if (ipNum >= 4) {
						return false;
					}

					ipByte[ipNum++] = (byte) nPart;
					iCurrentPos = iNextPos + 1;
				} catch (NumberFormatException ex) {
					return false;
				}
			}
			iNextPos++;
		}

		// Exactly four parts are required; 1.2.3 leaves ipNum at 3 and returns false.
		if (ipNum == 4) { // 在转换中没有失败
			rc = true;
		}

		return rc;
	}

	/**
	 * 获取本地ip地址
	 */
	public static String getlocalip() {
		String ipaddress = null;
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Loopback and IPv6 addresses are passed over, so the first non-loopback IPv4
					// address in enumeration order is returned.
					if (!inetAddress.isLoopbackAddress()) {
						ipaddress = inetAddress.getHostAddress();
						if (InetAddressUtils.isIPv4Address(ipaddress)) {
							return ipaddress;
						}
					}
				}
			}
		} catch (SocketException exception) {
			Log.e("WifiPreference IpAddress", exception.toString());
		}
		// Null when no such address exists or listing interfaces throws.
		return null;
	}
}
