/*
 * Declares the HTTP endpoints the app calls, for Retrofit to turn into a client; each method
 * returns an unstarted Call that the caller runs once with execute or enqueue. Paths are relative,
 * so they resolve against the base URL of whichever Retrofit instance creates the client. Every
 * method except registerDevice takes the same client-identity headers (languageName, appName,
 * deviceType, deviceId, channel, appVersion), so callers supply them on each request, and all but
 * registerDevice and the two OTP calls also take an access_token. Every GET is keyed by an msisdn
 * query parameter, while the POSTs carry a request model as the body, except profile, which is
 * multipart.
 */
package com.calnero.callmanager.retrofit;

import com.calnero.callmanager.models.requests.AddAllowCallersRequest;
import com.calnero.callmanager.models.requests.ContactsRequest;
import com.calnero.callmanager.models.requests.DeleteLogsRequest;
import com.calnero.callmanager.models.requests.OtpRequestModel;
import com.calnero.callmanager.models.requests.RegisterDeviceRequest;
import com.calnero.callmanager.models.requests.ScheduleProfileRequestModel;
import com.calnero.callmanager.models.requests.UpdateLanguageRequest;
import com.calnero.callmanager.models.requests.UpdateSettingRequestModel;
import com.calnero.callmanager.models.responses.ActiveProfileResponseModel;
import com.calnero.callmanager.models.responses.AllowedWhiteListCallersResponse;
import com.calnero.callmanager.models.responses.BlackListCallersResponseModel;
import com.calnero.callmanager.models.responses.CallLogsResponseModel;
import com.calnero.callmanager.models.responses.CheckSubscriptionResponseModel;
import com.calnero.callmanager.models.responses.CommonResponseModel;
import com.calnero.callmanager.models.responses.DashboardResponseModel;
import com.calnero.callmanager.models.responses.EditProfileResponse;
import com.calnero.callmanager.models.responses.GetDefaultProfileResponseModel;
import com.calnero.callmanager.models.responses.GetPhoneBookProfileResponseModel;
import com.calnero.callmanager.models.responses.OtpRequestResponseModel;
import com.calnero.callmanager.models.responses.UpdateSettingResponseModel;
import com.calnero.callmanager.models.responses.ValidateOtpResponseModel;
import com.calnero.callmanager.models.responses.VersionUpdateResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Retrofit builds the implementation from these annotations; a mistake such as two body parameters
 * on one method surfaces when that method is first invoked, not at compile time.
 */
public interface Rest {

    /**
     * Takes no header parameters, so the request carries only the converted RegisterDeviceRequest.
     * Retrofit rejects a null body argument with an IllegalArgumentException when the request is
     * built.
     */
    @POST("user/register?")
    Call<CommonResponseModel> registerDevice(@Body RegisterDeviceRequest request);

    /**
     * Takes no access_token, like validateOtp. The contentType argument replaces the media type
     * the converter gives the body, and a string that does not parse as a media type makes
     * Retrofit throw. appVersion is an int that Retrofit writes as its decimal string, so 42 goes
     * out as the header value 42.
     */
    @POST("sendOtp")
    Call<OtpRequestResponseModel> handleUserOtpRequest(@Header("Content-Type") String contentType,
                                                       @Header("languageName") String languageName, @Header("appName") String appName,
                                                       @Header("deviceType") String deviceType, @Header("deviceId") String deviceId,
                                                       @Header("channel") String channel, @Header("appVersion") int appVersion,
                                                       @Body OtpRequestModel requestModel);

    /**
     * Uses the same header set and OtpRequestModel body as handleUserOtpRequest and differs only
     * in path and response type. Retrofit skips any header whose argument is null, so passing null
     * for channel omits that header instead of sending an empty value.
     */
    @POST("validateOtp")
    Call<ValidateOtpResponseModel> handleUserOtpValidationRequest(@Header("Content-Type") String contentType,
                                                                  @Header("languageName") String languageName, @Header("appName") String appName,
                                                                  @Header("deviceType") String deviceType, @Header("deviceId") String deviceId,
                                                                  @Header("channel") String channel, @Header("appVersion") int appVersion,
                                                                  @Body OtpRequestModel requestModel);

