/*
 * Binds each download entry in a list to one row of a list view, showing its title, an
 * asynchronously loaded image, progress, file size and a single action button. getView recycles
 * rows through ViewHolder and tags every button area with that row's module. It routes all clicks
 * to one listener supplied by the caller, which can read the module back from the clicked view's
 * tag. The row state is worked out again on each bind from files under DOWNLOAD_PATH: a ".tmp"
 * file means a partial download, the bare file name means finished, and neither means not started.
 */
package com.torvaren.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvaren.download.http.impl.MyDownloadFileRequest;
import com.torvaren.download.module.DownloadModule;
import com.torvaren.download.util.Util;
import com.telberel.teacher.R;
import com.galrovan.ui.ManActivity_Fragmen3;
import com.zt.utils.AsyncImageLoader;
import com.zt.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class DownloadAdapter extends BaseAdapter {

	/**
	 * Caches the views of one row and is stored as the row's tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	public static class ViewHolder {
		public ImageView imageView;
		
		public TextView title;
		public TextView btnOpen;
		public TextView btnPause;
		public TextView btnContinue;
		public TextView btnDownload;
		public TextView btnDelete;

		public LinearLayout btnOpenArea;
		public LinearLayout btnPauseArea;
		public LinearLayout btnContinueArea;
		public LinearLayout btnDownloadArea;
		public LinearLayout btnDeleteArea;
		
		public TextView file_sie;
		public TextView textView_jd;
		
	}

	private ArrayList<DownloadModule> downloadList;
	private LayoutInflater inflater;
	
	
	private View.OnClickListener mBtnListener;
	private AsyncImageLoader imageLoader;

	/**
	 * The one listener given here is attached to all five button areas of every row.
	 */
	public DownloadAdapter(Context context, ArrayList<DownloadModule> downloadList, View.OnClickListener listener) {
		this.inflater = LayoutInflater.from(context);
		this.downloadList = downloadList;
		this.mBtnListener = listener;
		imageLoader=new AsyncImageLoader(context);
	}

	public void setList(ArrayList<DownloadModule> downloadList) {
		this.downloadList = downloadList;
	}
	

	private int curPos;
	/**
	 * Positions outside 0 to getCount()-1 are stored as -1, checked against the list size at call
	 * time; with 3 items, 5 becomes -1.
	 */
	public void setSelectedPos(int position) {
		if (position < 0 || position >= getCount()) {
			position = -1;
		}
		this.curPos = position;
	}
	public int getSelectedPos() {
		return this.curPos;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return (downloadList == null) ? 0 : downloadList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the row is not attached here; the ListView attaches
			// the returned view.
			convertView = inflater.inflate(R.layout.download_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.down_img);
			
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.btnOpen = (TextView) convertView.findViewById(R.id.btn_open);	
			holder.btnPause = (TextView) convertView.findViewById(R.id.btn_pause);
			holder.btnContinue = (TextView) convertView.findViewById(R.id.btn_continue);
			holder.btnDownload = (TextView) convertView.findViewById(R.id.btn_download);
			holder.btnDelete= (TextView) convertView.findViewById(R.id.btn_delete);
			
			holder.btnOpenArea = (LinearLayout) convertView.findViewById(R.id.btn_open_area);
			holder.btnPauseArea = (LinearLayout) convertView.findViewById(R.id.btn_pause_area);
			holder.btnContinueArea = (LinearLayout) convertView.findViewById(R.id.btn_continue_area);
			holder.btnDownloadArea = (LinearLayout) convertView.findViewById(R.id.btn_download_area);
			holder.btnDeleteArea= (LinearLayout) convertView.findViewById(R.id.btn_delete_area);
			
			holder.file_sie= (TextView) convertView.findViewById(R.id.file_size);
			
			holder.textView_jd= (TextView) convertView.findViewById(R.id.file_progress);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DownloadModule dm = downloadList.get(position);
		// Each clickable area carries the module, so the shared listener can tell which download
		// was clicked without knowing the position.
		holder.btnContinueArea.setTag(dm);
		holder.btnDownloadArea.setTag(dm);
		holder.btnPauseArea.setTag(dm);
		holder.btnOpenArea.setTag(dm);
		holder.btnDeleteArea.setTag(dm);
		holder.imageView.setTag(dm);
		holder.file_sie.setTag(dm);
		holder.textView_jd.setTag(dm);
		
		// Listeners are set again on every bind, including on recycled rows.
		holder.btnContinueArea.setOnClickListener(mBtnListener);
		holder.btnDownloadArea.setOnClickListener(mBtnListener);
		holder.btnPauseArea.setOnClickListener(mBtnListener);
		holder.btnOpenArea.setOnClickListener(mBtnListener);
		holder.btnDeleteArea.setOnClickListener(mBtnListener);
		
		holder.title.setText(dm.getTitle());
		// The loader is given the ImageView as well as the URL; a non-null bitmap returned at once
		// is set directly here.
		if (!TextUtils.isEmpty(dm.getImgurl())) {
			Bitmap bitmap = imageLoader.loadImage(holder.imageView, "http://files.example/"+dm.getImgurl());
			if (bitmap != null) {
				holder.imageView.setImageBitmap(bitmap);
			}
		}
	
		// The partial ".tmp" file is checked before the finished file, so if both exist the row
		// shows as in progress.
		String fileName = MyDownloadFileRequest.DOWNLOAD_PATH + dm.getFileName() + ".tmp";
		
		File file = new File(fileName);
		
		String finishFileName = MyDownloadFileRequest.DOWNLOAD_PATH + dm.getFileName();
		File finishFile = new File(finishFileName);
		
		// Reset first so a recycled row never keeps another row's progress or file size.
		holder.textView_jd.setText(Util.getPercentFormat(0, dm.getTotal()));//设置默认进度为0%
		holder.file_sie.setText("");
		if (file.exists()) {
			// Progress is the bytes already on disk against the module's total, so 512 bytes of
			// 1024 gives the ratio 512/1024.
			holder.textView_jd.setText(Util.getPercentFormat((int) file.length(), dm.getTotal()));//当暂停时，设置进度为0到100%之间
			// 正在下载时显示暂停, 否则显示继续
			if (dm.getDownloadRequest() != null && !dm.getDownloadRequest().hasPaused()) {
				// A null request object also falls to the continue branch.
				showSpecialBtn(holder.btnPauseArea, holder);
			} else {
				showSpecialBtn(holder.btnContinueArea, holder);//显示按钮
			}
			
		}else if (finishFile.exists()) {
			// The displayed size is computed from the finished file itself, not from the module's
			// total.
			String fileSize=FileUtils.getAutoFileOrFilesSize(finishFileName);
			holder.file_sie.setText(fileSize);
			holder.textView_jd.setText(Util.getPercentFormat(dm.getTotal(), dm.getTotal()));//完成下载，设置进度为100%
			// The static EDITOR flag switches finished rows between offering delete and offering
			// open.
			if(ManActivity_Fragmen3.EDITOR)
			{
					showSpecialBtn(holder.btnDeleteArea, holder);
			}else
			{
					showSpecialBtn(holder.btnOpenArea, holder);
			}

		} else {
			// With neither file present, a missing or paused request offers download; a running
			// request that has not yet written a temp file offers pause.
			if (dm.getDownloadRequest() == null
					|| dm.getDownloadRequest().hasPaused()) {
				showSpecialBtn(holder.btnDownloadArea, holder);
			} else {
				showSpecialBtn(holder.btnPauseArea, holder);
			}
		}

		return convertView;
	}

	/**
	 * Hides all five areas before showing one, so a recycled row is left with one visible action
	 * whatever it showed before.
	 */
	private void showSpecialBtn(LinearLayout showBtnArea, ViewHolder holder) {
		holder.btnContinueArea.setVisibility(View.GONE);
		holder.btnDownloadArea.setVisibility(View.GONE);
		holder.btnPauseArea.setVisibility(View.GONE);
		holder.btnOpenArea.setVisibility(View.GONE);
		holder.btnDeleteArea.setVisibility(View.GONE);
		showBtnArea.setVisibility(View.VISIBLE);
	}

}
