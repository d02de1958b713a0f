/*
 * Holds two fixed URL lists that drive the custom cache interceptor in HttpManager.
 * getWhitelistUrls lists URL fragments whose GET responses are never read from the disk cache.
 * getCacheConfigs pairs URL fragments with lifetimes in seconds, and saveCacheEntry uses those
 * lifetimes when no max-age is given. Both methods build a new list on every call, and HttpManager
 * keeps the first result it gets.
 */
package com.evrovo.yyb.framework.server;

import java.util.ArrayList;
import java.util.List;

/**
 * Api相关的配置
 */
public class ApiConfig {
    /**
     * 白名单，不做缓存处理的URL在这里添加
     *
     * @return 返回url列表
     */
    public static List<String> getWhitelistUrls() {
        // Entries are matched with String.contains against the full request URL, so a short path
        // fragment also matches longer paths that contain it.
        List<String> urls = new ArrayList<>();

        //验证码
        urls.add("systemCheck/sendMsgCode");//发送验证码
        //第三方接口相关
        urls.add("https://api.weixin.qq.com/sns/oauth2/access_token");
        urls.add("https://api.weixin.qq.com/sns/userinfo");

        urls.add("bookDubbing/getDubbingUserContactInfo");

        urls.add("bookDubbing/sendCompetitionTable");
        urls.add("user/sendResetPasswordEmail");//重置密码并发送邮件
        urls.add("currencyChange/getBuyList");

        urls.add("feedback/getFeedbackList");
        urls.add("moduleResmat/sendSingleAttch");
        urls.add("systemCheck/checkVersion");//检查更新
        urls.add("point/getSevenSignDate");//签到日期
        urls.add("user/getSignInfo");//签到信息
        //优词佳句
        urls.add("sentence/getSentences");
        urls.add("appNews/getReplyList");
        urls.add("point/pointRecordlist");
        urls.add("user/verifyManagePassword");//后台管理密码
        //商城
        urls.add("product/list");
        urls.add("product/listByType");
        urls.add("product/exchangeLog");
        //班级与作业
        urls.add("clazz/clazzMemberList");
        urls.add("clazz/myclazzList");
        urls.add("clazz/get");
        urls.add("clazz/getClazzNotice");
        urls.add("clazz/getApplyMemberList");
        urls.add("homework/getHomeworkList");
        urls.add("homework/getHomeworkDetail");
        urls.add("homework/getHomeworkFinishInfo");
        urls.add("homework/getHomeworkReport");
        urls.add("homework/findChallengeDetailList");

        urls.add("exp/getPlayHis");
        urls.add("exp/getUserCollectResource");
        //在线书城
        urls.add("shopBook/getBooks");
        //查词与翻译
        urls.add("dict/getDictInfo");
        urls.add("http://dict-co.iciba.com/api/dictionary.php");
        urls.add("http://api.fanyi.baidu.com/api/trans/vip/translate");
        urls.add("product/getExchangeContactInfo");
        //登录
        urls.add("login/loginValidate");//账号登录
        urls.add("bookDubbing/getUserDubbingAudio");
        urls.add("bookDubbing/pictureList");

        urls.add("activity/getActiveGrades");
        urls.add("activity/getActivityUsers");
        urls.add("activity/getActivityUserContactInfo");
        urls.add("activity/getUserWorks");
        urls.add("activity/getEvaluateList");

        //版本检测
        urls.add("systemCheck/checkAndroidVersion");
        urls.add("bookDubbing/userList");

        // Each call returns a new ArrayList, so a caller that changes it does not affect later
        // calls.
        return urls;
    }

    /**
     * 有缓存需求的配置列表，缓存时长单位为秒
     */
    public static List<CacheConfigItem> getCacheConfigs() {
        // saveCacheEntry loops through this list without breaking, so when several fragments
        // match, the last one wins. For example, ".../moduleVideo/listByMicro" contains both
        // "moduleVideo/list" and "moduleVideo/listByMicro" and takes the 30 seconds of the later
        // entry.
        List<CacheConfigItem> configs = new ArrayList<>();
        configs.add(new CacheConfigItem("userFavorite/list", 10));
        configs.add(new CacheConfigItem("book/get", 10));
        // 5 * 60 gives an expiry 300 seconds after the entry is saved.
        configs.add(new CacheConfigItem("exp/getNewModules", 5 * 60));
        configs.add(new CacheConfigItem("exp/getModuleThemes", 30));
        configs.add(new CacheConfigItem("exp/getModuleEntrys", 30));

        configs.add(new CacheConfigItem("appNews/list", 5 * 60));
        configs.add(new CacheConfigItem("v2/common/queryAppNews", 5 * 60));//通知公告

        configs.add(new CacheConfigItem("activity/getActivities", 5 * 60));

        configs.add(new CacheConfigItem("moduleListen/list", 30));
        configs.add(new CacheConfigItem("moduleListen/getRectInfo", 30));
        configs.add(new CacheConfigItem("moduleOralunit/oralunitList", 30));
        configs.add(new CacheConfigItem("moduleOralunit/detailList", 30));
        configs.add(new CacheConfigItem("moduleVideo/list", 30));
        configs.add(new CacheConfigItem("moduleResmat/listQw", 30));
        configs.add(new CacheConfigItem("moduleVideo/listByMicro", 30));
        configs.add(new CacheConfigItem("moduleExerciseEn/exerciseList", 30));
        configs.add(new CacheConfigItem("moduleExerciseEn/quesitonList", 30));
        return configs;
    }
}
