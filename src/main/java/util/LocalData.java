package util;

import android.content.Context;
import android.os.Environment;

import domain.QueueConfig;
import domain.SoundConfig;
import domain.SystemConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The app's settings and queue config in memory, and the config file on external storage.
 */
public class LocalData {

	private static final String APP_FOLDER = "lanrador";

	private static SystemConfig systemConfig = new SystemConfig();

	private static QueueConfig queueConfig = new QueueConfig();

	private static Context context;

	public static SystemConfig getSystemConfig() {
		return systemConfig;
	}

	public static QueueConfig getQueueConfig() {
		return queueConfig;
	}

	public static void setQueueConfig(QueueConfig queueConfig) {
		LocalData.queueConfig = queueConfig;
	}

	public static void setContext(Context context) {
		LocalData.context = context;
	}

	/**
	 * The config file in the app's folder on external storage, which exists before any activity
	 * hands a context. Its sound folder is made too and becomes SoundConfig.LOCAL_SOUND_PATH, so
	 * that it is set before the first SoundConfig is built.
	 */
	public static String getConfigPropertiesFile() {
		File folder = new File(Environment.getExternalStorageDirectory(), APP_FOLDER);
		File soundFolder = new File(folder, "sound");
		soundFolder.mkdirs();
		SoundConfig.LOCAL_SOUND_PATH = soundFolder.getPath();
		return new File(folder, "config.properties").getPath();
	}

	public static void saveConfigProperty(String key, String value) {
		File configFile = new File(getConfigPropertiesFile());
		Properties properties = new Properties();
		try {
			if (configFile.exists()) {
				FileInputStream in = new FileInputStream(configFile);
				properties.load(in);
				in.close();
			}
			properties.setProperty(key, value);
			FileOutputStream out = new FileOutputStream(configFile);
			properties.store(out, null);
			out.close();
		} catch (IOException e) {
			Log.e("file", e.getMessage());
		}
	}

}
