package com.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.valdatec.main.dto.FeaturedAdDto;
import com.valdatec.requestHandler.ApplicationServiceRequestHandler;

import java.util.ArrayList;

/**
 * Fetches the featured ads in the background while it runs (the home screen starts it in onResume
 * with the extras "appcall" and "lang" and stops it in onPause or once its grid has taken a list),
 * and publishes each list as the local broadcast "com.service.FeatureAd" with the extra
 * "featuredAdDtoArrayList". The request is sent again every REFRESH_INTERVAL until the service is
 * stopped.
 */
public class BackgroundFeaturedAdService extends Service {

    private static final long REFRESH_INTERVAL = 5000;

    private final Handler handler = new Handler();
    private String appcall, lang;

    private final Runnable fetchFeaturedAds = new Runnable() {
        @Override
        public void run() {
            new ApplicationServiceRequestHandler(BackgroundFeaturedAdService.this, new String[]{"appcall", "lang", "page"},
                    new Object[]{appcall, lang, ""}, ApplicationServiceRequestHandler.FEATURED_AD_LISTING);
            handler.postDelayed(this, REFRESH_INTERVAL);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            appcall = intent.getStringExtra("appcall");
            lang = intent.getStringExtra("lang");
        }
        handler.removeCallbacks(fetchFeaturedAds);
        handler.post(fetchFeaturedAds);
        return START_NOT_STICKY;
    }

    /**
     * Called by ApplicationServiceRequestHandler with the featured ads of a FEATURED_AD_LISTING reply.
     */
    public void publishLeaderBoardList(ArrayList<FeaturedAdDto> featuredAdDtoArrayList) {
        Intent intent = new Intent("com.service.FeatureAd");
        intent.putExtra("featuredAdDtoArrayList", featuredAdDtoArrayList);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(fetchFeaturedAds);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
