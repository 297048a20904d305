/*
 * Loads Android bitmaps and keeps them in two memory tiers plus a file directory. Decoded bitmaps
 * go into an LruCache bounded by byte size, and bitmaps it evicts move into a map of soft
 * references, which getBitmapFromMem checks second. File lookups go through DiskCache, using the
 * same key after '/' becomes '_'. File and byte decodes read the bounds first, pick a sample size
 * with calculateOriginal against reqWidth and reqHeight, then decode for real. The settings come
 * from an ImageCacheParams built in the constructor before init reads it.
 */
package com.wc.weitehui.image;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.util.LruCache;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Function : 缓存图片
 */
public class ImageCache {
    private static final String TAG = "ImageCache";
    // 默认内存缓存大小
    public static final int DEFAULT_MEM_CACHE_SIZE_BIG = 1024 * 1024 * 10;

    /**
     * Second memory tier filled only by LRU evictions; the garbage collector may clear any of its
     * bitmaps, and it exists only when the memory cache is enabled.
     */
    private WeakHashMap<String, SoftReference<Bitmap>> mSoftCache = null;
    private Context mContext;
    /**
     * Always the default parameters, because the constructor builds them and nothing shown
     * replaces them.
     */
    private ImageCacheParams mImageCacheParams;

    private AssetManager mAssetMgr;
    private LruCache<String, Bitmap> mMemoryCache;
    private DiskCache mDiskCache;

    /**
     * The parameters must exist before init runs, because init reads every cache flag and size
     * from them.
     */
    public ImageCache(Context context) {
        mContext = context;
        mImageCacheParams = new ImageCacheParams();
        init();
    }

    /**
     * 初始化内存缓存 和磁盘缓存
     */
    private void init() {
        if (mImageCacheParams.diskCacheEnabled) {
            mDiskCache = DiskCache.openCache();
            if (mImageCacheParams.clearDiskCacheOnStart) {
                // Clearing runs right after opening, so on start only the files already in the
                // directory are removed.
                mDiskCache.clearCache();
            }
        }
        if (mImageCacheParams.memoryCacheEnabled) {
            Log.d(TAG, "LruCache size = " + mImageCacheParams.memCacheSize);
            // The capacity is in bytes: the default 5 MiB is 5,242,880, and a 480x800 ARGB_8888
            // bitmap costs 1920 row bytes x 800 = 1,536,000, so three such bitmaps fit.
            mMemoryCache = new LruCache<String, Bitmap>(
                    mImageCacheParams.memCacheSize) {

                @Override
                protected int sizeOf(final String key, final Bitmap bitmap) {
                    return bitmap.getRowBytes() * bitmap.getHeight();
                }

                @Override
                protected void entryRemoved(boolean evicted, String key, Bitmap oldValue,
                        Bitmap newValue) {
                    super.entryRemoved(evicted, key, oldValue, newValue);
                    // LruCache passes evicted=true only when it drops entries to make room or in
                    // evictAll; remove and replacing put pass false, so those bitmaps never reach
                    // the soft tier.
                    if (evicted) {
                        mSoftCache.put(key, new SoftReference<Bitmap>(oldValue));
                        Log.v(TAG , "mSoftCache.size = "+ mSoftCache.size());
                    }
                }

            };
            // The map is assigned after the LruCache is built; entryRemoved reads it only at
            // eviction time, which cannot happen before the first put.
            mSoftCache = new WeakHashMap<String, SoftReference<Bitmap>>();
        }
    }

    /**
     * 将Bitmap对象加入缓存
     * @param data
     * @param bitmap
     */
    public void addBitmapToCache(String data, Bitmap bitmap) {
        if (data == null || bitmap == null) {
            return;
        }
        // An existing entry for the key is kept, not replaced, so a second bitmap for the same key
        // is dropped.
        if (mMemoryCache != null && mMemoryCache.get(data) == null) {
            mMemoryCache.put(data, bitmap);
        }
    }
    
    /**
     * 从缓存中获取关联url的图像
     * 
     * @param url
     * @return
     */
    public Bitmap getCache(String url) {
        // Looks up the key exactly as given and skips the soft tier, unlike getBitmapFromMem,
        // which rewrites '/' to '_' first.
        return mMemoryCache.get(url);// 从内存缓存中获取
    }

    /**
     * 从缓存中移除关联key的Bitmap对象
     * @param key Bitmap对象的Key
     */
    public void clearCache(List<String> key) {
        if (key == null || key.size() <= 0) {
            return;
        }
        Iterator<String> iterator = key.iterator();
        while (iterator.hasNext()) {
            // remove reports evicted=false, so removed bitmaps are not moved into the soft tier.
            mMemoryCache.remove(iterator.next());
        }
    }
    
