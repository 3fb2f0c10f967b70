package com.prinevex.wifi.base.service;

import android.content.Context;
import android.os.StatFs;

import com.prinevex.wifi.base.exception.FreeSpaceExcepion;
import com.prinevex.wifi.base.exception.SDCartUmountExcepion;
import com.prinevex.wifi.base.util.DownloadManager;
import com.prinevex.wifi.base.util.Tools;

import java.io.File;

/**
 * Hands out the one DownloadManager of the process, so that a download goes on while its screen is
 * closed and is found again when the screen opens.
 */
public class DownloadService {

	private static DownloadManager downloadManager;

	/**
	 * Creates the folder savePath on external storage, which must be mounted and have at least
	 * minFreeSpace MB free there.
	 */
	public static synchronized DownloadManager getDownloadManager(Context context, String savePath, int minFreeSpace)
			throws FreeSpaceExcepion, SDCartUmountExcepion {
		if (!Tools.hasSDCard()) {
			throw new SDCartUmountExcepion();
		}
		new File(savePath).mkdirs();
		if (new StatFs(savePath).getAvailableBytes() / (1024 * 1024) < minFreeSpace) {
			throw new FreeSpaceExcepion();
		}
		if (downloadManager == null) {
			downloadManager = new DownloadManager();
		}
		return downloadManager;
	}
}
