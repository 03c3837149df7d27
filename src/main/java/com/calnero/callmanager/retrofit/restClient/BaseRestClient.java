package com.calnero.callmanager.retrofit.restClient;

import android.content.Context;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Base of RestClient: holds the context and builds the parts of multipart requests.
 */
public class BaseRestClient {

    protected Context _context;

    public BaseRestClient(Context _context) {
        this._context = _context;
    }

    /**
     * Returns null for a null file; Retrofit then leaves the part out of the request.
     */
    public MultipartBody.Part addRequestBodyForImage(File file, String partName) {
        if (file == null) {
            return null;
        }
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    public RequestBody addRequestBodyForText(String text) {
        return RequestBody.create(MediaType.parse("text/plain"), text);
    }
}
