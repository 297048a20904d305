/*
 * Runs once per process, before any activity. It initializes the Baidu map SDK and the SysInfo,
 * ConfigInfo and DataManager singletons with the application context, then configures Universal
 * Image Loader. Last, it builds two shared display option sets that other code reads through the
 * static fields.
 */
package com.wc.weitehui;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.wc.weitehui.config.ConfigInfo;
import com.wc.weitehui.config.SysInfo;
import com.wc.weitehui.manager.DataManager;

public class WeiTeHuiApplication extends Application{
	
	public static DisplayImageOptions imgHeaderoptions;
	public static DisplayImageOptions imgUserHeaderoptions;
	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(this);
		SysInfo.getInstance().init(this);
		ConfigInfo.getInstance().init(this);
		DataManager.getInstance().init(this);
		
		// LIFO processing loads the most recently requested images first, and the disk cache names
		// its files by the MD5 of the URI. The loader must be initialized here before any view
		// asks it to display an image.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).
				threadPriority(Thread.NORM_PRIORITY - 2). 
				denyCacheImageMultipleSizesInMemory(). 
				discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
		
		imgHeaderoptions = new DisplayImageOptions.Builder().cacheInMemory()
		.cacheOnDisc().showImageOnFail(R.drawable.ic_default)
				.showImageForEmptyUri(R.drawable.ic_default)
				.showStubImage(R.drawable.ic_default)
				.build();
		// Uses the same memory and disk caching as imgHeaderoptions, but with the user-photo
		// placeholder for the stub, empty and failed cases and a 30-pixel rounded corner. Both
		// option fields stay null until onCreate has run.
		imgUserHeaderoptions = new DisplayImageOptions.Builder().cacheInMemory()
		.cacheOnDisc().showImageOnFail(R.drawable.ic_user_photo_defalut)
				.showImageForEmptyUri(R.drawable.ic_user_photo_defalut)
				.showStubImage(R.drawable.ic_user_photo_defalut)
				.displayer(new RoundedBitmapDisplayer(30))
				.build();
	}
}
