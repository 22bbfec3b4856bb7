package com.game.sdk.core.ads.channels.sprinkle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.util.logging.DebugLog;
import com.ads.channels.AdController;
import com.ads.channels.ChannelType;
import com.ads.manager.AssetPaths;
import com.adkit.sdk.core.manager.model.AdTypes.AdType;
import com.b.a.a.a.a.c.config.SprinkleConfigManager;
import com.b.a.a.a.a.c.model.PackInfo;
import com.b.a.a.a.a.c.util.AssetUtil;
import com.b.a.a.a.a.c.util.DrawableCache;
import com.b.a.a.a.util.PackageChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自家推广渠道：从服务器获取推广列表，全屏展示未安装的游戏，点击打开商店页面
 */
public class SprinkleAdProvider extends AdController {
    private static SprinkleAdProvider instance = null;
    private ArrayList<PackInfo> packs = new ArrayList<PackInfo>();
    private int showIndex = 0;

    private SprinkleAdProvider() {
    }

    public static SprinkleAdProvider getHandler() {
        if (instance == null) {
            instance = new SprinkleAdProvider();
        }
        return instance;
    }

    @Override
    public void initAd() {
        super.initAd();
        final Activity activity = com.ads.manager.AdController.getActivity();
        new Thread() {
            @Override
            public void run() {
                final ArrayList<PackInfo> list = new ArrayList<PackInfo>();
                try {
                    JSONObject config = SprinkleConfigManager.getInstance(activity).fetchSprinkleConfig(false, "");
                    JSONArray data = config.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        PackInfo info = new PackInfo(data.getJSONObject(i));
                        info.setSequence(i);
                        if (!PackageChecker.isPackageInstalled(activity, info.getPackName()) && fetchImage(activity, info.getImgUrl())) {
                            list.add(info);
                        }
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        packs = list;
                        if (list.size() > 0) {
                            onAdLoaded2(AdType.AD, "sprinkle");
                        } else {
                            onShowFailed(AdType.AD, "no promotion");
                        }
                    }
                });
            }
        }.start();
    }

    // 图片缓存在 cache 目录，文件名取自url
    private static boolean fetchImage(Activity activity, String url) {
        File file = imageFile(activity, url);
        if (file.exists()) {
            return true;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream is = conn.getInputStream();
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.close();
            is.close();
            conn.disconnect();
            return true;
        } catch (Exception e) {
            DebugLog.logException(e);
            file.delete();
        }
        return false;
    }

    private static File imageFile(Activity activity, String url) {
        return new File(activity.getCacheDir(), AssetUtil.getFileName(url));
    }

    @Override
    public void showFullAd(int adId) {
        super.showFullAd(adId);
        if (packs.size() == 0) {
            return;
        }
        final PackInfo info = packs.get(showIndex % packs.size());
        showIndex++;
        final Activity activity = com.ads.manager.AdController.getActivity();
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        FrameLayout layout = new FrameLayout(activity);
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageBitmap(BitmapFactory.decodeFile(imageFile(activity, info.getImgUrl()).getPath()));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClicked2(AdType.AD, "sprinkle");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + info.getPackName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
            }
        });
        layout.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ImageView close = new ImageView(activity);
        close.setImageDrawable(DrawableCache.getInstance(activity).getDrawable(AssetPaths.ImageAssets.closeButton));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onShowSuccess(AdType.AD);
                onAdDismissed(AdType.AD);
            }
        });
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        closeParams.gravity = Gravity.RIGHT | Gravity.TOP;
        layout.addView(close, closeParams);
        dialog.setContentView(layout);
        dialog.show();
        reportSprinkleEvent(4, info.getPackName(), AdType.AD);
        onAdOpened2(AdType.AD);
    }

    @Override
    public ChannelType getNetwork() {
        return ChannelType.sprinkle;
    }

    @Override
    public boolean hasLoaded(AdType type) {
        return type == AdType.AD && packs.size() > 0;
    }

    @Override
    public boolean canShowAd(AdType type) {
        return type == AdType.AD && packs.size() > 0 && !isBlocked(type);
    }
}
