/*
 * Persists ad log records as a JSON array string in the private SharedPreferences file "log_file"
 * under "log_key", and uploads the whole batch. save appends a record and, on the first save,
 * creates and starts an Uploader whose retry callback calls upload. upload posts the batch with
 * app and device identifiers from a background thread, and drops the records sent only when the
 * server answers status 1.
 */
package com.b.a.a.a.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.util.logging.DebugLog;
import com.ads.manager.AdController;
import com.b.a.a.a.util.HttpUtil;
import com.belnetia.ConfigAbsorb;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelInfo {
    /**
     * Created lazily on the first getInstance call; the context from that first call is kept for
     * all later use.
     */
    public static ChannelInfo instance = null;
    private SharedPreferences prefs = null;
    private Context context = null;
    private Uploader uploader = null;

    private boolean isUploading = false;

    private ChannelInfo(Context context){
        prefs = context.getSharedPreferences("log_file", Context.MODE_PRIVATE);
        this.context = context;
    }

    public static ChannelInfo getInstance(Context context){
        if(instance == null){
            instance = new ChannelInfo(context);
        }
        return instance;
    }

    /**
     * Read-modify-write: an empty stored string starts a new array, otherwise the stored array is
     * parsed. If the stored text cannot be parsed, the catch drops this record and storage is left
     * unchanged.
     */
    public synchronized void save(ReportData report){
        try {
            String payload = prefs.getString("log_key", "");
            JSONArray json = null;
            if("".equals(payload)){
                json = new JSONArray();
            }else {
                json = new JSONArray(payload);
            }

            json.put(report.toJson());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("log_key", json.toString());

            // commit writes synchronously, so the record is on disk before save returns.
            editor.commit();
            // Only one Uploader is made per instance; its onRetry reruns upload, and onDone does
            // nothing.
            if(uploader == null){
                uploader = new Uploader(context);
                uploader.setListener(new Uploader.Listener() {
                    @Override
                    public void onDone() {

                    }

                    @Override
                    public void onRetry() {
                        upload();
                    }
                });
                uploader.start();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }





    public void upload(){
        // While a post is in flight, later calls return at once. The flag is cleared at the end of
        // the thread, whether or not the post succeeded.
        if(isUploading){
            return;
        }
        isUploading = true;
        // The stored batch is read before the thread starts; an empty store clears the flag and
        // returns without starting a thread.
        final  String json = prefs.getString("log_key","");
        if("".equals(json)){
            isUploading = false;
            return;
        }

        new Thread(){
            @Override
            public void run() {
                try {
                    JSONArray data = new JSONArray(json);
                    JSONObject main = new JSONObject();
                    // The batch is sent as one string field holding the array text, not as a
                    // nested array.
                    main.put("data", data.toString());
                    String cgIdFull = readCgId(context);
                    // A cgId such as "12_34" gives channelId "12" and gameId "34"; without an
                    // underscore, both fields are omitted.
                    if (cgIdFull != null && !cgIdFull.equals("") && cgIdFull.contains("_")) {
                        String channelId = cgIdFull.split("_")[0];
                        main.put("gameId", cgIdFull.split("_")[1]);
                        main.put("channelId", channelId);
                    }
                    String pname = context.getPackageName();
                    main.put("packageName", pname);
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // getSimOperator gives the SIM's MCC+MNC code, or an empty string when there
                    // is none; a null result becomes "".
                    String simOperator = tm.getSimOperator();
                    if (simOperator == null || "".equals(simOperator)) {
                        simOperator = "";
                    }
                    String androidId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                    main.put("androidVersion", android.os.Build.VERSION.RELEASE);
                    main.put("androidId", androidId);
                    main.put("imsi", simOperator);
                    main.put("adversion", AdController.assetPrefix);
                    DebugLog.logWarning(main.toString());
                    String response = HttpUtil.post(ConfigAbsorb.getInstance().getURL_SEND_ADLOG(), main.toString());
                    // A null or non-JSON response throws into the catch, so the saved log stays
                    // for a later upload.
                    JSONObject result = new JSONObject(response);
                    if(result.has("status") && result.getInt("status") == 1){
                        // Only the records sent are dropped; those saved meanwhile stay.
                        synchronized (ChannelInfo.this) {
                            JSONArray stored = new JSONArray(prefs.getString("log_key", "[]"));
                            JSONArray rest = new JSONArray();
                            for (int i = data.length(); i < stored.length(); i++) {
                                rest.put(stored.get(i));
                            }
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("log_key", rest.length() == 0 ? "" : rest.toString());
                            editor.commit();
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
                isUploading = false;
            }
        }.start();
    }

    /**
     * Returns "" when the meta-data lookup throws (including when the app has no meta-data), or
     * null when the cgId key is absent; upload checks for both.
     */
    public static String readCgId(Context context) {
        String cgIdFull = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo app = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bun = app.metaData;
            cgIdFull = bun.getString("cgId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cgIdFull;
    }
}
