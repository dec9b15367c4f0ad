/*
 * Screen for linking another account by mobile number and a chosen relation. On creation it
 * requests the relation dictionary, and the response fills two index-aligned arrays: labels for
 * the spinner and their keys. Pressing the add button checks the number's length and the spinner
 * position, then posts uid, mobile and the selected key. Both responses come back through
 * onNetworkSuccess, told apart by request tag; success closes the screen.
 */
package com.galrovan.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.telberel.teacher.MainApplication;
import com.telberel.teacher.R;
import com.telberel.teacher.WActivity;
import com.zt.utils.HttpUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Add_zhanghao_Activity extends WActivity implements View.OnClickListener,
		HttpUtils.DealNetworkResult, AdapterView.OnItemSelectedListener{

	private LinearLayout layout;
	private EditText editText;
	private Button button;
	private Spinner spinner;
	private HttpUtils httpUtils;
	private String[] relation;
	/**
	 * Parallel to relation: index i holds the data_key sent as r_code for the label shown at
	 * spinner position i.
	 */
	private String[] relation_keynumber;
	private ArrayAdapter<String> adapter=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_seting_zhanghao_add);
		layout=(LinearLayout)this.findViewById(R.id.act_back);
		layout.setOnClickListener(this);
		button=(Button)this.findViewById(R.id.zhanghao_add_bt);
		button.setOnClickListener(this);
		editText=(EditText)this.findViewById(R.id.zhanghao_add_ed);
		spinner=(Spinner)this.findViewById(R.id.zhanghao_add_sp);
		spinner.setOnItemSelectedListener(this);
		
		
		httpUtils=new HttpUtils();
		httpUtils.setDealNetworkResult(this);
		// The request tag is the same string as the address, which is how onNetworkSuccess
		// recognises this response.
		httpUtils.post("http://app.school.example/get_dictionary.jsp?dictionarytype=RELATIONS","http://app.school.example/get_dictionary.jsp?dictionarytype=RELATIONS");
		
	}

	

	@Override
	public void onNetworkSuccess(String requestTag, String content) {
		switch (requestTag) {
		case "http://app.school.example/get_dictionary.jsp?dictionarytype=RELATIONS":
			try {
				System.out.println(content);
				JSONArray jsonArray=new JSONArray(content);
				// Both arrays are sized from the same JSON array and filled at the same index,
				// keeping each label aligned with its key.
				relation=new String[jsonArray.length()];
				relation_keynumber=new String[jsonArray.length()];
				for (int i = 0; i <jsonArray.length(); i++) {
					JSONObject jsonObject=jsonArray.getJSONObject(i);
					relation[i]=jsonObject.optString("data_value");
					relation_keynumber[i]=jsonObject.optString("data_key");
				}
				
			} catch (Exception e) {
				// On a parse failure the adapter is never set, so the spinner stays empty and
				// onClick sees a negative selected position and refuses to send.
				break;
			}

			System.out.println(relation.toString());
			adapter= new ArrayAdapter<String>(this,R.layout.spinner_item, relation);
			adapter.setDropDownViewResource(R.layout.spinner_down_item);
			spinner.setAdapter(adapter);
			break;
		case "http://app.school.example/add_relation.jsp":
			System.out.println(content);
			try {
				JSONObject jsonObject=new JSONObject(content);
				// Result "1" means the relation was added and the screen closes; any other result
				// shows the server's message field and leaves the screen open.
				if (jsonObject.optString("result").equals("1")) {
					Toast.makeText(this, "关联成功", Toast.LENGTH_LONG).show();
					finish();
				}else {
					Toast.makeText(this, jsonObject.optString("message"), Toast.LENGTH_LONG).show();
				}
				
			} catch (Exception e) {
				Toast.makeText(this, "关联失败", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	@Override
	public void onNetworkFinish(String requestTag) {
		
	}

	@Override
	public void onNetworkFail(String requestTag, String reason) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_back:
			finish();
			break;
		case R.id.zhanghao_add_bt:
			// Only input longer than 10 characters is sent, so an 11-character entry passes and a
			// 10-character one gets the phone-number toast; the characters themselves are not
			// checked here.
			if (editText.getText().toString().length()>10) {
				int position=spinner.getSelectedItemPosition();
				// 关系列表还没有取到
				if (position<0) {
					Toast.makeText(this, "请选择关系", Toast.LENGTH_LONG).show();
					break;
				}
				HashMap<String, String> hashMap=new HashMap<String, String>();
				hashMap.put("uid", MainApplication.getUUid());
				hashMap.put("mobile", editText.getText().toString());
				// position indexes the key array filled alongside the spinner labels, so the key
				// matches the visible choice.
				hashMap.put("r_code", relation_keynumber[position]);
				// The response arrives in onNetworkSuccess under the add-relation tag.
				httpUtils.post("http://app.school.example/add_relation.jsp","http://app.school.example/add_relation.jsp",hashMap);
			}else {
				Toast.makeText(this, "请填写正确的手机号码", Toast.LENGTH_LONG).show();
			}
			break;
		}
		
	}



	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		parent.getItemAtPosition(position).toString();
	}



	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

}
