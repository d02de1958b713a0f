/*
 * Declares the HTTP endpoints of the app's backend as a Retrofit interface, covering account data,
 * homework, error-question collections, modules, banners and content queries. Retrofit builds the
 * implementation at runtime, and each method only describes a request, which is sent when the
 * returned Call is executed or enqueued. Relative paths resolve against the base URL of the
 * Retrofit instance, while the three methods with absolute URLs go to a separate content host
 * instead. Every method yields Call<JSONObject>, so the Retrofit instance needs a converter that
 * can turn a response body into org.json.JSONObject, otherwise building the call fails.
 */
package com.evrovo.yyb.framework.server;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Query parameters here whose value is null are left out of the URL, and null form fields are left
 * out of the body, so optional filters can be passed as null. Primitive int parameters are always
 * sent, because they cannot be null. A returned Call runs only once, so a retry must clone it
 * first.
 */
public interface DinoApiService {

    /**
     * 我的信息接口
     *
     * @param userId
     */
    @GET("v2/login/getMyInfo")
    Call<JSONObject> getMyInfo(@Query("userId") String userId);


    /**
     * 保存地址信息
     *
     * @param openId
     * @param userId
     * @param province
     * @param city
     * @param address
     */
    @FormUrlEncoded
    @POST("v2/login/saveAddress")
    Call<JSONObject> saveAddress(@Field("openId") String openId, @Field("userId") String userId, @Field("province") String province, @Field("city") String city, @Field("address") String address);


    /**
     * 查询系统字典
     *
     * @param types
     */
    @GET("v2/common/querySysDic")
    Call<JSONObject> querySysDic(@Query("types") String... types);


    /**
     * @param puserType
     */
    @GET("v2/common/getAdvData")
    Call<JSONObject> getAdvData(@Query("puserType") String puserType);


    /**
     * 查询资讯
     *
     * @param types
     * @param keyword
     * @param orderBy
     * @param pageSize
     * @param pageIndex
     */
    @GET("https://content.example/phone/v2/common/queryAppNews")
    Call<JSONObject> queryAppNews(@Query("types") String types, @Query("keyword") String keyword, @Query("orderBy") String orderBy,
                                  @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);


    /**
     * 创建作业
     *
     * @param teacherId
     * @param title
     * @param content
     * @param canSubmitAudio
     * @param canSubmitPic
     * @param canSubmitVedio
     */
    @FormUrlEncoded
    @POST("v2/homework/create")
    Call<JSONObject> createHomework(@Field("teacherId") String teacherId, @Field("title") String title, @Field("content") String content,
                                    @Field("canSubmitAudio") String canSubmitAudio, @Field("canSubmitPic") String canSubmitPic, @Field("canSubmitVedio") String canSubmitVedio);


    /**
     * 提交申请
     *
     * @param userId
     * @param name
     * @param school
     * @param mobile
     * @param photoUrl
     * @param teacherQuaUrl1
     * @param teacherQuaUrl2
     * @param book
     * @param teacherTitle
     */
    @FormUrlEncoded
    @POST("v2/common/applyVIP")
    Call<JSONObject> applyVip(@Field("userId") String userId, @Field("name") String name, @Field("school") String school,
                              @Field("mobile") String mobile, @Field("photoUrl") String photoUrl, @Field("teacherQuaUrl1") String teacherQuaUrl1, @Field("teacherQuaUrl2") String teacherQuaUrl2,
                              @Field("book") String book, @Field("teacherTitle") String teacherTitle);


    /**
     * 提交作业
     *
     * @param type
     * @param userId
     * @param images
     * @param vedios
     * @param audios
     * @param results
     * @param tf
     * @param detailId
     * @param homeworkId
     * @param moduleId
     */
    @FormUrlEncoded
    @POST("v2/homework/submit")
    Call<JSONObject> submitHomework(@Field("type") String type, @Field("userId") String userId, @Field("images") String images,
                                        @Field("vedios") String vedios, @Field("audios") String audios, @Field("results") String results, @Field("tf") String tf,
                                        @Field("detailId") String detailId, @Field("homeworkId") String homeworkId, @Field("moduleId") String moduleId);


