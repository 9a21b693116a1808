/*
 * Receives progress and outcome from AssetsUtil.installApk, which calls every method from its
 * worker thread.
 */
package com.talvovo.activity;

/**
 * @Description 数据包解压与安装的回调
 */
public interface InstallCallback {

    void onUnZipProgress(long size, long endSize);

    void onUnZipSuccess();

    void onFail();

    void onCopyApkSuccess(String path);

    void onDone();
}
