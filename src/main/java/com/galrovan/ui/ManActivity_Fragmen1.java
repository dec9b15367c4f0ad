/*
 * Builds the home screen: a search button and a second button that open other activities, plus a
 * sliding tab strip whose tabs come from the server. onCreate prepares the HTTP helper and image
 * loading settings, onCreateView inflates the layout and styles the tab strip, and
 * onActivityCreated registers a receiver for the local "login" broadcast, shows a loading dialog
 * and posts the subtype list request. The reply, matched by its URL tag, adds one Tabtop_Fragment
 * per JSON entry, and the dialog is dismissed on success or failure. onDestroyView unregisters the
 * receiver.
 */
package com.galrovan.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.ab.view.sliding.AbSlidingTabView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telberel.teacher.MainApplication;
import com.telberel.teacher.MyHoveringScrollView;
import com.telberel.teacher.R;
import com.galrovan.Adapter.MyGridAdapter;
import com.galrovan.w_view.CustomProgressDialog;
import com.galrovan.w_view.MyGridView;
import com.zt.utils.HttpUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment界面
 * 首页Fragment
 */
public class ManActivity_Fragmen1 extends Fragment implements View.OnClickListener,
        HttpUtils.DealNetworkResult,AdapterView.OnItemClickListener
{
    /**GridView界面*/
    private MyGridView mGridView;
    private MyGridView mGridView2;
    private MyGridView mGridView3;
    private MyGridView mGridView4;
    private MyGridView mGridView5;
    private MyGridView mGridView6;
    /**GridVies适配器*/
    private MyGridAdapter gridAdapter;
    private MyGridAdapter gridAdapter2;
    private MyGridAdapter gridAdapter3;
    private MyGridAdapter gridAdapter4;
    private MyGridAdapter gridAdapter5;
    private MyGridAdapter gridAdapter6;
    /**请求类*/
    private HttpUtils httpUtils;
    /**
     * 滑动界面
     */
    private AbSlidingTabView mAbSlidingTabView;
    private MyHoveringScrollView view_hover;
    private ImageView imageView;
    private View view1;
    private View view2;
    private View view3;
    private View view4;
    private View view5;
    private View view6;
    private String[] banji;
    private ArrayList now_showlist;
    private String now_title;
    private String now_img;
    private  String now_url;
    private String now_id;
    /**图片加载器*/
    private ImageLoader imageLoader;
    private BroadcastReceiver mItemViewListClickReceiver;
    /**图片显示配置*/
    private DisplayImageOptions options;
    /**搜索按钮*/
    private Button button_serch;
    /**设置按钮*/
    private Button button_seting;
    private   ArrayList<Map<String, String>> sArrayList;
    private CustomProgressDialog customProgressDialog;
    private Dialog dialog;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Created here, before onActivityCreated posts the request, so the helper and its callback
        // target are ready when the post is made.
        httpUtils = new HttpUtils();
        httpUtils.setDealNetworkResult(this);
        sArrayList=new ArrayList<Map<String,String>>();
        imageLoader=MainApplication.getImageLoader();
        options=MainApplication.getDisplayImageOptions();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.man_fragment1,
                container, false);
        /*搜索按钮*/
        button_serch=(Button) view.findViewById(R.id.man_fm1_bt_sousuo);
        button_serch.setOnClickListener(this);
        /**设置按钮*/
        button_seting=(Button) view.findViewById(R.id.man_fm1_bt_shezhi);
        button_seting.setOnClickListener(this);

        // Only styling is applied at this point; tabs are added later when the network reply
        // arrives, so the strip stays empty until then.
        mAbSlidingTabView = (AbSlidingTabView) view
                .findViewById(R.id.tabtop_AbSlidingTabView);
        //设置缓存界面个数，防止多次初始化，卡顿
        mAbSlidingTabView.getViewPager().setOffscreenPageLimit(5);
        mAbSlidingTabView.setTabTextColor(Color.BLACK);
        mAbSlidingTabView.setTabTextSize(35);
        mAbSlidingTabView.setTabSelectColor(Color.rgb(117, 209, 117));
        mAbSlidingTabView.setTabBackgroundResource(R.drawable.tabtop_bg);
        mAbSlidingTabView
                .setTabLayoutBackgroundResource(R.drawable.slide_top);
        mAbSlidingTabView.setTabPadding(20, 8, 20, 8);


        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // The receiver listens for the "login" action that the login screen broadcasts after a
        // successful sign-in; its onReceive body takes no action.
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager
                .getInstance(getActivity());
        IntentFilter mItemViewListClickIntentFilter = new IntentFilter();
        mItemViewListClickIntentFilter.addAction("login");
        mItemViewListClickReceiver = new BroadcastReceiver() {

            @SuppressLint("NewApi")
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
        mLocalBroadcastManager.registerReceiver(mItemViewListClickReceiver, mItemViewListClickIntentFilter);



        super.onActivityCreated(savedInstanceState);
        // Shown before the post so it covers the whole request; onNetworkSuccess and onNetworkFail
        // dismiss it, while onNetworkFinish leaves it alone.
        customProgressDialog = MainApplication.show_dg("加载数据中...", getActivity());

        // The full URL doubles as the request tag, and onNetworkSuccess switches on this exact
        // string, so both copies must stay identical.
        httpUtils.post("http://api.teachapp.example/res_list_subtype.jsp?typeid=1&is_new=2","http://api.teachapp.example/res_list_subtype.jsp?typeid=1&is_new=2");
    }

    @Override
    public void onDestroyView() {
        // 页面销毁时注销广播, 重建时 onActivityCreated 会再注册
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mItemViewListClickReceiver);
        super.onDestroyView();
    }

    @Override
    public void onStart()
    {
        System.out.println("ss");
        super.onStart();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.man_fm1_bt_sousuo:
                Intent intent_serch=new Intent();
                intent_serch.setClass(getActivity(), Serch_Activity.class);
                startActivity(intent_serch);
                break;
            case R.id.man_fm1_bt_shezhi:
                Intent intent_seting=new Intent();
                intent_seting.setClass(getActivity(), MyDownload_Activity.class);
                startActivity(intent_seting);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }




    @Override
    public void onNetworkSuccess(String requestTag, String content)
    {
        System.out.println(  "ManActivity_Fragmen1: 回调"+content+"完毕");
        switch (requestTag)
        {
            case "http://api.teachapp.example/res_list_subtype.jsp?typeid=1&is_new=2":
                try
                {
                    // The reply must be a JSON array, and each element becomes one tab in array
                    // order. For an array of three objects, three tabs are added, and only the one
                    // at index 0 is built with the extra true argument.
                    JSONArray myJsonArray = new JSONArray(content);
                    final int length=myJsonArray.length();
                    for (int i = 0; i <length; i++)
                    {
                        JSONObject myjObject = myJsonArray.getJSONObject(i);
                        // Two spaces are added on each side of the name, so "Math" becomes "  Math
                        // " as the tab title.
                        String class_name="  "+ myjObject.optString("subtype_name")+"  ";
                        // The resources value is handed to the tab fragment as a raw string;
                        // optString gives an empty string if the key is missing.
                        String class_data=myjObject.optString("resources");
                        if(i==0){
                            final Tabtop_Fragment fragment = new Tabtop_Fragment(getActivity(), class_data, true);
                            mAbSlidingTabView.addItemView(class_name, fragment);
                        }
                        else {
                            final Tabtop_Fragment fragment = new Tabtop_Fragment(getActivity(), class_data);
                            mAbSlidingTabView.addItemView(class_name, fragment);
                        }

                    }

                }
                catch (Exception e)
                {
                    // A parse error ends the loop early, but tabs already added stay on the strip.
                    e.printStackTrace();
                }
                // Kept in its own try so the loading dialog is dismissed whether or not parsing
                // succeeded.
                try {
                    customProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;


        }

    }
    @Override
    public void onNetworkFinish(String requestTag)
    {

    }
    @Override
    public void onNetworkFail(String requestTag, String reason)
    {
        // No null check here; customProgressDialog is assigned in onActivityCreated just before
        // the request is posted.
        customProgressDialog.dismiss();
        Toast.makeText(getActivity(), "请检查您的网络是否畅通", Toast.LENGTH_LONG).show();
    }



}