    /**
     * 收藏题目接口
     *
     * @param bookId
     * @param parentId
     * @param userId
     * @param moduleId
     * @param idList
     */
    @FormUrlEncoded
    @POST("v2/error/subject/collectionError")
    Call<JSONObject> collectionError(@Field("bookId") String bookId, @Field("parentId") String parentId, @Field("puserId") String userId,
                                     @Field("moduleId") String moduleId, @Field("idList") String... idList);


    /**
     * Each array element is sent as its own repeated field, so homeworkIds {"a","b"} becomes
     * homeworkIds=a&homeworkIds=b in the body. The two arrays are encoded independently and
     * nothing here checks that their lengths match. A null array adds no field at all.
     */
    @FormUrlEncoded
    @POST("v2/homework/deleteHomeworkById")
    Call<JSONObject> deleteHomeworkById(@Field("userId") String userId, @Field("homeworkIds") String[] homeworkIds, @Field("clazzIds") String[] clazzIds);


    /**
     * contentJson is sent as an already serialized string, so the caller must build the JSON text.
     * clazzIds and leaveMessages are expanded element by element into repeated fields. The time
     * keys use snake_case, unlike the camelCase keys of the other endpoints, and must keep that
     * exact spelling.
     */
    @FormUrlEncoded
    @POST("v2/homework/publish")
    Call<JSONObject> publishHomework(@Field("userId") String userId, @Field("type") String type, @Field("contentJson") String contentJson
            , @Field("clazzIds") String[] clazzIds, @Field("leaveMessages") String[] leaveMessages, @Field("start_time") String start_time, @Field("end_time") String end_time);


    /**
     * @param bookId
     * @param puserId
     * @param moduleId
     * @param parentId
     */
    @GET("v2/error/subject/list")
    Call<JSONObject> listErrorSubjects(@Query("bookId") String bookId, @Query("puserId") String puserId, @Query("moduleId") String moduleId, @Query("parentId") String parentId);


    /**
     * @param bookId
     * @param puserId
     * @param moduleId
     */
    @GET("v2/error/subject/chepList")
    Call<JSONObject> listErrorSubjectChecks(@Query("bookId") String bookId, @Query("puserId") String puserId, @Query("moduleId") String moduleId);


    /**
     * status is a primitive int, so it is always in the body. The varargs ids become repeated
     * idList fields, and a call with no ids sends only status and puserId.
     */
    @FormUrlEncoded
    @POST("v2/error/subject/remove")
    Call<JSONObject> removeErrorSubject(@Field("status") int status, @Field("puserId") String puserId, @Field("idList") String... idList);


    /**
     * Unlike the error-subject endpoints, this one keys the user by userId rather than puserId.
     */
    @GET("v2/common/getMyVIPApply")
    Call<JSONObject> getMyVipApply(@Query("userId") String userId);


    /**
     * 绑定登录手机号
     *
     * @param puserId
     * @param newPhone
     * @param verifyCode
     * @param password
     */
    @FormUrlEncoded
    @POST("user/bandLoginPhone")
    Call<JSONObject> bandLoginPhone(@Field("puserId") String puserId, @Field("newPhone") String newPhone, @Field("verifyCode") String verifyCode, @Field("password") String password);


    /**
     * 提交活动收货地址
     *
     * @param id
     * @param address
     * @param receiver
     * @param phone
     * @param note
     * @param userId
     */
    @FormUrlEncoded
    @POST("v2/activity/submitAddress")
    Call<JSONObject> submitActivityAddress(@Field("id") String id, @Field("address") String address, @Field("receiver") String receiver,
                                           @Field("phone") String phone, @Field("note") String note, @Field("userId") String userId);



