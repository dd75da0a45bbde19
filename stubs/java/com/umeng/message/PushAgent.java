// Stand-in for the Umeng push SDK's PushAgent (no registry serves it).
// It keeps whether push is on and which service gets the messages; nothing comes from a network.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private boolean enabled;
    private Class<?> pushIntentServiceClass;

    private PushAgent() {
    }

    // 每个进程一个
    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public void setPushIntentServiceClass(Class<?> clazz) {
        pushIntentServiceClass = clazz;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Class<?> getPushIntentServiceClass() {
        return pushIntentServiceClass;
    }
}
