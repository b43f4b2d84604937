package com.taltanix.lib.ui.base;

import android.app.Activity;

// SKELETON: to be written
public class BaseAct extends Activity {
}
