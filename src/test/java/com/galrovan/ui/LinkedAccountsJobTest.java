/*
 * Tests linking family accounts through the list screen MySrting_GuanLianActivity, the add screen
 * Add_zhanghao_Activity, and the backend state behind them. It also holds ask and freshUid, which
 * other test classes use to query the backend directly and to create a new account. A new account
 * starts with an empty list. Adding checks the mobile number, refuses duplicates and finishes on
 * success. The list reloads when its activity restarts.
 */
package com.galrovan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telberel.teacher.MainApplication;
import com.telberel.teacher.R;
import com.zt.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LinkedAccountsJobTest {

	/** Posts to the stand-in through the app's HttpUtils and returns its answer. */
	static String ask(String address, String... kv) {
		HashMap<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			params.put(kv[i], kv[i + 1]);
		}
		// A one-element array lets the anonymous callback hand its result back.
		String[] got = new String[1];
		HttpUtils http = new HttpUtils();
		http.setDealNetworkResult(new HttpUtils.DealNetworkResult() {
			public void onNetworkSuccess(String tag, String content) {
				got[0] = content;
			}

			public void onNetworkFinish(String tag) {
			}

			public void onNetworkFail(String tag, String reason) {
				got[0] = reason;
			}
		});
		http.post("http://app.school.example/" + address + ".jsp", address, params);
		Net.until(() -> got[0] != null);
		return got[0];
	}

	/** Registers a new account (phone 1376...) and returns its uid. */
	static String freshUid() throws Exception {
		// The suffix falls in 1000000 to 9999999, so the phone number has 11 digits and each run
		// most likely registers a new account.
		return LoginJobTest.register("1376" + (1000000 + new Random().nextInt(9000000)), "pw");
	}

	/**
	 * Opens the add screen from the list and waits until the relation spinner has an adapter. It
	 * then picks the relation by index, enters the mobile and submits, returning without waiting
	 * for the reply.
	 */
	private static Add_zhanghao_Activity add(MySrting_GuanLianActivity list, String mobile, int relation) {
		list.findViewById(R.id.myseting_zhanghao_bt_add).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		Add_zhanghao_Activity add = Robolectric.buildActivity(Add_zhanghao_Activity.class, next).setup().get();
		Spinner spinner = add.findViewById(R.id.zhanghao_add_sp);
		Net.until(() -> spinner.getAdapter() != null);
		spinner.setSelection(relation);
		add.<EditText>findViewById(R.id.zhanghao_add_ed).setText(mobile);
		add.findViewById(R.id.zhanghao_add_bt).performClick();
		return add;
	}

	@Test
	public void listsAddsRefusesAndDeletesLinkedAccounts() throws Exception {
		MainApplication.setUUid(freshUid());
		ActivityController<MySrting_GuanLianActivity> c = Robolectric.buildActivity(MySrting_GuanLianActivity.class).setup();
		MySrting_GuanLianActivity list = c.get();
		ListView rows = list.findViewById(R.id.myseting_zhanghao_list);
		View empty = list.findViewById(R.id.guanlian_nulldate_ray);
		Net.until(() -> empty.getVisibility() == View.VISIBLE);

		// A 10-digit number is refused at once, and the add screen stays open.
		assertFalse(add(list, "1390000123", 0).isFinishing());
		assertEquals("请填写正确的手机号码", getTextOfLatestToast());
		// Relation index 3 is listed as 奶奶.
		Add_zhanghao_Activity ok = add(list, "13900001234", 3);
		Net.until(ok::isFinishing);
		assertEquals("关联成功", getTextOfLatestToast());
		// The list is reloaded only when the activity restarts and resumes.
		c.pause().stop().restart().resume();
		Net.until(() -> rows.getAdapter().getCount() == 1 && empty.getVisibility() == View.GONE);
		View row = rows.getChildAt(0);
		assertEquals("奶奶 13900001234", row.<TextView>findViewById(R.id.zhanghao_list_t1).getText() + " "
				+ row.<TextView>findViewById(R.id.zhanghao_list_t2).getText());

		Add_zhanghao_Activity again = add(list, "13900001234", 0);
		Net.until(() -> "该账号已关联".equals(getTextOfLatestToast()));
		assertFalse(again.isFinishing());

		// two rows deleted before either answer comes back: each answer removes its own row
		ask("add_relation", "uid", MainApplication.getUUid(), "mobile", "13900002222", "r_code", "1");
		ask("add_relation", "uid", MainApplication.getUUid(), "mobile", "13900003333", "r_code", "2");
		c.pause().stop().restart().resume();
		Net.until(() -> rows.getChildCount() == 3);
		View second = rows.getChildAt(1).findViewById(R.id.zhanghao_list_bt);
		rows.getChildAt(0).findViewById(R.id.zhanghao_list_bt).performClick();
		// Waits up to about ten seconds until the main looper has work queued. The first delete's
		// reply is then pending when the second row is clicked.
		for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10); // until the first answer waits on the main thread
		}
		second.performClick();
		Net.until(() -> rows.getAdapter().getCount() == 1);
		assertEquals("删除成功", getTextOfLatestToast());
		// The remaining row is 13900003333, so each reply removed the row it belonged to rather
		// than a row at some position.
		assertEquals("13900003333", ((Map<?, ?>) rows.getAdapter().getItem(0)).get("mobile"));
		assertEquals("[{\"mobile\":\"13900003333\",\"title\":\"妈妈\"}]", ask("list_relation", "uid", MainApplication.getUUid()));
	}

	@Test
	public void addWaitsForAReadableRelationList() {
		// Built with create() only, so the relation list has not arrived and submit refuses.
		Add_zhanghao_Activity add = Robolectric.buildActivity(Add_zhanghao_Activity.class).create().get();
		add.<EditText>findViewById(R.id.zhanghao_add_ed).setText("13900001234");
		add.findViewById(R.id.zhanghao_add_bt).performClick(); // the list has not come yet
		assertEquals("请选择关系", getTextOfLatestToast());
		// A RELATIONS reply with an HTML body leaves the spinner without choices, so submit still
		// refuses and the screen stays open.
		add.onNetworkSuccess("http://app.school.example/get_dictionary.jsp?dictionarytype=RELATIONS", "<html>error</html>");
		add.findViewById(R.id.zhanghao_add_bt).performClick();
		assertEquals("请选择关系", getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}
}
