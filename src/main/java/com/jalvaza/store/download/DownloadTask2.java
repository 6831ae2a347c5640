/*
 * Downloads one file over HTTP on whatever thread runs it, resuming from the bytes already in a
 * partial file and reporting to a DownloadListener2. run() first checks that both paths stay
 * inside the save directory and returns early if the finished file exists. It then loops: open a
 * connection via openConnection, send a Range when bytes are already on disk, retry with the new
 * address after a 302, and stream the body into the partial file. The partial file has no
 * extension and is renamed to name.extension only once progress reaches 100. Another thread can
 * stop a transfer through setPaused, and repeated failures park the thread on the shared static
 * lock.
 */
package com.jalvaza.store.download;

import android.content.Context;

import com.jalvaza.store.config2.NetworkLimits;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public class DownloadTask2 implements Runnable {

    /**
     * Current download address; run() replaces it with the Location header after a 302, so later
     * attempts go straight to the new address.
     */
    private String url;

    /**
     * Joined to fileName by plain string concatenation, so it is expected to end with a separator;
     * isInsideDirectory treats it as the base directory only in that case.
     */
    private String saveDirectory;

    private String fileName;

    /**
     * Added after a dot only to the finished file's name; the partial file is saveDirectory +
     * fileName with no extension.
     */
    private String extension = "apk";

    /**
     * Stays -1 or 0 when the server gives no usable length, which keeps progress at 0 until the
     * stream ends.
     */
    private long totalLength; // Byte
    private long downloadedLength = 0;// 已下载的字节

    private DownloadListener2 listener;

    /**
     * Percent from 0 to 100, kept across attempts so that error callbacks report the last value
     * reached.
     */
    private int progress = 0;

    private Context context;
    /**
     * Polled after every chunk; run also sets it once a download completes, so it reads true after
     * success too.
     */
    private boolean paused = false;

    /**
     * Minimum percent step between onProgress calls, reset after each connection from the reported
     * total length.
     */
    private int retryCount=1;

    public DownloadTask2(Context context, DownloadListener2 listener, String url, String saveDirectory, String fileName) {
        this.listener = listener;
        this.url = url;
        this.fileName = fileName;
        this.context = context;
        this.saveDirectory = saveDirectory;
    }

    /**
     * 文件的类型，默认apk，也可能是brt
     */
    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public void run() {
        File realFile = new File(saveDirectory + fileName + "." + extension);
        // Both paths are resolved canonically, so a fileName that climbs out of the directory (for
        // example with "..") gets error 5 before any file is created.
        if (!isInsideDirectory(saveDirectory, new File(saveDirectory + fileName))
                || !isInsideDirectory(saveDirectory, realFile)) {
            if (listener != null) {
                listener.onError(5, progress);
            }
            return;
        }
        if (realFile.exists() && listener != null) {
            listener.onComplete(realFile);
            return;
        }

        if (listener != null) {
            listener.onStart(progress);
        }

        // Counts failed attempts; only the wait after the third failure resets it.
        int faileCount = 0; // 下载失败次数
        while (true) {
            File folder = new File(saveDirectory);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            File file = new File(saveDirectory + fileName);
            HttpURLConnection httpConnection = null;
            InputStream is = null;
            RandomAccessFile rf = null;
            try {


                if (!file.exists()) {
                    file.createNewFile();
                }

                // 开始下载文件，会校验当前已下载的字节数
                downloadedLength = file.length();
                URL u = new URL(url);

                if (downloadedLength != 0) {
                    // 如果file的长度不为0，表示程序有在下载，使用Range做特殊处理
                    httpConnection = openConnection(u);
                    httpConnection.setAllowUserInteraction(true);
                    httpConnection.setRequestProperty("Range",
                            "bytes=" + downloadedLength + "-");
                    httpConnection.connect();
                    // A 200 reply means the server ignored the Range and sends the whole body, so
                    // writing restarts at offset 0 instead of appending a second copy.
                    if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // 服务器返回了完整内容，从头开始写入
                        downloadedLength = 0;
                    }

                    String headerField = httpConnection
                            .getHeaderField("Content-Length");

                    // Example: 1000 bytes resumed plus a 206 reply with Content-Length 4000 gives
                    // a total of 5000; after a 200 reset the total is just the full
                    // Content-Length.
                    if (headerField != null) {
                        // Content-Length是剩余内容的字节数
                        totalLength = Long.valueOf(httpConnection.getHeaderField("Content-Length")) + downloadedLength;
                    } else {
                        totalLength = parseContentRange(httpConnection.getHeaderField("Content-Range"));
                    }
                } else {
                    // 如果文件长度为0，说明文件重新下载一次
                    httpConnection = openConnection(u);
                    httpConnection.connect();
                    totalLength = httpConnection.getContentLength();
                }

                // 重定向时使用新地址重新下载
                if (httpConnection.getResponseCode() == 302) {

                    // openConnection disables automatic redirects, so the 302 arrives here; the
                    // loop then makes a new attempt with this address without counting a failure.
                    url = httpConnection.getHeaderField("location");
                } else {
                    // Files over 2097152 bytes report every 1% change and smaller ones every 2%,
                    // so a 3 MB file reports on every percent and a 1 MB file on every second one.
                    if (totalLength > 2097152) {
                        retryCount = 1;
                    } else {
                        retryCount = 2;
                    }
                    is = httpConnection.getInputStream();
                    if (is != null) {
                        // 以读写方式创建一个RandomAccessFile对象
                        rf = new RandomAccessFile(saveDirectory + fileName, "rwd");
                        // 指针移到中途
                        rf.seek(downloadedLength);

                        // Reads up to 512 KB per chunk; the file was opened in "rwd" mode, so each
                        // write reaches storage before the count and progress advance.
                        byte b[] = new byte[512 * 1024];
                        int nRead;
                        int lastProgress = 0;
                        while ((nRead = is.read(b)) > 0) {

                            try {
                                // 把nRead字节的数据，写入RandomAccessFile对象，而且不需要管编码
                                rf.write(b, 0, nRead);
                                downloadedLength += nRead;
                                // Example: 2500 of 5000 bytes gives 50; an unknown total of -1 or
                                // 0 keeps it at 0.
                                progress = totalLength > 0 ? (int) (downloadedLength * 100 / totalLength) : 0;
                                // Reports when progress moved by at least the step or reached 100;
                                // while paused the value still changes but the listener is not
                                // told.
                                if (progress - lastProgress >= retryCount||progress >= 100) {
                                    lastProgress = progress;
                                    if (!paused && listener != null) {
                                        listener.onProgress(progress, file);
                                    }

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any write failure is rethrown with message "2", which the outer
                                // catch maps to error 2 and ends the task without a retry.
                                throw new Exception("2");
                            }

                            if (paused) {
                                break;
                            }
                        }

                        if (totalLength <= 0 && !paused) {
                            // 未知总长度时，读到流末尾即视为下载完成
                            progress = 100;
                        }
                        // The rename gives the partial file its final name, which the early
                        // exists() check in a later run relies on.
                        if (progress >= 100) {
                            file.renameTo(realFile);
                            if (listener != null) {
                                listener.onComplete(realFile);
                            }
                        } else if (!paused) {
                            // A stream that ends early without a pause counts as a failed attempt,
                            // and the next loop resumes from the bytes written.
                            throw new IOException("stream ended before download finished");
                        } else if (listener != null) {
                            listener.onPaused();
                        }

                        paused = true;


                        is.close();
                        break;
                    } else {
                        throw new RuntimeException("stream is null");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                //路径不是文件夹
                if (e instanceof IOException && e.toString().contains("Not a dir")) {
                    if (listener != null) {
                        listener.onError(5, progress);
                    }
                    return;
                } else if ("2".equals(e.getMessage())) {
                    //存储不可用
                    if (listener != null) {
                        listener.onError(2, progress);
                    }
                    return;
                } else {
                    // Other failures retry at once. On the third, error 3 is reported, the
                    // connection is dropped, and the thread waits on the shared lock for up to one
                    // hour or until the lock is notified, then retries with a fresh count. An
                    // interrupt during the wait ends run.
                    faileCount++;
                    if (faileCount > 2) {
                        if (listener != null) {
                            listener.onError(3, progress);
                        }
                        synchronized (lock) {
                            try {
                                if (httpConnection != null) {
                                    httpConnection.disconnect();
                                }
                                lock.wait(60 * 60 * 1000);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                                return;
                            }
                            faileCount = 0;
                        }
                    }
                }

            } finally {
                // Runs on every path, including redirects and failures, so the next attempt
                // reopens the stream and file from scratch.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (rf != null) {
                    try {
                        rf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Shared by all tasks, so notifyAll on it wakes every task waiting after repeated failures at
     * once.
     */
    public static final Object lock = new Object();

    /**
     * Requires the target's canonical path to start with the base plus a separator. Without a
     * trailing separator the parent of dir is the base: "/data/apps" gives "/data/", while
     * "/data/apps/" gives "/data/apps/". An IOException gives false.
     */
    private static boolean isInsideDirectory(String dir, File target) {
        try {
            String d = String.valueOf(dir);
            File baseDir = new File(d).getAbsoluteFile();
            if (d.length() > 0 && !d.endsWith("/") && !d.endsWith(File.separator)
                    && baseDir.getParentFile() != null) {
                baseDir = baseDir.getParentFile();
            }
            String base = baseDir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 打开一个连接，因为有的用户可能设置了HTTP代理，在这个对HTTP代理进行处理
     */
    private HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection conn = null;
        boolean isWap = Boolean.valueOf(false);
        // A proxy is used only when NetworkLimits.maxRetries is 3 or 4. Host and port come from
        // android.net.Proxy before API 14 and from the system properties after it; if either is
        // missing the connection goes direct.
        if (NetworkLimits.maxRetries==3||NetworkLimits.maxRetries==4) {
            isWap=true;
        }
        if(isWap){
            String proxyHost = null;
            String port;
            if (android.os.Build.VERSION.SDK_INT < 14) {
                proxyHost = android.net.Proxy.getHost(context);
                port = "" + android.net.Proxy.getPort(context);
            } else {
                proxyHost = System.getProperties().getProperty("http.proxyHost");
                port = System.getProperties().getProperty("http.proxyPort");
            }
            Proxy p = null;
            if(proxyHost!=null && port!=null){
                // A non-numeric port throws NumberFormatException, which run counts as a failed
                // attempt.
                InetSocketAddress addr =
                        InetSocketAddress.createUnresolved(proxyHost, Integer.valueOf(port));
                p = new Proxy(Proxy.Type.HTTP, addr);
            }
            conn = (HttpURLConnection) (p != null ? url.openConnection(p) : url.openConnection());
        }else{
             conn = (HttpURLConnection) url.openConnection();
        }
       
        conn.setRequestMethod("GET");
        conn.setRequestProperty("User-Agent", "Jalvaza Launcher");
        conn.setDoInput(true);
        conn.setDoOutput(false);
        conn.setUseCaches(false);
        conn.setInstanceFollowRedirects(false);
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        return conn;

    }


    public boolean isPaused() {
        return paused;
    }

    /**
     * Meant to be called from another thread; run notices it after the current chunk, keeps the
     * partial file and calls onPaused.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Returns the number after the first "/": "bytes 1000-4999/5000" gives 5000, while null, empty
     * or a non-numeric total such as "*" gives -1.
     */
    private long parseContentRange(String str) {
        if (str == null || str.length() == 0) {
            return -1;
        }
        String total = str.substring(str.indexOf("/") + 1,
                str.length());
        try {
            return Long.valueOf(total);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }


}
