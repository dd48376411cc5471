/*
 * Stand-in for the MeiQia chat SDK's intent builder: builds the intent of the stand-in chat
 * screen, carrying the customer id and the agent when they are set.
 */
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

public class MQIntentBuilder {
    public static final String CUSTOMIZED_ID = "customizedId";
    public static final String SCHEDULED_AGENT = "scheduledAgent";

    private Intent ule_intent;

    public MQIntentBuilder(Context context) {
        ule_intent = new Intent(context, MQChatActivity.class);
    }

    public MQIntentBuilder setCustomizedId(String customizedId) {
        ule_intent.putExtra(CUSTOMIZED_ID, customizedId);
        return this;
    }

    public MQIntentBuilder setScheduledAgent(String agentId) {
        ule_intent.putExtra(SCHEDULED_AGENT, agentId);
        return this;
    }

    public Intent build() {
        return ule_intent;
    }
}