    @Multipart
    @POST("profile")
    Call<EditProfileResponse> handleSaveUserProfileInfoRequest(@Header("access_token") String accessToken,
                                                               @Header("languageName") String languageName, @Header("appName") String appName,
                                                               @Header("deviceType") String deviceType, @Header("deviceId") String deviceId,
                                                               @Header("channel") String channel, @Header("appVersion") int appVersion,
                                                               @Part("msisdn") RequestBody phoneNumber, @Part("username") RequestBody username, @Part MultipartBody.Part profileImage);

    /**
     * As in every GET here, msisdn is appended as a query parameter after the path, and a null
     * msisdn drops the parameter. With no body, the contentType argument goes out only as a plain
     * header.
     */
    @GET("allDefaultProfiles?")
    Call<GetDefaultProfileResponseModel> getAllDefaultProfiles(@Header("access_token") String accessToken,
                                                               @Header("Content-Type") String contentType,
                                                               @Header("languageName") String languageName, @Header("appName") String appName,
                                                               @Header("deviceType") String deviceType, @Header("deviceId") String deviceId,
                                                               @Header("channel") String channel, @Header("appVersion") int appVersion,
                                                               @Query("msisdn") String msisdn);

    /**
     * Has the exact parameter list of getAllDefaultProfiles and differs only in path and response
     * model, so a change to the shared headers has to be repeated in each of these declarations.
     */
    @GET("phonebookCalls?")
    Call<GetPhoneBookProfileResponseModel> getPhoneBookProfile(@Header("access_token") String accessToken,
                                                               @Header("Content-Type") String contentType,
                                                               @Header("languageName") String languageName, @Header("appName") String appName,
                                                               @Header("deviceType") String deviceType, @Header("deviceId") String deviceId,
                                                               @Header("channel") String channel, @Header("appVersion") int appVersion,
                                                               @Query("msisdn") String msisdn);

    /**
     * An HTTP error status does not fail the call itself. Callers must check the Response for
     * success before reading the body, which is null on a non-2xx status.
     */
    @GET("checkIfSubscribed?")
    Call<CheckSubscriptionResponseModel> checkSubscriiptionStatus(@Header("access_token") String accessToken,
                                                                  @Header("Content-Type") String contentType,
                                                                  @Header("languageName") String languageName, @Header("appName") String appName,
                                                                  @Header("deviceType") String deviceType, @Header("deviceId") String deviceId,
                                                                  @Header("channel") String channel, @Header("appVersion") int appVersion,
                                                                  @Query("msisdn") String msisdn);

    /**
     * Each returned Call runs only once, so refreshing the dashboard means calling this method
     * again or cloning the Call.
     */
    @GET("dashboard?")
    Call<DashboardResponseModel> getDashboardDetails(@Header("access_token") String accessToken,
                                                     @Header("Content-Type") String contentType,
                                                     @Header("languageName") String languageName, @Header("appName") String appName,
                                                     @Header("deviceType") String deviceType, @Header("deviceId") String deviceId,
                                                     @Header("channel") String channel, @Header("appVersion") int appVersion,
                                                     @Query("msisdn") String msisdn);


    /**
     * Parses into the same ActiveProfileResponseModel as getFutureProfiles, so a field added to
     * that model for one endpoint is read for both.
     */
    @GET("customerActiveProfile?")
    Call<ActiveProfileResponseModel> getActiveProfile(@Header("access_token") String accessToken,
                                                      @Header("Content-Type") String contentType,
                                                      @Header("languageName") String languageName, @Header("appName") String appName,
                                                      @Header("deviceType") String deviceType, @Header("deviceId") String deviceId,
                                                      @Header("channel") String channel, @Header("appVersion") int appVersion,
                                                      @Query("msisdn") String msisdn);


