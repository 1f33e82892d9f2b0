/*
 * Wraps android.util.Log with five static methods, each forwarding tag and message only when the
 * fixed LOGLEVEL passes that method's threshold check.
 */
package util;

/**
 * Log 工具类
 */
public class Log {

	/**
	 * With LOGLEVEL at 4, every check below holds, so all five methods forward.
	 */
	private static final int LOGLEVEL = 4;
	private static final int V = 4;
	private static final int D = 3;
	private static final int I = 2;
	private static final int W = 1;
	private static final int E = 0;

	public static void v(CharSequence tag, CharSequence msg) {
		if (LOGLEVEL > W) {
			// Concatenating with an empty string turns each CharSequence into a String, and null
			// into the text null.
			android.util.Log.v("" + tag, "" + msg);
		}
	}

	public static void d(CharSequence tag, CharSequence msg) {
		if (LOGLEVEL > I) {
			android.util.Log.d("" + tag, "" + msg);
		}
	}

	public static void i(CharSequence tag, CharSequence msg) {
		if (LOGLEVEL > D) {
			android.util.Log.i("" + tag, "" + msg);
		}
	}

	public static void w(CharSequence tag, CharSequence msg) {
		if (LOGLEVEL >= W) {
			android.util.Log.w("" + tag, "" + msg);
		}
	}

	public static void e(CharSequence tag, CharSequence msg) {
		if (LOGLEVEL > E) {
			android.util.Log.e("" + tag, "" + msg);
		}
	}

}
