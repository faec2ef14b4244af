package com.talbeno.android.utils;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.talbeno.android.digitalagency.UpdateReceiver;

/**
 * Worker that only registers an UpdateReceiver for connectivity changes on the worker's context;
 * it is never unregistered here, and it is registered at most once per process.
 */
public class ConnectivityWork extends Worker {
    Context context;
    UpdateReceiver updateReceiver;
    private static boolean sReceiverRegistered;
    public   ConnectivityWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        updateReceiver = new UpdateReceiver();
    }
    @Override
    public void onStopped() {
        super.onStopped();
    }

    @Override
    public ListenableWorker.Result doWork() {
        // Registration happens on the first run only, and success is always reported whether or not the
        // receiver later fires.
        synchronized (ConnectivityWork.class) {
            if (!sReceiverRegistered) {
                context.registerReceiver(updateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                sReceiverRegistered = true;
            }
        }
        return ListenableWorker.Result.success();
    }
}
