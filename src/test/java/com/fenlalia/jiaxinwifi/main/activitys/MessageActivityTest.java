/*
 * Drives the message screen against the StandInServer with the local database emptied. The screen
 * must load the server's notices into its list, hide the empty-state layout, open a popup for a
 * tapped notice and close it again. The static DialogUtils.popupWindow is shared with the app, so
 * it is reset before the screen starts. NewsHomeActivityTest.waitFor lets the background fetch and
 * the main looper run until the list is filled.
 */
package com.fenlalia.jiaxinwifi.main.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.db.DBUtil;
import com.fenlalia.jiaxinwifi.main.utils.DialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.StandInServer;

/** The message screen: with none stored it fetches the server's notices, lists them and shows one. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

	@Test
	public void listsTheServersNoticesAndShowsOne() throws Exception {
		StandInServer server = StandInServer.start();
		// Clearing the database leaves the screen with no stored notices, which is the case in
		// which it fetches from the server.
		DBUtil.clearDH(RuntimeEnvironment.getApplication());
		// popupWindow is static and keeps its value across earlier tests in the same process;
		// nulling it keeps popIsShowing from seeing an old window.
		DialogUtils.popupWindow = null;
		MessageActivity screen = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.messages_listView);
		// The list count reaching the size of the server's notice list is the sign that the fetch
		// finished and the adapter was filled.
		NewsHomeActivityTest.waitFor(() -> list.getCount() == server.activities.notices.size());
		assertEquals(View.GONE, screen.findViewById(R.id.message_null_layout).getVisibility());

		// Index 1 rather than 0 checks that the clicked position, not just the first notice,
		// decides the dialog's title and content.
		Map<String, Object> notice = server.activities.notices.get(1);
		shadowOf(list).performItemClick(1);
		assertTrue(DialogUtils.popIsShowing());
		View dialog = DialogUtils.popupWindow.getContentView();
		assertEquals(notice.get("title"), ((TextView) dialog.findViewById(R.id.dialog_title_text)).getText().toString());
		assertEquals(notice.get("content"), ((TextView) dialog.findViewById(R.id.dialog_content_text)).getText().toString());
		dialog.findViewById(R.id.dialog_delete_img).performClick();
		assertFalse(DialogUtils.popIsShowing());
	}
}