    /**
     * The user key here is puserId, the same as on the other v2/error/subject endpoints.
     */
    @GET("v2/error/subject/moduleCounts")
    Call<JSONObject> queryModuleCounts(@Query("puserId") String puserId);

    /**
     * Unlike queryAppNews, pageIndex comes before pageSize here, so positional arguments must
     * follow this order.
     */
    @GET("v2/homework/queryByStudent")
    Call<JSONObject> queryHomeworkByStudent(@Query("type") String type, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize, @Query("clazzId") String clazzId, @Query("userId") String userId);

    /**
     * The student version needs both the homework and the user to pick that student's view,
     * whereas getDetailByTeacher below takes only the homework id.
     */
    @GET("v2/homework/getDetailByStudent")
    Call<JSONObject> getDetailByStudent(@Query("homeworkId") String homeworkId, @Query("userId") String userId);

    /**
     * Only homeworkId is sent, so the server cannot narrow the result to one student.
     */
    @GET("v2/homework/getDetailByTeacher")
    Call<JSONObject> getDetailByTeacher(@Query("homeworkId") String homeworkId);

    /**
     * Both values go out as query parameters, and a null type drops that parameter from the URL.
     */
    @GET("v2/homework/queryMyQuestion")
    Call<JSONObject> queryMyQuestion(@Query("type") String type, @Query("userId") String userId);

    /**
     * A GET keyed by the book id and a type string, with no paging parameters.
     */
    @GET("v2/common/queryTestPaperDownloads")
    Call<JSONObject> queryTestPaperDownloads(@Query("bookId") String bookId, @Query("type") String type);

    /**
     * Same parameter pair as getDetailByStudent, but this one points at the finish-detail path.
     */
    @GET("v2/homework/queryDetailFinishByStudent")
    Call<JSONObject> queryDetailFinishByStudent(@Query("homeworkId") String homeworkId, @Query("userId") String userId);


    /**
     * 更新模块状态
     *
     * @param moduleId
     * @param userId
     */
    @FormUrlEncoded
    @POST("v2/common/updateModuleStatus")
    Call<JSONObject> updateModuleStatus(@Field("moduleId") String moduleId, @Field("userId") String userId);


    /**
     * As in queryHomeworkByStudent, pageIndex comes before pageSize, so queryHomeworkQuestion("t",
     * "b", 1, 20) sends pageIndex=1 and pageSize=20. Swapping the two int arguments still compiles
     * but asks for the wrong page.
     */
    @GET("v2/homework/queryQuestion")
    Call<JSONObject> queryHomeworkQuestion(@Query("type") String type, @Query("bookId") String bookId, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);


    /**
     * 查询全部模块
     *
     * @param userId
     */
    @GET("v2/common/queryAllModules")
    Call<JSONObject> queryAllModules(@Query("userId") String userId);


    /**
     * There is no v2 prefix here, so the request resolves directly under the base URL. It takes no
     * parameters.
     */
    @GET("common/getLuckHtmlByTeacher")
    Call<JSONObject> getLuckHtmlByTeacher();


    /**
     * Same path layout as the teacher variant, differing only in the final segment.
     */
    @GET("common/getLuckHtmlByStudent")
    Call<JSONObject> getLuckHtmlByStudent();


    /**
     * A plain GET with no parameters, so every call with the same base URL asks for the same
     * resource.
     */
    @GET("v2/common/getExpData")
    Call<JSONObject> getExpData();


    /**
     * A parameterless GET. Its path keeps the uppercase VIP spelling even though the method name
     * uses Vip.
     */
    @GET("v2/common/queryVIPRight")
    Call<JSONObject> queryVipRight();


    /**
     * @param type
     * @param showType
     * @param position
     */
    @GET("v2/common/queryBanner")
    Call<JSONObject> queryBanner(@Query("type") String type, @Query("showType") String showType, @Query("position") String position);


    /**
     * 查询老师端作业包完成情况
     *
     * @param type
     * @param userId
     */
    @GET("v2/homework/queryPackageFinishByTeacher")
    Call<JSONObject> queryPackageFinishByTeacher(@Query("type") String type, @Query("userId") String userId);


