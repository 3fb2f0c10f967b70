package com.fenlalia.jiaxinwifi.map.hotspot;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlalia.jiaxinwifi.map.util.MapConstants;
import com.prinevex.wifi.base.db.HotspotBaseDBHelper;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.zeroturnaround.zip.ZipUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Test helpers: storage, the offline data in place or gone, and waiting on the app's threads. */
public class OfflineData {

	/** Mounted external storage with megabytes free there. */
	public static void storage(boolean mounted, int megabytes) {
		ShadowEnvironment.setExternalStorageState(mounted ? Environment.MEDIA_MOUNTED : Environment.MEDIA_REMOVED);
		int blocks = megabytes * 256;
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
		ShadowStatFs.registerStats(MapConstants.dbPathCn, blocks, blocks, blocks);
	}

	/** The stand-in server's data unzipped where the app reads it. */
	public static void install(StandInServer server) {
		remove();
		ZipUtil.unpack(new ByteArrayInputStream(server.hotspotData.zip()), new File(MapConstants.dbPathCn));
	}

	/** No data, and no connection left open on an earlier file (as in a new process). */
	public static void remove() {
		HotspotBaseDBHelper.closeDb();
		new File(MapConstants.dbPathCn + MapConstants.DATABASE_NAME).delete();
		new File(MapConstants.dbPathCn + "db.zip").delete();
	}

	/** The text of a view in a row of the list as shown. */
	public static String text(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	public static void click(ListView list, int row) {
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	/** Runs the main looper until the condition holds (background threads post to it). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}
}
