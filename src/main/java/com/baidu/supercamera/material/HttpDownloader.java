package com.baidu.supercamera.material;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class HttpDownloader {
    /**
     * Returns null for an empty URL or on protocol and other errors. Socket errors and timeouts
     * are rethrown as SocketException. SocketTimeoutException is not a SocketException, hence both
     * checks.
     */
    private static InputStream openStream(String url) throws SocketException {
        InputStream stream;
        if (TextUtils.isEmpty(url))
            return null;
        DefaultHttpClient client = new DefaultHttpClient();
        client.getParams().setParameter("http.connection.timeout", Integer.valueOf(10000));
        client.getParams().setParameter("http.socket.timeout", Integer.valueOf(300000));
        HttpGet get = new HttpGet(url);
        try {
            HttpResponse response = client.execute(get);
            // An error reply (a 404 page) is no file.
            stream = response.getStatusLine().getStatusCode() == 200 ? response.getEntity().getContent() : null;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            stream = null;
        } catch (IOException e) {
            e.printStackTrace();
            if ((e instanceof SocketException) || (e instanceof SocketTimeoutException)) {
                throw new SocketException("socket exception" + e.getMessage());
            }
            stream = null;
        } catch (Exception e) {
            e.printStackTrace();
            stream = null;
        }
        return stream;
    }

    /**
     * 从网络下载文件。
     * @param url  远程URL。命名一定要是唯一的。
     * @param dir  保存的目录。
     * @param fileName  保存的文件名。
     * @return  1 文件已存在；-1 无法打开远程流；0 下载结束或下载过程中出错。
     */
    public final int download(String url, String dir, String fileName) {
        // Stays -1 when the remote stream cannot be opened.
        int errorNo = -1;
        byte[] buffer = new byte[4096];
        InputStream in  = null;
        FileOutputStream out = null;
        try {
            //文件已经存在.
            if (new SdCardFileChecker().exists(dir +File.separator+ fileName)) {
                return 1;
            }
            //本地文件不存在，去远程加载。
            in = HttpDownloader.openStream(url);
            // The output file is created before the stream is checked. A null stream leaves an
            // empty file and returns -1.
            out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), dir +File.separator+ fileName));
            if (in != null) {
                while(true) {
                    int count = in.read(buffer, 0, 4096);
                    if (count != -1) {
                        out.write(buffer, 0, count);
                    } else {
                        break;
                    }
                }
                out.flush();
                errorNo = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorNo = 0;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If closing fails, the code computed so far is returned.
                return errorNo;
            }
        }
        return errorNo;
    }
}
