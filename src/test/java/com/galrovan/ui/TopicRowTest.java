/*
 * Robolectric tests of one ZhuanTi_Adapter row and of StringUtils.friendly_time. The asserts
 * expect a yyyy-MM-dd HH:mm:ss time to come back as 刚刚, a minute count, 昨天 or a plain date,
 * depending on how far back it lies.
 */
package com.galrovan.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrovan.Adapter.ZhuanTi_Adapter;
import com.telberel.teacher.R;
import com.zt.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class TopicRowTest {

	/**
	 * At w360dp and xxhdpi the density is 3, so an image 5dp narrower than the screen is (360 - 5)
	 * * 3 = 1065 px wide. Half of that, truncated to an int, is 532.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void rowShowsTitleFriendlyTimeAndThumbnailAtScreenWidthLess5dp() {
		ArrayList<Map<String, String>> rows = new ArrayList<>();
		Map<String, String> row = new HashMap<>();
		row.put("title", "专题：洗手");
		row.put("createtime", "2024-03-07 08:00:00");
		row.put("thumb", "http://media.sample-host.example/files/cover1.png");
		rows.add(row);
		// A null convertView makes the adapter inflate a new row. A creation time this far back is
		// expected as its date part only.
		View v = new ZhuanTi_Adapter(RuntimeEnvironment.getApplication(), rows).getView(0, null, null);
		assertEquals("专题：洗手", ((TextView) v.findViewById(R.id.zhuantai_list_biaoti)).getText().toString());
		assertEquals("2024-03-07", ((TextView) v.findViewById(R.id.zhuanti_list_time)).getText().toString());
		ImageView img = (ImageView) v.findViewById(R.id.zhuanti_list_img);
		assertEquals(1065, img.getLayoutParams().width);
		assertEquals(532, img.getLayoutParams().height);
	}

	@Test
	public void friendlyTime() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		assertEquals("刚刚", StringUtils.friendly_time(f.format(new Date(now - 20000))));
		// 320000 ms is 5 minutes 20 seconds, so the minute count is truncated to 5.
		assertEquals("5分钟前", StringUtils.friendly_time(f.format(new Date(now - 320000))));
		Calendar c = Calendar.getInstance();
		// Midnight at the start of yesterday still counts as 昨天.
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) - 1, 0, 0, 0);
		assertEquals("昨天", StringUtils.friendly_time(f.format(c.getTime())));
		// One second before yesterday's midnight falls two calendar days back, so friendly_time
		// returns the plain yyyy-MM-dd date.
		c.add(Calendar.SECOND, -1);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()), StringUtils.friendly_time(f.format(c.getTime())));
	}
}