    /**
     * Differs from getActiveProfile only in its path. The parsed response does not record which
     * endpoint produced it; only the method chosen does.
     */
    @GET("futureProfileList?")
    Call<ActiveProfileResponseModel> getFutureProfiles(@Header("access_token") String accessToken,
                                                       @Header("Content-Type") String contentType,
                                                       @Header("languageName") String languageName, @Header("appName") String appName,
                                                       @Header("deviceType") String deviceType, @Header("deviceId") String deviceId,
                                                       @Header("channel") String channel, @Header("appVersion") int appVersion,
                                                       @Query("msisdn") String msisdn);

    /**
     * GET on allowedCallers reads what addAllowCallersRequest POSTs to the same path, so the HTTP
     * method alone separates reading from adding.
     */
    @GET("allowedCallers?")
    Call<AllowedWhiteListCallersResponse> getAllowedWhiteListCallers(@Header("access_token") String accessToken,
                                                                     @Header("Content-Type") String contentType,
                                                                     @Header("languageName") String languageName,
                                                                     @Header("appName") String appName, @Header("deviceType") String deviceType,
                                                                     @Header("deviceId") String deviceId, @Header("channel") String channel,
                                                                     @Header("appVersion") int appVersion, @Query("msisdn") String msisdn);


    /**
     * Reads from the settings path that updateSettingsRequest and updateLanguageRequest post to.
     * All three parse into UpdateSettingResponseModel, so that model has to cover both read and
     * write replies.
     */
    @GET("settings?")
    Call<UpdateSettingResponseModel> getUserSettings(@Header("access_token") String accessToken,
                                                     @Header("Content-Type") String contentType,
                                                     @Header("languageName") String languageName, @Header("appName") String appName,
                                                     @Header("deviceType") String deviceType, @Header("deviceId") String deviceId,
                                                     @Header("channel") String channel, @Header("appVersion") int appVersion,
                                                     @Query("msisdn") String msisdn);

    /**
     * The AddAllowCallersRequest body is also used by addBlockedCallersRequest, both caller delete
     * calls and deleteAllCallLogs, so changing a field in it alters what all five endpoints
     * receive.
     */
    @POST("allowedCallers")
    Call<CommonResponseModel> addAllowCallersRequest(@Header("access_token") String accessToken,
                                                     @Header("Content-Type") String contentType,
                                                     @Header("languageName") String languageName, @Header("appName") String appName,
                                                     @Header("deviceType") String deviceType, @Header("deviceId") String deviceId,
                                                     @Header("channel") String channel, @Header("appVersion") int appVersion,
                                                     @Body AddAllowCallersRequest requestModel);


    /**
     * Uses the same ScheduleProfileRequestModel body type that deleteProfile sends, so one
     * instance can be posted to either path.
     */
    @POST("scheduleProfile")
    Call<CommonResponseModel> scheduleProfile(@Header("access_token") String accessToken,
                                              @Header("Content-Type") String contentType,
                                              @Header("languageName") String languageName, @Header("appName") String appName,
                                              @Header("deviceType") String deviceType, @Header("deviceId") String deviceId,
                                              @Header("channel") String channel, @Header("appVersion") int appVersion,
                                              @Body ScheduleProfileRequestModel requestModel);

    /**
     * Removal is a POST with a body, not an HTTP DELETE, so what to remove travels in the
     * ScheduleProfileRequestModel rather than in the URL.
     */
    @POST("deleteScheduleProfile")
    Call<CommonResponseModel> deleteProfile(@Header("access_token") String accessToken,
                                            @Header("Content-Type") String contentType,
                                            @Header("languageName") String languageName, @Header("appName") String appName,
                                            @Header("deviceType") String deviceType, @Header("deviceId") String deviceId,
                                            @Header("channel") String channel, @Header("appVersion") int appVersion,
                                            @Body ScheduleProfileRequestModel requestModel);

