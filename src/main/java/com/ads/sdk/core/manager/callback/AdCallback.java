package com.ads.sdk.core.manager.callback;

/**
 * 广告展示结果回调，adId 为广告类型值（0 插屏，1 视频，2 横幅）
 */
public interface AdCallback {
    void onSuccess(int adId);

    void onFail(int adId);

    void onNoData(int adId);

    void onPlaying(int adId);

    void onLimit(int adId);
}
