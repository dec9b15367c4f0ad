/*
 * Binds a list of course rows, each a map of strings, to list items showing a cover image, a
 * title, a profile and two buttons, and turns taps into three actions chosen by the tapped view's
 * id. Tapping the cover downloads the row's teaching-case PDF on a background thread, then hands
 * the result to a Handler that opens the file in a PDF viewer. The materials button shows the
 * materials address in a dialog with a copy button. The video button first posts an authority
 * check through HttpUtils. The reply reaches onNetworkSuccess, which either starts the player with
 * the row fields saved in the now_ fields or shows a dialog that can open Myseting_rzActivity.
 */
package com.galrovan.Adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telberel.teacher.MainApplication;
import com.telberel.teacher.R;
import com.galrovan.ui.My_MediaPlayer_Activity;
import com.galrovan.ui.Myseting_rzActivity;
import com.galrovan.w_view.CustomProgressDialog;
import com.zt.utils.HttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.zt.utils.FileUtils;
import test.HttpDownloader;

public class My_list_fm2_Adapter extends BaseAdapter implements
		HttpUtils.DealNetworkResult {
	/**
	 * Progress dialog shown when a PDF download starts; the handler dismisses it when the download
	 * thread reports back.
	 */
	private CustomProgressDialog customProgressDialog;
	private Context context;
	private List<Map<String, String>> list;
	private DisplayImageOptions options; // 视频封面
	private ImageLoader imageLoader;
	public int a;
	/**
	 * Holds whichever dialog was shown last, either the materials dialog or the authority dialog.
	 * copy_text and the dialogs' own buttons dismiss through this field, so a newer dialog
	 * replaces the reference to an older one.
	 */
	Dialog dialog;
	private HttpUtils httpUtils;
	private String now_id;
	private String now_url;
	private String now_img;
	private String now_title;

	/**
	 * The list is kept by reference, not copied, so the add and clear methods below also change
	 * the caller's list. The adapter registers itself as HttpUtils' result callback, so every post
	 * it makes comes back to onNetworkSuccess, onNetworkFinish or onNetworkFail.
	 */
	public My_list_fm2_Adapter(Context context, ArrayList<Map<String, String>> list1) {
		this.context = context;
		this.list = list1;
		imageLoader = MainApplication.getImageLoader();
		options = MainApplication.getDisplayImageOptions_new();

		httpUtils = new HttpUtils();
		httpUtils.setDealNetworkResult(this);
	}

	/**
	 * Appends rows. Like the prepend and clear methods, it doesn't call notifyDataSetChanged, so
	 * the caller must call it for the list view to pick up the change.
	 */
	public void set_add_Adapter(Context context, ArrayList<Map<String, String>> list1) {
		this.context = context;
		this.list.addAll(list1);
	}

	public void set_add_top_Adapter(Context context, ArrayList<Map<String, String>> list1) {
		this.context = context;
		this.list.addAll(0, list1);
	}

	public void clear() {
		this.list.clear();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every row uses type 1, which lies inside the 0 to 2 range that getViewTypeCount allows, so
	 * all rows share one pool of recycled views.
	 */
	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new item view is inflated only when there is none to recycle; its child views are
		// looked up once and kept in a ViewHolder stored as the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_fm2_item,
					null);
			holder.img = (ImageView) convertView.findViewById(R.id.fm2_list_img);
			/** 标题 */
			holder.textView_title = (TextView) convertView
					.findViewById(R.id.fm2_list_tx1);
			holder.textView_content = (TextView) convertView
					.findViewById(R.id.fm2_list_tx2);

			holder.button_jc = (Button) convertView.findViewById(R.id.fm2_list_bt1);
			holder.button_video = (Button) convertView.findViewById(R.id.fm2_list_bt2);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The row's img value is appended to a fixed host prefix to form the cover address.
		String url = "http://source.mediahost.example/"+list.get(position).get("img");
		String title = list.get(position).get("title");
		String profile = list.get(position).get("profile");
		
		String material_sets = list.get(position).get("material_sets");
		
		holder.textView_title.setText(title);
		holder.textView_content.setText(profile);
		// A fresh listener carrying this position is set on every bind, so a recycled view never
		// keeps the listener of the row it showed before.
		holder.img.setOnClickListener(new item_buton(position));
		holder.button_jc.setOnClickListener(new item_buton(position));
		holder.button_video.setOnClickListener(new item_buton(position));
		
		// Rows with an empty material_sets value hide the materials button; any other value shows
		// it with the active background and label.
		if(material_sets.equals("")) {
			holder.button_jc.setText("    暂无下载   ");
			holder.button_jc.setBackgroundResource(R.drawable.bt_bg_h);
			holder.button_jc.setVisibility(View.GONE);
		}else {
			holder.button_jc.setVisibility(View.VISIBLE);
			holder.button_jc.setText("    配套教材   ");
			holder.button_jc.setBackgroundResource(R.drawable.bt_bg_o);
		}
		
		// Setting the placeholder first keeps a recycled view from showing the previous row's
		// cover while the loader fetches this one.
		holder.img.setTag(url);
		holder.img.setImageResource(R.drawable.glodingimg2);
		imageLoader.displayImage(url, holder.img, options);
		
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView textView_title;
		TextView textView_content;
		Button button_jc;
		Button button_video;//播放
	}
	


	/**
	 * Click handler shared by the cover, the materials button and the video button of one row. It
	 * tells them apart by view id and reads the row again at click time through the stored
	 * position.
	 */
	class item_buton implements View.OnClickListener {
		private int my_position;

		public item_buton(int position) {
			my_position = position;
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.fm2_list_img:
				System.out.println("http://source.mediahost.example/"
						+ list.get(my_position).get("teaching_cases"));
				// The progress dialog is shown before the download thread starts and is dismissed
				// later by handler, whatever the result.
				customProgressDialog = MainApplication.show_dg("加载数据中...",
						context);
				// 线程部分
				new Thread() {
					public void run() {
						String pdfUrl = "http://source.mediahost.example/"
								+ list.get(my_position).get("teaching_cases");
						String id = list.get(my_position).get("id");
						System.out.println(pdfUrl);
						HttpDownloader httpDownLoader = new HttpDownloader();
						int result = httpDownLoader.downfile(pdfUrl,
								"GALROVAN/cache/pdf/", id + ".pdf");
						// The message carries this row's id and the download result, so the handler
						// opens the file this download wrote.
						handler.sendMessage(handler.obtainMessage(result, id));
					}
				}.start();
				break;
			case R.id.fm2_list_bt1:
			
				  // An empty value only shows a toast; otherwise a dialog shows the full materials
				  // address with copy and cancel buttons.
				  String bt_text=list.get(my_position).get("material_sets");
				if(bt_text.equals("")) {
					Toast.makeText(context, "暂无下载", Toast.LENGTH_LONG).show();
				}else {
					 
						dialog = new Dialog(context, R.style.CustomDialog);
						dialog.setContentView(R.layout.my_setingservice__dialog_lay);

						TextView titleTextView = (TextView) dialog
								.findViewById(R.id.fragment_my_mdg_tx1);
						titleTextView.setText("配套教材下载地址");
						TextView textView = (TextView) dialog
								.findViewById(R.id.fragment_my_mdg_tx2);
						textView.setText("http://source.mediahost.example/"+list.get(my_position).get("material_sets"));
						Button hf = (Button) dialog
								.findViewById(R.id.fragment_my_mdg_bt1);
						Button qx = (Button) dialog
								.findViewById(R.id.fragment_my_mdg_bt2);
						
						hf.setText("复制");

						// Copy puts the same full address on the clipboard, and copy_text then
						// closes the dialog.
						hf.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								copy_text("http://source.mediahost.example/"+list.get(my_position).get("material_sets"));
							}
						});
						qx.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
					
				}
				break;
			case R.id.fm2_list_bt2:
				// Reads the fields the player needs and hands them to ispaly, which checks
				// authority with the server before anything plays.
				String id = list.get(my_position).get("id");
				String video_url = list.get(my_position).get("url");
				String img = list.get(my_position).get("img");
				String title = list.get(my_position).get("title");
				ispaly(id, video_url, img, title);
				break;
			default:
				break;
			}
		}
	}

	/** 复制到剪切板 */
	private void copy_text(String tex) {
		// Puts the text on the system clipboard as a plain-text clip, then dismisses whatever the
		// dialog field holds, which after a copy tap is the materials dialog.
		ClipboardManager clipboard = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData
				.newPlainText("simple text", tex);
		clipboard.setPrimaryClip(clip);
		dialog.dismiss();
		Toast.makeText(context, "复制成功", Toast.LENGTH_LONG).show();
	}

	/**
	 * Stores the row's fields before posting, because onNetworkSuccess plays whatever now_id,
	 * now_url, now_img and now_title hold when the reply arrives. A later tap overwrites them.
	 * With an empty uuid nothing is posted; getUUid(Context) opens the login page instead.
	 */
	private void ispaly(String id, String url, String img, String title) {
		now_id = id;
		now_url = url;
		now_img = img;
		now_title = title;
		if(!MainApplication.getUUid(context).equals("")){
			HashMap<String, String> p1 = new HashMap<String, String>();
			p1.put("uid", MainApplication.getUUid());
			httpUtils
				.post("http://app.mediahost.example/get_teacher_authority.jsp",
						"http://app.mediahost.example/get_teacher_authority.jsp", p1);
		}
	}
	
	/**
	 * Packs the fields into extras, renaming id to jk_id and fixing video_is_free at "0", then
	 * starts My_MediaPlayer_Activity from the adapter's context.
	 */
	private void gotoplay(String url, String id, String img, String title) {
		Bundle b = new Bundle();
		b.putString("url", url);
		b.putString("jk_id", id);
		b.putString("img", img);
		b.putString("title", title);
		b.putString("video_is_free", "0");
		Intent i = new Intent();
		i.putExtras(b);
		i.setClass(context, My_MediaPlayer_Activity.class);
		context.startActivity(i);
	}

	@Override
	public void onNetworkSuccess(String requestTag, String content) {
		// The request tag equals the address posted in ispaly, so only the authority reply is
		// handled and other tags fall through. A result of "2" starts playback. Any other result,
		// including a missing one that optString turns into an empty string, shows the review
		// dialog. Malformed JSON is printed and nothing is shown.
		switch (requestTag) {
		case "http://app.mediahost.example/get_teacher_authority.jsp":
			try {
				JSONObject jsobject = new JSONObject(content);
				String result = jsobject.optString("result");
				if(result.equals("2")){
					gotoplay(now_url, now_id, now_img, now_title);
				} else {
					dialog = new Dialog(context, R.style.CustomDialog);
					dialog.setContentView(R.layout.video_my_dialog_vip);

					TextView messageTextView = (TextView) dialog
							.findViewById(R.id.sssss);
					messageTextView.setText("您的资料审核中，是否查看");
					Button qr = (Button) dialog
							.findViewById(R.id.fragment_my_mdg_bt1);
					Button qx = (Button) dialog
							.findViewById(R.id.fragment_my_mdg_bt2);

					qr.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(context, Myseting_rzActivity.class);
							context.startActivity(intent);
							dialog.dismiss();
						}
					});
					qx.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			} catch (Exception e) {
			e.printStackTrace();
			}
			break;

		}
	}

	/**
	 * Finish and fail are left empty, so a failed authority request shows nothing and leaves the
	 * stored now_ fields in place.
	 */
	@Override
	public void onNetworkFinish(String requestTag) {
	}

	@Override
	public void onNetworkFail(String requestTag, String errorMessage) {
	}


	/**
	 * Created with the no-argument constructor, this Handler is bound to the Looper of the thread
	 * that built the adapter. Messages sent from the download thread are therefore handled on that
	 * thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// Exceptions are swallowed so that a missing or already closed progress dialog
				// doesn't stop the result from being handled.
				customProgressDialog.dismiss();
			} catch (Exception e) {
			}
			if (msg.what == -1) {
				Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
				return;
			}
			FileUtils f = new FileUtils();
			String sdPath = f.getSDPATH();

			// This path has to match the one the download thread wrote: SD path +
			// "GALROVAN/cache/pdf/" + id + ".pdf".
			context.startActivity(getPdfFileIntent(sdPath + "GALROVAN/cache/pdf/"
					+ msg.obj + ".pdf"));
		}
	};

	// Android获取一个用于打开PDF文件的intent
	public static Intent getPdfFileIntent(String filePath) {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that isn't an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(new File(filePath));
		// A file Uri paired with the application/pdf type lets the system offer apps that view
		// PDFs.
		intent.setDataAndType(uri, "application/pdf");
		return intent;
	}

}
