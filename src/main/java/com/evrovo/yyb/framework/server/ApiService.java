/*
 * Declares the app's HTTP endpoints for Retrofit, which builds the implementation from the
 * annotations. Every method returns a Call<JSONObject> that the caller executes or enqueues.
 * Relative paths resolve against the Retrofit instance's base URL, while methods annotated with a
 * full https URL always go to that host. @Query values go into the URL, @Field values into a
 * form-encoded body, and @Part values into a multipart body. Retrofit omits a null query, field or
 * part, but the int paging arguments are primitives and are always sent.
 */
package com.evrovo.yyb.framework.server;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * 接口集合
 */

public interface ApiService {

    // 客服相关

    /**
     * 查询用户的反馈列表
     * @param userId 用户Id
     */
    @GET("feedback/getFeedbackList")
    Call<JSONObject> getFeedbackList(@Query("puserId") String userId);

    /**
     * 用户提交反馈
     * @param userId 用户id
     * @param content 反馈内容
     * @param phone 联系方式
     */
    @FormUrlEncoded
    @POST("feedback/add")
    Call<JSONObject> addFeedback(@Field("puserId") String userId,@Field("content") String content,@Field("contact") String phone);


    // 消息相关

    /**
     * 获取新闻列表
     * @param userId 用户Id
     * @param pageSize 每页显示数
     * @param pageIndex 当前页
     * @param type 类型
     */
    @GET("appNews/list")
    Call<JSONObject> getNewsList(@Query("puserId") String userId,
                                 @Query("pageSize")int pageSize,@Query("pageIndex") int pageIndex,
                                 @Query("type") String type);

    /**
     * 获取回复列表
     * @param newsId
     * @param pageSize 每页显示数
     * @param pageIndex 当前页
     */
    @GET("appNews/getReplyList")
    Call<JSONObject> getReplyList(@Query("id") String newsId,
                                  @Query("pageSize")int pageSize, @Query("pageIndex") int pageIndex);

    /**
     * 添加回复
     * @param userId 用户Id
     * @param content 回复内容
     * @param newsId
     */
    @FormUrlEncoded
    @POST("appNews/addNewsReply")
    Call<JSONObject> addNewsReply(@Field("puserId") String userId,@Field("content") String content,
                                  @Field("newsId") String newsId);

    /**
     * 检查Android版本
     */
    @GET("systemCheck/checkAndroidVersion")
    Call<JSONObject> checkAppVersion();


    // 订单相关

    /**
     * 微信支付订单
     * @param params
     */
    @FormUrlEncoded
    @POST("currencyChange/wxpayAdd")
    Call<JSONObject> addWxpayOrder(@Field("params") String params);

    /**
     * 支付宝支付订单
     * @param params
     */
    @FormUrlEncoded
    @POST("currencyChange/alipayAdd")
    Call<JSONObject> addAlipayOrder(@Field("params") String params);


    // 教材信息相关

    /**
     * 获取书籍列表
     * @param title
     * @param subject
     * @param grade
     * @param version
     * @param type
     * @param pageSize 每页显示数
     * @param pageIndex 当前页
     */
    @GET("shopBook/getBooks")
    Call<JSONObject> getShopBooks(@Query("title") String title,
                                  @Query("subject") String subject,
                                  @Query("grade") String grade,
                                  @Query("version") String version,
                                  @Query("type") String type,
                                  @Query("pageSize") int pageSize,
                                  @Query("pageIndex") int pageIndex);

    /**
     * 获取书籍信息
     * @param bookId
     * @param puserId
     */
    @GET("book/get")
    Call<JSONObject> getBook(@Query("id") String bookId,@Query("puserId") String puserId);

    /**
     * 获取单元信息
     * @param bookId
     */
    @GET("https://library.example/phone/v2/moduleResmat/listQw")
    Call<JSONObject> getResourceList(@Query("bookId") String bookId);

    /**
     * 获取听学模块
     * @param bookId
     */
    @GET("https://library.example/phone/v2/moduleListen/list")
    Call<JSONObject> getListenModules(@Query("bookId") String bookId);

    /**
     * 获取听学模块详情
     * @param puserId
     * @param resourceId
     */
    @GET("https://library.example/phone/v2/moduleListen/getRectInfo")
    Call<JSONObject> getRectInfo(@Query("puserId") String puserId, @Query("resourceId") String resourceId);

    /**
     * 获取说学模块
     * @param bookId
     */
    @GET("https://library.example/phone/v2/moduleOralunit/oralunitList")
    Call<JSONObject> getOralUnits(@Query("bookId") String bookId);

    /**
     * 获取说学模块详情
     * @param oralUnitId
     */
    @GET("https://library.example/phone/v2/moduleOralunit/detailList")
    Call<JSONObject> getOralUnitDetails(@Query("oralunitId") String oralUnitId);