    /**
     * 查询班级完成情况
     *
     * @param type
     * @param classId
     */
    @GET("v2/homework/queryClassPackageFinishByTeacher")
    Call<JSONObject> queryClassPackageFinishByTeacher(@Query("type") String type, @Query("classId") String classId);


    /**
     * 查询老师端的作业完成情况
     *
     * @param type
     * @param studentId
     */
    @GET("v2/homework/queryStudentPackageFinishByTeacher")
    Call<JSONObject> queryStudentPackageFinishByTeacher(@Query("type") String type, @Query("studentId") String studentId);



    /**
     * 获取作业包内容接口
     *
     * @param type
     * @param bookId
     * @param moduleIds
     */
    @GET("v2/homework/queryPackage")
    Call<JSONObject> queryPackage(@Query("type") String type, @Query("bookId") String bookId, @Query("moduleIds") String moduleIds);


    /**
     * Same type and userId pair as queryPackageFinishByTeacher, but on the count path.
     */
    @GET("v2/homework/queryCountByTeacher")
    Call<JSONObject> queryCountByTeacher(@Query("type") String type, @Query("userId") String userId);



    // 查询模块下的Themes
    @GET("https://content.example/phone/v2/common/queryThemes")
    Call<JSONObject> queryThemes(@Query("subjectId") String subjectId, @Query("moduleId") String moduleId, @Query("keyword") String keyword, @Query("orderBy") String orderBy, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);



    /**
     * The key is spelled clazzId here, while queryClassPackageFinishByTeacher uses classId, so the
     * two spellings cannot be swapped.
     */
    @GET("v2/homework/queryPackageFinishRateByStudent")
    Call<JSONObject> queryPackageFinishRateByStudent(@Query("type") String type, @Query("clazzId") String clazzId, @Query("userId") String userId);


    /**
     * homeworkIds is a single string, not an array as in deleteHomeworkById. Several ids must
     * therefore be joined by the caller, and they are sent as one encoded query value.
     */
    @GET("v2/homework/queryFinishByStudent")
    Call<JSONObject> queryFinishByStudent(@Query("homeworkIds") String homeworkIds, @Query("userId") String userId);


    /*查询模块*/
    @GET("https://content.example/phone/v2/common/queryModulesBySubjectId")
    Call<JSONObject> queryModulesBySubject(@Query("subjectId") String subjectId);

    /**
     * This is the teacher counterpart of queryDetailFinishByStudent. The student is passed as
     * studentId rather than userId.
     */
    @GET("v2/homework/queryDetailFinishByTeacher")
    Call<JSONObject> queryDetailFinishByTeacher(@Query("homeworkId") String homeworkId, @Query("studentId") String studentId);


    /**
     * 查询作业包
     *
     * @param homeworkPackageId
     */
    @GET("v2/homework/getPackage")
    Call<JSONObject> getPackage(@Query("homeworkPackageId") String homeworkPackageId);

    /**
     * 错题集：图书下各模块的错题统计
     *
     * @param bookId
     */
    @GET("v2/error/subject/moduleList")
    Call<JSONObject> getMistakesList(@Query("bookId") String bookId);

    /**
     * 错题集：单元下有错题的子单元列表
     *
     * @param unitId
     * @param bookId
     * @param moduleId
     */
    @GET("v2/error/subject/unitList")
    Call<JSONObject> getMistakesUnitList(@Query("unitId") String unitId, @Query("bookId") String bookId, @Query("moduleId") String moduleId);

    /**
     * 错题集：单元下有错题的资源（下载）列表
     *
     * @param unitId
     * @param bookId
     * @param moduleId
     * @param type
     */
    @GET("v2/error/subject/resourceList")
    Call<JSONObject> getMistakesResourceList(@Query("unitId") String unitId, @Query("bookId") String bookId,
                                             @Query("moduleId") String moduleId, @Query("type") String type);
}
