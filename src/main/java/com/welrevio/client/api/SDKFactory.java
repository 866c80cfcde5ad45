/*
 * Fills static registries of plugin objects in load() and hands them out through static getters,
 * which return null or empty collections until load has run. load first prepares the hot-update
 * directories and config, then picks class loaders: dex files from the app-private "welrevio"
 * directory when SGHelpUtils names one, otherwise this class's own loader. Through these loaders
 * it creates data agents, channel SDKs, function channels, pay, share, questionnaire and ad
 * objects by class name, and loadClass turns any missing or unusable class into null. Getters
 * return the live static collections themselves.
 */
package com.welrevio.client.api;

import android.content.Context;

import com.fenredor.common.cache.FileUtils;
import com.fenredor.common.utils.StringUtils;
import com.welrevio.client.api.utils.HotUpdate;
import com.welrevio.client.api.utils.SGChannelUtil;
import com.welrevio.client.api.utils.SGHelpUtils;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.api.utils.SGLog;
import com.welrevio.client.api.utils.StringUtil;
import com.welrevio.client.inner.KSAdsApi;
import com.welrevio.client.inner.SGChannel;
import com.welrevio.client.inner.SGDataMonitor;
import com.welrevio.client.inner.SGPay;
import com.welrevio.client.inner.SGQuestionnaire;
import com.welrevio.client.inner.SGShare;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SDKFactory {
    /**
     * One entry per distinct channel id, kept by alreadyLoaded.
     */
    private static List<SGChannel> sSDKs = new ArrayList<>();
    private static List<SGDataMonitor> sDataMonitor = new ArrayList<>();
    /**
     * Keyed by function channel name; a repeated name replaces the earlier entry.
     */
    private static Map<String, SGChannel> sFunSDKs = new HashMap<>();

    /**
     * Overwritten by every getWELREVIOClassLoader call that finds a name, so it holds the latest
     * file name chosen.
     */
    private static String loadFileApkName;
    private static SGShare sShare = null;
    private static SGQuestionnaire sgQuestionnaire = null;
    private static SGPay sgPay = null;
    private static String dataVersion;
    private static KSAdsApi ksAdsApi = null;


    public static List<SGChannel> getSDKs() {
        return sSDKs;
    }

    @Deprecated
    public static SGChannel getSDK() {
        // Throws IndexOutOfBoundsException when load found no channel.
        return getSDKs().get(0);
    }

    public static List<SGDataMonitor> getDataMonitors() {
        return sDataMonitor;
    }
    public static KSAdsApi getKSAdsApi() {
        return ksAdsApi;
    }

    public static Map<String, SGChannel> getFunSDKs() {
        return sFunSDKs;
    }

    public static SGShare getSGShare() {
        return sShare;
    }

    public static SGQuestionnaire getSGQuestionnaire() {
        return sgQuestionnaire;
    }

    public static SGPay getSGPay() {
        return sgPay;
    }

    /**
     * 不能在ui线程运行
     *
     * @param context
     */
    static public void load(Context context) {
        // The flag is set whenever loadDex made a class loader, so optimized output from the
        // previous start is removed before new loaders write to welrevio-opt.
        if (SGHelpUtils.getOptAppName(context)) {
            FileUtils.deleteDir(context.getDir("welrevio-opt", Context.MODE_PRIVATE));
            SGHelpUtils.saveOptAppName(context, false);
        }
        //step1 如果不存在热更目录，先拷贝文件到热更目录
        if (!SGHelpUtils.isContainFile(context, "welrevio-pwd")) {
            // On first start the hot-update directory is filled from assets before the local
            // config is read from it.
            HotUpdate.copyFileFromAsserts(context);
        }
        //step2 读取本地配置文件
        SGInfo.loadFromLocalConfig(context);
        //对比assert 中的版本和热更目录中的版本，如果assert中的版本较高则使用，并更新到热更目录
        if (StringUtils.compareStr(SGInfo.loadFromAssertGetBuildNumber(context), SGInfo.getSGBuildNumber()) > 0) {
            // Runs only when the build number in assets compares higher than the one from the
            // local config; the directory is wiped and recopied, and the config is reloaded from
            // assets so later steps see the newer build.
            FileUtils.deleteDir(context.getDir("welrevio-pwd", Context.MODE_PRIVATE));
            HotUpdate.copyFileFromAsserts(context);
            SGInfo.loadFromAssertConfig(context);
        }
        //将加密文件解密
        HotUpdate.deCryptPwdDir(context);


        // Falls back to this class's loader when no channel dex is named.
        ClassLoader welrevioClz = getChannelClzLoader(context);
        ClassLoader dataClz = getWELREVIOClassLoader(context,"data");
        if (dataClz == null) {
            dataClz = SDKFactory.class.getClassLoader();
        }

        ClassLoader loader = SDKFactory.class.getClassLoader();
        // dataAgent
        for (String channel : SGChannelUtil.getDataChannels()) {
            // Example: data channel "abc" resolves to com.welrevio.client.data.abc.SGDataAgent.
            // Classes that cannot be loaded are skipped.
            SGDataMonitor dataMonitor = loadClass(dataClz, MessageFormat.format("com.welrevio.client.data.{0}.SGDataAgent", channel), SGDataMonitor.class);
            if (dataMonitor != null) {
                sDataMonitor.add(dataMonitor);
            }
        }

        // The ad object comes from this class's loader, never from a dex loader, and is null when
        // the class is absent.
        ksAdsApi = loadClass(loader, "com.velberia.ads.KSAdsApiCore", KSAdsApi.class);


        // channel
        for (String channelId : SGChannelUtil.getChannelIds()) {
            // Example: channel id "xyz" first tries com.welrevio.client.xyz.inner.SGChannelImpl.
            // If that fails, the shared com.welrevio.client.inner.SGChannelImpl is accepted only
            // when its getChannelId returns the same id, so it is never registered under another
            // channel.
            SGChannel sdk = loadClass(welrevioClz, MessageFormat.format("com.welrevio.client.{0}.inner.SGChannelImpl", channelId), SGChannel.class);
            if (sdk == null) {
                sdk = loadClass(welrevioClz, "com.welrevio.client.inner.SGChannelImpl", SGChannel.class);
                if (sdk == null || !StringUtil.equals(sdk.getChannelId(), channelId)) {
                    continue;
                }
            }
            // A channel id already present is not added again, even when it came from a different
            // class.
            if (!alreadyLoaded(sdk)) {
                sSDKs.add(sdk);
            }
        }


        // Function channels, pay, share and questionnaire all load through this class's loader,
        // not a dex loader.
        loader = SDKFactory.class.getClassLoader();

        for (String funChannel : SGChannelUtil.getFunChannels()) {
            // Example: function channel "abc" resolves to
            // com.welrevio.client.fun.abc.inner.SGChannelImpl.
            SGChannel funSdk = loadClass(loader, MessageFormat.format("com.welrevio.client.fun.{0}.inner.SGChannelImpl", funChannel), SGChannel.class);
            if (funSdk != null) {
                sFunSDKs.put(funChannel, funSdk);
            }
        }

        // Each of these three stays null when its class is missing or cannot be created.
        sgPay = loadClass(loader, "com.welrevio.client.pay.SGPayImpl", SGPay.class);
        //分享
        sShare = loadClass(loader, "com.welrevio.sgshare.client.SGShareFactory", SGShare.class);
        //问卷
        sgQuestionnaire = loadClass(loader, "com.welrevio.sgquestionnaire.SGQuestionnaireFactory", SGQuestionnaire.class);


        // 数据源版本号取自 SGDataAgent 中定义的 SGDATA_VERSION
        Object version = SGHelpUtils.loadFieldClass(dataClz, "com.welrevio.client.data.SGDataAgent", "SGDATA_VERSION");

        // When the SGDATA_VERSION field cannot be read, "0.0" is used so HotUpdate always receives
        // a non-null version.
        if (version != null) {
            dataVersion = version.toString();
        } else {
            dataVersion = "0.0";
        }
        HotUpdate.setDataVersion(dataVersion);

        SGLog.d("The dataVersion  is-->" + dataVersion);

        // The channel id is set only when at least one channel SDK was loaded.
        if (sSDKs.size() > 0) {
            SGInfo.setChannelId(SGChannelUtil.getPackageChannelIds());
            SGLog.i("*************find channel class com.welrevio.client.inner.SGChannelImpl, channel is " + SGInfo.getChannelId());
        }

        HotUpdate.deleteXgsdkFile(context);
        if (sDataMonitor != null) {
            SGLog.i("*************find data class com.welrevio.client.data.SGDataAgent");
        }
    }

    /**
     * Linear scan that compares channel ids with StringUtil.equals, not object identity.
     */
    private static boolean alreadyLoaded(SGChannel sdk) {
        for (SGChannel item : sSDKs) {
            if (StringUtil.equals(item.getChannelId(), sdk.getChannelId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps the "channel" loader so callers always get a non-null loader.
     */
    private static ClassLoader getChannelClzLoader(Context context) {
        ClassLoader welrevioClz = getWELREVIOClassLoader(context,"channel");
        if (welrevioClz == null) {//集成测试demo
            welrevioClz = SDKFactory.class.getClassLoader();
        }
        return welrevioClz;
    }


    /**
     * The class needs an accessible no-argument constructor. The unchecked cast rests on the
     * isAssignableFrom check. A missing class is logged at info level, any other failure at error
     * level, and every failure, including a class of the wrong type, returns null.
     */
    public static <T> T loadClass(ClassLoader clientClz, String className, Class<T> typeClz) {
        if (clientClz == null) {
            return null;
        }
        try {
            Class<?> sdkClz = clientClz.loadClass(className);
            if (typeClz.isAssignableFrom(sdkClz)) {
                return (T) sdkClz.newInstance();
            }
        } catch (ClassNotFoundException e) {
            SGLog.i("can not find class " + className);
        } catch (Exception e) {
            SGLog.e("can not create instance for class " + className, e);
        }
        return null;
    }

    /**
     * Calls the class's getInstance method instead of a constructor. For a static method invoke
     * ignores the receiver argument, so passing sdkClz has no effect. Failures return null exactly
     * as in loadClass.
     */
    public static <T> T loadSingleInstanceClass(ClassLoader clientClz, String className, Class<T> typeClz) {
        if (clientClz == null) {
            return null;
        }
        try {
            Class<?> sdkClz = clientClz.loadClass(className);
            if (typeClz.isAssignableFrom(sdkClz)) {
                return (T) sdkClz.getMethod("getInstance").invoke(sdkClz);
            }
        } catch (ClassNotFoundException e) {
            SGLog.i("can not find class " + className);
        } catch (Exception e) {
            SGLog.e("can not create instance for class " + className, e);
        }
        return null;
    }


    /**
     * 加载sgsdk channel所在业务
     * 整合未打包demo会从这里加载dex
     *
     * @param context
     * @return
     */
    private static DexClassLoader getWELREVIOClassLoader(Context context,String type) {
        // The type decides which app name SGHelpUtils supplies. An empty name for that type
        // returns null, which tells callers to fall back to this class's loader.
        if("channel".equals(type) && !"".equals(SGHelpUtils.getAppName(context,"channel"))){
            loadFileApkName = SGHelpUtils.getAppName(context,"channel");
        }else if("data".equals(type) && !"".equals(SGHelpUtils.getAppName(context,"data"))){
            loadFileApkName = SGHelpUtils.getAppName(context,"data");
        } else if ("fun_channel".equals(type) && !"".equals(SGHelpUtils.getAppName(context,"fun_channel"))){
            loadFileApkName = SGHelpUtils.getAppName(context,"fun_channel");
        }else {
            return null;
        }

        return createClassLoader(context,loadFileApkName);

    }

    private static DexClassLoader createClassLoader(Context context, String loadFileApkName) {
        // The dex is read from the app-private "welrevio" directory. Optimized output goes to
        // "welrevio-opt", which load deletes on the next start.
        File welrevioApk = new File(context.getDir("welrevio", Context.MODE_PRIVATE), loadFileApkName);
        // Optimized dex output goes to welrevio-opt, the directory load clears on the next start.
        File optParentDir = context.getDir("welrevio-opt", Context.MODE_PRIVATE);
        return loadDex(context, welrevioApk.getAbsolutePath(), optParentDir.getAbsolutePath());
    }


    private static DexClassLoader loadDex(Context context, String path, String parent) {
        // The parent is this class's loader, so the dex resolves shared types such as SGChannel
        // through it first; no native library path is given.
        DexClassLoader dexClassLoader = new DexClassLoader(path, parent, null, SDKFactory.class.getClassLoader());
        SGLog.i("load apk from " + path);
        // Tells the next load to clear welrevio-opt before loading.
        SGHelpUtils.saveOptAppName(context,true);
        return dexClassLoader;
    }




    /**
     * 从assets中获取文件流， 写入文件file， 注意：file上级目录必须存在哦
     *
     * @param context
     * @param assetsFileName assets中的文件名
     * @param file           存放在手机中的目的地址
     * @return
     */
    public static boolean copyFromAssets(Context context, String assetsFileName, File file) {
        // Copies through an 8 KB buffer until read returns -1 at end of stream. It returns true
        // only after a full copy and false on any IOException, including a missing asset or a
        // missing parent directory for file.
        BufferedInputStream is = null;
        BufferedOutputStream os = null;
        try {
            is = new BufferedInputStream(context.getAssets().open(assetsFileName));
            os = new BufferedOutputStream(new FileOutputStream(file));
            byte[] buf = new byte[8 * 1024];
            int length = 0;
            while ((length = is.read(buf, 0, buf.length)) > 0) {
                os.write(buf, 0, length);
            }
            os.close();
            is.close();
            return true;
        } catch (IOException e) {
            SGLog.e("can not find " + assetsFileName + " from assets");
        } finally {
            // Closes whichever streams were opened when an exception cut the copy short.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    SGLog.e("error in close stream", e);
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    SGLog.e("error in close stream", e);
                }
            }
        }
        return false;
    }
}
