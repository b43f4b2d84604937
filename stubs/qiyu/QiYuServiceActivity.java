/*
 * Stand-in for the QiYu customer-service chat SDK that QiYuManager opens: no chat service is
 * reachable here, so open() starts this plain screen with the session's title and the player
 * it was opened for.
 */
package qiyu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class QiYuServiceActivity extends Activity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_USER = "user";

    public static void open(Context context, String title, String userJson) {
        context.startActivity(new Intent(context, QiYuServiceActivity.class)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_USER, userJson)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra(EXTRA_TITLE) + "\n" + getIntent().getStringExtra(EXTRA_USER));
        setContentView(text);
    }
}
