/*
 * A started foreground service that keeps the latest device location and, while a primary or
 * secondary call session in GlobalData qualifies, hands it to OfflineMapSaver on a repeating
 * timer. onCreate gets the fused location client and requests updates, starts a background handler
 * thread, takes a partial wake lock, posts the foreground notification, runs locationRunnable once
 * and registers StopReceiver. Location callbacks only overwrite lastLocation, which
 * locationRunnable on mainHandler and ServiceHandler on the worker thread both read. The service
 * stops itself when the user session is gone or no session qualifies, and onDestroy removes the
 * timer, the updates, the wake lock and the receiver.
 */
package com.talbeno.android.utils;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import app.model.CallSession;
import app.model.UserSession;

import app.sync.AppUtils;
import app.sync.OfflineMapSaver;

import receiver.StopReceiver;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;

public class GetLocationService extends Service implements LocationListener {
    /**
     * Registered in onCreate for the same action string that onTaskRemoved broadcasts; onDestroy
     * unregisters it only when it was created.
     */
    StopReceiver stopReceiver;
    private PowerManager powerManager;
    /**
     * Filled lazily by casting the application context, so the Application class must be
     * GlobalData or the cast throws inside the runnables and is printed.
     */
    private GlobalData globalData = null;
    private ServiceHandler workerHandler;
    /**
     * Written by locationCallback on the main looper and read from both the main thread and the
     * ServiceHandler thread; null until the first fix arrives, and every session check is skipped
     * while it is null.
     */
    private Location lastLocation;
    private PowerManager.WakeLock wakeLock;
    private FusedLocationProviderClient fusedClient;
    private LocationRequest locationRequest;
    /**
     * 20000 ms, i.e. 20 s, is both the requested update interval and the delay ServiceHandler
     * waits before its check.
     */
    private long locationInterval = 20000;
    /**
     * With 1000 ms, the fused provider may deliver updates as often as once a second when other
     * clients request them.
     */
    private long fastestInterval = 1000;
    private Looper serviceLooper;
    private String channelId = "DigitalAgency";
    /**
     * Sets the builder's colour and returns the launcher icon id, which the pre-O branch of
     * onCreate passes straight to setSmallIcon.
     */
    private int applyNotificationFlags(NotificationCompat.Builder notBuilder) {
        notBuilder.setColor(32768);
        return R.drawable.ic_launcher;
    }
    /**
     * NotificationChannel needs API 26, so onCreate calls this only on O and above; the channel
     * uses IMPORTANCE_NONE, and id 2 matches the notification id of the older branch.
     */
    private void startForegroundNotification(){
        String NOTIFICATION_CHANNEL_ID = channelId;
        String channelName = "DigitalAgency Service";
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
         NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(com.karumi.dexter.R.string.app_name))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        startForeground(2, notification);
    }
    /**
     * Fine location permission is checked first and coarse only as a fallback, so either one is
     * enough to request updates.
     */
    private void requestLocationUpdates() {
        try {
            locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(locationInterval);
            locationRequest.setFastestInterval(fastestInterval);
            int permissionState;
            permissionState = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                permissionState = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            /** Updates are requested only when a location permission has been granted */
            if (permissionState == PackageManager.PERMISSION_GRANTED) {
                // Looper.myLooper() is the looper of the calling thread; called from onCreate,
                // that is the main looper, so locationCallback runs on the main thread. A null
                // fusedClient throws here and is printed.
                fusedClient
                        .requestLocationUpdates(locationRequest, locationCallback,
                                Looper.myLooper());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * The order is: remove updates and release the wake lock, cancel the pending runnable, drop
     * the notification, then stop; an exception at any step is printed and skips the steps after
     * it.
     */
    private void stopLocationService(){
        try {
            removeLocationUpdates();
            if (mainHandler != null && locationRunnable != null){
                cancelLocationRunnable();
            }
            stopForeground(true);
            stopSelf();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Only stores the fix; the fused client is registered with locationCallback, which writes the
     * same field.
     */
    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;

    }
        // Handler that receives messages from the thread
        class ServiceHandler extends Handler {
            public ServiceHandler(Looper looper) {
                super(looper);
            }
            @Override
            public void handleMessage(Message msg) {
                // Each message schedules one check locationInterval (20 s) later on the worker
                // thread; it never reschedules itself, so one START_FOREGROUND_SERVICE command
                // gives one check.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (globalData == null)
                                globalData = (GlobalData) getApplicationContext();

                            // updateInterval stays 0 until locationRunnable has read a non-zero
                            // interval from GlobalData, so before then this check does nothing.
                            if (lastLocation != null && updateInterval!=0) {
                                int isPrimServiceInSession = 0, isSecServiceInSession = 0;
                                /** Check Primary Service Session*/
                                final CallSession lastSessionGroup
                                        = globalData.getPrimaryServiceGroup();
                                // A session counts only with a positive sessionId and retryCount
                                // of exactly 1 or sequence of 1.
                                if (lastSessionGroup != null
                                        && lastSessionGroup.sessionId > 0
                                        && (lastSessionGroup.retryCount == 1
                                        || lastSessionGroup.sequence == 1)) {
                                    isPrimServiceInSession = 1;
                                    OfflineMapSaver mapSaver
                                            = new OfflineMapSaver(getApplicationContext(), 0,"",lastSessionGroup, lastLocation, true);
                                    mapSaver.execute(lastLocation);
                                }

                                /** Check secondary Service Session*/
                                final CallSession lastSessionGroupSec
                                        = globalData.getSecondaryServiceGroup();
                                // Unlike the primary check, sequence is not considered: a group
                                // with sessionId 5, retryCount 0 and sequence 1 counts as primary
                                // but not as secondary.
                                if (lastSessionGroupSec != null
                                        && lastSessionGroupSec.sessionId > 0
                                        && (lastSessionGroupSec.retryCount == 1)) {
                                    isSecServiceInSession = 1;
                                    OfflineMapSaver mapSaver
                                            = new OfflineMapSaver(getApplicationContext(), 0,"",lastSessionGroupSec, lastLocation, true);
                                    mapSaver.execute(lastLocation);
                                }

                                /** Location service is stopped when neither the primary nor the
                                 * secondary service is in session */
                                if (isPrimServiceInSession == 0
                                        && isSecServiceInSession == 0) {
                                    // Unlike locationRunnable, no user-session or address check
                                    // runs before this stop.
                                    stopLocationService();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, locationInterval);
            }
        }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Missing extras or a missing ACTION throw NullPointerException, which is printed, and
            // the command is then ignored.
            String action = intent.getExtras().getString("ACTION");
            if (action.equalsIgnoreCase("START_FOREGROUND_SERVICE")) {
                Message m = workerHandler.obtainMessage();
                // startId rides in arg1, but handleMessage does not read it.
                m.arg1 = startId;
                workerHandler.sendMessage(m);
            } else
                stopLocationService();
        }catch (Exception e){
            e.printStackTrace();
        }
        // START_NOT_STICKY tells the system not to recreate the service after killing it unless
        // new start commands are pending.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // The action string matches the IntentFilter registered for stopReceiver in onCreate, so
        // removing the app's task delivers it to StopReceiver.
        Intent restartServiceIntent = new Intent("Stop GetLocation Service");
        sendBroadcast(restartServiceIntent);
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through start commands.
        return null;
    }
    /**
     * Keeps only the last location of each delivered batch, replacing whatever was stored before.
     */
    LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            try {
                lastLocation = locationResult.getLastLocation();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

/**
 * The two try blocks are separate, so requestLocationUpdates still runs even when getting the
 * client threw.
 */
public void  initLocationClient() {
        try {
            fusedClient = LocationServices.getFusedLocationProviderClient(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    try {
        requestLocationUpdates();
    }catch (Exception e){
        e.printStackTrace();
    }
}
/**
 * Also releases the wake lock; if onCreate failed before creating it, isHeld throws and the
 * exception is printed.
 */
public void removeLocationUpdates() {
    try {
        if (fusedClient != null)
            fusedClient.removeLocationUpdates(locationCallback);

        if (wakeLock.isHeld()) {
            wakeLock.release();
        }

    }catch (Exception e){
        e.printStackTrace();
    }
}
    @Override
    public void onCreate() {
        try {
            // Runs on the main thread, so location callbacks are tied to the main looper, not to
            // the worker thread created below.
            initLocationClient();
            // Background priority keeps ServiceHandler's delayed checks off the main thread and
            // below normal scheduling priority.
            HandlerThread thread = new HandlerThread("ServiceStartArguments",
                    Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();

            serviceLooper = thread.getLooper();
            workerHandler = new ServiceHandler(serviceLooper);

            /** Power manager to keep service going in background given
             * there is no user activity */
            powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running with the screen off; it is acquired
            // without a timeout and held until removeLocationUpdates releases it.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "myapp:mywakelocktag");
            wakeLock.acquire();
            // Both branches post notification id 2; below O, NotificationCompat ignores the
            // channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundNotification();
            } else {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(GetLocationService.this, channelId)
                        .setContentTitle(getString(com.karumi.dexter.R.string.app_name))
                        .setContentText("")
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setAutoCancel(true);
                builder.setSmallIcon(applyNotificationFlags(builder));
                int NOTIFICATION_ID = 2;
                startForeground(NOTIFICATION_ID, builder.build());
            }
            // Called directly, so the first check runs synchronously inside onCreate; the runnable
            // then reschedules itself on mainHandler only if updateInterval is non-zero.
            locationRunnable.run();
            serviceStarted = true;
            stopReceiver = new StopReceiver();
            registerReceiver(stopReceiver, new IntentFilter("Stop GetLocation Service"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onDestroy() {
        // Timer cancellation comes before update removal, so no queued check can run against a
        // released client.
        super.onDestroy();
        try {
            cancelLocationRunnable();
            removeLocationUpdates();
            if (stopReceiver != null)
                unregisterReceiver(stopReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Milliseconds between locationRunnable runs; 0 means the runnable is not rescheduled and
     * ServiceHandler skips its check.
     */
    private long updateInterval = 0;
    /**
     * Created during service construction on the main thread, so it posts to the main looper.
     */
    Handler mainHandler = new Handler();
    private boolean serviceStarted = false;
    void cancelLocationRunnable(){
        mainHandler.removeCallbacks(locationRunnable);
    }
    /**
     * A self-rescheduling check: it refreshes the interval, stops the service on sign-out or when
     * no session qualifies, saves the location for each qualifying session, and otherwise posts
     * itself again after updateInterval.
     */
    Runnable locationRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (globalData == null)
                    globalData = (GlobalData) getApplicationContext();
                if (globalData.getLocationInterval() != 0)
                    updateInterval = 1000 * globalData.getLocationInterval();
                if (lastLocation != null) {
                    UserSession session = globalData.getUserSession();
                    if (session == null || !session.address.equals(new AppUtils().getDeviceAddress())){
                          /*User has been signed out of the app...LocationService
                    is stopped because user has logged out*/
                        stopSelf();
                        // Removing callbacks and returning before the reschedule at the end ends
                        // the loop even if stopSelf has not yet destroyed the service.
                        cancelLocationRunnable();
                        return;
                    }

                    boolean isPrimServiceInSession = false,
                            isSecServiceInSession = false;
                    /** Check Primary Service Session*/
                    CallSession lastSessionGroup
                            = globalData.getPrimaryServiceGroup();
                    // A primary group qualifies with a positive sessionId and either retryCount 1
                    // or sequence 1, the same rule ServiceHandler uses.
                    if (lastSessionGroup != null
                            && lastSessionGroup.sessionId > 0
                            && (lastSessionGroup.retryCount == 1
                            || lastSessionGroup.sequence == 1)) {
                        isPrimServiceInSession = true;
                        OfflineMapSaver mapSaver
                                = new OfflineMapSaver(getApplicationContext(), 0, "", lastSessionGroup, lastLocation, true);
                        mapSaver.execute(lastLocation);
                    }

                /** Check secondary Service Session*/
                lastSessionGroup = globalData.getSecondaryServiceGroup();
                if (lastSessionGroup != null
                        && lastSessionGroup.sessionId > 0
                        && (lastSessionGroup.retryCount == 1)) {
                    isSecServiceInSession = true;
                    OfflineMapSaver mapSaver
                            = new OfflineMapSaver(getApplicationContext(), 0, "", lastSessionGroup, lastLocation, true);
                    mapSaver.execute(lastLocation);
                }

                /** Location service is stopped when neither the primary nor the
                 * secondary service is in session */
                if (!isPrimServiceInSession
                        && !isSecServiceInSession) {
                    stopLocationService();
                    // Returning skips the reschedule below, so the timer ends together with the
                    // service.
                    return;
                }
            }
        } catch (
        Exception e) {
            e.printStackTrace();
        }
            // Reached when lastLocation is still null, when a session qualified, or after a
            // printed exception, so polling continues until a location arrives or the service
            // stops.
            if (updateInterval != 0) {
                mainHandler.postDelayed(locationRunnable, updateInterval);
            }
    }
    };
}
