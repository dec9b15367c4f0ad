/*
 * Drives the teacher certification screen, Myseting_rzActivity, under Robolectric against a live
 * HTTP backend. The first test checks that each submit shows a specific refusal toast until the
 * title and kindergarten lists, the name, the kindergarten and a picture are all present. It then
 * checks that a complete submission is stored and reported back by the backend. The second test
 * opens an approved account and checks that its saved profile fills the form and that replacing
 * the picture asks for confirmation first. Both tests use open, which sets the current uid on
 * MainApplication before the activity is built and waits for the profile reply.
 */
package com.galrovan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telberel.teacher.MainApplication;
import com.telberel.teacher.R;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CertificationJobTest {

	/**
	 * The uid is set before setup because the activity loads data for the current uid as it
	 * starts. The wait needs auditStatus and also either a filled name or the visible free-text
	 * kindergarten field. That way the profile reply has been handled, not just the dictionary
	 * replies, and later assertions see the final form.
	 */
	private static Myseting_rzActivity open(String uid) {
		MainApplication.setUUid(uid);
		Myseting_rzActivity a = Robolectric.buildActivity(Myseting_rzActivity.class).setup().get();
		TextView name = a.findViewById(R.id.rz_ed_name);
		View other = a.findViewById(R.id.rz_ed_youeryuan_c);
		// the profile comes last: it fills the name, or shows the 其它 field
		Net.until(() -> ReflectionHelpers.getField(a, "auditStatus") != null
				&& (name.length() > 0 || other.getVisibility() == View.VISIBLE));
		return a;
	}

	/**
	 * Returns the newest toast after clicking submit. If the click shows no toast, the previous
	 * toast comes back, so callers compare it with the exact refusal text they expect.
	 */
	private static String submit(Activity a) {
		a.findViewById(R.id.rz_bt_tj).performClick();
		return getTextOfLatestToast();
	}

	@Test
	public void newTeacherIsRefusedUntilCompleteThenSubmitsWithImage() throws Exception {
		// A newly registered account has no profile, so the form shows its defaults: kindergarten
		// 其它 and gender 女.
		String uid = LinkedAccountsJobTest.freshUid();
		MainApplication.setUUid(uid);
		// This activity gets only create() and no wait, so the title and kindergarten lists have
		// not been delivered and submit must refuse.
		Myseting_rzActivity early = Robolectric.buildActivity(Myseting_rzActivity.class).create().get();
		assertEquals("请选择职位和幼儿园", submit(early)); // the lists have not come yet
		// A TITLE dictionary reply whose body is HTML must not count as a loaded list, so the same
		// refusal follows.
		early.onNetworkSuccess("http://app.kidsteacher.example/get_dictionary.jsp?dictionarytype=TITLE", "<html>");
		assertEquals("请选择职位和幼儿园", submit(early));
		Myseting_rzActivity a = open(uid);
		Spinner title = a.findViewById(R.id.rz_spl_zhiwei), kg = a.findViewById(R.id.rz_spl_youeryuan);
		View other = a.findViewById(R.id.rz_ed_youeryuan_c);
		TextView gender = a.findViewById(R.id.rz_tx_xinbie);
		assertEquals("其它", kg.getSelectedItem());
		assertEquals("女", gender.getText().toString());

		assertEquals("请填写姓名", submit(a));
		a.<EditText>findViewById(R.id.rz_ed_name).setText("赵老师");
		assertEquals("请填写幼儿园名称", submit(a));
		// Item 1 is a named kindergarten, which the saved record later shows as 彩虹幼儿园, so the
		// free-text field hides and the next refusal is about the missing picture.
		kg.setSelection(1);
		Net.until(() -> other.getVisibility() == View.GONE);
		assertEquals("请选择图片", submit(a));

		// Clicking gender switches it away from 女, and the backend stores it as "1". Title item 2
		// is stored as 配班老师.
		gender.performClick();
		title.setSelection(2);
		// The picture tap opens a chooser dialog, and its album button starts an
		// ACTION_GET_CONTENT request for a result.
		a.findViewById(R.id.rz_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_album).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A 1600 by 40 PNG is written and handed back as a file Uri. 1600 is over 1500, so the
		// displayed bitmap is halved to 800 pixels wide.
		File f = new File(Environment.getExternalStorageDirectory(), "cert.png");
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(1600, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		ImageView img = a.findViewById(R.id.rz_img);
		assertEquals(800, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth()); // wider than 1500: halved
		// The success toast is read only after the activity finishes, because the upload completes
		// asynchronously.
		submit(a);
		Net.until(a::isFinishing);
		assertEquals("提交成功", getTextOfLatestToast());

		// Reads the profile straight from the backend. check_doc must be an /upload/u<digits>.jpg
		// path, so the PNG was stored under a jpg name, and the authority query answers result 1.
		JSONObject saved = new JSONObject(LinkedAccountsJobTest.ask("get_teacher_profile", "uid", uid));
		assertEquals("赵老师 1 配班老师 彩虹幼儿园", saved.getString("name") + " " + saved.getString("gender") + " "
				+ saved.getString("title_name") + " " + saved.getString("kindergarten_name"));
		assertTrue(saved.getString("check_doc").matches("/upload/u\\d+\\.jpg"));
		assertEquals("{\"result\":1}", LinkedAccountsJobTest.ask("get_teacher_authority", "uid", uid));
	}

	@Test
	public void approvedTeacherSeesSavedProfileAndIsAskedBeforeNewPicture() {
		// Account 1001 is already approved on the backend, so its profile fills every field.
		Myseting_rzActivity a = open("1001");
		ImageView img = a.findViewById(R.id.rz_img);
		assertEquals("王老师 女 主班老师 阳光幼儿园", a.<TextView>findViewById(R.id.rz_ed_name).getText() + " "
				+ a.<TextView>findViewById(R.id.rz_tx_xinbie).getText() + " "
				+ a.<Spinner>findViewById(R.id.rz_spl_zhiwei).getSelectedItem() + " "
				+ a.<Spinner>findViewById(R.id.rz_spl_youeryuan).getSelectedItem());
		Net.until(() -> img.getDrawable() != null); // check_doc from the stand-in

		// Because the profile is approved, the picture tap first shows a confirmation dialog. Its
		// bt1 button accepts and then opens the chooser.
		img.performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("当前资料已经通过审核，是否重新提交。", ask.<TextView>findViewById(R.id.fragment_my_mdg_tx1).getText().toString());
		ask.findViewById(R.id.fragment_my_mdg_bt1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_cam).performClick();
		Intent cam = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		// A camera result with no "data" extra shows 获取图片失败. A result whose "data" extra holds a
		// Bitmap is shown as that same instance.
		shadowOf(a).receiveResult(cam, Activity.RESULT_OK, new Intent()); // no picture came back
		assertEquals("获取图片失败", getTextOfLatestToast());
		Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		shadowOf(a).receiveResult(cam, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertEquals(photo, ((BitmapDrawable) img.getDrawable()).getBitmap());
	}
}
