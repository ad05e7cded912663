package com.ralsatix;

/**
 * Callback interface for download events: start with a length, progress, completion and two
 * failure cases.
 */
public interface DownloadListener {
    void start(long length);

    void loading(int downloadProgress);

    void complete(String downloadPath);

    void fail(int downloadProgress, String downloadPath);

    void loadfail(String downloadPath);
}