    /**
     * 获取读学模块
     * @param bookId
     */
    @GET("https://library.example/phone/v2/moduleExerciseEn/exerciseList")
    Call<JSONObject> getExerciseList(@Query("bookId") String bookId);

    /**
     * 获取题目
     * @param userId
     * @param exerciseId
     */
    @GET("https://library.example/phone/v2/moduleExerciseEn/quesitonList")
    Call<JSONObject> getQuestions(@Query("puserId") String userId,@Query("exerciseId") String exerciseId);

    /**
     * 读码读词模块列表
     * @param bookId
     * @param moduleId
     */
    @GET("https://library.example/phone/v2/moduleWord/wordUnitList")
    Call<JSONObject> getWordUnits(@Query("bookId") String bookId, @Query("moduleId") String moduleId);

    /**
     * 读词模块详情
     * @param unitId
     */
    @GET("https://library.example/phone/v2/moduleWord/wordDetailList")
    Call<JSONObject> getWordDetailList(@Query("unitId") String unitId);

    /**
     * 微课模块列表
     * @param bookId
     */
    @GET("https://library.example/phone/v2/moduleVideo/listByMicro")
    Call<JSONObject> getMicroVideos(@Query("bookId") String bookId);

    /**
     * 视频模块列表
     * @param bookId
     */
    @GET("https://library.example/phone/v2/moduleVideo/list")
    Call<JSONObject> getVideoModules(@Query("bookId") String bookId);

    /**
     * 趣配音模块列表
     * @param bookId
     */
    @GET("https://library.example/phone/v2/moduleCoursetrain/list")
    Call<JSONObject> getCourseTrainList(@Query("bookId") String bookId);

    /**
     * 单词训练模块列表
     * @param bookId
     */
    @GET("https://library.example/phone/v2/moduleTrain/unitList")
    Call<JSONObject> getTrainUnits(@Query("bookId") String bookId);