    /**
     * 从缓存中移除关联key的Bitmap对象
     * @param key Bitmap对象的Key
     */
    public void clearCache(String key) {
    	mMemoryCache.remove(key);
    }

    /**
     * 从内存缓存获取bitmap
     * 
     * @param path
     * @return
     */
    public Bitmap getBitmapFromMem(String path) {
        if (mMemoryCache != null) {
            // The key must match the stored form; "img/a.png" is looked up as "img_a.png".
            String filePath = path.replace("/", "_");
            Bitmap bitmap = mMemoryCache.get(filePath);
            if (bitmap != null) {
                return bitmap;
            } else {
                // 从软引用中去查找
                SoftReference<Bitmap> reference = mSoftCache.get(filePath);
                if (reference != null) {
                    Log.v(TAG, "get bitmap from softReference; path = " + path);
                    // The reference can already be cleared by the garbage collector, so this may
                    // still return null.
                    return reference.get();
                }
            }
        }
        return null;
    }
    
    /**
     * 磁盘缓存获取bitmap
     * 
     * @param path
     * @return
     */
    public Bitmap getBitmapFromDiskCache(String path) {
        if (mDiskCache != null) {
            path = path.replace("/", "_");
            // "img/a.png" becomes "img_a.png", and DiskCache leaves '_' and '.' unencoded, so the
            // file is "<cacheDir>/img_a.png".
            File file = new File(mDiskCache.createFilePath(path));
            if (mDiskCache.containsKey(file.getAbsolutePath())) {
                // Decoding goes through the file path, which deletes the file if its bounds cannot
                // be read.
                return decodeBitmap(file);
            }
        }
        return null;
    }

    /**
     * 磁盘缓存获取bitmap
     * 
     * @param file
     * @return
     */
    public Bitmap getBitmapFromDiskCache(File file) {
        // Reads the given file directly without DiskCache, so it also works when the disk cache
        // failed to open.
        if (file != null && file.exists()) {
            return decodeBitmap(file);
        }
        return null;
    }

