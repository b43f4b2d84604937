package org.cocos2dx.javascript;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.ralneria.by001.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void consent() {
        LaunchActivity a = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        TextView t = a.findViewById(R.id.textContent);
        System.out.println("TEXT " + t.getText());
        assertTrue(t.getText().toString().contains("10000"));
    }
}
