/*
 * Stand-in for the guild service SDK's configuration: the Context the service is set up with
 * (null is accepted). YFGuildAgent answers nothing until a configuration is set.
 */
package com.zenratra.guild;

import android.content.Context;

public class YFGuildConfig {
    final Context context;

    public YFGuildConfig(Context context) {
        this.context = context;
    }
}
