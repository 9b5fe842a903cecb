/*
 * Sets up process-wide state when the app starts: it makes sure a hidden photo folder exists on
 * external storage and configures the shared Universal Image Loader singleton before any activity
 * runs. It also holds state that any component can reach through the application instance. That
 * state is a list of call records, a download flag that starts false, and a map of bitmaps held
 * through soft references so the collector can reclaim them under memory pressure.
 */
package com.syronor.ui.plunins;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class CalrizaApplication extends Application {
	/**
	 * Public as well as exposed through the getter and setter; it stays null until some caller
	 * assigns a list.
	 */
	public List<CallRecord> usercalllogs = null;
	private boolean isDownload;
	/**
	 * Values are SoftReference wrappers, so a lookup can return a reference whose bitmap was
	 * already cleared; callers have to check get() for null.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	public HashMap<String, SoftReference<Bitmap>> getImageCache() {
		return imageCache;
	}

	public void setImageCache(HashMap<String, SoftReference<Bitmap>> imageCache) {
		this.imageCache = imageCache;
	}

    @Override
    public void onCreate() {
        super.onCreate();
        // mkdirs also creates any missing parent directories; its boolean result is not checked.
        File f = new File(Environment.getExternalStorageDirectory() + "/.Photo");
        if(!f.exists()) {
            f.mkdirs();
        }
        // onCreate runs once per process before any activity, so the loader is ready before
        // anything asks it to display an image.
        initImageLoader(getApplicationContext());
        this.isDownload = false;
    }

	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	public List<CallRecord> getUsercalllogs() {
		return usercalllogs;
	}

	public void setUsercalllogs(List<CallRecord> usercalllogs) {
		this.usercalllogs = usercalllogs;
	}
    /**
     * The memory cache is limited to 2 * 1024 * 1024 = 2,097,152 bytes and evicts the least
     * frequently used images. Decoded images are capped at 480x800 for memory. Three worker
     * threads run at NORM_PRIORITY - 2 = 3, and LIFO order loads the newest request first. Files
     * go under the "xfkpath" directory picked by StorageUtils, named by the MD5 of their URI.
     * Downloads use a 5000 ms connect and a 30000 ms read timeout.
     */
    public static void initImageLoader(Context context) {
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, "xfkpath");
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) // You can pass your own memory cache implementation/你可以通过自己的内存缓存实现
                .memoryCacheSize(2 * 1024 * 1024)
                .discCacheSize(50 * 1024 * 1024)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())//将保存的时候的URI名称用MD5 加密
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100) //缓存的文件数量
                .discCache(new UnlimitedDiscCache(cacheDir))//自定义缓存路径
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
                .writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

}
