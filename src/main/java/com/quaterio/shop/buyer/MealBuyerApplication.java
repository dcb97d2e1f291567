/*
 * Boots the app's shared services when the process starts. In order, it sets up the folder helper
 * and file log, a thread pool, the screen size and version code, the image loader, the saved user
 * from preferences, Baidu location updates that feed ModelFacade, ModelFacade itself and the
 * WeChat API. It also keeps a count of resumed activities through enterActivity and leaveActivity,
 * which BaseActivity calls from onResume and onPause. When that count drops below one, it saves
 * ModelFacade.
 */
package com.quaterio.shop.buyer;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.telderex.android.appfuse.common.AppInformationUtil;
import cn.telderex.android.appfuse.common.FileLog;
import cn.telderex.android.appfuse.files.FolderHelper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.quaterio.client.model.ModelFacade;
import com.quaterio.model.User;
import com.quaterio.shop.buyer.thread.ThreadPool;
import com.quaterio.shop.buyer.util.SharedPreferencesUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.concurrent.atomic.AtomicInteger;

public class MealBuyerApplication extends Application
{
    private static MealBuyerApplication mInstance;

    // 延迟处理activity离开事件
    Handler handler = new Handler();

    // 定位监听器
    public MyLocationListener mMyLocationListener;

    /**
     * Stays 1 until initAppInformation replaces it with the installed package's version code.
     */
    private int versionCode = 1;// 默认为1

    public LocationClient mLocationClient;

    // --------------- 微信分享 类
    private IWXAPI msgApi;

    public IWXAPI getMsgApi()
    {
        return msgApi;
    }

    public void setMsgApi(IWXAPI msgApi)
    {
        this.msgApi = msgApi;
    }

    // --------------- 微信分享 类 End------------
    public class MyLocationListener implements BDLocationListener
    {
        @Override
        public void onReceiveLocation(BDLocation location)
        {
            // Receive Location
            if (ModelFacade.getFacade() != null)
            {
                // The argument order is longitude first, then latitude.
                ModelFacade.getFacade().updateMyPosition(location.getLongitude(), location.getLatitude());
            }
        }
    }

    /**
     * Returns null until onCreate has assigned mInstance.
     */
    public static synchronized MealBuyerApplication getInstance()
    {
        return mInstance;
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        System.gc();
    }

    /**
     * Counts resumed activities: enterActivity adds one at once, and leaveActivity takes one away
     * 500 ms after a pause.
     */
    private AtomicInteger activeActivityNum = new AtomicInteger();

    public void leaveActivity()
    {
        // The delay lets the next screen's onResume count up first. For example, when A pauses, B
        // resumes and the count goes from 1 to 2, and 500 ms later it drops to 1, so nothing is
        // saved. The count only reaches 0, and ModelFacade.save() only runs, when no activity has
        // resumed in the meantime.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                FileLog.d("model facade", "leaveActivity");

                if (activeActivityNum.decrementAndGet() < 1)
                {// 没有活动的activity了
                    ModelFacade.save();
                }

            }
        }, 500);
    }

    public void enterActivity()
    {
        FileLog.d("model facade", "enterActivity");
        activeActivityNum.incrementAndGet();
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Must run before FileLog.init, because the log file path is obtained from FolderHelper.
        FolderHelper.init(this);// 初始化文件夹
        // 初始化日志输出
        FileLog.init(FolderHelper.getLogFile("mealsBuyer", "mealsBuyer.txt"),
                Log.DEBUG);

        FileLog.d("application init", "MealBuyerApplication onCreate");

        // Set after logging starts; code that calls getInstance before this point gets null.
        mInstance = this;

        ThreadPool.initThreadPool(1);

        initAppInformation();

        initImageLoader();

        initSharedPreference();
        //百度地图
        mLocationClient = new LocationClient(getApplicationContext());
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数

        mLocationClient.start();
        // start() begins the client, and requestLocation asks for a fix; results arrive through
        // mMyLocationListener.
        mLocationClient.requestLocation();

        // 初始化Model Facade
        ModelFacade.init();

        // -------------- 微信分享 ---------------
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        // -------------- 微信分享 ---------------End------------
    }

    private void initSharedPreference()
    {
        SharedPreferencesUtil.init(getApplicationContext(), "buyer_data",
                Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // 初始化用户数据
        String userString = SharedPreferencesUtil
                .getInstance().getString("user", gson.toJson(new User()));
        // On first launch no "user" key exists, so the default is the JSON of a new User, and the
        // parse gives an empty User instead of null.
        ModelFacade.facade.setMe(gson.fromJson(userString, User.class));
    }

    public int getVersionCode()
    {
        return versionCode;
    }

    /**
     * Stores the device width and height in the AppVariable statics for other screens to read.
     */
    private void initAppInformation()
    {
        // 初始化app的宽度和高度
        AppVariable.WIDTH = AppInformationUtil.getDeviceWidth(this);
        AppVariable.HEIGHT = AppInformationUtil.getDeviceHeight(this);

        versionCode = AppInformationUtil.getAppVersionCode(this);
    }

    private void initImageLoader()
    {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory() // 设置下载的图片是否缓存在内存中
                .cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
                .build();

        // Uses a lower thread priority, an MD5 file name for each cached URL, a 50 MB disk cache,
        // one cached size per image in memory, and LIFO order so the most recently requested
        // images load first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .defaultDisplayImageOptions(options)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
                .build();

        // Must run before any image is displayed through ImageLoader, because the singleton has no
        // configuration until then.
        ImageLoader.getInstance().init(config);
    }
}
