/*
 * Stand-in for the MeiQia chat screen: no chat service can be reached, so it shows who is chatting
 * with which agent.
 */
package com.meiqia.meiqiasdk.util;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MQChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText("customer " + getIntent().getStringExtra(MQIntentBuilder.CUSTOMIZED_ID)
                + " chatting with agent " + getIntent().getStringExtra(MQIntentBuilder.SCHEDULED_AGENT));
        setContentView(textView);
    }
}
