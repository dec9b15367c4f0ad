/*
 * Robolectric tests of the teaching-case page on ManActivity's second tab, found through the
 * fragment tagged tab1. Rows show a title and a material button only when a case has material.
 * Each of six header tabs shows only its own list. A cover saves the case PDF under external
 * storage and opens it with ACTION_VIEW. The material dialog copies its address to the clipboard.
 * The video button needs a user id and an approved teacher before it starts
 * My_MediaPlayer_Activity with url and jk_id extras.
 */
package com.galrovan.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telberel.teacher.MainApplication;
import com.telberel.teacher.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TeachingCasesJobTest {

	/**
	 * Set by casesTab and used by the tests to pop the intents the launcher starts.
	 */
	private ManActivity activity;

	/** Launcher on its second tab, the first case tab's rows laid out. */
	private View casesTab() {
		activity = Robolectric.buildActivity(ManActivity.class).setup().get();
		activity.findViewById(R.id.man_tab2).performClick();
		View tab = activity.getSupportFragmentManager().findFragmentByTag("tab1").getView();
		ListView list1 = (ListView) tab.findViewById(R.id.man_fm2_list1);
		// The row lookups index laid-out children, so Net.until is given the condition that the
		// first list shows both of its rows.
		Net.until(() -> list1.getChildCount() == 2);
		return tab;
	}

	private View row(View tab, int position) {
		// getChildAt counts only rows currently laid out; after casesTab these are both rows of
		// the first list.
		return ((ListView) tab.findViewById(R.id.man_fm2_list1)).getChildAt(position);
	}

	@Test
	public void casesTabsPdfMaterialAndVideo() throws Exception {
		MainApplication.setUUid("1001");
		View tab = casesTab();
		assertEquals("小班语言：我的家", ((TextView) row(tab, 0).findViewById(R.id.fm2_list_tx1)).getText());
		// a case without material has no material button
		assertEquals(View.VISIBLE, row(tab, 0).findViewById(R.id.fm2_list_bt1).getVisibility());
		assertEquals(View.GONE, row(tab, 1).findViewById(R.id.fm2_list_bt1).getVisibility());

		// the third tab shows only its own list
		tab.findViewById(R.id.man_fm2_lay1_text3).performClick();
		// Index 2 is list3, the list of the third header tab just tapped.
		int[] lists = { R.id.man_fm2_list1, R.id.man_fm2_list2, R.id.man_fm2_list3, R.id.man_fm2_list4,
				R.id.man_fm2_list5, R.id.man_fm2_list6 };
		for (int i = 0; i < lists.length; i++) {
			assertEquals(i == 2 ? View.VISIBLE : View.GONE, tab.findViewById(lists[i]).getVisibility());
		}
		ListView list3 = (ListView) tab.findViewById(R.id.man_fm2_list3);
		Net.until(() -> list3.getChildCount() == 1);
		assertEquals("中班科学：沉与浮", ((TextView) list3.getChildAt(0).findViewById(R.id.fm2_list_tx1)).getText());

		// the cover downloads the case's PDF and opens it
		list3.getChildAt(0).findViewById(R.id.fm2_list_img).performClick();
		// The file is named after case id 5, the same id the video intent later carries as jk_id.
		File pdf = new File(Environment.getExternalStorageDirectory(), "GALROVAN/cache/pdf/5.pdf");
		// One-slot arrays let the lambdas hand back the popped intent, because a lambda can only
		// capture effectively final locals. Since each getNextStartedActivity call removes what it
		// returns, the value must be kept for the asserts.
		Intent[] view = new Intent[1];
		Net.until(() -> (view[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, view[0].getAction());
		assertEquals("application/pdf", view[0].getType());
		assertEquals(pdf.getPath(), view[0].getData().getPath());
		// The saved PDF must match the file under stubs/server/files byte for byte; that path is
		// resolved against the working directory.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/case.pdf").toPath()), Files.readAllBytes(pdf.toPath()));

		// the material button shows the address, whose copy goes to the clipboard
		list3.getChildAt(0).findViewById(R.id.fm2_list_bt1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		String address = "http://source.mediahost.example/files/material.zip";
		assertEquals(address, ((TextView) dialog.findViewById(R.id.fragment_my_mdg_tx2)).getText());
		// The dialog's first button performs both the clipboard copy and the toast checked below.
		dialog.findViewById(R.id.fragment_my_mdg_bt1).performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(address, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

		// the video button plays after the approved teacher's authority check
		list3.getChildAt(0).findViewById(R.id.fm2_list_bt2).performClick();
		Intent[] play = new Intent[1];
		Net.until(() -> (play[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(My_MediaPlayer_Activity.class.getName(), play[0].getComponent().getClassName());
		assertEquals("http://media.sample-host.example/files/lesson1.mp4", play[0].getStringExtra("url"));
		assertEquals("5", play[0].getStringExtra("jk_id"));
	}

	@Test
	public void videoNeedsLoginAndAnApprovedTeacher() {
		View tab = casesTab();
		// logged out: the login screen opens and nothing is asked
		row(tab, 0).findViewById(R.id.fm2_list_bt2).performClick();
		assertEquals(Login_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// a teacher not yet approved is offered the certification screen instead of the player
		MainApplication.setUUid("1002");
		// The dialog already shown is kept, so the wait accepts only a newer dialog that also
		// contains the sssss text view.
		Dialog before = ShadowDialog.getLatestDialog();
		row(tab, 0).findViewById(R.id.fm2_list_bt2).performClick();
		Net.until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.sssss) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您的资料审核中，是否查看", ((TextView) dialog.findViewById(R.id.sssss)).getText());
		// Nothing starts until the dialog is answered; confirming it opens Myseting_rzActivity.
		assertNull(shadowOf(activity).getNextStartedActivity());
		dialog.findViewById(R.id.fragment_my_mdg_bt1).performClick();
		assertEquals(Myseting_rzActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
