/*
 * Shows the user's stored profile (name, phone number, picture) and lets them change the name and
 * picture and send both to the server. init binds the views and fills them from AppPrefs. Tapping
 * the picture or its label starts the Imageutils picker, whose results arrive through the
 * forwarded activity and permission callbacks and end in image_attachment, which keeps a
 * compressed copy in profileImageFile. Saving shows the progress bar and blocks touches until
 * onSuccessResponse or onFailResponse undoes both; a success writes the returned values back to
 * AppPrefs.
 */
package com.calnero.callmanager.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnero.callmanager.R;
import com.calnero.callmanager.models.requests.EditProfileRequestModel;
import com.calnero.callmanager.models.requests.OtpRequestModel;
import com.calnero.callmanager.models.responses.EditProfileResponse;
import com.calnero.callmanager.preferences.AppPrefs;
import com.calnero.callmanager.retrofit.restClient.ApiHitListener;
import com.calnero.callmanager.retrofit.restClient.ApiIds;
import com.calnero.callmanager.retrofit.restClient.RestClient;
import com.calnero.callmanager.utils.AppUtils;
import com.calnero.callmanager.utils.ConnectionDetector;
import com.calnero.callmanager.utils.Imageutils;
import com.squareup.picasso.Picasso;

import java.io.File;

public class MyAccountActivity extends Activity implements View.OnClickListener, Imageutils.ImageAttachmentListener, ApiHitListener {

