package com.zenlenia.deepznms.cloud;

import android.os.Handler;
import android.os.Looper;

import com.zenlenia.deepznms.data.MusicListLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.function.IntConsumer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Downloads files from the cloud; callbacks on the main thread. */
public class CloudService {

    /** The one HTTP client of the cloud, upload, OCR and music calls. */
    public static final OkHttpClient HTTP = new OkHttpClient();
    private static final CloudService INSTANCE = new CloudService();

    public static CloudService getInstance() {
        return INSTANCE;
    }

    /** Runs r on the main thread. */
    public static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** dir ends with a separator; the file is dir + fileName. */
    public void download(URL url, String dir, String fileName, DownloadCallback callback) {
        File file = new File(dir + fileName);
        MusicListLoader.getExecutor().execute(() -> {
            try {
                int code = fetch(url.toString(), file, progress -> onMain(() -> callback.onDownloading(progress)));
                if (code / 100 == 2) {
                    onMain(() -> callback.onDownloadSuccess(file));
                } else {
                    onMain(() -> callback.onDownloadFailed(new IOException("HTTP " + code)));
                }
            } catch (IOException e) {
                onMain(() -> callback.onDownloadFailed(e));
            }
        });
    }

    /**
     * GETs url into file (its folder made when missing), reporting each new percent on the calling
     * thread. Returns the HTTP status; the file is written only for a 2xx answer.
     */
    public static int fetch(String url, File file, IntConsumer percent) throws IOException {
        try (Response response = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                return response.code();
            }
            file.getParentFile().mkdirs();
            long total = response.body().contentLength();
            long done = 0;
            int last = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    int p = total > 0 ? (int) (done * 100 / total) : 0;
                    if (p != last) {
                        percent.accept(p);
                        last = p;
                    }
                }
            }
            return response.code();
        }
    }

    public interface DownloadCallback {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }
}
