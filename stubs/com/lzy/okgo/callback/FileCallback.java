// Stand-in for the OkGo library, written for this project; hands all HTTP work to okhttp3.
package com.lzy.okgo.callback;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/** Writes the body to destFileDir/destFileName, creating the folder when missing. */
public abstract class FileCallback extends AbsCallback<File> {
    private static final long PROGRESS_INTERVAL_MS = 100;

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(Response response) throws Exception {
        File dir = new File(destFileDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Could not create folder " + dir);
        }
        File file = new File(dir, destFileName);
        ResponseBody body = response.body();
        long total = body.contentLength();
        long start = now();
        long current = 0;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long lastTime = start;
            long lastSize = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                long time = now();
                if (time - lastTime >= PROGRESS_INTERVAL_MS) {
                    postProgress(current, total, (current - lastSize) * 1000 / (time - lastTime));
                    lastTime = time;
                    lastSize = current;
                }
            }
        } catch (Exception e) {
            file.delete();
            throw e;
        }
        postProgress(current, total > 0 ? total : current, current * 1000 / Math.max(1, now() - start));
        return file;
    }

    private static long now() {
        return System.nanoTime() / 1000000L;
    }

    private void postProgress(final long current, final long total, final long speed) {
        final float progress = total > 0 ? Math.min(1f, (float) current / total) : 0f;
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(current, total, progress, speed);
            }
        });
    }
}
