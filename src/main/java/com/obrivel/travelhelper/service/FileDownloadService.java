/*
 * Binds clients to the shared FileDownloadServiceWorker instance, fetched once at construction and
 * returned as the IBinder from every onBind call.
 */
package com.obrivel.travelhelper.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FileDownloadService extends Service {

    static final String TAG = "FileDownloadService";
    FileDownloadServiceWorker worker;

    public FileDownloadService() {
        worker=FileDownloadServiceWorker.getInstance();
    }
    @Override
    public IBinder onBind(Intent intent) {
        return worker;
    }


}
