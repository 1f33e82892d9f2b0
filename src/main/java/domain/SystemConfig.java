/*
 * Holds device settings together with the KEY_ constants that name them. The defaults are sound
 * enabled, soundPrepair off, orientation 0 and run mode YUN_MODE, which RunModeEnum.isYunMode also
 * assumes when the mode string is empty.
 */
package domain;

import constant.RunModeEnum;

public class SystemConfig {

	/**
	 * Each key equals its field's name, except KEY_SOUND_PREPAIRE, whose value is "soundPrepair".
	 */
	public final static String KEY_RUN_MODE = "runMode";
	public final static String KEY_LOCAL_SERVER_IP = "localServerIp";
	public final static String KEY_WINDOW_CODE = "windowCode";
	public final static String KEY_WINDOW_NAME = "windowName";
	public final static String KEY_USER_NAME = "userName";
	public final static String KEY_USER_PWD = "userPwd";
	public final static String KEY_SOUND_ENABLED = "soundEnabled";
	public final static String KEY_SOUND_PREPAIRE = "soundPrepair";
	public final static String KEY_ORIENTATION = "orientation";

	private boolean soundPrepair = false;

	private boolean soundEnabled = true;

	private int orientation = 0;

	/**
	 * Stores the enum's name as a string; setRunMode accepts any string, and any value other than
	 * empty or exactly "YUN_MODE" makes isYunMode return false.
	 */
	private String runMode = RunModeEnum.YUN_MODE.name();

	private String localServerIp;

	private String windowCode;

	private String userName;
	private String userPwd;

	public boolean isSoundPrepair() {
		return soundPrepair;
	}

	public void setSoundPrepair(boolean soundPrepair) {
		this.soundPrepair = soundPrepair;
	}

	public boolean isSoundEnabled() {
		return soundEnabled;
	}

	public void setSoundEnabled(boolean soundEnabled) {
		this.soundEnabled = soundEnabled;
	}

	public String getRunMode() {
		return runMode;
	}

	public void setRunMode(String runMode) {
		this.runMode = runMode;
	}

	public String getLocalServerIp() {
		return localServerIp;
	}

	public void setLocalServerIp(String localServerIp) {
		this.localServerIp = localServerIp;
	}

	public String getWindowCode() {
		return windowCode;
	}

	public void setWindowCode(String windowCode) {
		this.windowCode = windowCode;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

}