    /**
     * Posts to blockedCallers, the path getBlackListCallers reads with GET. Whether the listed
     * numbers end up allowed or blocked depends only on which of the two add paths is called,
     * since the body type is the same.
     */
    @POST("blockedCallers")
    Call<CommonResponseModel> addBlockedCallersRequest(@Header("access_token") String accessToken,
                                                       @Header("Content-Type") String contentType,
                                                       @Header("languageName") String languageName, @Header("appName") String appName,
                                                       @Header("deviceType") String deviceType, @Header("deviceId") String deviceId,
                                                       @Header("channel") String channel, @Header("appVersion") int appVersion,
                                                       @Body AddAllowCallersRequest requestModel);

    /**
     * Deletion is a POST to a separate path rather than an HTTP DELETE on allowedCallers. The
     * callers to remove are named with the same body type used to add them.
     */
    @POST("allowedCallersDelete")
    Call<CommonResponseModel> deleteAllowCallersRequest(@Header("access_token") String accessToken,
                                                        @Header("Content-Type") String contentType,
                                                        @Header("languageName") String languageName, @Header("appName") String appName,
                                                        @Header("deviceType") String deviceType, @Header("deviceId") String deviceId,
                                                        @Header("channel") String channel, @Header("appVersion") int appVersion,
                                                        @Body AddAllowCallersRequest requestModel);

    /**
     * Parses into BlackListCallersResponseModel, a different model from the
     * AllowedWhiteListCallersResponse returned by the allowed-list GET. The two lists are parsed
     * separately even though their add and delete bodies share one type.
     */
    @GET("blockedCallers?")
    Call<BlackListCallersResponseModel> getBlackListCallers(@Header("access_token") String accessToken,
                                                            @Header("Content-Type") String contentType,
                                                            @Header("languageName") String languageName, @Header("appName") String appName,
                                                            @Header("deviceType") String deviceType, @Header("deviceId") String deviceId,
                                                            @Header("channel") String channel, @Header("appVersion") int appVersion,
                                                            @Query("msisdn") String msisdn);

    /**
     * Mirrors deleteAllowCallersRequest for the blocked list, with the same headers and body type
     * but a distinct path.
     */
    @POST("blockedCallersDelete")
    Call<CommonResponseModel> deleteBlockCallersRequest(@Header("access_token") String accessToken,
                                                        @Header("Content-Type") String contentType,
                                                        @Header("languageName") String languageName, @Header("appName") String appName,
                                                        @Header("deviceType") String deviceType, @Header("deviceId") String deviceId,
                                                        @Header("channel") String channel, @Header("appVersion") int appVersion,
                                                        @Body AddAllowCallersRequest requestModel);

    /**
     * Loads call log entries for the msisdn. Selective removal goes through deleteCallLogs, the
     * only method here that takes a DeleteLogsRequest.
     */
    @GET("callLogsInfo?")
    Call<CallLogsResponseModel> getCallLogs(@Header("access_token") String accessToken,
                                            @Header("Content-Type") String contentType,
                                            @Header("languageName") String languageName, @Header("appName") String appName,
                                            @Header("deviceType") String deviceType, @Header("deviceId") String deviceId,
                                            @Header("channel") String channel, @Header("appVersion") int appVersion,
                                            @Query("msisdn") String msisdn);


    /**
     * Removes the entries described by a DeleteLogsRequest, while deleteAllCallLogs uses an
     * AddAllowCallersRequest body instead.
     */
    @POST("callLogsInfoDelete")
    Call<CommonResponseModel> deleteCallLogs(@Header("access_token") String accessToken,
                                             @Header("Content-Type") String contentType,
                                             @Header("languageName") String languageName, @Header("appName") String appName,
                                             @Header("deviceType") String deviceType, @Header("deviceId") String deviceId,
                                             @Header("channel") String channel, @Header("appVersion") int appVersion,
                                             @Body DeleteLogsRequest requestModel);

