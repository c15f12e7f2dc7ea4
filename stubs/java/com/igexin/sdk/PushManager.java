// Stand-in for Getui push's com.igexin.sdk.PushManager. There is no push platform: a run or test
// delivers a client id or a message payload with receiveClientId / receivePayload, and they go to
// a new instance of the registered GTIntentService, with the application context.
package com.igexin.sdk;

import android.content.Context;

import com.igexin.sdk.message.GTTransmitMessage;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private Class<? extends GTIntentService> intentServiceClass;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * userServiceClass is ignored here, while the Getui SDK uses it to start the app's push
     * service.
     */
    public void initialize(Context context, Class<?> userServiceClass) {
        this.context = context.getApplicationContext();
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentServiceClass) {
        this.context = context.getApplicationContext();
        this.intentServiceClass = intentServiceClass;
    }

    /**
     * The push platform has given this device a client id. Returns false when no service is registered.
     */
    public boolean receiveClientId(String clientId) throws ReflectiveOperationException {
        if (intentServiceClass == null) {
            return false;
        }
        // The service is built by reflection with its no-argument constructor and is never started
        // by Android, so its onCreate does not run.
        intentServiceClass.getDeclaredConstructor().newInstance().onReceiveClientId(context, clientId);
        return true;
    }

    /**
     * A pass-through message with this payload has arrived. Returns false when no service is registered.
     */
    public boolean receivePayload(byte[] payload) throws ReflectiveOperationException {
        if (intentServiceClass == null) {
            return false;
        }
        intentServiceClass.getDeclaredConstructor().newInstance().onReceiveMessageData(context, new GTTransmitMessage(payload));
        return true;
    }
}
