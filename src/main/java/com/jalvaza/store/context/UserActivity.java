package com.jalvaza.store.context;

import android.support.v4.app.FragmentActivity;

/** 用户登录、注册界面（extras：type，save_umc） */
public class UserActivity extends FragmentActivity {
}
