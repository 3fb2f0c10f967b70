/*
 * Robolectric tests drive the offline hotspot download screen against StandInServer. The download
 * button moves through start, pause, resume and finish. The finished zip is unpacked into
 * MapConstants.dbPathCn and then queried through SearchHotspot; the delete dialog and the storage
 * checks are exercised too. Each test starts with a fresh server whose recorded Range headers are
 * cleared, 400 megabytes of mounted storage and no data on disk. tearDown restores the same
 * storage, clears the download manager for dbPathCn and removes the data, so no test reads
 * another's files. The asserted strings are the zh-rCN resources picked by @Config.
 */
package com.fenlalia.jiaxinwifi.map.hotspot;

import static com.fenlalia.jiaxinwifi.map.hotspot.OfflineData.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.utils.DialogUtils;
import com.fenlalia.jiaxinwifi.map.hotspot.bean.Hotspot;
import com.fenlalia.jiaxinwifi.map.util.HttpRequestUtil;
import com.fenlalia.jiaxinwifi.map.util.MapConstants;
import com.fenlalia.jiaxinwifi.map.util.PreferenceUtils;
import com.prinevex.wifi.base.service.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import standin.HotspotData;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class DownloadOfflineHotspotDataActivityTest {
	private StandInServer server;

	@Before
	public void setUp() {
		server = StandInServer.start();
		server.hotspotData.ranges.clear();
		OfflineData.storage(true, 400);
		// remove also closes the shared database connection, so a handle left open on a deleted
		// file cannot make stale data look present.
		OfflineData.remove();
	}

	@After
	public void tearDown() throws Exception {
		OfflineData.storage(true, 400);
		// The download manager's records for dbPathCn are cleared before the files go, so a later
		// test's click does not continue this test's download.
		DownloadService.getDownloadManager(null, MapConstants.dbPathCn, 0).removeAllDownload();
		OfflineData.remove();
	}

	private DownloadOfflineHotspotDataActivity open() {
		// setup() runs create, start and resume, so the views exist and hold their first state
		// before any click.
		return Robolectric.buildActivity(DownloadOfflineHotspotDataActivity.class).setup().get();
	}

	@Test
	public void checksDownloadsStopsResumesUnzipsAndTheMapsThenFindTheData() throws Exception {
		// While hold holds a latch, the server does not finish the zip body, so the download is
		// still running when the test taps pause.
		CountDownLatch hold = server.hotspotData.hold = new CountDownLatch(1);
		DownloadOfflineHotspotDataActivity activity = open();
		Button download = activity.findViewById(R.id.offlinedata_download_btn);
		TextView progress = activity.findViewById(R.id.offlinedata_progress_txt);
		download.performClick();
		// The pattern accepts 1% and up but not 0%, so the wait ends only once some bytes have
		// arrived.
		waitFor(() -> progress.getText().toString().matches("[1-9]\\d*%"));
		assertEquals("暂停", download.getText().toString());

		download.performClick();
		// hold is cleared before the latch is counted down, so the stalled response can end and
		// the resumed request is not held again.
		server.hotspotData.hold = null;
		hold.countDown();
		waitFor(() -> "继续".equals(download.getText().toString()));

		download.performClick();
		waitFor(() -> "下载成功".equals(download.getText().toString()));
		assertEquals("离线热点数据已下载", progress.getText().toString());
		assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
		List<String> ranges = server.hotspotData.ranges;
		// The last request's Range header must start past byte 0, for example "bytes=5120-", which
		// shows the resume continued the partial file instead of starting over.
		assertTrue(ranges.get(ranges.size() - 1).matches("bytes=[1-9]\\d*-"));
		// After a successful unzip the downloaded zip must be gone.
		assertFalse(new File(MapConstants.dbPathCn + "db.zip").exists());

		// A lookup at longitude 116.4661, latitude 39.9150 with radius 1.5 must reach the unzipped
		// data and find exactly one hotspot.
		List<Hotspot> near = new SearchHotspot(activity).queryHotspotsByLatLngDisOfBaidu(116.4661, 39.9150, 1.5f);
		assertEquals(1, near.size());
		assertEquals("国贸商城", near.get(0).getName());

		Button check = open().findViewById(R.id.offlinedata_download_btn);
		assertEquals("检查更新", check.getText().toString());
		// The update check must add exactly one request to ranges and no download requests.
		int requests = ranges.size();
		check.performClick();
		waitFor(() -> "离线热点数据已是最新".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(requests + 1, ranges.size());
	}

	@Test
	public void theDataInUseStaysWhileAnUpdateDownloadsAndAfterItIsStopped() throws Exception {
		// Installing the data first means the first click checks for an update instead of starting
		// a fresh download.
		OfflineData.install(server);
		CountDownLatch hold = server.hotspotData.hold = new CountDownLatch(1);
		DownloadOfflineHotspotDataActivity activity = open();
		Button download = activity.findViewById(R.id.offlinedata_download_btn);
		TextView progress = activity.findViewById(R.id.offlinedata_progress_txt);
		download.performClick(); // 检查更新: the server's zip is not the one last unzipped
		waitFor(() -> progress.getText().toString().matches("[1-9]\\d*%"));
		download.performClick();
		server.hotspotData.hold = null;
		hold.countDown();
		waitFor(() -> "继续".equals(download.getText().toString()));
		// Pausing the update must leave the previously installed HotsList.db in place.
		assertTrue(DownloadOfflineHotspotDataActivity.isExistOfOfflineData(MapConstants.dbPathCn + "HotsList.db"));
	}

	@Test
	public void aZipThatWontUnzipEndsInAFailure() throws Exception {
		File zip = new File(MapConstants.dbPathCn + "db.zip");
		zip.getParentFile().mkdirs();
		Files.write(zip.toPath(), new byte[] { 1, 2, 3 });
		DownloadOfflineHotspotDataActivity activity = open();
		// The saved length matches the planted file's 3 bytes, so the click treats the download as
		// complete and goes straight to unzipping bytes that are not a zip.
		PreferenceUtils.saveDownloadFileLength(activity, 3); // the length the server gave
		activity.findViewById(R.id.offlinedata_download_btn).performClick();
		TextView prompt = activity.findViewById(R.id.offlinedata_download_prompt_txt);
		waitFor(() -> "下载失败".equals(prompt.getText().toString()));
		assertEquals(View.GONE, activity.findViewById(R.id.offlinedata_progress_txt).getVisibility());
	}

	@Test
	public void aBinaryFileIsSavedByteForByte() throws Exception {
		// Comparing every byte with the server's zip catches any text decoding on the way to disk,
		// which would alter binary content.
		String path = HttpRequestUtil.sendGetRequest3(MapConstants.HOTSPOT_CHECK_BASE_URL + HotspotData.ZIP_URL);
		assertArrayEquals(server.hotspotData.zip(), Files.readAllBytes(Paths.get(path)));
	}

	@Test
	public void deleteAsksThenRemovesTheData() throws Exception {
		OfflineData.install(server);
		open().findViewById(R.id.offlinedata_delete_btn).performClick();
		View dialog = DialogUtils.popupWindow.getContentView();
		assertEquals("确定要删除离线热点数据吗？", ((TextView) dialog.findViewById(R.id.dialog_content_text)).getText().toString());
		// The right button dismisses without deleting; the left button, used below on a fresh
		// screen, confirms the delete.
		dialog.findViewById(R.id.dialog_right_btn).performClick();
		assertTrue(DownloadOfflineHotspotDataActivity.isExistOfOfflineData(MapConstants.dbPathCn + "HotsList.db"));

		DownloadOfflineHotspotDataActivity activity = open();
		activity.findViewById(R.id.offlinedata_delete_btn).performClick();
		DialogUtils.popupWindow.getContentView().findViewById(R.id.dialog_left_btn).performClick();
		assertFalse(new File(MapConstants.dbPathCn + "HotsList.db").exists());
		assertEquals("离线热点数据已经删除！", ShadowToast.getTextOfLatestToast());
		assertEquals("下载", ((Button) activity.findViewById(R.id.offlinedata_download_btn)).getText().toString());
	}

	@Test
	public void withoutStorageOrSpaceItsMessageShows() {
		// Unmounted storage with no free space: the prompt area replaces the download area and a
		// toast repeats the reason.
		OfflineData.storage(false, 0);
		DownloadOfflineHotspotDataActivity activity = open();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.offlinedata_prompt_rela).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.offlinedata_download_rela).getVisibility());
		assertEquals("没有可用的SD卡，无法下载离线热点数据",
				((TextView) activity.findViewById(R.id.offlinedata_prompt_txt)).getText().toString());
		assertEquals("SDCARD不可用", ShadowToast.getTextOfLatestToast());

		// Mounted storage with 100 megabytes is treated as too little, while the 400 megabytes
		// from setUp is enough.
		OfflineData.storage(true, 100);
		activity = open();
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.offlinedata_download_rela).getVisibility());
		assertEquals("存储空间不足，无法下载离线热点数据",
				((TextView) activity.findViewById(R.id.offlinedata_prompt_txt)).getText().toString());
		assertEquals("存储空间不足，无法下载离线热点数据", ShadowToast.getTextOfLatestToast());
	}
}
