/*
 * Profile editor for a child's nickname, birthday, gender and avatar. onCreate posts the stored
 * uid to fetch the profile, and the response fills the fields and starts loading the photo.
 * Tapping the gender label toggles it, the birthday label opens a date picker, and the avatar
 * opens a chooser that hands the picture to the crop base class, which calls back onPhotoCropped.
 * Saving posts the fields plus a photo file as multipart under a progress dialog; a "1" result
 * broadcasts a local "login" intent and closes the screen.
 */
package com.galrovan.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbFileUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.telberel.teacher.MainApplication;
import com.telberel.teacher.R;
import com.galrovan.w_view.CustomProgressDialog;
import com.galrovan.w_view.DatePickerDialog;
import com.zt.utils.AsyncImageLoader;
import com.zt.utils.BitmapUtil;
import com.zt.utils.HttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

import org.hybridsquad.android.library.BasePhotoCropActivity;
import org.hybridsquad.android.library.CropHelper;
import org.hybridsquad.android.library.CropParams;
import org.json.JSONObject;

public class BabyDataActivity extends BasePhotoCropActivity implements
		View.OnClickListener , HttpUtils.DealNetworkResult{

	private LinearLayout back_layout;
// 生日弹出层
	private DatePickerDialog datePickerDialog;
	/**
	 * Current birthday text, passed to the date picker so it can start from the shown value.
	 */
	private String dataStr = null;
	private Button button_up;
	private ImageView imageView_hd;
	private EditText editText_name;
	private TextView textView_shengri;
	private TextView textView_xinbie;
	private String[] my_class;
	private HttpUtils httpUtils;
	private AsyncImageLoader imageLoader;
	private CustomProgressDialog customProgressDialog;
	/* 头像文件 */
	private CropParams mCropParams;
	/**
	 * Inflated chooser view; rebuilt each time set_hd_img runs.
	 */
	private View mAvatarView = null;
	/**
	 * Stays null when no image download directory is available.
	 */
	private File PHOTO_DIR = null;
	/**
	 * Local path of the last cropped avatar; empty means no new picture was chosen, so saving
	 * falls back to the bitmap already shown.
	 */
	private String my_img_path="";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_baby_data);
		imageView_hd=(ImageView)this.findViewById(R.id.baby_handimage);
		imageView_hd.setOnClickListener(this);
		editText_name=(EditText)this.findViewById(R.id.baby_de_name);
		editText_name.setOnClickListener(this);
		textView_shengri=(TextView)this.findViewById(R.id.baby_tex_shengri);
		textView_shengri.setOnClickListener(this);
		textView_xinbie=(TextView)this.findViewById(R.id.baby_tex_xinbie);
		textView_xinbie.setOnClickListener(this);
		button_up=(Button)this.findViewById(R.id.baby_bt_up);
		button_up.setOnClickListener(this);
		httpUtils=new HttpUtils();
		httpUtils.setDealNetworkResult(this);
		back_layout=(LinearLayout)this.findViewById(R.id.act_back);
		back_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BabyDataActivity.this.finish();
			}
		});
		imageLoader=new AsyncImageLoader(this);
		// 获取图片缓存目录
		String photo_dir = AbFileUtil.getImageDownloadDir(this);
		// An empty directory path means there is no storage, so the user is told and PHOTO_DIR
		// stays null.
		if (AbStrUtil.isEmpty(photo_dir)) {
			AbToastUtil.showToast(BabyDataActivity.this, "存储卡不存在");
		} else {
			PHOTO_DIR = new File(photo_dir);
		}
		HashMap<String, String> map=new HashMap<String, String>();
		String uid=MainApplication.getUUid(this);
		// Without a stored uid the profile is never requested and the fields keep their layout
		// defaults.
		if (!uid.equals("")) {
			map.put("uid", uid);
			httpUtils.post("http://app.school.example/get_profile.jsp","http://app.school.example/get_profile.jsp",map);
		}
		
	}

	@Override
	public void onClick(View v) {
		String name;
		String shengri;
		String xinbie;
		String uid;
		HashMap<String, String> hashMap;
		switch (v.getId()) {
		case R.id.baby_handimage:
			set_hd_img();
			break;
		// 出生日期
		case R.id.baby_tex_shengri:
			dataStr=textView_shengri.getText().toString();
			datePickerDialog = new DatePickerDialog(this);
			datePickerDialog.setData(dataStr);
			datePickerDialog
					.setOnDialogListener(new DatePickerDialog.OnDialogListener() {

						@Override
						public void onPositiveButton(int year,
								int monthOfYear, int dayOfMonth) {
							// Parts are joined with hyphens and no zero padding, so single-digit
							// months and days stay one digit in the text that is later sent as
							// birthday.
							String borndate = year + "-" + monthOfYear + "-"
									+ dayOfMonth;
							textView_shengri.setText(borndate);
						}

					});
			datePickerDialog.show();
			break;
		// 性别
		case R.id.baby_tex_xinbie:
			// Two-state toggle: the male label becomes female, and any other text, including an
			// empty label, becomes male.
			if (textView_xinbie.getText().toString().equals("男")) {
				textView_xinbie.setText("女");
			}else {
				textView_xinbie.setText("男");
			}
			break;
		case R.id.baby_bt_up:
			name=editText_name.getText().toString();
			shengri=textView_shengri.getText().toString();
			xinbie=textView_xinbie.getText().toString();
			// Birthday is the only field required; an empty nickname is still sent.
			if (shengri.equals("")) {
				Toast.makeText(this, "请填写宝宝生日", Toast.LENGTH_LONG).show();
			}else {
				// The male label is sent as gender "1" and anything else as "0", the reverse of
				// the mapping applied when the profile loads.
				if (xinbie.equals("男")) {
					xinbie="1";
				}else{
					xinbie="0";
				}
				uid=MainApplication.getUUid(this);
				// With no stored uid the save button does nothing.
				if (!uid.equals("")) {
					hashMap=new HashMap<String, String>();
					hashMap.put("uid", uid);
					hashMap.put("birthday", shengri);
					hashMap.put("gender", xinbie);
					hashMap.put("nickname", name);
					if (my_img_path.equals("")) {
						try {
							// With no new crop, the bitmap currently shown is written to a file
							// named aa.jpg and uploaded; if the view holds no BitmapDrawable the
							// cast fails and the catch asks the user to pick an avatar.
							Bitmap imageBitmap=((BitmapDrawable)imageView_hd.getDrawable()).getBitmap();
							
							// The dialog is shown before posting so onNetworkSuccess or
							// onNetworkFail can dismiss it.
							customProgressDialog=MainApplication.show_dg("加载数据中...", this);
							httpUtils.post("http://app.school.example/update_profile.jsp", "http://app.school.example/update_profile.jsp", "photo", BitmapUtil.saveFile(imageBitmap,  "aa.jpg"), hashMap);
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(BabyDataActivity.this, "快去选个  个性的头像吧", Toast.LENGTH_LONG).show();
						}
						
					}else {
						System.out.println("tupian");
						File file=new File(my_img_path);
						customProgressDialog=MainApplication.show_dg("加载数据中...", BabyDataActivity.this);
						httpUtils.post("http://app.school.example/update_profile.jsp","http://app.school.example/update_profile.jsp","photo", file, hashMap);
					}
					
				}
				
			}
			break;
		}
	}

	@Override
	public void onNetworkSuccess(String requestTag, String content) {
		switch (requestTag) {
		case "http://app.school.example/update_profile.jsp":
			System.out.println("sssssss"+content);
			try {
				JSONObject jsonObject=new JSONObject(content);
				// Only result "1" counts as saved; the local "login" broadcast lets other
				// registered receivers refresh before this screen closes.
				if (jsonObject.optString("result").equals("1")) {
					try {
						// Dismiss calls sit in try blocks so a missing dialog cannot stop the
						// broadcast and finish.
						customProgressDialog.dismiss();
					} catch (Exception e) {
					}
					Intent intent=new Intent("login");
					LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
					finish();
					Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();
				}	else {
					try {
						customProgressDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				try {
					customProgressDialog.dismiss();
				} catch (Exception e2) {
					e.printStackTrace();
				}
			}
			break;
		case "http://app.school.example/get_profile.jsp":
			System.out.println(content);
			try {
				JSONObject jsonObject=new JSONObject(content);
				editText_name.setText(jsonObject.optString("nickname"));
				// Gender "0" shows the female label and any other value, including a missing
				// field, shows the male label.
				if (jsonObject.optString("gender").equals("0")) {
					textView_xinbie.setText("女");
				}else {
					textView_xinbie.setText("男");
				}
				textView_shengri.setText(jsonObject.optString("birthday"));
				// The photo field is appended to the fixed host prefix to form the full image
				// address.
				set_img(imageView_hd, "http://app.school.example"+jsonObject.optString("photo"));
			} catch (Exception e) {
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onNetworkFinish(String requestTag) {
		
	}

	@Override
	public void onNetworkFail(String requestTag, String reason) {
		// 保存失败时也关闭加载框
		if (customProgressDialog != null) {
			customProgressDialog.dismiss();
		}
	}

	
	/**
	 * Opens a bottom dialog offering album, camera or cancel; album and camera both start an
	 * activity whose result the crop base class handles, ending in onPhotoCropped.
	 */
	private void set_hd_img(){
		// mCropParams is created here, so getCropParams returns null until this chooser has been
		// opened once.
		mCropParams = new CropParams(1, 1, 600, 600);
		mAvatarView = mInflater.inflate(R.layout.choose_photo_img, null);
		Button albumButton = (Button) mAvatarView.findViewById(R.id.choose_album);
		Button camButton = (Button) mAvatarView.findViewById(R.id.choose_cam);
		Button cancelButton = (Button) mAvatarView.findViewById(R.id.choose_cancel);

		albumButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(BabyDataActivity.this);
				// Clears any crop file cached at the shared uri before a new gallery crop, so an
				// old image is not reused.
				CropHelper.clearCachedCropFile(mCropParams.uri);

				Intent intent = CropHelper
						.buildCropFromGalleryIntent(mCropParams);
				startActivityForResult(intent, CropHelper.REQUEST_CROP);

			}
		});

		camButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(BabyDataActivity.this);
				Intent intent = CropHelper.buildCaptureIntent(mCropParams.uri);
				// The camera is given mCropParams.uri as its output target, the same uri later
				// decoded in onPhotoCropped.
				startActivityForResult(intent, CropHelper.REQUEST_CAMERA);
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(BabyDataActivity.this);
			}
		});
		AbDialogUtil.showDialog(mAvatarView, Gravity.BOTTOM);
	}
	/**
	 * 获取Crop参数，个性化设置
	 */
	@Override
	public CropParams getCropParams() {
		return mCropParams;
	}

	/**
	 * 返回已剪切的照片
	 */
	@Override
	public void onPhotoCropped(Uri uri) {
		System.out.println(uri.getPath()+"aaaaaaaaaaaaaaaa");
		// Recording the path makes the next save upload this file instead of the bitmap in the
		// view.
		my_img_path=uri.getPath();
		imageView_hd.setImageBitmap(CropHelper.decodeUriAsBitmap(
				BabyDataActivity.this, mCropParams.uri));
	}

	@Override
	public void onCropCancel() {
	}

	/**
	 * 识别图片信息错误
	 */
	@Override
	public void onCropFailed(String message) {
	}

	/**
	 * Decodes a file path into a Bitmap; returns null if the file cannot be opened or read, or if
	 * the stream is not a decodable image.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		FileInputStream fis;
		Bitmap bitmap = null;
		try {
			fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	// 根据Uri获取图片绝对路径
	public String getPath(Uri imageUri) {
		String imagePath = null;
		// Only a uri with an authority is queried; otherwise the result is null. The path is read
		// from the first row of the media query.
		if (!AbStrUtil.isEmpty(imageUri.getAuthority())) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(imageUri, projection, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			imagePath = cursor.getString(column_index);
		}
		return imagePath;
	}
	
	private void set_img(ImageView img_video,String url){
		// The tag records which address this view is meant to show.
		img_video.setTag(url);
		if (!TextUtils.isEmpty(url)) {
			// Only a bitmap returned right away is set here; when loadImage returns null the view
			// keeps its current image in this method.
			Bitmap bitmap = imageLoader.loadImage(img_video, url);
			if (bitmap != null) {
				img_video.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * Returns the index of the first matching entry, or 0 when none matches, so 0 can mean either
	 * the first entry or no match.
	 */
	private int getmy_class_item(String[] classes, String item) {
		for (int i = 0; i < classes.length; i++) {
			if (classes[i]==item) {
				return i;
			}
		}
		return 0;
	}
}