    /**
     * 获取句子列表
     * @param publishDate
     * @param content
     * @param pageSize
     * @param pageIndex
     */
    @GET("https://library.example/phone/v2/sentence/getSentences")
    Call<JSONObject> getSentences(@Query("publishDate") String publishDate, @Query("content") String content,
                                  @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    /**
     * 更新句子点击数
     * @param sentenceId
     */
    @FormUrlEncoded
    @POST("https://library.example/phone/v2/sentence/updateHits")
    Call<JSONObject> updateSentenceHits(@Field("sentenceId") String sentenceId);

    /**
     * 教学资源分享
     * @param userId
     * @param bookId
     * @param moduleId
     */
    @GET("moduleResmat/sendAllToEmail")
    Call<JSONObject> sendAllToEmail(@Query("puserId") String userId, @Query("bookId") String bookId, @Query("moduleId") String moduleId);

    /**
     * 教学资源单独分享
     * @param userId
     * @param bookId
     * @param resourceId
     */
    @GET("moduleResmat/sendSingleAttch")
    Call<JSONObject> sendSingleAttachment(@Query("puserId") String userId, @Query("bookId") String bookId, @Query("resourceId") String resourceId);


    // 圈配音模块

    /**
     * 圈配音分享
     * @param userId
     * @param email
     */
    @GET("bookDubbing/sendCompetitionTable")
    Call<JSONObject> sendCompetitionTable(@Query("userId") String userId, @Query("email") String email);

    /**
     * 新增配音用户联系信息
     * @param userId
     * @param name
     * @param phone
     * @param provinceCode
     * @param provinceName
     * @param cityCode
     * @param cityName
     * @param districtCode
     * @param districtName
     * @param address
     * @param guideTeacher
     * @param schoolName
     * @param dubbingId
     */
    @FormUrlEncoded
    @POST("bookDubbing/addDubbingUserContactInfo")
    Call<JSONObject> addDubbingContactInfo(@Field("puserId") String userId, @Field("name") String name,
                                           @Field("phone") String phone, @Field("provinceCode") String provinceCode,
                                           @Field("provinceName") String provinceName, @Field("cityCode") String cityCode,
                                           @Field("cityName") String cityName, @Field("districtCode") String districtCode,
                                           @Field("districtName") String districtName, @Field("address") String address,
                                           @Field("guideTeacher") String guideTeacher, @Field("schoolName") String schoolName,
                                           @Field("dubbingId") String dubbingId);

    /**
     * 获取配音用户信息
     * @param userId
     */
    @GET("bookDubbing/getDubbingUserContactInfo")
    Call<JSONObject> getDubbingContactInfo(@Query("puserId") String userId);

    /**
     * 新增圈配音用户
     * @param userId
     * @param resourceId
     */
    @FormUrlEncoded
    @POST("bookDubbing/addDubbingUser")
    Call<JSONObject> addDubbingUser(@Field("puserId") String userId, @Field("resourceId") String resourceId);

    /**
     * 获取配音图片列表
     * @param userId
     * @param resourceId
     */
    @GET("bookDubbing/pictureList")
    Call<JSONObject> getDubbingPictures(@Query("puserId") String userId, @Query("resourceId") String resourceId);

    /**
     * 获取配音用户列表
     * @param userId
     * @param resourceId
     * @param searchKey
     * @param pageSize
     * @param pageIndex
     */
    @GET("bookDubbing/userList")
    Call<JSONObject> listDubbingUsers(@Query("puserId") String userId,
                                      @Query("resourceId") String resourceId,
                                      @Query("searchKey") String searchKey,
                                      @Query("pageSize") int pageSize,
                                      @Query("pageIndex") int pageIndex);

    /**
     * 获取配音列表
     * @param userId
     * @param bookId
     */
    @GET("bookDubbing/list")
    Call<JSONObject> getDubbingList(@Query("puserId") String userId,
                                    @Query("bookId") String bookId);

    /**
     * 获取配音评价列表
     * @param puserId
     * @param userId
     * @param resourceId
     * @param pageSize
     * @param pageIndex
     */
    @GET("bookDubbing/evaluateList")
    Call<JSONObject> getEvaluateList(@Query("puserId") String puserId,@Query("userId") String userId,
                                     @Query("resourceId") String resourceId,
                                     @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    /**
     * 获取用户配音音频
     * @param puserId
     * @param userId
     * @param resourceId
     */
    @GET("bookDubbing/getUserDubbingAudio")
    Call<JSONObject> getUserDubbingAudio(@Query("puserId") String puserId, @Query("userId") String userId,
                                         @Query("resourceId") String resourceId);

    /**
     * 添加配音评论
     * @param userId
     * @param devaluatedUserId
     * @param resourceId
     * @param star
     * @param content
     */
    @FormUrlEncoded
    @POST("bookDubbing/addComment")
    Call<JSONObject> addDubbingComment(@Field("puserId") String userId, @Field("userId") String devaluatedUserId,
                                       @Field("resourceId") String resourceId, @Field("star") String star,
                                       @Field("content") String content);

    /**
     * 添加配音点赞
     * @param userId
     * @param devaluatedUserId
     * @param resourceId
     */
    @FormUrlEncoded
    @POST("bookDubbing/addLikes")
    Call<JSONObject> addDubbingLike(@Field("puserId") String userId, @Field("userId") String devaluatedUserId,
                                    @Field("resourceId") String resourceId);

    /**
     * 添加圈配音分享
     * @param puserId
     * @param userId
     * @param resourceId
     */
    @FormUrlEncoded
    @POST("bookDubbing/addShare")
    Call<JSONObject> addDubbingShare(@Field("puserId") String puserId, @Field("userId") String userId,
                                     @Field("resourceId") String resourceId);

    /**
     * 音频文件上传
     * @param userId
     * @param pictureId
     * @param file
     */
    @Multipart
    @POST("bookDubbing/audioUpload")
    Call<JSONObject> uploadDubbingAudio(@Query("puserId") String userId, @Query("pictureId") String pictureId,
                                        @Part MultipartBody.Part file);


    // 个人信息相关

    /**
     * 个人信息头像上传
     * @param userId
     * @param file
     */
    @Multipart
    @POST("user/headUpload")
    Call<JSONObject> uploadHead(@Query("userId") String userId,
                                @Part MultipartBody.Part file);

    /**
     * 修改用户姓名
     * @param userId
     * @param name
     * @param mpassword
     */
    @FormUrlEncoded
    @POST("user/changeName")
    Call<JSONObject> changeName(@Field("userId") String userId, @Field("name") String name, @Field("mpassword") String mpassword);

    /**
     * 修改性别
     * @param userId
     * @param sex
     * @param mpassword
     */
    @FormUrlEncoded
    @POST("user/changeSex")
    Call<JSONObject> changeSex(@Field("userId") String userId, @Field("sex") String sex, @Field("mpassword") String mpassword);

    /**
     * 修改邮箱
     * @param userId
     * @param email
     * @param npassword
     */
    @FormUrlEncoded
    @POST("user/changeEmail")
    Call<JSONObject> changeEmail(@Field("userId") String userId, @Field("email") String email, @Field("npassword") String npassword);

    /**
     * 修改密码
     * @param userId
     * @param oldPassword
     * @param newPassword
     */
    @FormUrlEncoded
    @POST("user/changePass")
    Call<JSONObject> changePassword(@Field("userId") String userId, @Field("oldPass") String oldPassword, @Field("password") String newPassword);

    /**
     * 修改登录手机号
     * @param userId
     * @param newPhone
     * @param password
     * @param msgCode
     */
    @FormUrlEncoded
    @POST("user/changeLoginPhone")
    Call<JSONObject> changeLoginPhone(@Field("puserId") String userId, @Field("newPhone") String newPhone, @Field("password") String password,@Field("verifyCode") String msgCode);

    /**
     * 修改管理密码
     * @param userId
     * @param oldPassword
     * @param newPassword
     */
    @FormUrlEncoded
    @POST("user/changeManagePass")
    Call<JSONObject> changeManagePassword(@Field("userId") String userId, @Field("oldPass") String oldPassword, @Field("password") String newPassword);

    /**
     * 验证管理密码
     * @param userId
     * @param password
     * @param enPassword
     */
    @FormUrlEncoded
    @POST("user/verifyManagePassword")
    Call<JSONObject> verifyManagePassword(@Field("userId") String userId, @Field("password") String password, @Field("enpassword") String enPassword);

    /**
     * 重置登录密码
     * @param userId
     * @param password
     * @param msgCode
     */
    @FormUrlEncoded
    @POST("user/verifyResetPass")
    Call<JSONObject> verifyResetPassword(@Field("username") String userId, @Field("password") String password, @Field("verifyCode") String msgCode);

    /**
     * 重置管理密码
     * @param userId
     * @param password
     * @param mobile
     * @param msgCode
     */
    @FormUrlEncoded
    @POST("user/verifyResetManagePass")
    Call<JSONObject> verifyResetManagePassword(@Field("userId") String userId, @Field("password") String password, @Field("phoneNo") String mobile, @Field("verifyCode") String msgCode);

    /**
     * 登录账号
     * @param phoneNum
     * @param password
     */
    @FormUrlEncoded
    @POST("https://accounts.example/phone/v2/login")
    Call<JSONObject> login(@Field("username") String phoneNum, @Field("password") String password);

    /**
     * 登录账号（带页面参数）
     * @param phoneNum
     * @param password
     * @param pageType
     */
    @FormUrlEncoded
    @POST("https://accounts.example/phone/login")
    Call<JSONObject> loginWithPageType(@Field("username") String phoneNum, @Field("password") String password, @Field("pageType") String pageType);

    /**
     * 关联登录
     * @param type
     * @param openId
     * @param nickName
     * @param avatar
     * @param sex
     */
    @FormUrlEncoded
    @POST("https://accounts.example/phone/v2/login/AssociatedLogin")
    Call<JSONObject> loginAssociated(@Field("type") String type, @Field("openId") String openId,@Field("nickname") String nickName,
                                     @Field("headImgurl") String avatar,@Field("gender") String sex);

    /**
     * 注册
     * @param phoneNum
     * @param password
     * @param userType
     * @param msgCode
     */
    @FormUrlEncoded
    @POST("https://accounts.example/phone/register")
    Call<JSONObject> register(@Field("username") String phoneNum, @Field("password") String password,@Field("userType") String userType,@Field("verifyCode") String msgCode);

    /**
     * 保存登录类型
     * @param type
     * @param openId
     */
    @FormUrlEncoded
    @POST("https://accounts.example/phone/v2/login/saveType")
    Call<JSONObject> saveLoginType(@Field("type") String type,@Field("openId") String openId);

    /**
     * 获取微信access_token
     * @param appId
     * @param secret
     * @param authCode
     * @param grantType
     */
    @GET("https://api.weixin.qq.com/sns/oauth2/access_token")
    Call<JSONObject> getWeixinAccessToken(@Query("appid") String appId,@Query("secret") String secret,
                                          @Query("code") String authCode,@Query("grant_type") String grantType);

    /**
     * 获取微信用户信息
     * @param accessToken
     * @param openId
     * @param lan
     * @param grantType
     */
    @GET("https://api.weixin.qq.com/sns/userinfo")
    Call<JSONObject> getWeixinUserInfo(@Query("access_token") String accessToken,@Query("openid") String openId,
                                       @Query("lang") String lan,@Query("grant_type") String grantType);

    /**
     * 按规则更新用户积分
     * @param userId
     * @param rule
     */
    @FormUrlEncoded
    @POST("point/updatePoint")
    Call<JSONObject> updatePoint(@Field("userId") String userId,@Field("rule") String rule);

    /**
     * 获取签到信息
     * @param userId
     */
    @GET("user/getSignInfo")
    Call<JSONObject> getSignInfo(@Query("userId") String userId);

    /**
     * 用户数据上报
     * @param userId
     * @param province
     * @param city
     * @param address
     * @param appVersion
     * @param phoneName
     * @param platformName
     * @param platformVersion
     */
    @FormUrlEncoded
    @POST("appDistribution/update")
    Call<JSONObject> updateDistribution(@Field("userId") String userId,@Field("province") String province,
                                        @Field("city") String city,@Field("address") String address,
                                        @Field("appVersion") String appVersion,@Field("phoneName") String phoneName,
                                        @Field("platformName") String platformName,@Field("platformVersion") String platformVersion);


    // 积分相关接口
    /**
     * 获取积分商品列表
     * @param userId
     */
    @GET("product/list")
    Call<JSONObject> getProducts(@Query("userId") String userId);

    /**
     * 获取分类积分商品列表
     * @param typeId
     * @param userId
     * @param pageSize
     * @param pageIndex
     */
    @GET("product/listByType")
    Call<JSONObject> getProductsByType(@Query("typeId") String typeId, @Query("userId") String userId,@Query("pageSize") int pageSize,@Query("pageIndex") int pageIndex);

    /**
     * 获取积分记录列表
     * @param userId
     * @param pageSize
     * @param pageIndex
     */
    @GET("point/pointRecordlist")
    Call<JSONObject> getPointRecords(@Query("userId") String userId, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    /**
     * 获取兑换列表
     * @param userId
     * @param pageSize
     * @param pageIndex
     */
    @GET("product/exchangeLog")
    Call<JSONObject> getExchangeLog(@Query("userId") String userId, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    /**
     * 获取兑换的联系人信息
     * @param userId
     * @param productId
     */
    @GET("product/getExchangeContactInfo")
    Call<JSONObject> getExchangeContactInfo(@Query("userId") String userId, @Query("productId") String productId);

    /**
     * 添加用户兑换
     * @param userId
     * @param productId
     * @param receiver
     * @param provinceCode
     * @param provinceName
     * @param cityCode
     * @param cityName
     * @param districtCode
     * @param districtName
     * @param address
     * @param phone
     * @param note
     */
    @FormUrlEncoded
    @POST("product/exchange")
    Call<JSONObject> exchangeProduct(@Field("userId")String userId,@Field("productId")String productId,@Field("receiver")String receiver,
                                     @Field("provinceCode")String provinceCode,@Field("provinceName")String provinceName,@Field("cityCode")String cityCode,
                                     @Field("cityName")String cityName,@Field("districtCode")String districtCode,@Field("districtName")String districtName,
                                     @Field("address")String address,@Field("phone")String phone,@Field("note")String note);


    // exp 模块相关接口
    @GET("exp/getModuleEntrys")
    Call<JSONObject> getModuleEntries(@Query("puserId") String userId, @Query("themeId") String themeId,@Query("pageSize") int pageSize,@Query("pageIndex") int pageIndex);

    /**
     * Pages through the resources the user has collected, sending the user as puserId. pageSize
     * and pageIndex are ints, so both always appear in the query string. This endpoint reflects
     * what collectResource and cancelCollection change.
     */
    @GET("exp/getUserCollectResource")
    Call<JSONObject> getCollectedResources(@Query("puserId") String userId, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    /**
     * Pages through the user's play history in the same way. The history is what savePlayAction
     * records, so an entry appears here only after a play action has been saved for it.
     */
    @GET("exp/getPlayHis")
    Call<JSONObject> getPlayHistory(@Query("puserId") String userId,@Query("pageSize") int pageSize,@Query("pageIndex") int pageIndex);

    /**
     * Lists the themes of one module, paginated and with no user argument. A themeId taken from
     * its result is what getModuleEntries expects alongside the user id.
     */
    @GET("exp/getModuleThemes")
    Call<JSONObject> getModuleThemes(@Query("moduleId") String moduleId,@Query("pageSize") int pageSize,@Query("pageIndex") int pageIndex);

    /**
     * Records that the user played an entry. The parameter order is entryId first and userId
     * second, the reverse of most methods in this interface. Both are Strings, so swapping them
     * still compiles and sends the values under the wrong field names.
     */
    @FormUrlEncoded
    @POST("exp/savePlayAction")
    Call<JSONObject> savePlayAction(@Field("entryId") String entryId, @Field("puserId") String userId);

    /**
     * Adds an entry to the user's collection, with the same entryId-then-userId argument order as
     * savePlayAction. A later getCollectedResources call returns the change.
     */
    @FormUrlEncoded
    @POST("exp/collectResourceAction")
    Call<JSONObject> collectResource(@Field("entryId") String entryId, @Field("puserId") String userId);

    /**
     * Removes an entry from the user's collection and undoes collectResource. The arguments are in
     * the same order, entryId first and then the user id sent as puserId.
     */
    @FormUrlEncoded
    @POST("exp/cancelUserCollection")
    Call<JSONObject> cancelCollection(@Field("entryId") String entryId, @Field("puserId") String userId);

    // 收藏相关接口
    @GET("userFavorite/list")
    Call<JSONObject> getFavorites(@Query("puserId") String userId, @Query("searchType") String searchType);

    // 活动相关接口
    @GET("activity/getActivities")
    Call<JSONObject> getActivities();

    /**
     * Fetches the activity contact details already stored for the user. A caller can use them to
     * prefill the form that addActivityUserContact submits.
     */
    @GET("activity/getActivityUserContactInfo")
    Call<JSONObject> getActivityContactInfo(@Query("puserId") String userId);

    /**
     * Submits the same thirteen contact fields as addDubbingContactInfo, except that the last one
     * is gradeId rather than dubbingId. Province, city and district each travel as a code plus a
     * name. All arguments are positional Strings, so their order must match the field list
     * exactly. Passing null for one argument omits that field.
     */
    @FormUrlEncoded
    @POST("activity/addActivityNotifyUser")
    Call<JSONObject> addActivityUserContact(@Field("puserId") String userId,@Field("name") String name,
                                            @Field("phone") String phone, @Field("provinceCode") String provinceCode,
                                            @Field("provinceName") String provinceName, @Field("cityCode") String cityCode,
                                            @Field("cityName") String cityName, @Field("districtCode") String districtCode,
                                            @Field("districtName") String districtName, @Field("address") String address,
                                            @Field("guideTeacher") String guideTeacher, @Field("schoolName") String schoolName,
                                            @Field("gradeId") String gradeId);

    /**
     * Fetches works for an activity grade. It sends both puserId and userId, which are separate
     * values. In the like, comment and share calls below, puserId carries the acting user and
     * userId carries the user being acted upon.
     */
    @GET("activity/getUserWorks")
    Call<JSONObject> getUserWorks(@Query("puserId") String puserId,@Query("gradeId") String gradeId,@Query("userId") String userId);

    /**
     * Pages through evaluations within an activity grade, keyed by puserId, gradeId and userId,
     * using the same pagination pair as the other list calls.
     */
    @GET("activity/getEvaluateList")
    Call<JSONObject> getActivityEvaluates(@Query("puserId") String puserId, @Query("gradeId") String gradeId,
                                     @Query("userId") String userId,@Query("pageSize") int pageSize,@Query("pageIndex") int pageIndex);

    /**
     * Pages through the users of an activity grade. searchKey narrows the list, and a null
     * searchKey leaves the parameter out of the URL entirely.
     */
    @GET("activity/getActivityUsers")
    Call<JSONObject> getActivityUsers(@Query("puserId") String userId, @Query("gradeId") String gradeId,
                                     @Query("searchKey") String searchKey,@Query("pageSize") int pageSize,@Query("pageIndex") int pageIndex);

    @Multipart
    @POST("activity/addActivityUserFile")
    Call<JSONObject> uploadActivityFile(@Query("puserId") String userId, @Query("gradeId") String gradeId,
                                        @Part MultipartBody.Part file);

    /**
     * Likes another user's activity work. The liker goes in puserId and the liked user in userId,
     * scoped by gradeId.
     */
    @FormUrlEncoded
    @POST("activity/addLikes")
    Call<JSONObject> addActivityLike(@Field("puserId") String userId, @Field("userId") String devaluatedUserId,
                                     @Field("gradeId") String gradeId);

    /**
     * Comments on another user's activity work. The argument order here is content and then star,
     * whereas addDubbingComment takes star before content. Because both are Strings, a mix-up
     * compiles and sends each value under the other's name.
     */
    @FormUrlEncoded
    @POST("activity/addComment")
    Call<JSONObject> addActivityComment(@Field("puserId") String userId, @Field("userId") String devaluatedUserId,
                                       @Field("gradeId") String gradeId, @Field("content") String content,
                                       @Field("star") String star);

    /**
     * Records a share of an activity work. Here gradeId comes before the other user's id, which is
     * the reverse of addActivityLike's argument order.
     */
    @FormUrlEncoded
    @POST("activity/addShare")
    Call<JSONObject> addActivityShare(@Field("puserId") String userId, @Field("gradeId") String gradeId,
                                      @Field("userId") String devaluatedUserId);

    /**
     * Lists the grades of one activity, looked up by activityId alone.
     */
    @GET("activity/getActivityGrades")
    Call<JSONObject> getActivityGrades(@Query("activityId") String activityId);


    // 老师（班级课件）相关接口
    @GET("clazz/clazzMemberList")
    Call<JSONObject> getClazzMembers(@Query("clazzNo") String clazzNo,@Query("pageSize") int pageSize,@Query("pageIndex") int pageIndex);

    /**
     * Removes members from a class. All the student ids travel as a single String in the userIds
     * field, so the caller must join several ids into one value before the call. No separator is
     * defined here.
     */
    @FormUrlEncoded
    @POST("clazz/deleteClazzMember")
    Call<JSONObject> deleteClazzMembers(@Field("clazzId") String clazzId,@Field("userIds") String studentIds);

    /**
     * Creates a class owned by the teacher whose id goes in userId, together with the teacher's
     * display name, class name, school name and remarks.
     */
    @FormUrlEncoded
    @POST("clazz/create")
    Call<JSONObject> createClazz(@Field("userId") String userId,@Field("teacherName") String teachName,
                                 @Field("clazzName") String clazzName, @Field("schoolName") String schoolName,
                                 @Field("remarks") String remarks);

    /**
     * Edits a class's name and description. The class is identified by clazzId, and the teacher's
     * id is sent in the userId field.
     */
    @FormUrlEncoded
    @POST("clazz/modifyClazzInfo")
    Call<JSONObject> modifyClazzInfo(@Field("clazzId") String clazzId,@Field("userId") String teachId,
                                            @Field("clazzName") String clazzName, @Field("clazzDesc") String clazzDesc);

    /**
     * Dissolves a class. Unlike modifyClazzInfo, the class is identified by its clazzNo rather
     * than its clazzId, so the caller needs the right one of the two identifiers.
     */
    @FormUrlEncoded
    @POST("clazz/dismissClazz")
    Call<JSONObject> dismissClazz(@Field("clazzNo") String clazzNo,@Field("userId") String teachId);

    /**
     * Posts a notice to a class. The argument order is teacher id, content and class id.
     * getClazzNotice reads the notice back using the same clazzId.
     */
    @FormUrlEncoded
    @POST("clazz/publishClazzNotice")
    Call<JSONObject> publishClazzNotice(@Field("userId") String teachId,@Field("content") String content,
                                         @Field("clazzId") String clazzId);

    /**
     * Reads the notice of a class by its clazzId.
     */
    @GET("clazz/getClazzNotice")
    Call<JSONObject> getClazzNotice(@Query("clazzId") String clazzId);

    /**
     * Gets completion information for one homework within one class, so the same homework can be
     * queried per class.
     */
    @GET("homework/getHomeworkFinishInfo")
    Call<JSONObject> getHomeworkFinishInfo(@Query("homeworkId") String homeworkId,@Query("clazzId") String clazzId);

    /**
     * Deletes a homework for a class on behalf of the user in userId.
     */
    @FormUrlEncoded
    @POST("homework/deleteHomework")
    Call<JSONObject> deleteHomework(@Field("userId") String userId,@Field("homeworkId") String homeworkId,
                                    @Field("clazzId") String clazzId);

    /**
     * Publishes homework to one or more classes. clazzIds is one String holding every target
     * class. Times and counts are sent as Strings without checks here. Each entry of versions
     * becomes an extra form field after the fixed ones; for example {"a":"1"} adds a=1. Retrofit
     * throws IllegalArgumentException when the map, or any key or value in it, is null.
     */
    @FormUrlEncoded
    @POST("homework/publishHomework")
    Call<JSONObject> publishHomework(@Field("userId") String userId,@Field("name") String name,
                                     @Field("publishTime") String publishTime, @Field("endTime") String endTime,
                                     @Field("effDays") String effDays, @Field("subjectCount") String subjectCount,
                                     @Field("clazzIds") String clazzIds, @Field("bookId") String bookId,
                                     @FieldMap Map<String,String> versions);


    // 教师（个人中心）相关接口
    @GET("clazz/get")
    Call<JSONObject> getClazz(@Query("clazzNo") String clazzNo);

    /**
     * Lists the pending join applications of a class by its clazzId. approveJoinApply then decides
     * each application by studentId and clazzNo.
     */
    @GET("clazz/getApplyMemberList")
    Call<JSONObject> getApplyMembers(@Query("clazzId") String clazzId);

    /**
     * Decides a student's join application. type is passed through unchanged as a String, and the
     * class is named by clazzNo.
     */
    @FormUrlEncoded
    @POST("clazz/approveJoinApply")
    Call<JSONObject> approveJoinApply(@Field("studentId") String studentId, @Field("clazzNo") String clazzNo, @Field("type") String type);

    /**
     * Lists the classes of the user in userId.
     */
    @GET("clazz/myclazzList")
    Call<JSONObject> getMyClazzes(@Query("userId") String userId);


    // 学生（班级）相关接口
    @FormUrlEncoded
    @POST("clazz/getStudentApplyStatus")
    Call<JSONObject> getStudentApplyStatus(@Field("clazzNo") String clazzNo, @Field("userId") String userId);

    /**
     * Withdraws a student's pending application. This call identifies the class by clazzId,
     * whereas getStudentApplyStatus and joinClazz use clazzNo.
     */
    @FormUrlEncoded
    @POST("clazz/cancelApply")
    Call<JSONObject> cancelApply(@Field("clazzId") String clazzId, @Field("userId") String userId);

    /**
     * Applies to join a class by its clazzNo, sending the name the student wants shown in that
     * class.
     */
    @FormUrlEncoded
    @POST("clazz/joinClazz")
    Call<JSONObject> joinClazz(@Field("userId") String userId, @Field("studentName") String studentName,
                               @Field("clazzNo") String clazzNo);


    // 学生（作业）相关接口
    @GET("homework/getHomeworkList")
    Call<JSONObject> getHomeworkList(@Query("userId") String userId,@Query("clazzId") String clazzId,@Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    /**
     * Fetches one homework's detail for a user. The argument order is userId and then homeworkId.
     */
    @GET("homework/getHomeworkDetail")
    Call<JSONObject> getHomeworkDetail(@Query("userId") String userId,@Query("homeworkId") String homeworkId);

    /**
     * Fetches a homework report. The argument order is homeworkId and then userId, the reverse of
     * getHomeworkDetail.
     */
    @GET("homework/getHomeworkReport")
    Call<JSONObject> getHomeworkReport(@Query("homeworkId") String homeworkId,@Query("userId") String userId);

    /**
     * Fetches the detail list of one challenge record by recordId.
     */
    @GET("homework/findChallengeDetailList")
    Call<JSONObject> getChallengeDetails(@Query("recordId") String recordId);

    /**
     * Fetches dictionary information. Several types travel together as the one String in the types
     * query parameter.
     */
    @GET("dict/getDictInfo")
    Call<JSONObject> getDictInfo(@Query("types") String types);

    /**
     * Submits homework as multipart. Each named String becomes its own form part, and Retrofit
     * leaves out any that are null. Every element of the file list is added as a separate part
     * before the final tf part. All values except the files are positional Strings, so the order
     * of the arguments must match the declaration.
     */
    @Multipart
    @POST("homework/submitHomework")
    Call<JSONObject> submitHomework(@Part("userId") String userId,@Part("homeworkId") String homeworkId,
                                    @Part("clazzId") String clazzId, @Part("resourceId") String resourceId,
                                    @Part("chapterNo") String chapterNo, @Part("chapterPage") String chapterPage,
                                    @Part("listenTimes") String listenTimes, @Part("status") String status,
                                    @Part("voicetestTimes") String voiceTestTimes, @Part("challengeTimes") String challengeTimes,
                                    @Part("detailId") String detailId, @Part("unitId") String unitId,
                                    @Part("unitDetailIds") String unitDetailIds, @Part("scores") String scores,
                                    @Part List<MultipartBody.Part> file, @Part("tf") String tf);

    /**
     * Reports the user's push registration id under auroraId, with a type value, as a form POST.
     */
    @FormUrlEncoded
    @POST("appDistribution/updateAuroraInfo")
    Call<JSONObject> updateAuroraInfo(@Field("userId") String userId, @Field("auroraId") String auroraId, @Field("type") String type);

    /**
     * Uploads oral-practice recordings. unitId, puserId and unitDetailIds go in the query string,
     * and each element of the list is sent as its own multipart part.
     */
    @Multipart
    @POST("moduleOralunit/uploadRecord")
    Call<JSONObject> uploadOralRecord(@Query("unitId") String unitId, @Query("puserId") String userId,
                                    @Query("unitDetailIds") String unitDetailIds, @Part List<MultipartBody.Part> file);

    // 系统接口
    @GET("systemCheck/sendMsgCode")
    Call<JSONObject> sendMsgCode(@Query("userPhoneNo") String phoneNum,@Query("codeType") String type);

    /**
     * Takes no parameters and uses an absolute URL, so it reaches its own host whatever base URL
     * the Retrofit instance has.
     */
    @GET("https://hosts.example/phone/common/get6MokuaiHost")
    Call<JSONObject> getModuleHost();

    /**
     * Records device and app information for a user. The user field is spelled userid in lower
     * case here, unlike the userId and puserId fields elsewhere, and it is sent exactly as
     * written.
     */
    @FormUrlEncoded
    @POST("userActivity/addActivityInfo")
    Call<JSONObject> addUserActivityInfo(@Field("userid") String userId,
                                         @Field("appVersion") String appVersion, @Field("phoneName") String phoneName,
                                         @Field("platformName") String platFormName, @Field("platformVersion") String platFormVersion);

    /**
     * 获取可下载的全部单元列表
     * @param bookId
     */
    @GET("https://library.example/phone/v2/moduleResmat/listAll")
    Call<JSONObject> getUnitDownloadList(@Query("bookId") String bookId);

    /**
     * 获取单元下的所有课文（课本点读作业）
     * @param puserId
     * @param unitId
     */
    @GET("https://library.example/phone/v2/moduleListen/chapterList")
    Call<JSONObject> getUnitChapters(@Query("puserId") String puserId, @Query("unitId") String unitId);

    /**
     * 获取作业中的语音评测展示列表
     * @param homeworkId
     */
    @GET("homework/getSpeechShowList")
    Call<JSONObject> getHomeworkSpeechShowList(@Query("homeworkId") String homeworkId);

    /**
     * 获取图书列表，结果在attributes的bookList中
     * @param bookId
     * @param type
     */
    @GET("book/list")
    Call<JSONObject> getBookList(@Query("bookId") String bookId, @Query("type") String type);
}
