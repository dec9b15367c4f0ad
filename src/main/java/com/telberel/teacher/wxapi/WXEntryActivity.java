package com.telberel.teacher.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信终端回调的Activity类
 * 请确保class地址和代码中一致，包名不要随意更改
 * 必须要继承于WXCallbackActivity
 */
public class WXEntryActivity extends WXCallbackActivity{

}
