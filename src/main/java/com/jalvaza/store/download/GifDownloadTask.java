/*
 * Fetches one preview image into a cache directory chosen by type, then tells a Handler where the
 * file is. run() picks the directory and file name, skips the network when the cached file already
 * exists, and otherwise writes it through openStream and saveStream. It then posts a message
 * unless execute() cancelled the task in the meantime. execute() and run() share the cancelled
 * flag and the live connection, so cancelling from another thread also aborts a blocking read.
 */
package com.jalvaza.store.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.model.GifResource;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import com.jalvaza.store.config2.NetworkLimits;

public class GifDownloadTask implements TaskRunnable {

    private String name = "";

    private String url;

    private int type; // 1是主题 2是静态壁纸 3是引导壁纸

    /**
     * Copied into the GifResource sent to the handler.
     */
    private int format;
    
    /**
     * Set by openStream so that execute can disconnect a transfer in progress.
     */
    private HttpURLConnection connection;

    private boolean ready = true;

    private Handler handler;

    private boolean cancelled;

    private Context context;
    
    private int resourceId;
    
    /**
     * Sent as arg1 of the ready message so the receiver can match it to its item.
     */
    private int position;

    public GifDownloadTask(Context context,int postion, int resourceId, String curlName, int type,int format, String url, Handler handler) {
        this.resourceId = resourceId;
        this.position = postion;
        this.name = curlName;
        this.url = url;
        this.type = type;
        this.format=format;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }

        String dir;
        
        
        // Type 1 appends "_" and the last URL segment without its extension: resourceId 7, name
        // "x" and url ".../pic.gif" give dir + "7x_pic". Type 4 keeps the extension, giving
        // "7x_pic.gif".
        if (type == 1) { // 主题
            dir = StoreConfig.themePicCacheDir;
            name += "_"+url.substring(url.lastIndexOf("/")+1,url.lastIndexOf("."));
        } else if (type == 2) {
            dir = StoreConfig.wallpaperCacheDir;
        } else if (type == 3) {
            dir = StoreConfig.guideWallpaperDir;
        } else if (type == 4) {
            dir = StoreConfig.liveWallpaperPicCacheDir;
            name += "_"+url.substring(url.lastIndexOf("/")+1);
        }else {
        	dir = StoreConfig.otherCacheDir;
        }
        final String cacheFilePath = dir + resourceId + name;
        File file = new File(cacheFilePath);
        // Same containment rule as in DownloadTask2; a name that escapes dir ends run without a
        // message.
        if (!isInsideDirectory(dir, file)) {
            return;
        }

        // An existing file counts as a cache hit and is not downloaded again.
        if (!file.exists()) {
        	
        	
            try {
            	InputStream is  = openStream(context,url);
            	
                saveStream(is, cacheFilePath, type);
            } catch (Exception e) {
                // If openStream returned null, saveStream has already created an empty file before
                // reading fails, so deleting it stops a bad file from being taken as cached.
                if (file.exists()) {
                    file.delete();
                }
                e.printStackTrace();
            }
        }
        // A cancel during the download suppresses the message even when the file was saved.
        if(cancelled){
        	return;
        }
        if (file.exists()) {
        	notifyGifReady(cacheFilePath);
        }
    }

    /**
     * A dir without a trailing separator makes its parent the base; any IOException gives false.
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
     * The message carries what 10086, the position in arg1 and a GifResource holding path and
     * format; nothing is sent without a handler.
     */
    private void notifyGifReady(String path) {
        GifResource gifResource = new GifResource();
        gifResource.gifPath = path;
        gifResource.format =format;
        final Message msg = new Message();
        msg.what = 10086;
        msg.arg1 = position;
        msg.obj = gifResource;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * Reads the first three bytes and compares them with a fixed signature; a read error is only
     * logged.
     */
    public static boolean isGifFile(String path) {
        byte[] b = new byte[3];
        try {
            FileInputStream fis = new FileInputStream(path);
            fis.read(b);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (b[0] == (byte) 0x47 && b[1] == (byte) 0x49 && b[2] == (byte) 0x46) {
            return true;
        }
        return false;
    }

    /**
     * Sets the flag that run checks at its start and end, and disconnects the current connection
     * so a read in saveStream fails.
     */
    @Override
    public void execute() {
        cancelled = true;
        
        if(connection!=null){
        	connection.disconnect();
        }
    }

    /**
     * Returns the body stream only for a 200 reply; any other status or an exception gives null.
     */
    public InputStream openStream(Context context,String url) {
        try {
            connection = openConnection(context, new URL(url));
            if (connection.getResponseCode() == 200) {
                InputStream is = connection.getInputStream();
                return is;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Creates the type's directory and an empty .nomedia file, which tells Android's media scanner
     * to skip the folder; types other than 1, 2 and 4 use otherCacheDir. The stream is then copied
     * in 1 KB chunks, overwriting the file.
     */
    private void saveStream(final InputStream is, String savePath, int type) throws IOException {
        File dirs;
        File noMediaFile;
        if (type == 1) {
            dirs = new File(StoreConfig.themePicCacheDir);
            noMediaFile = new File(StoreConfig.themePicCacheDir, ".nomedia");
        } else if (type == 2) {
            dirs = new File(StoreConfig.wallpaperCacheDir);
            noMediaFile = new File(StoreConfig.wallpaperCacheDir, ".nomedia");
        } else if (type == 4) {
        	 dirs = new File(StoreConfig.liveWallpaperPicCacheDir);
        	 noMediaFile = new File(StoreConfig.liveWallpaperPicCacheDir, ".nomedia");
        }
        else {
        	 dirs = new File(StoreConfig.otherCacheDir);
        	 noMediaFile = new File(StoreConfig.otherCacheDir, ".nomedia");
        }

        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        if (!noMediaFile.exists()) {
            noMediaFile.createNewFile();
        }

        File file = new File(savePath);
        if (!file.exists()) {
            file.createNewFile();
        }

        final BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        int i;
        final byte[] bytes = new byte[1024];
        while ((i = is.read(bytes)) != -1) {
            out.write(bytes, 0, i);
        }
        is.close();
        out.flush();
        out.close();
    }
    
    private HttpURLConnection openConnection(Context context,URL url) throws IOException {
        HttpURLConnection conn = null;
        boolean isWap=Boolean.valueOf(false);
        // Same proxy choice as DownloadTask2.openConnection, except Proxy.NO_PROXY is passed when
        // proxy details are missing; only a 15-second connect timeout is set here.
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
            Proxy p = Proxy.NO_PROXY;
            if(proxyHost!=null && port!=null){
                InetSocketAddress addr =
                        InetSocketAddress.createUnresolved(proxyHost, Integer.valueOf(port));
                p = new Proxy(Proxy.Type.HTTP, addr);
            }
            conn = (HttpURLConnection) url.openConnection(p);
        }else{
             conn = (HttpURLConnection) url.openConnection();
        }
       
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(15000);
        return conn;

    }
}