    private ImageView backImg, userPic;
    private TextView txtHeading, txtEdit, btnSave, txtChangeProfile;
    /**
     * Created in init with this activity as its listener; it drives picking and permissions and
     * reports the chosen image back through image_attachment.
     */
    Imageutils imageutils;
    private EditText userName, userContact;
    private RestClient mRestClient;
    private Bitmap bitmap;
    /**
     * Filled from AppPrefs in init; strMsisdn and strLanguage go into the save request,
     * strUserName into the name field.
     */
    private String file_name, strMsisdn, strLanguage, strUserName;
    /**
     * The only image type tag this screen uses; image_attachment compares against it before taking
     * a picture.
     */
    private String USER_PROFILE_PICTURE = "UserProfilePicture";
    /**
     * Starts as the only type there is, so a picture that comes back after the system recreated
     * this screen is still taken.
     */
    private String userSelectedImageType = USER_PROFILE_PICTURE;
    /**
     * Holds the stored picture URL at start; after a pick it holds the picked image's URI as a
     * string.
     */
    private String strUserProfilePic = "";
    private RelativeLayout myaccountMainLay;
    private ProgressBar progress;
    /**
     * Stays null until an image is picked on this screen, so a save without a new picture passes
     * null as the request's file.
     */
    private File profileImageFile = null;
    private String userProfilePic = "";
    private static final String TAG = "MyAccountActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        init();
    }

    private void init() {
        mRestClient = new RestClient(this);
        strMsisdn = AppPrefs.getStringKeyvaluePrefs(MyAccountActivity.this, "msisdn");
        strLanguage = AppPrefs.getStringKeyvaluePrefs(MyAccountActivity.this, AppPrefs.PREF_KEY_LANGUAGE_SELECTED);
        strUserName = AppPrefs.getStringKeyvaluePrefs(this, "profileName");
        strUserProfilePic = AppPrefs.getStringKeyvaluePrefs(this, "profilePicture");
        imageutils = new Imageutils(this);
        backImg = (ImageView) findViewById(R.id.backImg);
        txtHeading = (TextView) findViewById(R.id.txtHeading);
        txtEdit = (TextView) findViewById(R.id.txtEdit);
        btnSave = (TextView) findViewById(R.id.btnSave);
        txtChangeProfile = (TextView) findViewById(R.id.txtChangeProfile);
        progress = (ProgressBar) findViewById(R.id.progress);
        userPic = (ImageView) findViewById(R.id.userPic);
        userName = (EditText) findViewById(R.id.userName);
        userContact = (EditText) findViewById(R.id.userContact);
        myaccountMainLay = (RelativeLayout) findViewById(R.id.myaccountMainLay);
        // The cursor stays hidden until the user taps the name field, and it is hidden again after
        // a save is started.
        userName.setCursorVisible(false);
        userPic.setOnClickListener(this);
        backImg.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        txtChangeProfile.setOnClickListener(this);
        userName.setOnClickListener(this);
        // Both calls write into views, so they must run after every findViewById above.
        setHeaderTitle();
        setDefaultValue();
        AppUtils.setupUI(myaccountMainLay, MyAccountActivity.this);
    }


    /**
     * Loads the stored picture, name and number into the views. Empty or missing values leave the
     * layout defaults in place.
     */
    private void setDefaultValue() {
        if (strUserProfilePic != null && !strUserProfilePic.isEmpty()) {
            // Strips every whitespace character from the stored URL, so "a b.jpg" becomes "ab.jpg"
            // before Picasso loads it.
            strUserProfilePic = strUserProfilePic.replaceAll("\\s", "");
            try {
                // Picasso shows the placeholder while the image loads and scales the result to 250
                // by 250 pixels.
                Picasso.with(MyAccountActivity.this).load(strUserProfilePic).resize(250, 250).placeholder(R.mipmap.edit_profile_default).into(userPic);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (strUserName != null && !strUserName.isEmpty()) {
            userName.setText(strUserName);
            // Moves the cursor to the end of the prefilled name.
            userName.setSelection(userName.getText().length());
        }
        // Ensures the shown number has a leading zero: "123" is shown as "0123", while "0123" is
        // kept as it is.
        if (!strMsisdn.isEmpty()) {
            if (strMsisdn.startsWith("0")) {
                userContact.setText(strMsisdn);
            } else {
                userContact.setText("0" + strMsisdn);
            }
        }
    }

    private void setHeaderTitle() {
        txtEdit.setVisibility(View.GONE);
        txtHeading.setText(getResources().getString(R.string.my_account));
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.backImg:
                super.onBackPressed();
                break;
            case R.id.btnSave:

                // Trimmed, so a name of only spaces counts as empty and shows the validation toast
                // instead of saving.
                String strUserName = userName.getText().toString().trim();
                if (strUserName.isEmpty()) {
                    Toast.makeText(MyAccountActivity.this, getResources().getString(R.string.validation_name_empty_message), Toast.LENGTH_SHORT).show();
                } else {
                    callToSaveUserInfo(strUserName);
                    userName.setCursorVisible(false);
                }

                break;
            case R.id.txtChangeProfile:
                openImageChooseDialog(USER_PROFILE_PICTURE);
                break;

            case R.id.userPic:
                openImageChooseDialog(USER_PROFILE_PICTURE);
                break;
            case R.id.userName:
                userName.setCursorVisible(true);
                break;

        }

    }

    /**
     * Builds an OtpRequestModel carrying the header values (device, app, content type, access
     * token) and an EditProfileRequestModel carrying the name and picked file, then sends both.
     * Without a network only a toast is shown, and neither the progress bar nor the touch block is
     * turned on.
     */
    private void callToSaveUserInfo(String strUserName) {
        String accessToken = AppPrefs.getStringKeyvaluePrefs(MyAccountActivity.this, "access_token");
        if (ConnectionDetector.isNetAvail(MyAccountActivity.this)) {
            OtpRequestModel requestHeader = new OtpRequestModel();
            requestHeader.setChannel("android");
            requestHeader.setMsisdn(strMsisdn);
            requestHeader.setLanguageName(strLanguage);
            requestHeader.setDeviceId(ConnectionDetector.getDeviceId(this));
            requestHeader.setDeviceType("android");
            requestHeader.setAppName("Callmanager");
            requestHeader.setAppVersion(ConnectionDetector.versionCode(this));
            requestHeader.setContent_type("application/json");
            requestHeader.setAccess_token(accessToken);
            EditProfileRequestModel request = new EditProfileRequestModel();
            request.setChannel("android");
            request.setMsisdn(strMsisdn);
            request.setUserName(strUserName);
            // Null unless image_attachment has run during this screen's life.
            request.setFile(profileImageFile);
            request.setDeviceId(ConnectionDetector.getDeviceId(this));
            request.setDeviceType("android");
            request.setAppName("Callmanager");
            request.setAppVersion(ConnectionDetector.versionCode(this));
            progress.setVisibility(View.VISIBLE);
            // Blocks all touches on the window so no second save can start. Only onSuccessResponse
            // and onFailResponse clear this flag.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // Passing this activity as the callback routes the result to onSuccessResponse or
            // onFailResponse.
            mRestClient.callback(MyAccountActivity.this).saveUserProfilePictureInfoRequest(request, requestHeader);
        } else {
            Toast.makeText(MyAccountActivity.this, getResources().getString(R.string.text_no_internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Marks the pending pick as a profile picture, then hands control to Imageutils. The picked
     * image comes back later through image_attachment.
     */
    private void openImageChooseDialog(String user_profile_picture) {
        userSelectedImageType = USER_PROFILE_PICTURE;
        imageutils.imagepicker(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Imageutils receives every activity result; this activity handles none itself.
        imageutils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go only to Imageutils, which needs them to go on with the pick it
        // started.
        imageutils.request_permission_result(requestCode, permissions, grantResults);

    }

    @Override
    public void image_attachment(int from, String filename, Bitmap file, Uri uri) {

        this.bitmap = file;
        this.file_name = filename;

        // openImageChooseDialog sets userSelectedImageType; it also has that value from the start.
        if (userSelectedImageType.equalsIgnoreCase(USER_PROFILE_PICTURE)) {
            // Shows the picked bitmap at once, before anything is saved.
            userPic.setImageBitmap(file);
            strUserProfilePic = String.valueOf(uri);
            // Writes a resized, compressed copy of the bitmap and keeps its path as the file that
            // the next save will send.
            String filePath = ConnectionDetector.resizeAndCompressImageBeforeSend(MyAccountActivity.this, file, filename);
            profileImageFile = new File(filePath);
            if (profileImageFile != null) {
            }

            // Builds the folder path "ImageAttach" under external storage, where createImage
            // writes a further copy of the picked image.
            String path = Environment.getExternalStorageDirectory() + File.separator + "ImageAttach" + File.separator;
            imageutils.createImage(file, filename, path, false);
        }
    }


    @Override
    public void onSuccessResponse(int apiId, Object response) {
        // Undoes the progress bar and touch block first, so input comes back whatever the response
        // holds.
        progress.setVisibility(View.GONE);
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (response != null) {
            // Only the profile-save call is handled; any other id just restores the screen.
            if (apiId == ApiIds.ID_EDIT_USER_PROFILE_PIC) {
                EditProfileResponse responseMessage = (EditProfileResponse) response;
                if (responseMessage.getCode() == ApiIds.API_SUCCESS) {
                    // The stored picture URL is replaced only when the server returns a non-empty
                    // one, while the returned username is always stored.
                    if (responseMessage.getData().getUserDetails().getProfilePic() != null && !responseMessage.getData().getUserDetails().getProfilePic().isEmpty()) {
                        AppPrefs.setStringKeyvaluePrefs(getApplicationContext(), "profilePicture", responseMessage.getData().getUserDetails().getProfilePic());
                    }
                    AppPrefs.setStringKeyvaluePrefs(getApplicationContext(), "profileName", responseMessage.getData().getUserDetails().getUsername());
                    Toast.makeText(MyAccountActivity.this, responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                } else if (responseMessage.getCode() == 2006) {
                    // Code 2006 sets "isUserSubscribe" to false and shows the server's message.
                    AppPrefs.setBooleanKeyvaluePrefs(MyAccountActivity.this, "isUserSubscribe", false);
                    Toast.makeText(MyAccountActivity.this, responseMessage.getMessage(), Toast.LENGTH_LONG).show();

                } else if (responseMessage.getCode() == ApiIds.TOKEN_EXPIRE_CODE || responseMessage.getCode() == ApiIds.TOKEN_INVALID || responseMessage.getCode() == ApiIds.TOKEN_INVALID) {
                    Toast.makeText(MyAccountActivity.this, responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                    // Clears every stored preference before opening LoginScreen in a new, cleared
                    // task, so the back button cannot return to this screen.
                    AppPrefs.clearPrefsdata(this);
                    Intent loginIntent = new Intent(MyAccountActivity.this, LoginScreen.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginIntent);
                    finish();
                } else {
                    Toast.makeText(MyAccountActivity.this, responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                }

            }

        } else {//response null
            Toast.makeText(MyAccountActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Restores input only; the error text is not shown to the user.
     */
    @Override
    public void onFailResponse(int apiId, String error) {
        progress.setVisibility(View.GONE);
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
