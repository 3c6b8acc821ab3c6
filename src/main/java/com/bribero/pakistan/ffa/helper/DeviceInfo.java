/*
 * Collects device identifiers and location so they can be sent with HTTP requests. The constructor
 * builds a location listener and then calls getLocation, which registers that listener with the
 * network and GPS providers. Each later fix is rounded and stored in the latitude, longitude and
 * accuracy fields. GetImeNumberFromMobile has to be called separately to fill the SIM identifiers
 * and the unique device id, which stay empty strings until then. The two getHttpRequestParams
 * methods read these fields, together with the current user from GlobalInstance, to build request
 * parameters.
 */
package com.bribero.pakistan.ffa.helper;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.bribero.pakistan.ffa.cache.Response;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.http.ObjectRender;
import com.bribero.pakistan.ffa.objects.objUserValue;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

/**
 * Holds mutable state that the listener callbacks write and the request builders read.
 */
public class DeviceInfo {
    /**
     * These ten fields are assigned only through their setters and are read by toString and the
     * getters, so each one is null until a caller sets it.
     */
    private String DeviceOsVersion;
    private String DeviceOsVersionIncremental;
    private String DeviceOsVersionAPI;
    private String Device;
    private String DeviceId;
    private String DeviceModel;
    private String DeviceProduct;
    private String DeviceSerial;
    private String DeviceUniqueId;
    private String DeviceSimNumber;

    /**
     * Used for system services and permission checks; on API 28 and below GetImeNumberFromMobile
     * casts it to ContextWrapper, so it must be one there.
     */
    private Context service;

    private TelephonyManager tm;

    /**
     * Holds the last-known location from getLocation. The listener never updates it; it writes
     * only the string fields below.
     */
    private Location location;
    /**
     * Starting at "0.0" means a request built before any fix sends zeros, and the equals calls in
     * the listener never run on null.
     */
    private String DeviceLatitude="0.0";
    private String DeviceLongitude="0.0";
    /**
     * Stays null until the first fix, so a request built before then sends "null" as the accuracy
     * text.
     */
    private String LocationAccuracy;

