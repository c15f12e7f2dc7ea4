/*
 * A service that accepts no binding: onBind returns null, and the class has no other behaviour.
 */
package com.orange.note.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 推送服务，由推送 SDK 启动
 */
public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
