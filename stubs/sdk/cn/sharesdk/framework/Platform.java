// Stand-in for ShareSDK's Platform (cn.sharesdk.framework.Platform): one sign-in platform. authorize()
// completes with the identity set on ShareSDK.setIdentity for this platform, else it cancels.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_AUTHORIZING = 1;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return db.getUserId() != null;
	}

	public void removeAccount() {
		db.set(null, null);
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Answers at once on the caller's thread from the preset identity; real ShareSDK shows the
	 * platform's sign-in page and answers later.
	 */
	public void authorize() {
		String[] identity;
		synchronized (ShareSDK.class) {
			identity = ShareSDK.identities.get(name);
		}
		if (identity == null) {
			if (listener != null) {
				listener.onCancel(this, ACTION_AUTHORIZING);
			}
			return;
		}
		db.set(identity[0], identity[1]);
		if (listener != null) {
			HashMap<String, Object> res = new HashMap<String, Object>();
			res.put("id", identity[0]);
			listener.onComplete(this, ACTION_AUTHORIZING, res);
		}
	}
}
