/*
 * Collects a mobile number and asks the server to send a one-time code to it. A tap on the request
 * button first makes sure contacts permission is granted. It then validates and normalises the
 * typed number, and only then sends the request through the RestClient with this activity as the
 * listener. While the request is out, a progress bar shows and the window ignores touches, and
 * both the success and the failure callbacks undo that. On a success code the cleaned number is
 * saved in preferences under "msisdn" and the OTP verification screen opens.
 */
package com.calnero.callmanager.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnero.callmanager.R;
import com.calnero.callmanager.models.ItemData;
import com.calnero.callmanager.models.requests.OtpRequestModel;
import com.calnero.callmanager.models.responses.OtpRequestResponseModel;
import com.calnero.callmanager.preferences.AppPrefs;
import com.calnero.callmanager.retrofit.restClient.ApiHitListener;
import com.calnero.callmanager.retrofit.restClient.ApiIds;
import com.calnero.callmanager.retrofit.restClient.RestClient;
import com.calnero.callmanager.utils.AppUtils;
import com.calnero.callmanager.utils.ConnectionDetector;
import com.calnero.callmanager.utils.ValidationManager;

import java.util.ArrayList;

/**
 * Both listener interfaces are implemented here: the item-selection methods are empty, and
 * ApiHitListener is how the OTP request result comes back.
 */
public class LoginScreen extends AppCompatActivity implements AdapterView.OnItemSelectedListener, ApiHitListener {

    private static final int MY_PERMISSIONS_REQUEST_RECEIVE_SMS = 1;
    private static final int MY_PERMISSIONS_REQUEST_READ_SMS = 2;
    /**
     * Request code that ties the contacts permission prompt to its result in
     * onRequestPermissionsResult.
     */
    public static final int RequestPermissionCodeOpenContacts = 3;

    private String TAG = "Login Screen";

    private RestClient mRestClient;

    private String strLanguage;

    private EditText editMobileNumber;
    private ImageView tickImg;
    private TextView btnRequestOtp;
    private ProgressBar login_progress;
    private TextView txtTerms_condition;
    private RelativeLayout mainLayout;

