/*
 * Callbacks for an ad's load lifecycle (start, success, failure, close and click), each given the
 * adIndex it concerns.
 */
package com.b.a.a.a.callback;

public interface LoadListener {
    /**
     * 开始加载。
     */
    void onStart(int adIndex);
    /**
     * 加载成功回调
     */
    void onSuccess(int adIndex);

    /**
     * 加载失败回调
     */
    void onFailure(int adIndex);
    /**
     * 关闭 回调。
     */
    void onClose(int adIndex);
    /**
     * 点击广告 回调。
     */
    void onClick(int adIndex);

}
