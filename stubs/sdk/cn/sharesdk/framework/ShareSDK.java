// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK): the QQ / Sina Weibo / WeChat sign-in
// service, not rebuilt. A platform signs in only with an identity that a test or run set through
// setIdentity; with none it reports a cancel.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();
	static final Map<String, String[]> identities = new HashMap<String, String[]>();

	public static void initSDK(Context context, String appKey) {
	}

	public static synchronized Platform getPlatform(Context context, String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = new Platform(name);
			platforms.put(name, platform);
		}
		return platform;
	}

	/** Sets the account that the platform's sign-in page would return; a null userId clears it. */
	public static synchronized void setIdentity(String platformName, String userId, String token) {
		if (userId == null) {
			identities.remove(platformName);
		} else {
			identities.put(platformName, new String[] { userId, token });
		}
	}
}
