/*
 * Loads images into views or Glide targets with Glide; a placeholder or error value of -1 means
 * that option is not set. The URL and Uri loaders turn off Glide's disk and memory caches, so each
 * call reads the source again. The cached and rounded loaders look for imageName under the photo
 * directory for dir. If the file is there, they load it. If not, they ask BoxApi.downloadFile for
 * a file path, load that path, and pass it to FileCopier with the local path. loadImage is
 * loadRoundedImage with no corner radius.
 */
package com.norverex.kcnew.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.administrator.utilcode.FileUtils2;
import com.example.administrator.utilcode.LogUtils;
import com.norverex.kcnew.control.BoxApi;
import com.norverex.kcnew.entity.DownLoadPathInfo;

import net.callback.DownLoadPathCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import okhttp3.Call;

public class ImageLoader {

    /**
     * Created on the first getInstance call; the loaders keep no state between calls, so every
     * call builds fresh options.
     */
    private static ImageLoader instance;

    // 获取单例对象
    public static ImageLoader getInstance() {
        ensureInstance();
        return instance;
    }

    // 懒加载，确保单例对象存在
    private static void ensureInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
    }

    /**
     * 从指定文件路径解析出Bitmap对象。
     *
     * @param filePath 图片文件完整路径
     * @return 成功则返回Bitmap对象，失败返回null
     */
    public static Bitmap decodeFile(String filePath) {
        try {
            // 使用FileInputStream读取指定路径文件，并解析为Bitmap
            try (FileInputStream in = new FileInputStream(filePath)) {
                // decodeStream returns null when the bytes are not a decodable image, so null
                // covers that case as well as a missing or unreadable file; try-with-resources
                // closes the stream on every path.
                return BitmapFactory.decodeStream(in);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 加载图片到 ImageView，支持占位图和错误图。
     *
     * @param context
     * @param imageUrl    图片 URL
     * @param targetView  目标 ImageView
     * @param placeholder 占位图资源 ID
     * @param errorImage  错误图资源 ID
     */
    @SuppressLint("CheckResult")
    public void loadUrl(Context context, String imageUrl, String imageName, ImageView targetView, int placeholder, int errorImage) {
        RequestOptions options = new RequestOptions();
        // With both caches off, Glide fetches imageUrl again on every call, so a changed image at
        // the same URL is shown.
        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        // 使用 skipMemoryCache(true) 让 Glide 跳过内存缓存，适用于需要实时刷新图片的情况
        options.skipMemoryCache(true);

        // -1 marks an unset resource id; any other value, including 0, is passed on to Glide.
        if (placeholder != -1) options.placeholder(placeholder);
        if (errorImage != -1) options.error(errorImage);

        Glide.with(context).load(imageUrl).apply(options).into(targetView);
    }

    /**
     * 加载图片到 ImageView，带回调
     *
     * @param context
     * @param imageUrl    图片 URL
     * @param targetView  目标 ImageView
     * @param listener    加载回调
     */
    public void loadWithListener(Context context, String imageUrl, String imageName, ImageView targetView, RequestListener listener) {
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        // 使用 skipMemoryCache(true) 让 Glide 跳过内存缓存，适用于需要实时刷新图片的情况
        options.skipMemoryCache(true);

        options.placeholder(-1);
        options.error(-1);

        // The listener is attached to this request before into(), so it is called with the outcome
        // of this load.
        Glide.with(context).load(imageUrl).apply(options).listener(listener).into(targetView);
    }

    /**
     * 加载图片到 ImageView，支持占位图和错误图。
     *
     * @param context   上下文
     * @param imageUrl  图片 URL
     * @param imageName 图片名
     * @param dir       文件夹名称
     * @param imageView 目标 ImageView
     */
    public void loadCachedImage(Context context, String imageUrl, String imageName, String dir, ImageView imageView, int placeholder, int errorImage) {
        // No cache strategy is set here, so Glide's default caching applies, unlike in loadUrl.
        RequestOptions options = new RequestOptions();

        if (placeholder != -1) options.placeholder(placeholder);
        if (errorImage != -1) options.error(errorImage);

        // 如果图片文件不存在，则下载图片到本地
        File loadFile = new File(StorageUtils.getPhotoDir(dir) + imageName);
        // imageName is appended straight to the directory string with no separator added; an empty
        // name also takes the download branch.
        if (!FileUtils2.isFileExists(loadFile) || TextUtils.isEmpty(imageName)) {
            // The "2" argument and imageName go to BoxApi as given; the callback runs later and
            // uses the options, context and view captured here.
            BoxApi.getInstance().downloadFile("2", imageName, new DownLoadPathCallback() {
                @Override
                public void onResponse(DownLoadPathInfo info, int id) {
                    // The returned path is shown at once, before FileCopier is called.
                    Glide.with(context).load(info.getData().getFilePath()).apply(options).into(imageView);
                    // The second argument is the same path this method checks for existence; the
                    // third puts "copy" in front of the name in that directory.
                    FileCopier.getInstance().copyFile(info.getData().getFilePath(),
                            StorageUtils.getPhotoDir(dir) + imageName,
                            StorageUtils.getPhotoDir(dir) + "copy" + imageName);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                }
            });
        } else {
            // 如果图片文件存在，则直接加载本地图片
            Glide.with(context).load(loadFile).apply(options).into(imageView);
        }
    }

    /**
     * 加载圆角图片到 ImageView，支持占位图和错误图。
     *
     * @param context     上下文
     * @param imageUrl    图片 URL
     * @param imageName   图片名
     * @param dir         文件夹名称
     * @param imageView   目标 ImageView
     * @param placeholder 占位图资源 ID
     * @param errorImage  错误图资源 ID
     */
    public void loadRoundedImage(Context context, final String imageUrl, final String imageName, String dir, ImageView imageView, int placeholder, int errorImage, int fillet) {
        // 构建 RequestOptions 对象
        RequestOptions options = new RequestOptions();

        // 设置占位图，如果提供了有效的占位图资源 ID
        if (placeholder != -1) {
            options.placeholder(placeholder);
        }

        // 设置错误图，如果提供了有效的错误图资源 ID
        if (errorImage != -1) {
            options.error(errorImage);
        }

        // 设置圆角
        if (fillet != 0) {
            LogUtils.log("圆角", "fillet: " + fillet);
            // RoundedCorners takes the radius in pixels; a fillet of 0 skips this transform, which
            // is how loadImage uses this method.
            options.transform(new RoundedCorners(fillet));
        }

        // 检查本地是否已经缓存了图片
        String photoPath = StorageUtils.getPhotoDir(dir) + imageName;
        File loadFile = new File(photoPath);

        // Same lookup as loadCachedImage: a missing file or an empty name triggers a download,
        // otherwise the local file is loaded.
        if (!FileUtils2.isFileExists(loadFile) || TextUtils.isEmpty(imageName)) {
            LogUtils.log("加载网络图片");
            // 图片不存在，加载网络图片并下载
            BoxApi.getInstance().downloadFile("2", imageName, new DownLoadPathCallback() {
                @Override
                public void onResponse(DownLoadPathInfo info, int id) {
                    Glide.with(context)
                            .load(info.getData().getFilePath())
                            .apply(options)
                            .into(imageView);
                    LogUtils.log("tag", "load" + info.getData().getFilePath());
                    LogUtils.log("tag", "load2" + StorageUtils.getPhotoDir(dir) + imageName);
                    LogUtils.log("tag", "load3" + StorageUtils.getPhotoDir(dir) + "copy" + imageName);
                    // The copy destination is the path checked above, so the arguments match what
                    // the next lookup for this name and dir reads.
                    FileCopier.getInstance().copyFile(info.getData().getFilePath(),
                            StorageUtils.getPhotoDir(dir) + imageName,
                            StorageUtils.getPhotoDir(dir) + "copy" + imageName);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // 如果下载失败，加载错误图
                    Glide.with(context)
                            .load(errorImage)
                            .apply(options)
                            .into(imageView);
                }
            });
        } else {
            LogUtils.log("加载本地图片", "photoPath: " + photoPath);
            // 图片已存在，直接加载本地图片
            Glide.with(context)
                    .load(loadFile)
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * 加载图片到自定义Target，支持占位图和错误图。
     *
     * @param context     上下文
     * @param imageUrl    图片 URL
     * @param imageName   图片名
     * @param dir         文件夹名称
     * @param target      Glide的SimpleTarget，用于处理图片下载完成后的回调
     * @param placeholder 占位图资源 ID
     * @param errorImage  错误图资源 ID
     */
    public void loadIntoTarget(Context context, final String imageUrl, final String imageName, String dir, SimpleTarget target, int placeholder, int errorImage) {
        // 构建 RequestOptions 对象
        RequestOptions options = new RequestOptions();

        // 设置占位图资源 ID
        if (placeholder != -1) {
            options.placeholder(placeholder);
        }

        // 设置错误图资源 ID
        if (errorImage != -1) {
            options.error(errorImage);
        }

        // Unlike the other cached loaders, a missing local file falls back to imageUrl itself
        // rather than to BoxApi.
        File loadFile = new File(StorageUtils.getPhotoDir(dir) + imageName);
        if (!FileUtils2.isFileExists(loadFile) || TextUtils.isEmpty(imageName)) {
            Glide.with(context).load(imageUrl).apply(options).into(target);
        } else {
            Glide.with(context).load(loadFile).apply(options).into(target);
        }
    }

    // 加载普通图片
    public void loadImage(Context context, String imageUrl, String imageName, String dir, ImageView targetView, int placeholder, int errorImage) {
        // A fillet of 0 skips the RoundedCorners transform, so this is the rounded loader's
        // local-or-download path without rounding.
        loadRoundedImage(context, imageUrl, imageName, dir, targetView, placeholder, errorImage, 0);
    }

    /**
     * 加载指定URI的图片到ImageView，支持占位图和错误图。
     *
     * @param context     上下文
     * @param imageUri    图片 Uri 对象
     * @param imageName   图片名（当前未用）
     * @param targetView  目标 ImageView
     * @param placeholder 占位图资源 ID
     * @param errorImage  错误图资源 ID
     */
    public void loadUri(Context context, Uri imageUri, String imageName, ImageView targetView, int placeholder, int errorImage) {
        // 创建Glide请求选项对象
        RequestOptions options = new RequestOptions();
        // 设置磁盘缓存策略
        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        // 设置不使用内存缓存
        options.skipMemoryCache(true);

        // 设置占位图（加载中显示）
        if (placeholder != -1) {
            options.placeholder(placeholder);
        }
        // 设置错误图（加载异常时显示）
        if (errorImage != -1) {
            options.error(errorImage);
        }

        // 加载图片Uri到目标视图
        Glide.with(context).load(imageUri).apply(options).into(targetView);
    }
}