    /**
     * Takes an AddAllowCallersRequest rather than a DeleteLogsRequest, so callers fill that type
     * even for this path. A null body argument still makes Retrofit throw
     * IllegalArgumentException.
     */
    @POST("allCallLogsInfoDelete")
    Call<CommonResponseModel> deleteAllCallLogs(@Header("access_token") String accessToken,
                                                @Header("Content-Type") String contentType,
                                                @Header("languageName") String languageName, @Header("appName") String appName,
                                                @Header("deviceType") String deviceType, @Header("deviceId") String deviceId,
                                                @Header("channel") String channel, @Header("appVersion") int appVersion,
                                                @Body AddAllowCallersRequest requestModel);

    /**
     * Logout is a GET with no body, so the user is identified only by the msisdn query and the
     * access_token header.
     */
    @GET("logout?")
    Call<CommonResponseModel> userLogout(@Header("access_token") String accessToken,
                                         @Header("Content-Type") String contentType,
                                         @Header("languageName") String languageName, @Header("appName") String appName,
                                         @Header("deviceType") String deviceType, @Header("deviceId") String deviceId,
                                         @Header("channel") String channel, @Header("appVersion") int appVersion,
                                         @Query("msisdn") String msisdn);

    /**
     * Shares the settings URL with updateLanguageRequest, and the two differ only in body type.
     * Changing this path alone would leave updateLanguageRequest on the old one.
     */
    @POST("settings")
    Call<UpdateSettingResponseModel> updateSettingsRequest(@Header("access_token") String accessToken,
                                                           @Header("Content-Type") String contentType,
                                                           @Header("languageName") String languageName, @Header("appName") String appName,
                                                           @Header("deviceType") String deviceType, @Header("deviceId") String deviceId,
                                                           @Header("channel") String channel, @Header("appVersion") int appVersion,
                                                           @Body UpdateSettingRequestModel requestModel);


    /**
     * The new language goes in the UpdateLanguageRequest body, while the languageName header is a
     * separate argument, so the caller sets each and the two can differ within one request.
     */
    @POST("settings")
    Call<UpdateSettingResponseModel> updateLanguageRequest(@Header("access_token") String accessToken,
                                                           @Header("Content-Type") String contentType,
                                                           @Header("languageName") String languageName, @Header("appName") String appName,
                                                           @Header("deviceType") String deviceType, @Header("deviceId") String deviceId,
                                                           @Header("channel") String channel, @Header("appVersion") int appVersion,
                                                           @Body UpdateLanguageRequest request);

    /**
     * Sends the installed version as the int appVersion header along with the request, so the
     * VersionUpdateResponse is asked for with the current version already attached.
     */
    @GET("appVersion?")
    Call<VersionUpdateResponse> checkAppUpdateStatus(@Header("access_token") String accessToken,
                                                     @Header("Content-Type") String contentType,
                                                     @Header("languageName") String languageName, @Header("appName") String appName,
                                                     @Header("deviceType") String deviceType, @Header("deviceId") String deviceId,
                                                     @Header("channel") String channel, @Header("appVersion") int appVersion,
                                                     @Query("msisdn") String msisdn);

    /**
     * Returns the shared CommonResponseModel, the reply type also used by registerDevice and by
     * every add, delete, schedule and logout call in this interface.
     */
    @POST("refreshContacts")
    Call<CommonResponseModel> addContacts(@Header("access_token") String accessToken,
                                          @Header("Content-Type") String contentType,
                                          @Header("languageName") String languageName, @Header("appName") String appName,
                                          @Header("deviceType") String deviceType, @Header("deviceId") String deviceId,
                                          @Header("channel") String channel, @Header("appVersion") int appVersion,
                                          @Body ContactsRequest requestModel);

}
