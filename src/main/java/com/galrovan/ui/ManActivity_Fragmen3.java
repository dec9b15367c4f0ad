/*
 * Shows the list of queued video downloads, backed by the "video_down" SQLite table, and drives
 * each row's download, pause, open and delete buttons. onCreateView opens the database and loads
 * the rows into modules through select(). onActivityCreated registers a local broadcast receiver
 * that adds new videos to both the table and the list, and onDestroyView undoes both. Row clicks
 * go through btnListener, which starts or aborts requests on the DownloadManager, and the
 * MyHandler registered with that manager reports progress, success and failure back to the visible
 * row. The static EDITOR flag holds edit mode and is toggled by the delete button.
 */
package com.galrovan.ui;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torvaren.download.DownloadAdapter;
import com.torvaren.download.MyBaseHandler;
import com.torvaren.download.exception.RequestException;
import com.torvaren.download.http.impl.MyDownloadFileRequest;
import com.torvaren.download.manager.DownloadManager;
import com.torvaren.download.module.DownloadModule;
import com.torvaren.download.util.Constants;
import com.torvaren.download.util.MyLog;
import com.torvaren.download.util.Util;
import com.telberel.teacher.R;
import com.galrovan.sqlite.MySqlite_Video;
import com.zt.utils.FileUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ManActivity_Fragmen3 extends Fragment implements View.OnClickListener{

    ListView downloadList;
    DownloadAdapter adapter;
    /**
     * Backing list for the adapter, in on-screen order; getViewHolderByDM maps a module to its row
     * by its index here, so this list must stay in step with what the ListView shows.
     */
    ArrayList<DownloadModule> modules;
    DownloadManager manager;
    private SQLiteDatabase dbRead,dbwriter;//数据库操作
    private MySqlite_Video mySqlite;
    private SQLiteDatabase dbDelete;
	private Button button_delete;
	private RelativeLayout relativeLayout;
	/**
	 * Static, so the mode outlives this fragment instance; onStart reapplies the matching
	 * delete-button background from it.
	 */
	public static Boolean EDITOR=false;//编辑状态

	private Cursor cursor;
	private BroadcastReceiver mItemViewListClickReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.man_fragment3, container, false);
		// 初始化数据库
		mySqlite = new MySqlite_Video(getActivity(), "video_sqlite");
		// Both handles come from the same helper, and mySqlite.close() in onDestroyView releases
		// them together.
		dbRead = mySqlite.getReadableDatabase();
		dbwriter = mySqlite.getWritableDatabase();
		cursor = dbRead.query("video_down", null,null,null,null,null,null);
		
		
        // 初始化列表数据
        modules = new ArrayList<DownloadModule>();
        // Runs before any download can be started from this view, so the directory under
        // APP_DATA_PATH is in place first.
        checkAppDataDir();
        // 初始化列表控件
        downloadList = (ListView) view.findViewById(R.id.download_list);
        relativeLayout=(RelativeLayout) view.findViewById(R.id.fm3_nulldate_ray);
        

		// 绑定数据
		initData();
        // 初始化管理类
        manager = new DownloadManager(getActivity());
        // 添加下载监听器，之后下载的所有状态改变都会收到
        manager.addDownloadHandler(new MyHandler(this, "downloadTest"));
		button_delete=(Button) view.findViewById(R.id.download_delete);
		button_delete.setOnClickListener(this);
        return view;
    }
   
    
    @Override
    public void onStart() {
    	// Restores the button background from EDITOR each time the fragment becomes visible, since
    	// the flag may have changed while it was stopped.
    	if(EDITOR){
    		button_delete.setBackgroundResource(R.drawable.button_delete_bg_n_op);
    	}else{
    		button_delete.setBackgroundResource(R.drawable.button_delete_bg_n);
    	}
    	super.onStart();
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

    	//注册广播，收到后将视频添加到下载列表
    	LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
    	IntentFilter intentFilter = new IntentFilter();
    	// Only broadcasts with this exact action reach the receiver; the sender must use the same
    	// string and the extra key "downlod_data" as spelled.
    	intentFilter.addAction("android.intent.action.CART_BROADCAST");	    	
    	mItemViewListClickReceiver = new BroadcastReceiver() {    	    
    	@Override  	
    	public void onReceive(Context context, Intent intent) {   
    		// Expected order of the list: 0 video id, 1 download URL, 2 cover image, 3 title,
    		// matching getdown_data's parameters; a list with fewer than four entries throws.
    		ArrayList<String> downloadData=intent.getStringArrayListExtra("downlod_data");
    		// Duplicates are detected by title only, so two videos with the same title count as
    		// one.
    		if (is_add(downloadData.get(3))) {
    			// Any exception while showing the toast is swallowed, so it cannot stop the
    			// receiver.
    			try {
    				Toast.makeText(getActivity(), "您已经下载过了", Toast.LENGTH_LONG).show();
				} catch (Exception e) {
				}
			}else {
				try {
					Toast.makeText(getActivity(), "成功添加到了下载列表，快去看看吧。", Toast.LENGTH_LONG).show();
					
				} catch (Exception e) {
				}
				getdown_data(downloadData.get(0), downloadData.get(1), downloadData.get(2),downloadData.get(3));	
				
			}	        	   
    	    	
    	  }   

    		};  
    		// Registered once per onActivityCreated and removed in onDestroyView with the same
    		// instance, so a recreated view does not leave an older receiver inserting the same
    		// video again.
    		broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter); 	   
    		super.onActivityCreated(savedInstanceState);
    		}

    @Override
    public void onDestroyView() {
    	// 页面销毁时注销广播，否则旧页面也会把视频再写入数据库一次
    	LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mItemViewListClickReceiver);
    	// onCreateView 每次打开新的数据库连接, 这里关掉
    	cursor.close();
    	mySqlite.close();
    	super.onDestroyView();
    }

	/**
	 * @param name 视频标题
	 * @return 列表中是否已有该视频
	 */
	private Boolean is_add(String name) {
		// Matches on the local file name built from the title; for example, "Lesson1" matches a
		// module whose file name is "Lesson1.mp4". An empty list returns false.
		Boolean found = false;		
		for (int i = 0; i < modules.size(); i++) {
			System.out.println("***"+modules.get(i).getFileName()+	"**^^^"+name+"^^^^");
			if (modules.get(i).getFileName().equals(name+".mp4")) {
				found=true;
				break;
			}
		}		
		return found;
	}
    
 // 初始化列表
 	private void initData() {
 		select();		
 	}

 	// 查表显示出来
 	public void select() {
 			// Sorted "_id desc" so the newest rows come first, the same order getdown_data keeps
 			// by inserting at index 0. Rows are appended to modules without clearing it, so
 			// callers must clear the list first, as delrtet_sq does.
 			Cursor cursor = dbRead.query("video_down", null, null, null, null, null, "_id desc");
 			while (cursor.moveToNext()) {
 				
 				String video_title = cursor.getString(cursor
 						.getColumnIndex("video_title"));
 				String video_img = cursor.getString(cursor
 						.getColumnIndex("video_img"));
 				String video_url =cursor.getString(cursor
 						.getColumnIndex("video_url"));
 				String video_id = cursor.getString(cursor
 						.getColumnIndex("video_id"));
 				
 				DownloadModule dm = new DownloadModule();
		        dm.setFileName(video_title+".mp4");//设置本地文件名
		        dm.setProgress(0);//设置初始进度
		        // Starting value only; downloadProgressChangedOpt overwrites the total with
		        // msg.arg2 when a progress message arrives while the row is visible.
		        dm.setTotal(11030732);//设置文件长度
		        dm.setTitle(video_title);//设置文件显示名
		        dm.setImgurl(video_img);//设置封面图
		        dm.setUrl(video_url);//设置文件地址
		        dm.setId(video_id);//设置视频id
		        modules.add(dm);
 			}
 			cursor.close();
 			// Each call builds a new adapter and replaces the old one on the list.
 			adapter = new DownloadAdapter(getActivity(), modules, btnListener);
 			downloadList.setAdapter(adapter);
 			is_date_img();//显示隐藏列表列表
 		
 	}
 	//删除一个数据
 	private void delrtet_sq(String title) {
 		// Removes every row with this title, then rebuilds modules and the adapter from the table.
 		dbwriter.delete("video_down", "video_title=?", new String[] { title });
 		modules.clear();
 		select();
 				
		
	}
    /**
     * 检查应用需要的路径是否存在
     * 
     */
    private void checkAppDataDir() {

        File appDataDir = new File(Constants.APP_DATA_PATH);
        if (!appDataDir.exists()) {
            // File.mkdir creates only the last directory; if a parent is missing it returns false
            // and nothing beyond the log line happens.
            if (appDataDir.mkdir()) {
                MyLog.log("MainActivity", "create app data path success", "d");
            } else {
                MyLog.log("MainActivity", "create app data path fail", "d");
            }
        }
    }

    /**
     * 显示指定的按键（只显示其中之一）
     * 
     * @param showBtnArea 指定要显示的按键
     * @param holder 要操作的ViewHolder
     */
    private void showSpecialBtn(LinearLayout showBtnArea, DownloadAdapter.ViewHolder holder) {
        // Hides all four areas, then shows the requested one, so at most one button area is
        // visible; showBtnArea is expected to be one of this holder's areas.
        holder.btnContinueArea.setVisibility(View.GONE);
        holder.btnDownloadArea.setVisibility(View.GONE);
        holder.btnPauseArea.setVisibility(View.GONE);
        holder.btnOpenArea.setVisibility(View.GONE);
        showBtnArea.setVisibility(View.VISIBLE);
    }

    /**
     * 按键监听器
     */
    private View.OnClickListener btnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            DownloadModule dm = (DownloadModule) v.getTag();
            // Views without a DownloadModule tag are ignored.
            if (dm != null) {
                // 找到对应的ViewHolder以操作其中的组件
                DownloadAdapter.ViewHolder holder = getViewHolderByDM(dm);
                switch (v.getId()) {
                    case R.id.btn_download_area:
                    case R.id.btn_continue_area:
                        if (holder != null) {
                        	//当点击开始下载时，显示百分比和暂停按钮
                            holder.textView_jd.setText(Util.getPercentFormat(dm.getProgress(), dm.getTotal()));
                            if (holder.btnPauseArea.getVisibility() != View.VISIBLE) {
                                showSpecialBtn(holder.btnPauseArea, holder);
                            }
                        }
                        // The request is stored on the module so a later pause can abort it; a
                        // pause before any start finds no request and only switches the buttons.
                        MyDownloadFileRequest dfr = manager.download(dm, false);//创建文件下载请求
                        dm.setDownloadRequest(dfr);//将请求赋值给下载数据实体。
                        break;
                    case R.id.btn_pause_area:
                        if (holder != null) {
                        	//点击暂停下载时，显示继续下载按键
                            if (holder.btnContinueArea.getVisibility() != View.VISIBLE) {
                                showSpecialBtn(holder.btnContinueArea, holder);
                            }
                        }
                        //停止下载请求。
                        if (dm.getDownloadRequest() != null) {
                            dm.getDownloadRequest().abortRequest();
                        }
                        break;
						// 当下载完成时，点击打开产生点击事件， 跳转到播放页面
                    case R.id.btn_open_area:
  					// Same path rule as the delete case below: the file name under
  					// "/.downloadVideo/" in APP_DATA_PATH.
  					String path=Constants.APP_DATA_PATH+"/.downloadVideo/"+dm.getFileName();
  					String id=dm.getId();
  					String img=dm.getImgurl();
  					String title=dm.getTitle();
                      gotoplay(path,id,img,title);
                        break;
                    case R.id.btn_delete_area:
                    	System.out.println("cccccccccccccccccccc");
                    	String mpath=Constants.APP_DATA_PATH+"/.downloadVideo/"+dm.getFileName();
         				// The table delete and the file delete are in separate try blocks, so an
         				// exception in one still lets the other run.
         				try {
                    		delrtet_sq(dm.getTitle());
    					} catch (Exception e) {
    						e.printStackTrace();
    					}                    					
                    	try {
							FileUtils.deleteFolderFile(mpath, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * 获取指定下载信息对应的列表项的ViewHolder
     * 
     * @param dm 指定下载信息
     * @return 指定下载信息对应的列表项的ViewHolder
     */
    private DownloadAdapter.ViewHolder getViewHolderByDM(DownloadModule dm) {

        DownloadAdapter.ViewHolder holder = null;
        if (dm != null) {
            // Example: module index 5 with no headers, firstVisible 3 and lastVisible 8 gives
            // child 5 - 3 = 2. A module not in the list gives -1 and fails the range test.
            int index = modules.indexOf(dm);
            if (downloadList.getHeaderViewsCount() > 0) {
                index += downloadList.getHeaderViewsCount();
            }

            int firstVisible = downloadList.getFirstVisiblePosition();
            int lastVisible = downloadList.getLastVisiblePosition();

            if (index <= lastVisible && index >= firstVisible && index - firstVisible >= 0) {
                View tmp = downloadList.getChildAt(index - firstVisible);
                // Row views whose tag is not a ViewHolder yield null.
                Object tag = tmp.getTag();
                if (tag instanceof DownloadAdapter.ViewHolder) {
                    holder = (DownloadAdapter.ViewHolder) tag;
                }
            }
        }

        return holder;
    }
    
    /**
     * 添加一个下载信息
     * 
     * @param jk_id 视频id
     * @param viewo_url 文件下载地址
     * @param viewo_img 封面图地址
     * @param title 视频标题
     */
    private void getdown_data(String jk_id, String viewo_url,String viewo_img,String title) {   
    		// The table is written first, then the in-memory list, so both hold the new entry.
    		addsqlite(jk_id,viewo_url,viewo_img,title);//添加到数据库
    		//添加到列表
        DownloadModule dm = new DownloadModule();
        dm.setFileName(title+".mp4");//设置本地文件名
        dm.setProgress(0);//设置初始进度
        dm.setTotal(11030732);//设置文件长度
        dm.setTitle(title);//设置文件显示名
        dm.setId(jk_id);//设置视频id
        dm.setUrl(viewo_url);//设置文件地址
        dm.setImgurl(viewo_img);//设置封面图
        // Inserting at 0 keeps the list in the same newest-first order select() reads from the
        // table.
        modules.add(0, dm);//新添加的下载显示在最上方
        adapter.notifyDataSetChanged();
        is_date_img();//显示隐藏列表列表
    }

    // 数据库添加数据
 	private void addsqlite(String jk_id,String viewo_url,String viewo_img,String title) {		
		ContentValues cv = new ContentValues();
		cv.put("video_title", title);
		cv.put("video_img", viewo_img);
		cv.put("video_id", jk_id);
		cv.put("video_url", viewo_url);		
		dbwriter.insert("video_down", null, cv);
		Cursor cursor2 = dbRead.query("video_down", null, null, null, null, null, null);
		cursor2.moveToLast();			
		cursor2.close();

	}
    
    private void gotoplay(String url ,String jk_id,String img,String title) {
    	Bundle bundle = new Bundle();
    	// "url" carries the local file path, not the download address, and "video_is_free" is
    	// always "1" here.
    	bundle.putString("url", url);
    	bundle.putString("jk_id", jk_id);
    	bundle.putString("img", img);
    	bundle.putString("title", title);
    	bundle.putString("video_is_free", "1");
    	Intent intent = new Intent();
    	intent.putExtras(bundle);
    	intent.setClass(getActivity(), My_MediaPlayer_Activity.class);
    	startActivity(intent);		
	}
    
    static class MyHandler extends MyBaseHandler {
        /**
         * Soft reference, so the handler does not keep the fragment alive; handleMessage does
         * nothing once the reference is cleared.
         */
        private SoftReference<ManActivity_Fragmen3> activitySR;
  
        public MyHandler(ManActivity_Fragmen3 activity, String id) {
            activitySR = new SoftReference<ManActivity_Fragmen3>(activity);
            setId(id);
        }

        @Override
        public void handleMessage(Message msg) {
            // handleMessage passes these as null; each helper fills them from msg.obj.
            DownloadModule         dm = null;
            HashMap<String, Object> callbackObjs = null;

            if (activitySR.get() != null) {
                switch (msg.what) {
                    case MyDownloadFileRequest.MSG_PROGRESS:
                        downloadProgressChangedOpt(msg, callbackObjs, dm);
                        break;
                    case MyDownloadFileRequest.MSG_SUCCESS:
                        downloadSuccessOpt(msg, callbackObjs, dm);
                        break;
                    case MyDownloadFileRequest.MSG_FAIL:
                        downloadFailOpt(msg, callbackObjs);
                        break;
                    default:
                        break;
                }
            }
        }

        @SuppressWarnings("unchecked")
        private void downloadFailOpt(Message msg, HashMap<String, Object> callbackObjs) {
            // Without a HashMap in msg.obj, callbackObjs stays null and nothing is updated.
            if (msg.obj instanceof HashMap) {
                callbackObjs = (HashMap<String, Object>) msg.obj;
            }
            
            if(callbackObjs!=null){
                DownloadModule dm = (DownloadModule) callbackObjs.get("DownloadModule");
                RequestException exception = ((RequestException) callbackObjs.get("exception"));
                
                // 201：下载被取消
                if(exception.getErrorCode() == RequestException.CANCELLED){
                    exception.getMessage();
                }else if(dm!=null){
                    String msgContent = "《" + dm.getTitle() + "》，下载失败";
                }
                
                if (dm != null) {
                    // 找到对应的ViewHolder以操作其中的组件
                    DownloadAdapter.ViewHolder holder = activitySR.get().getViewHolderByDM(dm);
                    if (holder != null) {
                        // A cancelled request shows the continue button; any other error code
                        // shows the download button so the download can start over.
                        if(exception.getErrorCode() == RequestException.CANCELLED){
                            activitySR.get().showSpecialBtn(holder.btnContinueArea, holder);
                        }else{
                            activitySR.get().showSpecialBtn(holder.btnDownloadArea, holder);
                        }
                    }
                }
            }
        }

        @SuppressWarnings("unchecked")
        private void downloadSuccessOpt(Message msg, HashMap<String, Object> callbackObjs, DownloadModule dm) {
            if (msg.obj instanceof HashMap) {
                callbackObjs = (HashMap<String, Object>) msg.obj;
            }

            // If msg.obj is not a HashMap, dm stays the null passed in and getViewHolderByDM
            // returns null, so nothing changes.
            dm = callbackObjs != null ? (DownloadModule) callbackObjs.get("DownloadModule") : dm;
            DownloadAdapter.ViewHolder holder = activitySR.get().getViewHolderByDM(dm);
            if (holder != null) {
                activitySR.get().showSpecialBtn(holder.btnOpenArea, holder);
            }
        }

        @SuppressWarnings("unchecked")
        private void downloadProgressChangedOpt(Message msg, HashMap<String, Object> callbackObjs, DownloadModule dm) {
            // arg1 carries bytes done and arg2 the total, as passed to Util.getPercentFormat.
            int progress = msg.arg1;
            int total = msg.arg2;

            if (msg.obj instanceof HashMap) {
                callbackObjs = (HashMap<String, Object>) msg.obj;
            }
            dm = callbackObjs != null ? (DownloadModule) callbackObjs.get("DownloadModule") : dm;
            if (dm != null) {
                // 找到对应的ViewHolder以操作其中的组件
                DownloadAdapter.ViewHolder holder = activitySR.get().getViewHolderByDM(dm);
                if (holder != null) {
                    // Progress is stored on the module only when its row is visible; for an
                    // off-screen row the module keeps its last values.
                    dm.setTotal(total);
                    dm.setProgress(progress);
                    holder.textView_jd.setText(Util.getPercentFormat(progress, total));

                    if (holder.btnPauseArea.getVisibility() != View.VISIBLE) {
                        activitySR.get().showSpecialBtn(holder.btnPauseArea, holder);
                    }
                }
            }
        }
    }

 	   //隐藏显示列表
    private void is_date_img() {
		// The empty-state layout is shown only when the list has no modules, and hidden otherwise.
		if (modules.size()==0) {
			relativeLayout.setVisibility(View.VISIBLE);
		}else {
			relativeLayout.setVisibility(View.GONE);
		}
	}
  //删除按键的监听
	@Override
	public void onClick(View v) {
		// Toggles EDITOR and the button background, then notifies the adapter so the rows redraw
		// for the new mode.
		switch (v.getId()) {
		case R.id.download_delete:
			//如果在编辑模式下，点击删除，修改编辑状态，显示默认按键
			if (EDITOR) {
				EDITOR=false;
				button_delete.setBackgroundResource(R.drawable.button_delete_bg_n);
				adapter.notifyDataSetChanged();
				is_date_img();//显示隐藏列表列表
			}else {
				// 不在编辑模式下，点击进入编辑模式
				button_delete.setBackgroundResource(R.drawable.button_delete_bg_n_op);
				EDITOR=true;
				adapter.notifyDataSetChanged();
				is_date_img();//显示隐藏列表列表
			}
			break;
		default:
			break;
		}
		
	}	
}
