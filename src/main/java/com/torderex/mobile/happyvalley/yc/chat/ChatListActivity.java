package com.torderex.mobile.happyvalley.yc.chat;

import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;

public class ChatListActivity extends BaseActivity {
}
