/*
 * Builds local file paths under a resource root inside the app cache directory; init must run
 * before getZipPath, because until then the root is empty.
 */
package com.zenratra.downloader.file;

import android.content.Context;

import java.io.File;

/**
 * Res 资源文件管理
 */
public class ResFileManager {

    private static String mResRootPath = "";

    public static void init(Context ctx){
        //包名内部的data
        mResRootPath = ctx.getCacheDir().getAbsolutePath() + File.separator + "GameDownResourse" + File.separator;
    }

    public static String getResRootPath(){
        return mResRootPath;
    }
    //获取zip文件压缩包路径
    public static String getZipPath(String urlPath){
        // With urlPath "a/b", the result is the root followed by "a/b.zip".
        return  getResRootPath() + urlPath + ".zip";
    }
}
