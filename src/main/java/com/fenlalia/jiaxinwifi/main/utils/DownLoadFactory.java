/*
 * Static helpers that check installed packages and download files over HTTP GET into local files.
 * Both download paths stream the response in chunks of up to 4096 bytes. When a Handler is given,
 * they post a message with what=100, arg1 set to the bytes written so far and arg2 set to the
 * reported content length. downLoadAppAndInstall saves under Config.BASE_Path + "/apps/" and
 * compares lengths before deciding whether to download again. getFile builds path/imageName and
 * delegates to downloadImageFile, which skips any file that already exists.
 */
package com.fenlalia.jiaxinwifi.main.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.fenlalia.jiaxinwifi.Config;
import com.fenlalia.jiaxinwifi.main.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class DownLoadFactory {
    
    
    
    /**
     * 判断应用是否已安装
     * @param pm
     * @param packageName
     * @param version
     * @return boolean
     */
    public static boolean isInstalled(PackageManager pm,String packageName,int version) {
        // A package matches when the given name ends with the installed package name, so "x.a.b"
        // matches an installed "a.b". A match also needs the caller's version to be at least the
        // installed versionCode, so a passed version of 5 matches an installed version of 3 but
        // not one of 7.
        boolean isInstalled=false;
        List<PackageInfo> pakageinfos = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        for(PackageInfo  pi : pakageinfos){
            String pi_packageName= pi.packageName;
            int pi_versionCode= pi.versionCode;
            if(packageName.endsWith(pi_packageName)&&version>=pi_versionCode){
                isInstalled=true;
                break;
            }
        }
        
        // Stays false when the list is empty or nothing meets both conditions.
        return isInstalled;
    }
    /**
     * 判断应用是否已安装
     * @param pm
     * @param packageName
     * @return boolean
     */
    public static boolean isInstalled(PackageManager pm,String packageName) {
        // Same endsWith match as the overload above, with no version check. Any exception from the
        // package query is printed, and the method falls through to false.
        try {
            List<PackageInfo> pakageinfos = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
            for(PackageInfo  pi : pakageinfos){
                String pi_packageName= pi.packageName;
                if(packageName.endsWith(pi_packageName)){
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * 下载安卓程序
     * @param context
     * @param urlStr
     * @param fileName
     * @param handler
     * @return
     */
    public static boolean downLoadAppAndInstall(Context context,String urlStr,String fileName
            ,Handler handler){
        boolean result = false;
        // A null or empty URL skips all work, and the method returns false.
        if(urlStr!=null&&!urlStr.equals("")){
            InputStream in = null;
            HttpURLConnection conn = null;
            FileOutputStream fos = null;
            String path = Config.BASE_Path + "/apps/";
            File base = new File(path);
            // mkdirs result is ignored; if the directory cannot be made, opening the output stream
            // fails and the catch leaves result false.
            if(!base.exists()){
                base.mkdirs();
            }
            try {
                /* 建立HTTP Connection联机 */
                URL url = new URL(urlStr);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setReadTimeout(20000);
                /* 联机 */
                conn.connect();
                // The connection is opened before the local file is checked so that the server's
                // content length can be compared with the file size.
                String filePath = path + "/" + fileName;
                File file = new File(filePath);
                Log.i("downloadImageFile", "file.exists():" + file.exists() +" "+conn.getContentLength()+"   "+file.length());
                if (file.exists()) {
                    // A larger remote length means the local copy is incomplete, so it is deleted
                    // and downloaded again. An equal or smaller length, including -1 when the
                    // server reports none, keeps the file and returns true without reading the
                    // body.
                    if (conn.getContentLength()>file.length()) {
                        ZipUtils.deleteFile(file);
                    }else{
                        Log.i("downloadImageFile", "APP文件已存在");
                        return true;
                    }
                }
                Log.i("downloadImageFile", "APP文件不存在");
                /* 取得InputStream */
                in = conn.getInputStream();
                /* 以FileOutputStream来写入档案 */
                fos = new FileOutputStream(file);
                byte[] buf = new byte[4096];
                int len;
                int now_length = 0;
                int totalLEN = 0;
                totalLEN = conn.getContentLength();//获取下载文件的总长度
                Log.i("downLoadAppAndInstall", "totalLEN "+totalLEN+" "+now_length);
                // Progress counts actual bytes read. For a 10000-byte body read in full 4096-byte
                // chunks, the handler gets arg1 values 4096, 8192 and 10000, all with arg2 =
                // 10000.
                while ((len = in.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                    now_length += len;
                    Log.i("downLoadAppAndInstall", "totalLEN "+totalLEN+" "+now_length+"  "+(handler!=null));
                    if(handler!=null){
                        Message msg = handler.obtainMessage();
                        msg.arg1 = now_length;
                        msg.arg2 = totalLEN;
                        msg.what = 100;
                        handler.sendMessage(msg);
                    }   
                }
                // Closed before result is set so that a failed flush on close lands in the catch
                // and the method reports false. The second close in finally is then a no-op.
                fos.close();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                if (in!=null) {
                    try {
                        in.close();
                    } catch (IOException e) {}
                }
                if (fos!=null) {
                    try {
                        fos.close();
                    } catch (IOException e) {}
                }
            }
            
        }
        
        return result;
    }
    
    /**
     * file由三个属性合成 路径 名称 与下载地址
     */
    public static boolean getFile(String urlStr,String path,String imageName
            ,Handler handler) {
        boolean result = false;
        // The directory is created before the file path is built, so downloadImageFile can open
        // its output stream directly.
        File base = new File(path);
        if(!base.exists()){
            base.mkdirs();
        }
        //文件存储在本地的地址 path/imageName
        String filePath = path + "/" + imageName;
        File file = new File(filePath);
        try {
            // downloadImageFile catches its own exceptions and returns false, so this catch only
            // covers failures thrown outside that inner try.
            result = downloadImageFile(urlStr, file, handler);
        } catch (Exception e) {
            e.printStackTrace();  
            result = false;
        }
        return result; 
    }

    /**
     * 下载图片
     * @param url  图片地址
     * @param file 文件地址
     */
    private static boolean downloadImageFile(String url, File file
            ,Handler handler) throws Exception{
        InputStream in = null;
        HttpURLConnection conn = null;
        FileOutputStream fos = null;
        try {
            //路径存在
            if (file.exists()) {
                // Any existing file counts as already downloaded, whatever its size, so a file is
                // fetched only once per path.
                return true;
            }
            /* 建立HTTP Connection联机 */
            URL _url = new URL(url);
            conn = (HttpURLConnection) _url.openConnection();
            conn.setRequestMethod("GET");
            // Read timeout is 5 seconds here, against 20 seconds for app downloads. A stalled
            // image stream fails sooner and falls into the catch below.
            conn.setReadTimeout(5000);
            /* 联机 */
            conn.connect();
            Log.e("!file.exists()", (!file.exists()) +" "+conn.getContentLength()+"   "+file.length());
            // 本地文件已存在且不小于远程文件时不再下载
            if (file.exists() && conn.getContentLength()<=file.length()) {
                Log.e("downloadImageFile", "not exists");
                return false;
            }
            /* 取得InputStream */
            in = conn.getInputStream();
            /* 以FileOutputStream来写入档案 */
            fos = new FileOutputStream(file);
            byte[] buf = new byte[4096];
            int len;
            int now_length = 0;
            int totalLEN = 0;
            totalLEN = conn.getContentLength();//获取下载文件的总长度
            //读取在线图片buf => 写入文件
            Log.e("totalLEN", "totalLEN "+totalLEN+" "+now_length);
            while ((len = in.read(buf)) > 0) {
                fos.write(buf, 0, len);
                now_length += len;
                Log.e("totalLEN", "totalLEN "+totalLEN+" "+now_length+"  "+(handler!=null));
                if(handler!=null){
                    Message msg = handler.obtainMessage();
                    msg.arg1 = now_length;
                    msg.arg2 = totalLEN;
                    msg.what = 100;
                    handler.sendMessage(msg);
                } 
            }
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // 下载未完成的文件不保留，否则下次会被当作已下载
            if (fos!=null) {
                // fos is non-null only once the file has been opened for writing, so a failure
                // during connect leaves nothing to delete.
                file.delete();
            }
            return false; 
        }finally{
            if (in!=null) {
                try {
                    in.close();
                } catch (IOException e) {}
            }
            if (fos!=null) {
                try {
                    fos.close();
                } catch (IOException e) {}
            }
        }
    }

}
