/*
 * Wraps each backend endpoint in a method that builds a Retrofit call from the header fields of an
 * OtpRequestModel plus either a request body or the msisdn. Each method enqueues the call and
 * forwards the outcome to one shared ApiHitListener. A caller constructs a client, attaches the
 * listener with callback, then invokes any request method, which returns at once. When the call
 * completes, an anonymous callback reports an id, usually from ApiIds, with the parsed body or the
 * failure message. Two services are created lazily and cached per client: a main one for most
 * endpoints, and a notification one used only by registerDevice.
 */
package com.calnero.callmanager.retrofit.restClient;

import android.content.Context;

import com.calnero.callmanager.models.requests.AddAllowCallersRequest;
import com.calnero.callmanager.models.requests.ContactsRequest;
import com.calnero.callmanager.models.requests.DeleteLogsRequest;
import com.calnero.callmanager.models.requests.EditProfileRequestModel;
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
import com.calnero.callmanager.retrofit.Rest;
import com.calnero.callmanager.retrofit.RestService;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RestClient extends BaseRestClient {

    private static final String TAG = "RestClient";
    /**
     * Cached main service, null until the first request goes through getApi. It is held per client
     * instance, so a new RestClient obtains it again from RestService.
     */
    private Rest api;
    /**
     * Cached notification service, filled on the first registerDevice call and reused by later
     * ones on this client.
     */
    private Rest apiNotification;
    /**
     * Single receiver for the outcome of every request. Each callback reads this field when it
     * fires, not when the request is sent, so calling callback again also redirects results of
     * calls still in flight. It must be set before any response arrives, because every callback
     * dereferences it without a null check.
     */
    ApiHitListener apiHitListener;
    private Object object;

    /**
     * Hands the context to BaseRestClient; the listener stays unset until callback is called.
     */
    public RestClient(Context _context) {
        super(_context);
    }

    /**
     * Returns this so setup reads as one chain, for example new
     * RestClient(context).callback(listener).getDashboardDetails(header).
     */
    public RestClient callback(ApiHitListener apiHitListener) {
        this.apiHitListener = apiHitListener;
        return this;
    }

    /**
     * Creates the main service on first use and returns the same instance on every later call from
     * this client; RestService decides how it is built.
     */
    private Rest getApi() {
        if (api == null) {
            api = RestService.getService();
        }
        return api;
    }

    /**
     * Same lazy pattern for the notification service, kept apart from the main one so the two are
     * never mixed up.
     */
    private Rest getApiNotification() {
        if (apiNotification == null) {
            apiNotification = RestService.getServiceNotification();
        }
        return apiNotification;
    }

    /**
     * Requests an OTP without an access token argument, unlike the calls further down. The same
     * model supplies the header values and is also sent as the request body.
     */
    public void sendOtpRequest(OtpRequestModel requestModel) {
        Call<OtpRequestResponseModel> call = getApi().handleUserOtpRequest(requestModel.getContent_type(), requestModel.getLanguageName(), requestModel.getAppName(), requestModel.getDeviceType(), requestModel.getDeviceId(), requestModel.getChannel(),
                requestModel.getAppVersion(), requestModel);
        // Retrofit calls onResponse for any HTTP reply, including error statuses, and body() is
        // then null. So onSuccessResponse can receive a null body, and listeners must check it
        // before use.
        call.enqueue(new Callback<OtpRequestResponseModel>() {
            @Override
            public void onResponse(Call<OtpRequestResponseModel> call, Response<OtpRequestResponseModel> response) {
                apiHitListener.onSuccessResponse(ApiIds.ID_REQUEST_OTP_RESPONSE, response.body());
            }

            @Override
            public void onFailure(Call<OtpRequestResponseModel> call, Throwable t) {
                // onFailure covers network and conversion errors only; getMessage can return null,
                // so the listener may get a null message string.
                apiHitListener.onFailResponse(ApiIds.ID_REQUEST_OTP_RESPONSE, t.getMessage());
            }
        });
    }

    /**
     * Validates the OTP with the same header fields and body model as sendOtpRequest. Its results
     * use a different id, so one listener can serve both steps and tell them apart.
     */
    public void validateOtpRequest(OtpRequestModel requestModel) {
        Call<ValidateOtpResponseModel> call = getApi().handleUserOtpValidationRequest(requestModel.getContent_type(), requestModel.getLanguageName(), requestModel.getAppName(), requestModel.getDeviceType(), requestModel.getDeviceId(), requestModel.getChannel(),
                requestModel.getAppVersion(), requestModel);
        call.enqueue(new Callback<ValidateOtpResponseModel>() {
            @Override
            public void onResponse(Call<ValidateOtpResponseModel> call, Response<ValidateOtpResponseModel> response) {
                apiHitListener.onSuccessResponse(ApiIds.ID_REQUEST_OTP_VALIDATION_RESPONSE, response.body());
            }

            @Override
            public void onFailure(Call<ValidateOtpResponseModel> call, Throwable t) {
                apiHitListener.onFailResponse(ApiIds.ID_REQUEST_OTP_VALIDATION_RESPONSE, t.getMessage());
            }
        });
    }

    /**
     * Passes the access token first and the msisdn last in place of a body. The read calls below
     * that take only an OtpRequestModel follow this same argument shape.
     */
    public void getUserSubscriptionStatus(OtpRequestModel requestHeader) {
        Call<CheckSubscriptionResponseModel> call = getApi().checkSubscriiptionStatus(requestHeader.getAccess_token(), requestHeader.getContent_type(), requestHeader.getLanguageName(), requestHeader.getAppName(), requestHeader.getDeviceType(), requestHeader.getDeviceId(), requestHeader.getChannel(),
                requestHeader.getAppVersion(), requestHeader.getMsisdn());
        call.enqueue(new Callback<CheckSubscriptionResponseModel>() {
            @Override
            public void onResponse(Call<CheckSubscriptionResponseModel> call, Response<CheckSubscriptionResponseModel> response) {
                // Reports under the literal id 3 rather than an ApiIds constant, so a listener has
                // to compare against 3 to recognise this result, on success and on failure alike.
                apiHitListener.onSuccessResponse(3, response.body());

            }

            @Override
            public void onFailure(Call<CheckSubscriptionResponseModel> call, Throwable t) {
                apiHitListener.onFailResponse(3, t.getMessage());
            }

        });
    }

    /**
     * Takes the header model and the settings body as separate objects; the access token and
     * device fields come from the first, the payload from the second.
     */
    public void updateSettingRequest(OtpRequestModel requestHeader, UpdateSettingRequestModel request) {
        Call<UpdateSettingResponseModel> call = getApi().updateSettingsRequest(requestHeader.getAccess_token(), requestHeader.getContent_type(), requestHeader.getLanguageName(), requestHeader.getAppName(), requestHeader.getDeviceType(), requestHeader.getDeviceId(), requestHeader.getChannel(),
                requestHeader.getAppVersion(), request);
        call.enqueue(new Callback<UpdateSettingResponseModel>() {
            @Override
            public void onResponse(Call<UpdateSettingResponseModel> call, Response<UpdateSettingResponseModel> response) {
                apiHitListener.onSuccessResponse(ApiIds.ID_UPDATE_SETTINGS, response.body());

            }

            @Override
            public void onFailure(Call<UpdateSettingResponseModel> call, Throwable t) {
                apiHitListener.onFailResponse(ApiIds.ID_UPDATE_SETTINGS, t.getMessage());
            }

        });
    }

    /**
     * The response is parsed as UpdateSettingResponseModel, the same type as updateSettingRequest,
     * but is reported under ID_UPDATE_LANGUAGE.
     */
    public void updateLanguageRequest(OtpRequestModel requestHeader, UpdateLanguageRequest request) {
        Call<UpdateSettingResponseModel> call = getApi().updateLanguageRequest(requestHeader.getAccess_token(), requestHeader.getContent_type(), requestHeader.getLanguageName(), requestHeader.getAppName(), requestHeader.getDeviceType(), requestHeader.getDeviceId(), requestHeader.getChannel(),
                requestHeader.getAppVersion(), request);
        call.enqueue(new Callback<UpdateSettingResponseModel>() {
            @Override
            public void onResponse(Call<UpdateSettingResponseModel> call, Response<UpdateSettingResponseModel> response) {
                apiHitListener.onSuccessResponse(ApiIds.ID_UPDATE_LANGUAGE, response.body());

            }

            @Override
            public void onFailure(Call<UpdateSettingResponseModel> call, Throwable t) {
                apiHitListener.onFailResponse(ApiIds.ID_UPDATE_LANGUAGE, t.getMessage());
            }

        });
    }

    /**
     * Reads the current settings by msisdn. Three methods share UpdateSettingResponseModel, so the
     * listener must branch on the id to know which request produced the body.
     */
    public void getUserSettings(OtpRequestModel requestHeader) {
        Call<UpdateSettingResponseModel> call = getApi().getUserSettings(requestHeader.getAccess_token(), requestHeader.getContent_type(), requestHeader.getLanguageName(), requestHeader.getAppName(), requestHeader.getDeviceType(), requestHeader.getDeviceId(), requestHeader.getChannel(),
                requestHeader.getAppVersion(), requestHeader.getMsisdn());
        call.enqueue(new Callback<UpdateSettingResponseModel>() {
            @Override
            public void onResponse(Call<UpdateSettingResponseModel> call, Response<UpdateSettingResponseModel> response) {
                apiHitListener.onSuccessResponse(ApiIds.ID_GET_USER_SETTINGS, response.body());

            }

            @Override
            public void onFailure(Call<UpdateSettingResponseModel> call, Throwable t) {
                apiHitListener.onFailResponse(ApiIds.ID_GET_USER_SETTINGS, t.getMessage());
            }

        });
    }

    /**
     * Fetches the allow list for the msisdn carried in the header model and reports it under
     * ID_GET_ALLOW_CALLERS.
     */
    public void getAllowedWhiteListCallers(OtpRequestModel requestHeader) {
        Call<AllowedWhiteListCallersResponse> call = getApi().getAllowedWhiteListCallers(requestHeader.getAccess_token(), requestHeader.getContent_type(), requestHeader.getLanguageName(), requestHeader.getAppName(), requestHeader.getDeviceType(), requestHeader.getDeviceId(), requestHeader.getChannel(),
                requestHeader.getAppVersion(), requestHeader.getMsisdn());
        call.enqueue(new Callback<AllowedWhiteListCallersResponse>() {
            @Override
            public void onResponse(Call<AllowedWhiteListCallersResponse> call, Response<AllowedWhiteListCallersResponse> response) {
                apiHitListener.onSuccessResponse(ApiIds.ID_GET_ALLOW_CALLERS, response.body());

            }

            @Override
            public void onFailure(Call<AllowedWhiteListCallersResponse> call, Throwable t) {
                apiHitListener.onFailResponse(ApiIds.ID_GET_ALLOW_CALLERS, t.getMessage());
            }

        });
    }

    /**
     * Adds entries to the allow list. AddAllowCallersRequest is also the body type for allow-list
     * deletion, both block-list changes and deleteAllCallLogs.
     */
    public void addAllowCallers(OtpRequestModel requestHeader, AddAllowCallersRequest request) {
        Call<CommonResponseModel> call = getApi().addAllowCallersRequest(requestHeader.getAccess_token(), requestHeader.getContent_type(), requestHeader.getLanguageName(), requestHeader.getAppName(), requestHeader.getDeviceType(), requestHeader.getDeviceId(), requestHeader.getChannel(),
                requestHeader.getAppVersion(), request);
        call.enqueue(new Callback<CommonResponseModel>() {
            @Override
            public void onResponse(Call<CommonResponseModel> call, Response<CommonResponseModel> response) {
                apiHitListener.onSuccessResponse(ApiIds.ID_ADD_ALLOW_CALLERS, response.body());
            }

            @Override
            public void onFailure(Call<CommonResponseModel> call, Throwable t) {
                apiHitListener.onFailResponse(ApiIds.ID_ADD_ALLOW_CALLERS, t.getMessage());
            }

        });
    }

    /**
     * Removes allow-list entries using the same body type as addAllowCallers; only the endpoint
     * and the reported id differ.
     */
    public void deleteAllowCallersRequest(OtpRequestModel requestHeader, AddAllowCallersRequest request) {

        Call<CommonResponseModel> call = getApi().deleteAllowCallersRequest(requestHeader.getAccess_token(), requestHeader.getContent_type(), requestHeader.getLanguageName(), requestHeader.getAppName(), requestHeader.getDeviceType(), requestHeader.getDeviceId(), requestHeader.getChannel(),
                requestHeader.getAppVersion(), request);
        call.enqueue(new Callback<CommonResponseModel>() {
            @Override
            public void onResponse(Call<CommonResponseModel> call, Response<CommonResponseModel> response) {
                apiHitListener.onSuccessResponse(ApiIds.ID_DELETE_ALLOW_CALLERS, response.body());
            }

            @Override
            public void onFailure(Call<CommonResponseModel> call, Throwable t) {
                apiHitListener.onFailResponse(ApiIds.ID_DELETE_ALLOW_CALLERS, t.getMessage());
            }

        });
    }

    /**
     * Uploads a profile picture as a multipart request. The image goes in a part named file, and
     * msisdn and user name go as text parts. No content type is passed from the header model here,
     * unlike the JSON calls.
     */
    public void saveUserProfilePictureInfoRequest(EditProfileRequestModel request, OtpRequestModel requestHeader) {

        MultipartBody.Part body = addRequestBodyForImage(request.getFile(), "file");
        // This text part carries the msisdn from the request model, not a free-text description.
        RequestBody description = addRequestBodyForText(request.getMsisdn());
        RequestBody requestUserName = addRequestBodyForText(request.getUserName());

        addRequestBodyForText(request.getDeviceId());
        addRequestBodyForText(request.getChannel());
        addRequestBodyForText(request.getAppName());
        addRequestBodyForText(String.valueOf(request.getAppVersion()));

        // Argument order has to match the service method: the msisdn part, then the user name
        // part, then the image part.
        Call<EditProfileResponse> call = getApi().handleSaveUserProfileInfoRequest(requestHeader.getAccess_token(), requestHeader.getLanguageName(), requestHeader.getAppName(), requestHeader.getDeviceType(), requestHeader.getDeviceId(), requestHeader.getChannel(), requestHeader.getAppVersion()
                , description, requestUserName, body);

        call.enqueue(new Callback<EditProfileResponse>() {
            @Override
            public void onResponse(Call<EditProfileResponse> call, Response<EditProfileResponse> response) {
                // Result arrives as EditProfileResponse under ID_EDIT_USER_PROFILE_PIC, with the
                // same null-body rule as the other calls.
                apiHitListener.onSuccessResponse(ApiIds.ID_EDIT_USER_PROFILE_PIC, response.body());

            }

            @Override
            public void onFailure(Call<EditProfileResponse> call, Throwable t) {
                apiHitListener.onFailResponse(ApiIds.ID_EDIT_USER_PROFILE_PIC, t.getMessage());
            }

        });
    }

    /**
     * Adds callers to the block list, reusing AddAllowCallersRequest as the body, so the same
     * model fills both lists.
     */
    public void addBlockedCallers(OtpRequestModel requestHeader, AddAllowCallersRequest request) {
        Call<CommonResponseModel> call = getApi().addBlockedCallersRequest(requestHeader.getAccess_token(), requestHeader.getContent_type(), requestHeader.getLanguageName(), requestHeader.getAppName(), requestHeader.getDeviceType(), requestHeader.getDeviceId(), requestHeader.getChannel(),
                requestHeader.getAppVersion(), request);
        call.enqueue(new Callback<CommonResponseModel>() {
            @Override
            public void onResponse(Call<CommonResponseModel> call, Response<CommonResponseModel> response) {
                apiHitListener.onSuccessResponse(ApiIds.ID_ADD_BLOCK_CALLERS, response.body());
            }

            @Override
            public void onFailure(Call<CommonResponseModel> call, Throwable t) {
                apiHitListener.onFailResponse(ApiIds.ID_ADD_BLOCK_CALLERS, t.getMessage());
            }

        });
    }

    /**
     * Reads the block list for the msisdn and reports it under ID_GET_BLACKLIST_CALLERS.
     */
    public void getBlackListCallers(OtpRequestModel requestHeader) {
        Call<BlackListCallersResponseModel> call = getApi().getBlackListCallers(requestHeader.getAccess_token(), requestHeader.getContent_type(), requestHeader.getLanguageName(), requestHeader.getAppName(), requestHeader.getDeviceType(), requestHeader.getDeviceId(), requestHeader.getChannel(),
                requestHeader.getAppVersion(), requestHeader.getMsisdn());
        call.enqueue(new Callback<BlackListCallersResponseModel>() {
            @Override
            public void onResponse(Call<BlackListCallersResponseModel> call, Response<BlackListCallersResponseModel> response) {
                apiHitListener.onSuccessResponse(ApiIds.ID_GET_BLACKLIST_CALLERS, response.body());

            }

            @Override
            public void onFailure(Call<BlackListCallersResponseModel> call, Throwable t) {
                apiHitListener.onFailResponse(ApiIds.ID_GET_BLACKLIST_CALLERS, t.getMessage());
            }

        });
    }

    /**
     * Removes block-list entries; it mirrors addBlockedCallers but uses a different endpoint and
     * id.
     */
    public void deleteBlockListCallersRequest(OtpRequestModel requestHeader, AddAllowCallersRequest request) {

        Call<CommonResponseModel> call = getApi().deleteBlockCallersRequest(requestHeader.getAccess_token(), requestHeader.getContent_type(), requestHeader.getLanguageName(), requestHeader.getAppName(), requestHeader.getDeviceType(), requestHeader.getDeviceId(), requestHeader.getChannel(),
                requestHeader.getAppVersion(), request);
        call.enqueue(new Callback<CommonResponseModel>() {
            @Override
            public void onResponse(Call<CommonResponseModel> call, Response<CommonResponseModel> response) {
                apiHitListener.onSuccessResponse(ApiIds.ID_DELETE_BLOCK_CALLERS, response.body());
            }

            @Override
            public void onFailure(Call<CommonResponseModel> call, Throwable t) {
                apiHitListener.onFailResponse(ApiIds.ID_DELETE_BLOCK_CALLERS, t.getMessage());
            }

        });
    }

    /**
     * Requests the default profiles through getAllDefaultProfiles, keyed by the msisdn in the
     * header model.
     */
    public void getDefaultProfile(OtpRequestModel requestHeader) {
        Call<GetDefaultProfileResponseModel> call = getApi().getAllDefaultProfiles(requestHeader.getAccess_token(), requestHeader.getContent_type(), requestHeader.getLanguageName(), requestHeader.getAppName(), requestHeader.getDeviceType(), requestHeader.getDeviceId(), requestHeader.getChannel(),
                requestHeader.getAppVersion(), requestHeader.getMsisdn());

        call.enqueue(new Callback<GetDefaultProfileResponseModel>() {
            @Override
            public void onResponse(Call<GetDefaultProfileResponseModel> call, Response<GetDefaultProfileResponseModel> response) {
                apiHitListener.onSuccessResponse(ApiIds.ID_GET_DEFAULT_PROFILES, response.body());
            }

            @Override
            public void onFailure(Call<GetDefaultProfileResponseModel> call, Throwable t) {
                apiHitListener.onFailResponse(ApiIds.ID_GET_DEFAULT_PROFILES, t.getMessage());
            }

        });
    }

    /**
     * Schedules a profile. deleteProfile sends the same ScheduleProfileRequestModel body type to a
     * different endpoint.
     */
    public void scheduleProfile(OtpRequestModel requestHeader, ScheduleProfileRequestModel request) {
        Call<CommonResponseModel> call = getApi().scheduleProfile(requestHeader.getAccess_token(), requestHeader.getContent_type(), requestHeader.getLanguageName(), requestHeader.getAppName(), requestHeader.getDeviceType(), requestHeader.getDeviceId(), requestHeader.getChannel(),
                requestHeader.getAppVersion(), request);
        call.enqueue(new Callback<CommonResponseModel>() {
            @Override
            public void onResponse(Call<CommonResponseModel> call, Response<CommonResponseModel> response) {
                apiHitListener.onSuccessResponse(ApiIds.ID_SCHEDULE_PROFILE, response.body());
            }

            @Override
            public void onFailure(Call<CommonResponseModel> call, Throwable t) {
                apiHitListener.onFailResponse(ApiIds.ID_SCHEDULE_PROFILE, t.getMessage());
            }

        });
    }

    /**
     * Reads the active profile. Its response type is shared with getFutureProfiles, so the two
     * differ only by reported id.
     */
    public void getActiveProfile(OtpRequestModel requestHeader) {
        Call<ActiveProfileResponseModel> call = getApi().getActiveProfile(requestHeader.getAccess_token(), requestHeader.getContent_type(), requestHeader.getLanguageName(), requestHeader.getAppName(), requestHeader.getDeviceType(), requestHeader.getDeviceId(), requestHeader.getChannel(),
                requestHeader.getAppVersion(), requestHeader.getMsisdn());
        call.enqueue(new Callback<ActiveProfileResponseModel>() {
            @Override
            public void onResponse(Call<ActiveProfileResponseModel> call, Response<ActiveProfileResponseModel> response) {
                apiHitListener.onSuccessResponse(ApiIds.ID_GET_ACTIVE_PROFILE, response.body());
            }

            @Override
            public void onFailure(Call<ActiveProfileResponseModel> call, Throwable t) {
                apiHitListener.onFailResponse(ApiIds.ID_GET_ACTIVE_PROFILE, t.getMessage());
            }

        });
    }

    /**
     * Deletes a profile using the scheduling body type. The result is reported under
     * ID_DELETE_SCHEDULE_PROFILE, not a separate delete-profile id.
     */
    public void deleteProfile(OtpRequestModel requestHeader, ScheduleProfileRequestModel request) {
        Call<CommonResponseModel> call = getApi().deleteProfile(requestHeader.getAccess_token(), requestHeader.getContent_type(), requestHeader.getLanguageName(), requestHeader.getAppName(), requestHeader.getDeviceType(), requestHeader.getDeviceId(), requestHeader.getChannel(),
                requestHeader.getAppVersion(), request);
        call.enqueue(new Callback<CommonResponseModel>() {
            @Override
            public void onResponse(Call<CommonResponseModel> call, Response<CommonResponseModel> response) {
                apiHitListener.onSuccessResponse(ApiIds.ID_DELETE_SCHEDULE_PROFILE, response.body());
            }

            @Override
            public void onFailure(Call<CommonResponseModel> call, Throwable t) {
                apiHitListener.onFailResponse(ApiIds.ID_DELETE_SCHEDULE_PROFILE, t.getMessage());
            }

        });
    }

    /**
     * Fetches dashboard data for the msisdn; the result comes back as DashboardResponseModel under
     * ID_GET_DASHBOARD.
     */
    public void getDashboardDetails(OtpRequestModel requestHeader) {
        Call<DashboardResponseModel> call = getApi().getDashboardDetails(requestHeader.getAccess_token(), requestHeader.getContent_type(), requestHeader.getLanguageName(), requestHeader.getAppName(), requestHeader.getDeviceType(), requestHeader.getDeviceId(), requestHeader.getChannel(),
                requestHeader.getAppVersion(), requestHeader.getMsisdn());
        call.enqueue(new Callback<DashboardResponseModel>() {
            @Override
            public void onResponse(Call<DashboardResponseModel> call, Response<DashboardResponseModel> response) {
                apiHitListener.onSuccessResponse(ApiIds.ID_GET_DASHBOARD, response.body());
            }

            @Override
            public void onFailure(Call<DashboardResponseModel> call, Throwable t) {
                apiHitListener.onFailResponse(ApiIds.ID_GET_DASHBOARD, t.getMessage());
            }

        });
    }

    /**
     * Future profiles are parsed as ActiveProfileResponseModel, like getActiveProfile, so the id
     * is the only way the listener can tell the two apart.
     */
    public void getFutureProfiles(OtpRequestModel requestHeader) {
        Call<ActiveProfileResponseModel> call = getApi().getFutureProfiles(requestHeader.getAccess_token(), requestHeader.getContent_type(), requestHeader.getLanguageName(), requestHeader.getAppName(), requestHeader.getDeviceType(), requestHeader.getDeviceId(), requestHeader.getChannel(),
                requestHeader.getAppVersion(), requestHeader.getMsisdn());
        call.enqueue(new Callback<ActiveProfileResponseModel>() {
            @Override
            public void onResponse(Call<ActiveProfileResponseModel> call, Response<ActiveProfileResponseModel> response) {
                apiHitListener.onSuccessResponse(ApiIds.ID_GET_FUTURE_PROFILE, response.body());
            }

            @Override
            public void onFailure(Call<ActiveProfileResponseModel> call, Throwable t) {
                apiHitListener.onFailResponse(ApiIds.ID_GET_FUTURE_PROFILE, t.getMessage());
            }

        });
    }

    /**
     * Fetches call logs through getCallLogs for the msisdn; results arrive under ID_GET_CALL_LOGS.
     */
    public void getCallHistory(OtpRequestModel requestHeader) {
        Call<CallLogsResponseModel> call = getApi().getCallLogs(requestHeader.getAccess_token(), requestHeader.getContent_type(), requestHeader.getLanguageName(), requestHeader.getAppName(), requestHeader.getDeviceType(), requestHeader.getDeviceId(), requestHeader.getChannel(),
                requestHeader.getAppVersion(), requestHeader.getMsisdn());
        call.enqueue(new Callback<CallLogsResponseModel>() {
            @Override
            public void onResponse(Call<CallLogsResponseModel> call, Response<CallLogsResponseModel> response) {
                apiHitListener.onSuccessResponse(ApiIds.ID_GET_CALL_LOGS, response.body());
            }

            @Override
            public void onFailure(Call<CallLogsResponseModel> call, Throwable t) {
                apiHitListener.onFailResponse(ApiIds.ID_GET_CALL_LOGS, t.getMessage());
            }

        });
    }

    /**
     * Deletes the specific log entries described by DeleteLogsRequest, reporting under
     * ID_DELETE_CALL_LOGS.
     */
    public void deleteCallLogs(OtpRequestModel requestHeader, DeleteLogsRequest request) {
        Call<CommonResponseModel> call = getApi().deleteCallLogs(requestHeader.getAccess_token(), requestHeader.getContent_type(), requestHeader.getLanguageName(), requestHeader.getAppName(), requestHeader.getDeviceType(), requestHeader.getDeviceId(), requestHeader.getChannel(),
                requestHeader.getAppVersion(), request);
        call.enqueue(new Callback<CommonResponseModel>() {
            @Override
            public void onResponse(Call<CommonResponseModel> call, Response<CommonResponseModel> response) {
                apiHitListener.onSuccessResponse(ApiIds.ID_DELETE_CALL_LOGS, response.body());
            }

            @Override
            public void onFailure(Call<CommonResponseModel> call, Throwable t) {
                apiHitListener.onFailResponse(ApiIds.ID_DELETE_CALL_LOGS, t.getMessage());
            }

        });
    }

    /**
     * Clears all call logs. Its body is an AddAllowCallersRequest, not a DeleteLogsRequest, so
     * callers fill that model's fields for this request.
     */
    public void deleteAllCallLogs(OtpRequestModel requestHeader, AddAllowCallersRequest request) {
        Call<CommonResponseModel> call = getApi().deleteAllCallLogs(requestHeader.getAccess_token(), requestHeader.getContent_type(), requestHeader.getLanguageName(), requestHeader.getAppName(), requestHeader.getDeviceType(), requestHeader.getDeviceId(), requestHeader.getChannel(),
                requestHeader.getAppVersion(), request);
        call.enqueue(new Callback<CommonResponseModel>() {
            @Override
            public void onResponse(Call<CommonResponseModel> call, Response<CommonResponseModel> response) {
                apiHitListener.onSuccessResponse(ApiIds.ID_DELETE_ALL_CALL_LOGS, response.body());
            }

            @Override
            public void onFailure(Call<CommonResponseModel> call, Throwable t) {
                apiHitListener.onFailResponse(ApiIds.ID_DELETE_ALL_CALL_LOGS, t.getMessage());
            }

        });
    }

    /**
     * Reads phone-book profiles for the msisdn and reports them under ID_GET_PHONEBOOK_PROFILES.
     */
    public void getPhoneBookProfile(OtpRequestModel requestHeader) {
        Call<GetPhoneBookProfileResponseModel> call = getApi().getPhoneBookProfile(requestHeader.getAccess_token(), requestHeader.getContent_type(), requestHeader.getLanguageName(), requestHeader.getAppName(), requestHeader.getDeviceType(), requestHeader.getDeviceId(), requestHeader.getChannel(),
                requestHeader.getAppVersion(), requestHeader.getMsisdn());

        call.enqueue(new Callback<GetPhoneBookProfileResponseModel>() {
            @Override
            public void onResponse(Call<GetPhoneBookProfileResponseModel> call, Response<GetPhoneBookProfileResponseModel> response) {
                apiHitListener.onSuccessResponse(ApiIds.ID_GET_PHONEBOOK_PROFILES, response.body());
            }

            @Override
            public void onFailure(Call<GetPhoneBookProfileResponseModel> call, Throwable t) {
                apiHitListener.onFailResponse(ApiIds.ID_GET_PHONEBOOK_PROFILES, t.getMessage());
            }

        });
    }
    /**
     * Registers the device on the notification service with only the body. No header fields or
     * access token are passed, so this is the one call that needs no OtpRequestModel.
     */
    public void registerDevice(RegisterDeviceRequest registerDeviceRequest) {
        Call<CommonResponseModel> call = getApiNotification().registerDevice(registerDeviceRequest);
        // Results still go to the same shared listener as the main-service calls, distinguished by
        // ID_REGISTER_DEVICE.
        call.enqueue(new Callback<CommonResponseModel>() {
            @Override
            public void onResponse(Call<CommonResponseModel> call, Response<CommonResponseModel> response) {
                apiHitListener.onSuccessResponse(ApiIds.ID_REGISTER_DEVICE, response.body());
            }

            @Override
            public void onFailure(Call<CommonResponseModel> call, Throwable t) {
                apiHitListener.onFailResponse(ApiIds.ID_REGISTER_DEVICE, t.getMessage());
            }

        });
    }

    /**
     * Uploads contacts in a ContactsRequest body with the usual header fields, reporting under
     * ID_ADD_CONTACTS.
     */
    public void addContact(OtpRequestModel requestHeader, ContactsRequest contactsRequest) {
        Call<CommonResponseModel> call = getApi().addContacts(requestHeader.getAccess_token(), requestHeader.getContent_type(), requestHeader.getLanguageName(), requestHeader.getAppName(), requestHeader.getDeviceType(), requestHeader.getDeviceId(), requestHeader.getChannel(),
                requestHeader.getAppVersion(), contactsRequest);

        call.enqueue(new Callback<CommonResponseModel>() {
            @Override
            public void onResponse(Call<CommonResponseModel> call, Response<CommonResponseModel> response) {
                apiHitListener.onSuccessResponse(ApiIds.ID_ADD_CONTACTS, response.body());
            }

            @Override
            public void onFailure(Call<CommonResponseModel> call, Throwable t) {
                apiHitListener.onFailResponse(ApiIds.ID_ADD_CONTACTS, t.getMessage());
            }

        });
    }

    /**
     * Logs out by sending the msisdn with the headers. The client's cached services and listener
     * are left unchanged, so the same instance can still issue requests afterwards.
     */
    public void logoutUser(OtpRequestModel requestHeader) {
        Call<CommonResponseModel> call = getApi().userLogout(requestHeader.getAccess_token(), requestHeader.getContent_type(), requestHeader.getLanguageName(), requestHeader.getAppName(), requestHeader.getDeviceType(), requestHeader.getDeviceId(), requestHeader.getChannel(),
                requestHeader.getAppVersion(), requestHeader.getMsisdn());

        call.enqueue(new Callback<CommonResponseModel>() {
            @Override
            public void onResponse(Call<CommonResponseModel> call, Response<CommonResponseModel> response) {
                apiHitListener.onSuccessResponse(ApiIds.ID_LOGOUT, response.body());
            }

            @Override
            public void onFailure(Call<CommonResponseModel> call, Throwable t) {
                apiHitListener.onFailResponse(ApiIds.ID_LOGOUT, t.getMessage());
            }

        });
    }

    /**
     * Checks for an app update, sending the header's app version like the other calls. The result
     * is a VersionUpdateResponse reported under ID_APP_UPDATE.
     */
    public void getAppUpdateStatus(OtpRequestModel requestHeader) {
        Call<VersionUpdateResponse> call = getApi().checkAppUpdateStatus(requestHeader.getAccess_token(), requestHeader.getContent_type(), requestHeader.getLanguageName(), requestHeader.getAppName(), requestHeader.getDeviceType(), requestHeader.getDeviceId(), requestHeader.getChannel(),
                requestHeader.getAppVersion(), requestHeader.getMsisdn());

        call.enqueue(new Callback<VersionUpdateResponse>() {
            @Override
            public void onResponse(Call<VersionUpdateResponse> call, Response<VersionUpdateResponse> response) {
                apiHitListener.onSuccessResponse(ApiIds.ID_APP_UPDATE, response.body());
            }

            @Override
            public void onFailure(Call<VersionUpdateResponse> call, Throwable t) {
                apiHitListener.onFailResponse(ApiIds.ID_APP_UPDATE, t.getMessage());
            }

        });
    }

}
