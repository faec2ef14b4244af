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
 * it is never unregistered here, so each run adds another registration.
 */
public class ConnectivityWork extends Worker {
    Context context;
    UpdateReceiver updateReceiver;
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
        // Registration happens on every run, and success is always reported whether or not the
        // receiver later fires.
        context.registerReceiver(updateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        return ListenableWorker.Result.success();
    }
}
