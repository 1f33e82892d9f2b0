/*
 * Two run modes; isYunMode treats a null, empty or exactly "YUN_MODE" string, compared
 * case-sensitively, as YUN_MODE.
 */
package constant;

import org.apache.commons.lang.StringUtils;

public enum RunModeEnum {

	YUN_MODE,

	LOCAL_MODE;

	public static boolean isYunMode(String runMode) {
		return StringUtils.isEmpty(runMode) || YUN_MODE.name().equals(runMode);
	}

}
