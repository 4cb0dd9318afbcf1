package com.lanvaria.kuryer326917.services;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.lanvaria.kuryer326917.App;
import com.lanvaria.kuryer326917.Config;
import com.lanvaria.kuryer326917.MainActivity;
import com.lanvaria.kuryer326917.R;
import com.lanvaria.kuryer326917.Utils;
import com.lanvaria.kuryer326917.api.UserApi;
import com.lanvaria.kuryer326917.callbacks.LocationListenCallback;
import com.lanvaria.kuryer326917.callbacks.SimpleCallback;
import com.lanvaria.kuryer326917.models.GpsCoordinate;
import com.lanvaria.kuryer326917.request_model.MultipleGpsDataBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Foreground service that buffers fused-location fixes and posts them to the server in batches.
 * Bound clients reach it through LocationServiceBinder.
 */
public class LocationService extends Service implements
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener,
    LocationListener {

  private static final long GPS_FLUSH_INTERVAL = 180000;
  private static final String TAG = LocationService.class.getSimpleName();
  private LocationServiceBinder _binder;
  private GoogleApiClient _googleApiClient;
  private LocationRequest _locationRequest;
  private LocationListenCallback locCallback;
  private static final long POLLING_FREQ = 10000;  // 10 sec
  private static final long FASTEST_UPDATE_FREQ = 5000;
  /**
   * Pending fixes. onLocationChanged appends to it on the main thread while the timer thread copies
   * it, so it is synchronized. Only a successful upload removes the fixes it sent.
   */
  private List<GpsCoordinate> coordinates = Collections.synchronizedList(new ArrayList<>());
  /**
   * The fixes of the last batch sent.
   */
  private List<GpsCoordinate> sentCoordinates = new ArrayList<>();

  // таймер интервала к-ого идет генерация и отправка МГ координат
  // send gps coordinates to server
  private Timer timer = new Timer();
  /**
   * Runs on the Timer's own background thread, not the main thread.
   */
  private TimerTask timerTask = new TimerTask() {
    @Override
    public void run() {
      Log.i(TAG, "send gps to server by timer, coordinates count:  "
          + String.valueOf(coordinates.size()));
      sendGpsToServer();
    }
  };

  private SimpleCallback gpsSendCallback = new SimpleCallback() {
    @Override
    public void onSuccess(Object result) {
      // Points are dropped only after the server accepts them. On error they stay and go out with
      // the next batch. Fixes queued while the batch was in flight stay for the next one.
      coordinates.removeAll(sentCoordinates);
    }

    @Override
    public void onError(String error) {

    }
  };

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    Log.i(TAG, "onBind");
    return _binder;
  }

  @Override
  public boolean onUnbind(Intent intent) {
    Log.i(TAG, "onUnbind");
    return super.onUnbind(intent);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    Log.i(TAG, "onCreate");
    // Created before any client can bind, because onBind returns this binder.
    _binder = new LocationServiceBinder(this);
    // The first run is immediate (delay 0), then one run every GPS_FLUSH_INTERVAL ms.
    // отправлять каждые 3 минуты запрос
    timer.schedule(timerTask, 0, GPS_FLUSH_INTERVAL);
  }

  private void addCoordinatesToQueue(Location location) {
    // Each fix is stamped with the time it is queued, not the fix's own time.
    coordinates.add(new GpsCoordinate(
        location.getLatitude(),
        location.getLongitude(),
        Utils.getCurrentDateFormatted()));
  }

  private void sendGpsToServer() {
    UserApi userApi = UserApi.getInstance();
    MultipleGpsDataBody multipleGpsDataBody = new MultipleGpsDataBody();
    // The body holds a snapshot, since fixes keep arriving on the main thread.
    sentCoordinates = new ArrayList<>(coordinates);
    multipleGpsDataBody.setCoordinates(sentCoordinates);
    // Without a session nothing is sent, and the buffer keeps growing until a session exists.
    if (Config.session != null)
      userApi.postGPSMultiple(
          Config.session.getAccessToken(),
          multipleGpsDataBody,
          gpsSendCallback);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Log.i(TAG, "onStartCommand");

    // обертка к api
    // Built once per service instance, like the request below; connect() does nothing while the
    // client is already connected or connecting.
    if (_googleApiClient == null) _googleApiClient = new GoogleApiClient.Builder(this)
        .addApi(LocationServices.API)  // добавили некоторые сервисы
        .addConnectionCallbacks(this) // по факту если понадобится connection, то нужно обработать методы
        .addOnConnectionFailedListener(this)
        .build();

    // Built once per service instance and reused by later start commands.
    if (_locationRequest == null) {
      _locationRequest = LocationRequest.create();
      _locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);  // some settings
      _locationRequest.setInterval(POLLING_FREQ);   // каждые 10сек
      _locationRequest.setFastestInterval(FASTEST_UPDATE_FREQ); // каждые 5сек
    }

    // connect() is asynchronous. Location updates start from onConnected.
    _googleApiClient.connect();

    // keep the service alive as a foreground service
    runForeground();

    // START_STICKY asks the system to recreate the service after it is killed. The intent may then
    // be null.
    return START_STICKY;
  }

  /**
   * Channels exist only from API 26. Calling this again with the same id does not create a second
   * channel.
   */
  @RequiresApi(Build.VERSION_CODES.O)
  private String createNotificationChannel(String channelId, String channelName) {

    // required - issue android 8.0 fix
    NotificationChannel chan = new NotificationChannel(channelId,
        channelName, NotificationManager.IMPORTANCE_NONE);
    chan.setLightColor(Color.BLUE);
    chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    manager.createNotificationChannel(chan);
    return channelId;
  }

  /**
   * Shows the ongoing notification and puts the service into the foreground.
   */
  public void runForeground() {
    Log.i(TAG, "runForeground");
    Notification.Builder builder;
    // From API 26 a notification must name a channel, so the builder takes the channel id.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      String NOTIFICATION_CHANNEL_ID = "yacurier_location_service";
      String channelName = "My Background Service";
      String channelId = createNotificationChannel(NOTIFICATION_CHANNEL_ID, channelName);
      builder = new Notification.Builder(this, channelId);
    } else {
      builder = new Notification.Builder(this);
    }

    builder.setContentTitle(getString(R.string.app_name));    // заголовок тачки в трее
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      builder.setSmallIcon(R.mipmap.ic_launcher_foreground);
      builder.setColor(getResources().getColor(R.color.blue_light_text));
    } else {
      builder.setSmallIcon(R.drawable.notification);
    }

    Intent reopen = new Intent(this, MainActivity.class);
    // SINGLE_TOP reuses MainActivity when it is already on top instead of stacking another copy.
    reopen.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    // FLAG_CANCEL_CURRENT replaces any earlier pending intent matching request code 0 and this
    // intent.
    PendingIntent pendingIntent = PendingIntent.getActivity(this,
        0, reopen, PendingIntent.FLAG_CANCEL_CURRENT);


    // set properties
    builder.setContentIntent(pendingIntent);
    builder.setContentText("Работает в фоновом режиме");

    // Before API 16 build() does not exist, so getNotification() is used.
    @SuppressWarnings("deprecation")
    Notification notification = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ? builder.getNotification() : builder.build();

    // 2344 is the notification id. Posting again with the same id updates this notification.
    startForeground(2344, notification);
  }

  public void disableForeground() {
    stopForeground(true);
  }

  @Override
  public void onDestroy() {
    Log.i(TAG, "onDestroy");
    // A cancelled Timer cannot be rescheduled. Points not yet sent are not flushed here.
    timer.cancel();
    if (_googleApiClient != null) {
      if (_googleApiClient.isConnected())
        LocationServices.FusedLocationApi.removeLocationUpdates(_googleApiClient, this);
      _googleApiClient.disconnect();
    }
    super.onDestroy();
  }

  public Location getLastLocation() {
    // The fixed coordinates are returned only if the fused call throws. If it returns null, null
    // is returned.
    Location location = new Location("test");
    // value for debug mode
    location.setLatitude(55.859468);
    location.setLongitude(49.089321);
    try {
      location = LocationServices.FusedLocationApi.getLastLocation(_googleApiClient);
    } catch (Exception e) {
    }

    return location;
  }


  public void startListenLocation() {
    try {
      // Returns silently when neither fine nor coarse location is granted. Before M, permissions
      // are granted at install, so the check is skipped.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
          ContextCompat.checkSelfPermission(App.getCurrentContext(),
              Manifest.permission.ACCESS_FINE_LOCATION)
              != PackageManager.PERMISSION_GRANTED &&
              ContextCompat.checkSelfPermission(App.getCurrentContext(),
                  Manifest.permission.ACCESS_COARSE_LOCATION)
                  != PackageManager.PERMISSION_GRANTED)
        return;

      LocationServices
          .FusedLocationApi
          .requestLocationUpdates(_googleApiClient,
              _locationRequest,
              this); // this is location listener

      Log.i(TAG, "startListenLocation");
    } catch (IllegalStateException e) {
      Log.e(TAG, "startListenLocation, " + e.getMessage());
    }
  }

  /**
   * Only one listener at a time. A new one replaces the old one, and null removes it.
   */
  public void setLocationListenerCallback(LocationListenCallback callback) {
    locCallback = callback;
  }

  //-------------СЕРВИСЫ РАБОТАЮТ НА ПРОСЛУШИВАНИИ ЭТИХ ФУНКЦИЙ ГУГЛА-------------//

  @Override
  public void onConnected(@Nullable Bundle bundle) {
    Log.i(TAG, "onConnected");

    try {
      // The last location can be null, so the log line may throw. The catch keeps
      // startListenLocation from being skipped.
      Location location = getLastLocation();
      Log.i(TAG, "Last location: " + String.valueOf(location.getLatitude()) + " " + String.valueOf(location.getLongitude()));
    } catch (Exception e) {
      Log.e(TAG, e.getMessage());
    }

    startListenLocation();
  }

  @Override
  public void onConnectionSuspended(int i) {
    Log.i(TAG, "onConnectionSuspender");
  }

  @Override
  public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    Log.i(TAG, "onConnectionFailed");
  }

  @Override
  public void onLocationChanged(Location location) {

    // Queued first, so the point is kept even if saving or the callback throws.
    addCoordinatesToQueue(location);
    Log.i(TAG, "onLocationChanged, " + String.valueOf(location.getLatitude()) + " " + String.valueOf(location.getLongitude()));
    //НА КАЖДОЕ ИЗМЕНЕНИЕ ПОЗИЦИИ СОХРАНЯЕМ В ПРЕФЕРЕНСЫ
    Utils.saveCurrentLocation(App.getCurrentContext(), location);
    if (locCallback != null) locCallback.onRefreshLocation(location);
  }


}
