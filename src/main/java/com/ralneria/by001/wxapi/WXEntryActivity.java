package com.ralneria.by001.wxapi;

import android.app.Activity;

// SKELETON: to be written
public class WXEntryActivity extends Activity {
}
