package com.evrovo.yyb.framework.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;

import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.LogUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Reports once a day where the user is (province, city, address from the device's last known
 * location) together with the app and phone versions. The day of the last report is kept under
 * "UPDATE_LOCATION_DATE", which a new login clears.
 */
public class LocationHelper {
    private static final String KEY_UPDATE_DATE = "UPDATE_LOCATION_DATE";
    private static LocationHelper instance;

    private final Context context;

    private LocationHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context);
        }
        return instance;
    }

    /**
     * Sends today's report unless it was sent already; works off the main thread.
     */
    public void start() {
        final String today = CommonUtils.formatDate(Calendar.getInstance().getTime(), "yyyy-MM-dd");
        if (today.equals(CommonUtils.getString(context, KEY_UPDATE_DATE, "")) || TextUtils.isEmpty(UserSession.getUid())) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                report(today);
            }
        }).start();
    }

    @SuppressLint("MissingPermission")
    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    private void report(final String today) {
        Location location = lastKnownLocation();
        if (location == null) {
            return;
        }
        String province = "";
        String city = "";
        String address = "";
        try {
            List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address place = addresses.get(0);
                province = place.getAdminArea() == null ? "" : place.getAdminArea();
                city = place.getLocality() == null ? "" : place.getLocality();
                address = place.getMaxAddressLineIndex() >= 0 ? place.getAddressLine(0) : "";
            }
        } catch (IOException e) {
            LogUtils.error(e.getMessage());
        }
        HttpManager.getInstance().getApiService().updateDistribution(UserSession.getUid(), province, city, address,
                CommonUtils.getVersionName(context), Build.BRAND + " " + Build.MODEL, "Android", Build.VERSION.RELEASE)
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(BaseCallModel baseCallModel) {
                        CommonUtils.putString(context, KEY_UPDATE_DATE, today);
                    }

                    @Override
                    public void onError(String error) {
                        LogUtils.error(error);
                    }

                    @Override
                    public void onBizError(BaseCallModel baseCallModel) {
                        LogUtils.error(baseCallModel.msg);
                    }
                });
    }
}