    /**
     * Holds the number after leading zeros are stripped in goToForward. onSuccessResponse saves
     * this field, so it must not change between sending the request and receiving the reply.
     */
    private String strMobileNumber = "";
    private TextView countryCode;
    private ImageView select_country;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window features have to be requested before setContentView; here the call also comes
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        initializeView();

    }


    private void initializeView() {

        mRestClient = new RestClient(this);

        // The saved language code drives the locale and the flag and prefix shown, and it is also
        // sent with the OTP request.
        strLanguage = AppPrefs.getStringKeyvaluePrefs(this, AppPrefs.PREF_KEY_LANGUAGE_SELECTED);
        AppUtils.changeLocatiolization(this, strLanguage);

        //add item locationwise.
        ArrayList<ItemData> list = new ArrayList<>();
        list.add(new ItemData("en", R.mipmap.indian_flag));   // pos 0 --> India
        list.add(new ItemData("in", R.mipmap.indonesia_flag));   // pos 1 --> Indonesia
        select_country = findViewById(R.id.select_country);
        editMobileNumber = findViewById(R.id.editMobileNumber);
        tickImg = findViewById(R.id.tickImg);
        btnRequestOtp = findViewById(R.id.btnRequestOtp);
        countryCode = findViewById(R.id.countryCode);
        login_progress = findViewById(R.id.login_progress);
        txtTerms_condition = findViewById(R.id.txtTerms_condition);
        mainLayout = findViewById(R.id.mainLayout);

        // set flag and country code for the selected location
        if (strLanguage.equalsIgnoreCase("in")) {
            select_country.setImageResource(R.mipmap.indonesia_flag);
            countryCode.setText("+62- ");
        }

        btnRequestOtp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The OTP flow starts only after the contacts permission check, either at once or
                // after the user grants it in onRequestPermissionsResult.
                CheckPermissions();
            }
        });
        txtTerms_condition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://shortlink.example/cmprivacy";
                // If the page cannot be opened, for example when no app handles a view intent, the
                // exception is printed and otherwise ignored.
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Applies the language code again after the views are bound; codes other than "in" or "en"
        // are not reapplied here.
        if (strLanguage.equalsIgnoreCase("in")) {
            AppUtils.changeLocatiolization(this, "in");

        } else if (strLanguage.equalsIgnoreCase("en")) {
            AppUtils.changeLocatiolization(this, "en");
        }

        // Builds three colored spans: the lead-in and closing text in translucent black (alpha
        // 0x66) and the terms phrase in red, so the tappable part stands out.
        String text = "<font color=#66000000>" + getResources().getString(R.string.by_tapping_next) + "</font>" + " <font color=#DA251C>" + getResources().getString(R.string.terms_counditions) + "</font>" + " <font color=#66000000>" + getResources().getString(R.string.layanan_dan) + "</font>";
        txtTerms_condition.setText(Html.fromHtml(text));

        AppUtils.setupUI(mainLayout, this);

    }

    /**
     * Either asks for READ_CONTACTS or, when it is already granted, goes straight to validation
     * and sending. After the user grants it, onRequestPermissionsResult calls this again, which
     * then takes the else branch.
     */
    public void CheckPermissions() {

        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.READ_CONTACTS},
                    RequestPermissionCodeOpenContacts);
        } else {
            goToForward();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCodeOpenContacts:
                // A denied or cancelled prompt (empty results) does nothing, so the user stays
                // here and must tap the button again to be asked again.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CheckPermissions();
                }
                break;

        }
    }


    private void goToForward() {

        // Trimmed so surrounding spaces do not count toward validation.
        strMobileNumber = editMobileNumber.getText().toString().trim();

        //check validation for mobile number.
        if (strMobileNumber.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.validation_mobile_number), Toast.LENGTH_SHORT).show();

        } else if (!ValidationManager.isMobileNumberValid(strMobileNumber)) {
            Toast.makeText(this, getResources().getString(R.string.validation_mobile_number_length), Toast.LENGTH_SHORT).show();


        } else if (strMobileNumber.startsWith("62")) {
            // Rejects a number typed with the country prefix, since the prefix is shown
            // separately. This test runs before zeros are stripped.
            Toast.makeText(this, getResources().getString(R.string.validation_mobile_number_62), Toast.LENGTH_SHORT).show();
        } else {
            // strip all leading zeros
            while (strMobileNumber.startsWith("0")) {
                // Example: "00812345678" loses one zero per pass and becomes "812345678". The
                // result is written back to the field that onSuccessResponse later saves.
                strMobileNumber = strMobileNumber.substring(1, strMobileNumber.length());
            }

            handleUserLoginRequest(strMobileNumber);  // send request to server.

        }
    }


    private void handleUserLoginRequest(String strMobileNumber) {

        // Without a network connection nothing is sent and the screen is not locked.
        if (ConnectionDetector.isNetAvail(this)) {

            OtpRequestModel request = new OtpRequestModel();

            request.setChannel("android");
            request.setMsisdn(strMobileNumber);
            request.setDeviceId(ConnectionDetector.getDeviceId(this));
            request.setDeviceType("android");
            request.setAppName("Callmanager");
            request.setLanguageName(strLanguage);
            request.setAppVersion(ConnectionDetector.versionCode(this));

            login_progress.setVisibility(View.VISIBLE);
            // Blocks all touches on the window so the button cannot fire a second request. Both
            // onSuccessResponse and onFailResponse clear this flag; if either stops doing so, the
            // screen stays frozen.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // Passes this activity so the reply arrives in onSuccessResponse or onFailResponse.
            mRestClient.callback(this).sendOtpRequest(request);

        } else {
            Toast.makeText(this, getResources().getString(R.string.text_no_internet_connection), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Empty: no selection handling happens here, and the method exists only to satisfy
     * OnItemSelectedListener.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


    @Override
    public void onSuccessResponse(int apiId, Object response) {

        login_progress.setVisibility(View.GONE);
        try {
            // Wrapped in try so that a failure while clearing the flag does not stop the response
            // handling below.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (response != null) {

            Log.e(TAG, "onSuccessResponse: " + response);

            // Replies for other API ids are logged but otherwise ignored.
            if (apiId == ApiIds.ID_REQUEST_OTP_RESPONSE) {

                OtpRequestResponseModel responseMessage = (OtpRequestResponseModel) response;

                if (responseMessage.getCode() == ApiIds.API_SUCCESS) {

                    // Saved before the next screen starts; MainActivity reads this same "msisdn"
                    // key.
                    AppPrefs.setStringKeyvaluePrefs(getApplicationContext(), "msisdn", strMobileNumber);
                    Intent intent = new Intent(this, OtpVerificationActivity.class);
                    startActivity(intent);

                } else {
                    // Shows the server's own message for any non-success code.
                    Toast.makeText(this, responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailResponse(int apiId, String error) {

        // Only unlocks the screen; no message is shown for a failed request.
        login_progress.setVisibility(View.GONE);
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