    /**
     * Both stay "" until GetImeNumberFromMobile runs; the second one is filled only on API 26 to
     * 28.
     */
    private String imeiSIM1 = "";
    private String imeiSIM2 = "";
    private LocationListener myLocationListener;
    private LocationManager myLocationManager;
    private String unique_device_id = "";
    /**
     * These are a snapshot taken by the last getLocation call and are not refreshed when a
     * provider is switched on or off later.
     */
    private boolean isGPSEnabled = false;
    // flag for network status
    private boolean isNetworkEnabled = false;
    /**
     * getLocation must run after myLocationListener is assigned, because it passes that listener
     * to requestLocationUpdates.
     */
    public DeviceInfo(Context context){
        this.service = context;

        myLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Six decimals keep changes of about a tenth of a metre. For example, 31.5204001
                // and 31.5204004 both give "31.520400", so that update is ignored. The initial
                // "0.0" never equals a six-decimal string, so the first fix is always stored.
                // Locale.US keeps a '.' as the decimal separator whatever the device language.
                String lat = String.format(Locale.US, "%.6f", location.getLatitude());
                String lng = String.format(Locale.US, "%.6f", location.getLongitude());
                // An update is stored when either coordinate changes, and accuracy is stored only
                // then, so a new accuracy at the same rounded position is dropped.
                if(!getDeviceLatitude().equals(lat) || !getDeviceLongitude().equals(lng)){
                    setDeviceLatitude(lat);
                    setDeviceLongitude(lng);
                    setLocationAccuracy(String.valueOf(location.getAccuracy()));
                    try{
                        if(GlobalInstance.getInstance().getDebug())
                            Log.d("location","onLocationChanged-> Accu:"+String.valueOf(location.getAccuracy())+" Lati:"+lat+" Long:"+lng);
                    }
                    catch (Exception error){
                        if(GlobalInstance.getInstance().getDebug())
                            Log.d("location","onLocationChanged -> "+error.getMessage());
                    }
                }
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {
                try{
                        // Logs the last-known location taken by getLocation, not the latest fix,
                        // and it does so whether or not debug mode is on.
                        Log.d("location","onStatusChanged-> Accu:"+String.valueOf(location.getAccuracy())+" Lati:"+String.valueOf(location.getLatitude())+" Long:"+String.valueOf(location.getLongitude()));
                }
                catch (Exception error){
                    Log.d("location","onStatusChanged -> "+error.getMessage());
                }
            }

            @Override
            public void onProviderDisabled(String s) {}

            @Override
            public void onProviderEnabled(String s) {}
        };
        getLocation();
    }

    /**
     * Builds a name-based UUID from the ANDROID_ID bytes, so the same ANDROID_ID always gives the
     * same UUID. On API 28 and below it also reads the hardware IDs. These reads throw
     * SecurityException without phone-state permission, and nothing here catches it.
     */
    public void GetImeNumberFromMobile() {
        UUID uuid = null;
        final String androidId = Settings.Secure.getString(this.service.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            // "utf8" is an accepted alias of the UTF-8 charset; the catch exists only because
            // getBytes(String) declares the exception.
            uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // P is API 28. Above it the hardware IDs are not read at all.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            TelephonyManager telephonyManager = (TelephonyManager) ((ContextWrapper) this.service).getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // getImei(slot) exists from API 26; slots 0 and 1 fill the two SIM fields.
                this.imeiSIM1 = telephonyManager.getImei(0);
                this.imeiSIM2 = telephonyManager.getImei(1);
                Log.e("imei_test", imeiSIM1 + "-------" + imeiSIM2);
            } else {
                // Before API 26 only one ID is available, so imeiSIM2 keeps its "" value.
                this.imeiSIM1 = telephonyManager.getDeviceId();
                Log.e("imei_test", imeiSIM1);
            }

            this.unique_device_id = uuid.toString();
        }
        else {
            // IMEI is not readable on newer Android versions, so the ANDROID_ID based UUID is used
            this.imeiSIM1 = uuid.toString();
            this.unique_device_id = uuid.toString();
        }

    }
    /**
     * Registers the listener with minTime 0 and minDistance 0, so every fix reaches it. It returns
     * the last-known location, and the GPS value replaces the network value when there is one. Any
     * exception, such as a missing location permission, is caught and printed. The method then
     * returns whatever location already holds, which may be null.
     */
    public Location getLocation() {
        try {
            myLocationManager = (LocationManager)service.getSystemService(Context.LOCATION_SERVICE);
            // getting GPS status
            isGPSEnabled = myLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = myLocationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            Log.v("isNetworkEnabled", "=" + isNetworkEnabled);

            // With both providers off nothing is registered, and the current location field is
            // returned, null on a first call.
            if (!isGPSEnabled && !isNetworkEnabled) {
                // no network provider is enabled
            } else {
                if (isNetworkEnabled) {

                    if (ActivityCompat.checkSelfPermission(service,
                            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.checkSelfPermission(service,
                                Manifest.permission.ACCESS_COARSE_LOCATION);
                    }
                    myLocationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            0,
                            0f, myLocationListener);

                    if (myLocationManager != null) {
                        location = myLocationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }

                }
                // if GPS Enabled get lat/long using GPS Services
                if (isGPSEnabled) {
                    // When GPS is on, its last-known location replaces the network one, unless GPS
                    // has none.
                    Location gpsLocation = null;
                    myLocationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            0,
                            0, myLocationListener);
                    if (myLocationManager != null) {
                        gpsLocation = myLocationManager
                                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    }
                    if (gpsLocation != null) location = gpsLocation;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return location;
    }

    @Override
    public String toString(){
        // Each entry starts with a newline, so the text opens with a blank line; unset fields
        // print as "null".
        String data="";
        data+="\n OS Version:"+this.DeviceOsVersion;
        data+="\n OS Version_incremental:"+this.DeviceOsVersionIncremental;
        data+="\n OS Version_API:"+this.DeviceOsVersionAPI;
        data+="\n Device:"+this.Device;
        data+="\n Device Id:"+this.DeviceId;
        data+="\n Device Model:"+this.DeviceModel;
        data+="\n Device Product:"+this.DeviceProduct;
        data+="\n Device Serial:"+this.DeviceSerial;
        data+="\n Device Unique_Id:"+this.DeviceUniqueId;
        data+="\n Sim Number:"+this.DeviceSimNumber;
        data+="\n Latitude:"+this.DeviceLatitude;
        data+="\n Longitude:"+this.DeviceLongitude;
        return data;
    }

    public String getDevice() {  return Device; }
    public void setDevice(String device) {  Device = device; }
    public String getDeviceId() {  return DeviceId; }
    public void setDeviceId(String deviceId) {  DeviceId = deviceId; }
    public String getDeviceModel() { return DeviceModel; }
    public void setDeviceModel(String deviceModel) {  DeviceModel = deviceModel; }
    public String getDeviceSerial() {  return DeviceSerial; }
    public void setDeviceSerial(String deviceSerial) {  DeviceSerial = deviceSerial; }
    public String getDeviceOsVersion() { return DeviceOsVersion; }
    public void setDeviceOsVersion(String deviceOsVersion) {   DeviceOsVersion = deviceOsVersion; }
    public String getDeviceOsVersionIncremental() {  return DeviceOsVersionIncremental; }
    public void setDeviceOsVersionIncremental(String deviceOsVersionIncremental) {  DeviceOsVersionIncremental = deviceOsVersionIncremental; }
    public String getDeviceOsVersionAPI() {  return DeviceOsVersionAPI; }
    public void setDeviceOsVersionAPI(String deviceOsVersionAPI) {   DeviceOsVersionAPI = deviceOsVersionAPI; }
    public String getDeviceProduct() {  return DeviceProduct; }
    public void setDeviceProduct(String deviceProduct) {  DeviceProduct = deviceProduct; }
    public String getDeviceUniqueId() {  return DeviceUniqueId; }
    public void setDeviceUniqueId(String deviceUniqueId) { DeviceUniqueId = deviceUniqueId; }
    public String getDeviceSimNumber() { return DeviceSimNumber; }
    public void setDeviceSimNumber(String deviceSimNumber) {  DeviceSimNumber = deviceSimNumber; }
    public String getDeviceLatitude() {  return DeviceLatitude; }
    public void setDeviceLatitude(String deviceLatitude) { DeviceLatitude = deviceLatitude; }
    public String getDeviceLongitude() {  return DeviceLongitude; }
    public void setDeviceLongitude(String deviceLongitude) {  DeviceLongitude = deviceLongitude;}
    public String getLocationAccuracy() {  return LocationAccuracy; }
    public void setLocationAccuracy(String locationAccuracy) {  LocationAccuracy = locationAccuracy;}
    public String getImeiSIM1() {  return this.imeiSIM1; }
    public String getImeiSIM2() {  return this.imeiSIM2; }
    /**
     * Builds the JSON by string concatenation, with every value quoted as text, numbers included.
     * For example, latitude "31.520400" becomes "lat":"31.520400". If the current user id is 0, it
     * first tries to restore the user from the cached "user/login" response, so that username, id
     * and territory come from that user.
     */
    public String getHttpRequestParamsJson(){
        String param="";
        if(GlobalInstance.getInstance().getCurrentUser().getId() ==0){
            Response user=GlobalInstance.getInstance().getCache().getResponse("user/login");
            // When the cached response has no data, the user with id 0 stays in place and the
            // fields below are read from it.
            if( user.getObjectDataToString()!=null){
                ObjectRender render = new ObjectRender(user.getObjectDataToString());
                objUserValue userValue= render.getUserValue();
                GlobalInstance.getInstance().setUser(userValue);
            }
        }

        param+="{\"lat\":\""+getDeviceLatitude()+"\",";
        param+="\"lng\":\""+getDeviceLongitude()+"\",";
        param+="\"acc\":\""+getLocationAccuracy()+"\",";
        param+="\"time\":\""+GlobalInstance.getInstance().getCurrentUnixTimeStamp()+"\",";
        param+="\"ime1\":\""+imeiSIM1+"\",";
        param+="\"ime2\":\""+imeiSIM2+"\",";

        param+="\"agent\":\""+GlobalInstance.getInstance().getApp().getAgent()+"\",";
        param+="\"client_app_version\":\""+GlobalInstance.getInstance().getApplicationCode()+"\",";

        param+="\"unique_device_id\":\""+unique_device_id +"\",";
        param+="\"user\":\""+GlobalInstance.getInstance().getCurrentUser().getUsername()+"\",";
        param+="\"id\":\""+GlobalInstance.getInstance().getCurrentUser().getId()+"\",";
        // Reads through getArea().getTerritory(), so the current user needs both of these set for
        // this call to succeed.
        param+="\"territory\":\""+GlobalInstance.getInstance().getCurrentUser().getArea().getTerritory().getId()+"\"}";
        return param;

    }
/**
 * Returns a smaller set of keys than the JSON version. The user id goes under "userid" instead of
 * "id", and there is no app version, unique device id or territory. The ""+ prefix turns a null
 * value into the text "null".
 */
public HashMap<String, String> getHttpRequestParamsHashMap(){
    HashMap<String, String> map  = new HashMap<>();

    map.put("lat",""+getDeviceLatitude());
    map.put("lng",""+getDeviceLongitude());
    map.put("acc",""+getLocationAccuracy());
    // Whole seconds from milliseconds, for example 1234567890123 becomes 1234567890, whereas the
    // JSON version takes its time from GlobalInstance.
    map.put("time",""+System.currentTimeMillis()/1000);
    map.put("ime1",""+imeiSIM1);
    map.put("ime2",""+imeiSIM2);
    map.put("user",""+GlobalInstance.getInstance().getCurrentUser().getUsername());
    map.put("userid",""+GlobalInstance.getInstance().getCurrentUser().getId());
    map.put("agent",""+GlobalInstance.getInstance().getApp().getAgent());
    return map;
}
}
