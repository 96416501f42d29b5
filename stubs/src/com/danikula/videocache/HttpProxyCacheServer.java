// Stand-in for VideoCache's HttpProxyCacheServer: serves a cached copy of a remote file when there is one, else the URL while it downloads it.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import com.danikula.videocache.file.Md5FileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {
    private final File mCacheDir;
    private final Md5FileNameGenerator mNames;
    private final Set<String> mLoading = Collections.synchronizedSet(new HashSet<>());
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);

    public HttpProxyCacheServer(Context context) {
        this(new File(context.getCacheDir(), "video-cache"), new Md5FileNameGenerator());
    }

    private HttpProxyCacheServer(File cacheDir, Md5FileNameGenerator names) {
        mCacheDir = cacheDir;
        mNames = names;
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    /** A file:// URL of the cached copy, or the URL itself while the copy is downloaded in the background. */
    public String getProxyUrl(String url) {
        File file = cacheFile(url);
        if (file.exists()) return Uri.fromFile(file).toString();
        if (url.startsWith("http") && mLoading.add(url)) mExecutor.execute(() -> download(url, file));
        return url;
    }

    private File cacheFile(String url) {
        return new File(mCacheDir, mNames.generate(url));
    }

    private void download(String url, File file) {
        File part = new File(file.getPath() + ".download");
        try {
            mCacheDir.mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            } finally {
                connection.disconnect();
            }
            part.renameTo(file);
        } catch (Exception e) {
            part.delete();
        } finally {
            mLoading.remove(url);
        }
    }

    public static class Builder {
        private final Context mContext;
        private File mCacheDir;
        private Md5FileNameGenerator mNames = new Md5FileNameGenerator();

        public Builder(Context context) {
            mContext = context.getApplicationContext();
        }

        public Builder cacheDirectory(File dir) {
            mCacheDir = dir;
            return this;
        }

        public Builder fileNameGenerator(Md5FileNameGenerator generator) {
            mNames = generator;
            return this;
        }

        /**
         * The library's builder also sets a cache size limit and evicts least recently used files.
         * This stub never removes cached files.
         */
        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(mCacheDir != null ? mCacheDir : new File(mContext.getCacheDir(), "video-cache"), mNames);
        }
    }
}
