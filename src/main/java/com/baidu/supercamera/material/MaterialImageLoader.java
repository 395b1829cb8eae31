/*
 * Loads material images for the UI and provides file helpers around them. loadImage serves a
 * bitmap from the in-memory soft-reference cache or else starts an ImageLoadTask, whose background
 * step calls decodeBitmap. decodeBitmap downloads http and https URLs into a storage file named by
 * the URL's MD5 hex and decodes from that file; any other string is decoded as a local path.
 * Decoding uses RGB_565 and scales from a fixed source density to the screen's. Text reading, zip
 * extraction and a connectivity check are standalone static helpers.
 */
package com.baidu.supercamera.material;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.baidu.supercamera.utils.FileUtils;
import com.baidu.supercamera.utils.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 从网络加载图片，缓存在内存中。
 *
 */
public final class MaterialImageLoader {
    /**
     * Maps URLs to SoftReference-wrapped Bitmaps, so the garbage collector may clear a bitmap
     * under memory pressure while its key stays; loadImage treats a cleared reference as a miss.
     * Entries are added in ImageLoadTask.onPostExecute.
     */
    static HashMap bitmapCache = new HashMap();

    /**
     * RGB_565 uses 2 bytes per pixel. The source density is 320 when sdCard is true and 240
     * otherwise, and the target is the screen's densityDpi, so images scale by target over source:
     * a 100-pixel-wide image decoded with sdCard false on a 480 dpi screen comes out 200 pixels
     * wide.
     */
    private static BitmapFactory.Options createDecodeOptions(Context context, boolean sdCard) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        DisplayMetrics s = context.getResources().getDisplayMetrics();
        options.inScreenDensity = s.densityDpi;
        options.inTargetDensity = s.densityDpi;
        if (sdCard) {
            options.inDensity = 320;
        } else {
            options.inDensity = 240;
        }
        return options;
    }

    /**
     * Appends a newline after every line, so a file holding "a" and "b" gives "a\nb\n" even
     * without a final newline. A directory, a missing file or a read error returns whatever was
     * gathered, which is "" when nothing was read. Bytes are decoded with the platform default
     * charset.
     */
    public static String readTextFile(String filePath){
        String result = "";
        try {
            File file = new File(filePath);
            if (file.isDirectory()){
                Log.d("java_bing","The File doesn't not exist.");
                return result;
            }
            FileInputStream fis = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);
            String line ="";
            while((line = br.readLine())!=null){
                result += line +"\n";
            }
            fis.close();
        } catch (FileNotFoundException e){
            Log.d("java_bing","The File doesn't not exist.");
        } catch (IOException e){
            Log.d("java_bing","open file exception:"+e.getMessage());
        }
        return result;
    }

    /**
     * 加载图片。
     *
     * @param context  上下文信息。
     * @param url      图片路径。
     * @param imgView 图片容器。
     * @param sdCard   未使用。
     * @param listener 未使用。
     */
    public static void loadImage(Context context, String url, ImageView imgView, boolean sdCard, android.support.v4.app.Fragment listener) {
        // The tag is set before either branch so ImageLoadTask can compare it with its own URL and
        // drop results for a view that has since been reused.
        imgView.setTag(url);
        //已经加载过了。
        if (bitmapCache.containsKey(url) && ((SoftReference) bitmapCache.get(url)).get() != null) {
            Bitmap bm = (Bitmap) ((SoftReference) bitmapCache.get(url)).get();
            imgView.setImageBitmap(bm);
            ((View) imgView.getParent()).setVisibility(View.VISIBLE);
        } else {
            //没有加载过，异步加载。
            new ImageLoadTask(null, imgView, context, false, url, null).execute(new String[]{url});
        }
    }

    /**
     * 解压文件
     * @param zipFile 压缩文件
     * @param targetDir 输出位置
     */
    public static void unzipFile(String zipFile, String targetDir) {
        // Each entry is copied in chunks of up to this many bytes, and the output stream buffers
        // the same amount.
        int BUFFER = 4096; //这里缓冲区我们使用4KB，
        ZipInputStream zis = null;

        try {
            BufferedOutputStream dest;
            FileInputStream is;
            String strEntry;
            is = new FileInputStream(zipFile);
            zis = new ZipInputStream(new BufferedInputStream(is));

            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                try {
                    int count;
                    byte data[] = new byte[BUFFER];
                    // 获取zip的文件名
                    strEntry = entry.getName();

                    // For targetDir "/sd/out", an entry named "../x" resolves to "/sd/x", fails
                    // the prefix test and is skipped; the appended separator also rejects a
                    // sibling such as "/sd/output".
                    File entryFile = new File(targetDir + File.separator
                            + strEntry);
                    // 跳过解压到输出位置之外的条目
                    if (!entryFile.getCanonicalPath().startsWith(
                            new File(targetDir).getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    if (entry.isDirectory()) {
                        entryFile.mkdirs();
                        continue;
                    }
                    // Parent folders are created for file entries because an archive need not list
                    // a directory entry before the files inside it.
                    File entryDir = new File(entryFile.getParent());
                    if (!entryDir.exists()) {
                        entryDir.mkdirs();
                    }

                    FileOutputStream fos = new FileOutputStream(entryFile);
                    dest = new BufferedOutputStream(fos, BUFFER);
                    try {
                        while ((count = zis.read(data, 0, BUFFER))
                                != -1) {
                            dest.write(data, 0, count);
                        }
                        dest.flush();
                    } finally {
                        dest.close();
                    }

                } catch (Exception ex) {
                    // A failure on one entry is printed and the loop moves on to the next; a
                    // failure opening the archive or reading the next entry header ends the
                    // extraction.
                    ex.printStackTrace();
                }
            }
            zis.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns false only when the network infos for types 0 and 1 are both non-null, neither is
     * connected or connecting, and there is no active network. Every other case returns true,
     * including a null info for either type or an exception during the lookup.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = cm.getNetworkInfo(0);
            NetworkInfo networkInfo2 = cm.getNetworkInfo(1);

            if(networkInfo2 != null  && !networkInfo2.isConnectedOrConnecting() && networkInfo != null  && !networkInfo.isConnectedOrConnecting() && cm.getActiveNetworkInfo() == null){
                return false;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 获取bitmap。网络图片会先缓存到本地文件。
     *
     * @param context  上下文信息。
     * @param sdCard   为true时按320dpi解码，否则按240dpi。
     * @param params   第一个元素为图片路径。
     */
    static Bitmap decodeBitmap(Context context, boolean sdCard, String... params) {
        Bitmap bm = null;
        String url = params[0];
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // The scheme test ignores case, so "HTTPS:" URLs also download; anything else, such as
        // "/sdcard/a.png", is decoded straight from that path.
        if (url.toLowerCase().startsWith("http:") || url.toLowerCase().startsWith("https:")){
            // The cache name depends only on the URL, so once a URL is stored, later calls decode
            // it from storage without a request.
            File cacheFile = FileUtils.getStorageFile(
                    "PhotoFrame" + File.separator + Utility.md5Hex(url));
            //不是在本地。
            InputStream is = null;
            if (!cacheFile.exists()) {
                HttpGet get = null;
                DefaultHttpClient httpClient = new DefaultHttpClient();
                // Connecting may take up to 10 seconds and each read may wait up to 300 seconds
                // before the request fails.
                httpClient.getParams().setParameter("http.connection.timeout", 10000);
                httpClient.getParams().setParameter("http.socket.timeout", 300000);
                get = new HttpGet(url);
                HttpResponse response;
                try {
                    response = httpClient.execute(get);
                    is = response.getEntity().getContent();
                    if (!cacheFile.getParentFile().exists()) {
                        cacheFile.getParentFile().mkdirs();
                    }
                    if (!cacheFile.exists()) {
                        cacheFile.createNewFile();
                    }
                    Bitmap bitmap = BitmapFactory.decodeStream(is, new Rect(), createDecodeOptions(context, sdCard));
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(cacheFile);
                        // The image is stored as PNG, a lossless format, so the quality argument
                        // does not change the output. If decodeStream returned null or the write
                        // fails, the exception is caught here and the cache file is deleted, so
                        // the decodeFile below returns null.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                        out.flush();
                        out.close();
                    } catch (Exception e0) {
                        e0.printStackTrace();
                        cacheFile.delete();
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                    // The returned bitmap is decoded from the cache file rather than reused from
                    // the stream, so first and later loads both read the stored file.
                    bm = BitmapFactory.decodeFile(cacheFile.getPath(), createDecodeOptions(context, sdCard));
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    httpClient.getConnectionManager().shutdown();
                }
            } else {
                bm = BitmapFactory.decodeFile(cacheFile.getPath(), createDecodeOptions(context, sdCard));
            }
        }else{
            bm = BitmapFactory.decodeFile(url, createDecodeOptions(context, sdCard));
        }
        return bm;
    }
}
