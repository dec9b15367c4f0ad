/*
 * Lets a teacher fill in name, sex, job title, kindergarten and a document photo, then uploads
 * them for review. onCreate starts two independent requests: the title dictionary and the audit
 * status. All replies reach onNetworkSuccess, which switches on the same URL string passed to
 * post. The title reply fills the title spinner and requests the kindergarten list; that reply
 * fills the kindergarten spinner and requests the saved profile, which preselects fields and loads
 * the stored photo. Submitting reads the parallel value and key arrays at each spinner's position
 * and posts the displayed bitmap with the form fields.
 */
package com.galrovan.ui;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbDialogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telberel.teacher.MainApplication;
import com.telberel.teacher.R;
import com.telberel.teacher.WActivity;
import com.galrovan.w_view.CustomProgressDialog;
import com.zt.utils.BitmapUtil;
import com.zt.utils.HttpUtils;
import com.zt.utils.HttpUtils.DealNetworkResult;
import com.zt.utils.ToolFor9Ge;

import java.io.FileNotFoundException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Myseting_rzActivity extends WActivity implements OnClickListener, DealNetworkResult, OnItemSelectedListener{
	private EditText editText;
	private TextView textView_x;
	private ImageView imageView;
	private Button button_up;
	private HttpUtils httpUtils;
	private CustomProgressDialog customProgressDialog;
	private Spinner spinner_zhiwei;
	private Spinner spinner_youeryuan;
	private ArrayAdapter<String> adapter=null;
	private ArrayAdapter<String> adapter2=null;
	/**
	 * Each value array pairs with its key array by index. relation2 has one extra last slot
	 * holding "其它" with key "0". All four stay null until their replies are parsed.
	 */
	private String [] relation,relation_keynumber,relation2,relation_keynumber2;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private EditText editText2;
	private LinearLayout layout_back;
	/**
	 * Holds the raw "result" from the audit-status reply. It is null until that reply arrives, so
	 * a photo tap before then skips the confirmation dialog.
	 */
	private String auditStatus;
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seting_rz);
		
		imageLoader=MainApplication.getImageLoader();
		options=MainApplication.getDisplayImageOptions();
		
		editText=(EditText)findViewById(R.id.rz_ed_name);
		textView_x=(TextView)findViewById(R.id.rz_tx_xinbie);
		textView_x.setOnClickListener(this);
		imageView=(ImageView)findViewById(R.id.rz_img);
		imageView.setOnClickListener(this);
		button_up=(Button)findViewById(R.id.rz_bt_tj);
		button_up.setOnClickListener(this);
		spinner_zhiwei=(Spinner)findViewById(R.id.rz_spl_zhiwei);
		spinner_youeryuan=(Spinner)findViewById(R.id.rz_spl_youeryuan);
		spinner_youeryuan.setOnItemSelectedListener(this);
		httpUtils=new HttpUtils();
		//设置接口返回信息侦听器
		httpUtils.setDealNetworkResult(this);
		// Head of the load chain: the kindergarten list is only requested after this reply parses,
		// and the profile only after that one.
		httpUtils.post("http://app.kidsteacher.example/get_dictionary.jsp?dictionarytype=TITLE","http://app.kidsteacher.example/get_dictionary.jsp?dictionarytype=TITLE");
		editText2=(EditText)findViewById(R.id.rz_ed_youeryuan_c);
		layout_back=(LinearLayout)findViewById(R.id.act_back);
		layout_back.setOnClickListener(this);
		
		HashMap<String, String> maps=new HashMap<String, String>();
		maps.put("uid", MainApplication.getUUid());
		// Runs alongside the chain; its reply only sets auditStatus.
		httpUtils.post("http://app.kidsteacher.example/get_teacher_authority.jsp","http://app.kidsteacher.example/get_teacher_authority.jsp",maps);
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.act_back:
			finish();
			break;
		case R.id.rz_tx_xinbie:
			// Toggles the label between 男 and 女; submit maps 男 to "1" and anything else to "0".
			if(textView_x.getText().toString().equals("男")){
				textView_x.setText("女");
			}else{
				textView_x.setText("男");
			}
			break;
		case R.id.rz_img:
			// An approved profile needs confirmation before the picker opens; any other status, or
			// none yet, opens it directly.
			if("2".equals(auditStatus)){ //资料已经通过审核
				dialog=new Dialog(this, R.style.CustomDialog);
				dialog.setContentView(R.layout.fragment_my_dialog_lay);
				TextView txMsg =(TextView)dialog.findViewById(R.id.fragment_my_mdg_tx1);//dialog消息主体
				txMsg.setText("当前资料已经通过审核，是否重新提交。");
				Button bt1=(Button) dialog.findViewById(R.id.fragment_my_mdg_bt1);
				Button bt2=(Button) dialog.findViewById(R.id.fragment_my_mdg_bt2);
				bt1.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						add_img();
						dialog.dismiss();
					}
				});
				bt2.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}else{
				add_img();
			}
			
			
			break;
			
		case R.id.rz_bt_tj:
			String name,xinbie,zhiwei,zhiwei_num,youeryuan_str,youeryuan_id;
			name=editText.getText().toString();
			if(textView_x.getText().toString().equals("男")){
				xinbie="1";
			}else{
				xinbie="0";
			}
			// 职位和幼儿园列表还没有取到
			if(spinner_zhiwei.getSelectedItem()==null||spinner_youeryuan.getSelectedItem()==null){
				Toast.makeText(this, "请选择职位和幼儿园", Toast.LENGTH_LONG).show();
				return;
			}
			zhiwei=spinner_zhiwei.getSelectedItem().toString();
			// The position indexes the key array directly because the adapter was built from the
			// value array in the same order.
			zhiwei_num=relation_keynumber[spinner_zhiwei.getSelectedItemPosition()];
			youeryuan_str=spinner_youeryuan.getSelectedItem().toString();
			youeryuan_id=relation_keynumber2[spinner_youeryuan.getSelectedItemPosition()];
			// For the "其它" entry the typed name replaces the label and the id becomes "0"; picking
			// 其它 and typing a name sends that name with org_id "0".
			if(youeryuan_str.equals("其它")){
				youeryuan_str=editText2.getText().toString();
				youeryuan_id="0";
			}
			
			
			if(name.equals("")){
				Toast.makeText(this, "请填写姓名", Toast.LENGTH_LONG).show();
				return;
			}
			if(youeryuan_str.equals("")){
				Toast.makeText(this, "请填写幼儿园名称", Toast.LENGTH_LONG).show();
				return;
			}
			
			
			try {
				HashMap<String, String> maps=new HashMap<String, String>();
				maps.put("uid",MainApplication.getUUid(this));
				maps.put("name", name);
				maps.put("sex", xinbie);
				maps.put("title", zhiwei_num);
				maps.put("org_id", youeryuan_id);
				maps.put("org_name", youeryuan_str);
				maps.put("address", "");
				
				System.out.println("name:"+name+"\n sex:"+xinbie+"\n 职位:"+zhiwei+"\n org_id:"+youeryuan_id+"\n org_name:"+youeryuan_str);
				
				Bitmap bp;
				try{
					// With no image set, getDrawable gives null and getBitmap throws the
					// NullPointerException caught here, so the upload is never sent without a
					// photo.
					bp=((BitmapDrawable)imageView.getDrawable()).getBitmap();
				}catch(NullPointerException e){
					Toast.makeText(this, "请选择图片", Toast.LENGTH_LONG).show();
					return;
				}
				// The progress dialog is only created here, which is why both network callbacks
				// guard its dismissal.
				customProgressDialog=MainApplication.show_dg("加载数据中...", this);
				// The bitmap is written out through BitmapUtil.saveFile under "aa.jpg" and sent
				// with the "check_doc" name plus the form map; any exception is only printed.
				httpUtils.post("http://app.kidsteacher.example/update_teacher_profile.jsp","http://app.kidsteacher.example/update_teacher_profile.jsp","check_doc",BitmapUtil.saveFile(bp, "aa.jpg"),maps);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		
	}
	

	@Override
	public void onNetworkSuccess(String Url, String result) {
		// For startup replies customProgressDialog is still null, so dismiss throws and the empty
		// catch swallows it.
		try {  
			customProgressDialog.dismiss();  
		} catch (Exception e) {  
		}  
		switch(Url){
		case "http://app.kidsteacher.example/get_dictionary.jsp?dictionarytype=TITLE":
			// A parse failure breaks out before the adapter is set and the kindergarten request is
			// sent, so the chain stops and submit is refused by the null-selection guard.
			try{
				JSONArray arr=new JSONArray(result);
				relation=new String[arr.length()];
				relation_keynumber=new String[arr.length()];
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj=arr.getJSONObject(i);
					relation[i]=obj.optString("data_value");
					relation_keynumber[i]=obj.optString("data_key");
				}
			}catch(Exception e){
				break;
			}
			adapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
					relation);
			adapter.setDropDownViewResource(R.layout.spinner_down_item);
			spinner_zhiwei.setAdapter(adapter);
			httpUtils.post("http://app.kidsteacher.example/list_kindergarten.jsp","http://app.kidsteacher.example/list_kindergarten.jsp");
			break;
			
		case "http://app.kidsteacher.example/list_kindergarten.jsp":
			try{
				JSONArray arr=new JSONArray(result);
				// One extra slot is reserved for "其它": three kindergartens give arrays of length
				// 4, with index 3 holding "其它" and key "0".
				relation2=new String[arr.length()+1];
				relation_keynumber2=new String[arr.length()+1];
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj=arr.getJSONObject(i);
					relation2[i]=obj.optString("name");
					relation_keynumber2[i]=obj.optString("id");
				}
				int count=relation2.length;
				relation2[count-1]="其它";
				relation_keynumber2[count-1]="0";
				
				//获取资料图片等信息
				HashMap<String, String> maps=new HashMap<String, String>();
				maps.put("uid",MainApplication.getUUid(this));
				// Requested only here so both value arrays exist when the profile reply is matched
				// against them with is_arr.
				httpUtils.post("http://app.kidsteacher.example/get_teacher_profile.jsp","http://app.kidsteacher.example/get_teacher_profile.jsp",maps);
				
			}catch(Exception e){
				// On failure the kindergarten spinner gets no adapter and no profile is requested.
				break;
			}
			adapter2 = new ArrayAdapter<String>(Myseting_rzActivity.this, R.layout.spinner_item,
					relation2);
			adapter2.setDropDownViewResource(R.layout.spinner_down_item);
			spinner_youeryuan.setAdapter(adapter2);
			
			break;
		case "http://app.kidsteacher.example/update_teacher_profile.jsp": //上传资料反馈
			try {
				System.out.println("上传资料回调"+result);
				JSONObject obj=new JSONObject(result);
				String result_s=obj.optString("result");
				// Only "1" counts as success and closes the screen; an unparsable reply is ignored
				// without any message.
				if(result_s.equals("1")){
					Toast.makeText(this, "提交成功", Toast.LENGTH_LONG).show();
					finish();
				}else{
					Toast.makeText(this, "提交失败", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
			}
			
			break;
			
		case "http://app.kidsteacher.example/get_teacher_profile.jsp": //获取老师的资料、
			System.out.println("获取资料回调"+result);
			try {
				JSONObject obj=new JSONObject(result);
				String name=obj.optString("name");
				String sex=obj.optString("gender");
				// Gender "1" shows 男; any other value, including a missing one, shows 女.
				if(sex.equals("1")){
					sex="男";
				}else{
					sex="女";
				}
				String title=obj.optString("title_name");
				String kindergarten_name=obj.optString("kindergarten_name");
				String img_url=obj.optString("check_doc");
				editText.setText(name);
				textView_x.setText(sex);
				// A title not found leaves the spinner at its current position.
				int titleIndex = is_arr(relation, title);
				if(titleIndex!=-1){
					spinner_zhiwei.setSelection(titleIndex);
				}
				int kindergartenIndex=is_arr(relation2, kindergarten_name);
				// A kindergarten name not in the list is treated as a custom entry: the last item
				// "其它" is selected and the stored name goes into the free-text field.
				if(kindergartenIndex==-1){
					editText2.setText(kindergarten_name);
					editText2.setVisibility(View.VISIBLE);
					spinner_youeryuan.setSelection(relation2.length-1);
				}else{
					spinner_youeryuan.setSelection(kindergartenIndex);
				}
				
				// check_doc is a path appended to the host to build the image URL.
				imageLoader.displayImage("http://app.kidsteacher.example" + img_url, imageView);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case "http://app.kidsteacher.example/get_teacher_authority.jsp": //获取资料审核状态
			try {
				JSONObject obj=new JSONObject(result);
				auditStatus=obj.optString("result");
				System.out.println("审核状态s" + result);
			} catch (Exception e) {
				
			}
			break;
		}
		
	}

	@Override
	public void onNetworkFinish(String Url) {
		
	}

	@Override
	public void onNetworkFail(String Url, String reason) {
		// A failure only logs and closes the dialog; a failed load request is not retried, so
		// later steps of the chain never run.
		System.out.println("请求失败" + Url);
		try {  
			customProgressDialog.dismiss();  
		} catch (Exception e) {  
		} 
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Matches by displayed text, so the free-text field appears only for the "其它" entry.
		if (parent.getItemAtPosition(position).toString().equals("其它")) {
			editText2.setVisibility(View.VISIBLE);
		} else {
			editText2.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked because both picker paths use code 1.
		if (resultCode == RESULT_OK) {
			Uri uri = data.getData();
			ContentResolver cr = this.getContentResolver();
			try {
				//缩放图片
				// 相机(未给 EXTRA_OUTPUT)把照片放在 extra "data" 里, 不给 uri
				Bitmap bitmap = uri == null ? (Bitmap) data.getParcelableExtra("data") : BitmapFactory.decodeStream(cr.openInputStream(uri));
				if(bitmap == null){
					Toast.makeText(this, "获取图片失败", Toast.LENGTH_LONG).show();
				}else if(bitmap.getWidth()>1500){
					System.out.println("压缩");
					Bitmap bitmap2=ToolFor9Ge.zoomImg(bitmap, 2);
					imageView.setImageBitmap(bitmap2);
				}else{
					System.out.println("不压缩");
					imageView.setImageBitmap(bitmap);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	//弹出拍照窗口
		private void add_img() {
			// Builds the bottom chooser; each of its buttons first removes the dialog before
			// acting.
			View mAvatarView = mInflater.inflate(R.layout.choose_photo_img,
					null);
			Button albumButton = (Button) mAvatarView
					.findViewById(R.id.choose_album);

			Button camButton = (Button) mAvatarView.findViewById(R.id.choose_cam);

			Button cancelButton = (Button) mAvatarView
					.findViewById(R.id.choose_cancel);

			albumButton.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					AbDialogUtil.removeDialog(Myseting_rzActivity.this);
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					// Gallery and camera both use request code 1, so onActivityResult handles them
					// the same way and tells them apart only by whether a URI came back.
					startActivityForResult(intent, 1);
				}
			});
			camButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					AbDialogUtil.removeDialog(Myseting_rzActivity.this);

					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(intent, 1);

				}
			});
			cancelButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					AbDialogUtil.removeDialog(Myseting_rzActivity.this);
				}
			});
			AbDialogUtil.showDialog(mAvatarView, Gravity.BOTTOM);

		}
		
		/**
		 * Linear search returning the first index whose element equals itme, or -1 when none does;
		 * a null arr throws, which the profile handler's catch absorbs.
		 */
		private int  is_arr(String [] arr,String itme){
			int index=-1;
			for (int i = 0; i < arr.length; i++) {
				if(arr[i].equals(itme)){
					index=i;
					break;
				}
			}
			
			return index;
		}
	
}