    /**
     * 从当前包中获取bitmap
     * 
     * @param fileName
     * @return
     */
    public Bitmap getBitmapFromAssets(String fileName) {
        Bitmap bitmap = null;
        if (mAssetMgr == null) {
            mAssetMgr = mContext.getAssets();
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = calculateOriginal(opts, mImageCacheParams.reqWidth,
                mImageCacheParams.reqHeight);
        // The stream closes on every path; an asset that cannot be opened gives null.
        try (BufferedInputStream buf = new BufferedInputStream(mAssetMgr.open(fileName))) {
            bitmap = BitmapFactory.decodeStream(buf);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 清除缓存
     */
    public void clearCaches() {
        if (mMemoryCache != null) {
            // Recycles from a snapshot, because evictAll reports each entry as evicted and so
            // pushes it into the soft tier.
            Map<String, Bitmap> map = mMemoryCache.snapshot();
            for (Bitmap value : map.values()) {
                value.recycle();
            }
            mMemoryCache.evictAll();
        }

        if (mSoftCache != null) {
            Log.v("ImageCache", "clearcache : " + mSoftCache.size());
            for (SoftReference<Bitmap> soft : mSoftCache.values()) {
                Bitmap bitmap = soft.get();
                // Skips bitmaps already recycled from the memory tier a moment earlier, since
                // evictAll has just copied them here.
                if (null != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    Log.v("ImageCache", "is not recycle");
                }
            }
            mSoftCache.clear();
            System.runFinalization();
        }
    }

    /**
     * 获取bitmap
     * 
     * @param fileName
     * @return
     */
    public synchronized Bitmap decodeBitmap(String fileName) {
    	// Uses the default 480x800 target from the parameters.
    	return decodeBitmap(fileName, 
    			mImageCacheParams.reqWidth,
    			mImageCacheParams.reqHeight);
    }

    /**
     * 从File文件中解析Bitmap
     * 
     * @param file
     * @return
     */
    public synchronized Bitmap decodeBitmap(File file) {
    	return decodeBitmap(file.getAbsolutePath(), 
    			mImageCacheParams.reqWidth,
    			mImageCacheParams.reqHeight);
    }

    /**
     * 从字节数组中解析Bitmap
     * 
     * @param bytes
     * @return
     */
    public synchronized Bitmap decodeBitmap(byte[] bytes) {
    	return decodeBitmap(bytes,
    			mImageCacheParams.reqWidth,
    			mImageCacheParams.reqHeight);
    }

    /**
     * 从字节数组中获取bitmap
     * 
     * @param data
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    private synchronized Bitmap decodeBitmap(byte[] data, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;// 不加载Bitmap到内存中，只解码图片的边距
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        Bitmap bitmap = null;
        // A size below 1 means the bounds pass found no decodable image, so the full decode is
        // skipped and null is returned.
        if (options.outWidth < 1 || options.outHeight < 1) {
            return bitmap;
        }
        // 计算inSampleSize
        options.inSampleSize = calculateOriginal(options, reqWidth, reqHeight);
        Log.d(TAG, "options.inSampleSize == " + options.inSampleSize);
        options.inJustDecodeBounds = false;// set为false，再次解码，bitmap加载至内存中
        // Unlike the file path, this result is never scaled up to reqWidth.
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        
		return bitmap;
    }

    /**
     * 从文件中获取bitmap
     * 
     * @param fileName
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    private synchronized Bitmap decodeBitmap(String fileName, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;// 不加载Bitmap到内存中，只解码图片的边距
        BitmapFactory.decodeFile(fileName, options);
        Bitmap bitmap = null;
        // The bounds pass could not read the file, so it is deleted to avoid decoding it again on
        // the next lookup.
        if (options.outWidth < 1 || options.outHeight < 1) {
            File file = new File(fileName);
            if (file.exists()) {
            	// 删除本地文件
            	file.delete();
            }
            return bitmap;
        }
        // 计算inSampleSize
        options.inSampleSize = calculateOriginal(options, reqWidth, reqHeight);
        Log.d(TAG, "options.inSampleSize == " + options.inSampleSize);
        options.inJustDecodeBounds = false;// set为false，再次解码，bitmap加载至内存中
        bitmap = BitmapFactory.decodeFile(fileName, options);
        // Only images narrower than reqWidth are enlarged; wider ones keep their sampled size.
        if (bitmap != null && reqWidth > bitmap.getWidth()) {
            bitmap = scaleBigBitmap(bitmap);
        }
        return bitmap;
    }

    /**
     * 计算Bitmap的inSampleSize
     * 
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return int
     */
    private int calculateOriginal(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 原图大小
        int originalHeight = options.outHeight;
        int originalWidth = options.outWidth;
        // 压缩比例
        int inSampleSize = 1;

        // For 1920x1080 with 480x800, landscape gives round(1080/800)=1; 2,073,600 pixels exceed
        // the cap of 1,152,000, so the loop raises the size to 2 (518,400 pixels). A 2000x300
        // image gives round(300/800)=0, and the loop lifts it to 1 because dividing by 0 yields
        // infinity.
        if (originalHeight > reqHeight || originalWidth > reqWidth) {
            if (originalWidth > originalHeight) {
                inSampleSize = Math.round((float) originalHeight / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) originalWidth / (float) reqWidth);
            }
            final float totalPixels = originalWidth * originalHeight;
            // The cap is three times the requested area, so a sampled image may hold up to
            // 1,152,000 pixels with the defaults.
            final float totalReqPixelsCap = reqWidth * reqHeight * 3;
            while ((totalPixels / (inSampleSize * inSampleSize)) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    /**
     * 放大原图，放大到图片宽度等于reqWidth
     * 
     * @param bitmap
     * @return
     */
    public Bitmap scaleBigBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The ratio always maps the width to reqWidth, keeping the aspect: 240x400 with reqWidth
        // 480 becomes 480x800.
        float ratio = (float) mImageCacheParams.reqWidth / w;
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        return bitmap;
    }

    /**
     * ImageCache参数
     * 
     */
    public class ImageCacheParams {
        /** 是否使用内存加载 默认使用 */
        public boolean memoryCacheEnabled = true;
        /** 是否使用磁盘加载 默认使用 */
        public boolean diskCacheEnabled = true;
        /** 内存缓存大小 默认是5M */
        public int memCacheSize = 1024 * 1024 * 5;
        /** 清除磁盘的缓存 默认不清除 */
        public boolean clearDiskCacheOnStart = false;
        /** 请求的宽和高 */
        public int reqWidth = 480;
        /**
         * The 480x800 target drives calculateOriginal and the upscaling step in scaleBigBitmap.
         */
        public int reqHeight = 800;
        /** 本地资源图片Id */
        public int loadingResId = 0;
        
        
    }
}
