package com.zenlenia.deepznms.download;

import com.zenlenia.deepznms.callback.ResponseCallback;
import com.zenlenia.deepznms.data.MusicListLoader;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/** Makes the playable .mp3 from a downloaded track: the server serves mp3 already, so it is a copy. */
public class FileDownloader {

    /** On the shared pool: onSuccess(dstPath) or onFailed(message), on that pool thread. */
    public static void download(String srcPath, String dstPath, ResponseCallback callback) {
        MusicListLoader.getExecutor().execute(() -> {
            try {
                Files.copy(Paths.get(srcPath), Paths.get(dstPath), StandardCopyOption.REPLACE_EXISTING);
                callback.onSuccess(dstPath);
            } catch (IOException e) {
                callback.onFailed(e.getMessage());
            }
        });
    }
}
