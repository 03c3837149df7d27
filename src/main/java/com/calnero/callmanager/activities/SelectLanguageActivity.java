/*
 * Lets the user choose English ("en") or Bahasa ("in") with two radio buttons and applies the
 * choice. init reads the stored number, language and access token from AppPrefs, checks the
 * matching button and wires the clicks. Continue saves the choice, then either sends it to the
 * server, when the "from" extra is "SettingsFragment" in any case, or switches the locale and
 * opens LoginScreen. The server's answer comes back through ApiHitListener's onSuccessResponse or
 * onFailResponse. Both unlock the window that updateUserSetting made untouchable, then either
 * apply the language and restart at MainFrameActivity or write back the language read in init.
 */
package com.calnero.callmanager.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calnero.callmanager.R;
import com.calnero.callmanager.models.requests.OtpRequestModel;
import com.calnero.callmanager.models.requests.UpdateLanguageRequest;
import com.calnero.callmanager.models.responses.UpdateSettingResponseModel;
import com.calnero.callmanager.preferences.AppPrefs;
import com.calnero.callmanager.retrofit.restClient.ApiHitListener;
import com.calnero.callmanager.retrofit.restClient.ApiIds;
import com.calnero.callmanager.retrofit.restClient.RestClient;
import com.calnero.callmanager.utils.AppUtils;
import com.calnero.callmanager.utils.ConnectionDetector;

public class SelectLanguageActivity extends Activity implements ApiHitListener {

    private static final String TAG = "SelectLanguageActivity";
    private TextView btnContinue;
    /**
     * These are read from AppPrefs once, in init. strLanguage keeps the language that was stored
     * before this screen opened, and the error paths write it back.
     */
    private String strMsisdn,strLanguage,strAccessToken;
    /**
     * Follows the checked radio button: init sets it for the stored English, and each click sets
     * it. Without either it stays "in".
     */
    private String languageSelected = "in";
    /**
     * Holds the "from" extra. "SettingsFragment" (in any case) selects the server update path, and
     * any other value selects the login path.
     */
    private String callFromScreen = "";
    private RadioGroup languageGroup;
    private ProgressBar progress;
    private RestClient mRestClient;
    private RadioButton radio_english,radio_bahasa;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);
        Intent intent = getIntent();
        // Callers must start this activity with extras that hold a "from" string, because
        // getExtras() is read here with no check and the value decides where Continue leads.
        callFromScreen = intent.getExtras().getString("from");
        init();
    }

    private void init() {
        mRestClient = new RestClient(this);

        strMsisdn =  AppPrefs.getStringKeyvaluePrefs(this,"msisdn");
        strLanguage = AppPrefs.getStringKeyvaluePrefs(this,AppPrefs.PREF_KEY_LANGUAGE_SELECTED);
        strAccessToken = AppPrefs.getStringKeyvaluePrefs(this,"access_token");

        progress = (ProgressBar)findViewById(R.id.progress);
        btnContinue = (TextView)findViewById(R.id.btnContinue);
        languageGroup = (RadioGroup)findViewById(R.id.languageGroup);
        radio_english = (RadioButton)findViewById(R.id.radio_english);
        radio_bahasa = (RadioButton)findViewById(R.id.radio_bahasa);

        // Both codes come from string resources. A stored value that matches neither code leaves
        // both buttons unchecked, while languageSelected keeps its default of "in".
        if(strLanguage.equalsIgnoreCase(getResources().getString(R.string.english_language_code))){
            radio_english.setChecked(true);
            languageSelected = "en";
        }else  if(strLanguage.equalsIgnoreCase(getResources().getString(R.string.indonesia_language_code))){
            radio_bahasa.setChecked(true);
        }

        // Each click overwrites languageSelected, so Continue sends the last button the user
        // tapped, or the initial value if the user tapped none.
        radio_bahasa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                languageSelected = "in";
            }
        });

        radio_english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                languageSelected = "en";
            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choice is saved before any server call; a failed update puts the stored
                // language back. onSuccessResponse saves it again on codes 2000 and 2006.
                AppPrefs.setStringKeyvaluePrefs(SelectLanguageActivity.this, AppPrefs.PREF_KEY_LANGUAGE_SELECTED,languageSelected);

                if(callFromScreen.equalsIgnoreCase("SettingsFragment")){
                    updateUserSetting(languageSelected);
                }else{
                    // On the login path the locale changes at once and no server call is made.
                    AppUtils.changeLocatiolization(SelectLanguageActivity.this,languageSelected);
                    Intent intent = new Intent(SelectLanguageActivity.this, LoginScreen.class);
                    startActivity(intent);
                    finish();
                }

            }
        });
    }

    /* Sends the selected language to the server */
    public void updateUserSetting(String language){

        // With no connection only a toast is shown, and the language that Continue already saved
        // stays stored.
        if (ConnectionDetector.isNetAvail(this)) {
            // The header model carries the session data: number, device id, app version and access
            // token. Its language field gets the language stored before this change, while the
            // body built below carries the new one.
            OtpRequestModel requestHeader = new OtpRequestModel();
            requestHeader.setChannel("android");
            requestHeader.setMsisdn(strMsisdn);
            requestHeader.setLanguageName(strLanguage);
            requestHeader.setDeviceId(ConnectionDetector.getDeviceId(this));
            requestHeader.setDeviceType("android");
            requestHeader.setAppName("Callmanager");
            requestHeader.setAppVersion(ConnectionDetector.versionCode(this));
            requestHeader.setContent_type("application/json");
            requestHeader.setAccess_token(strAccessToken);

            UpdateLanguageRequest request = new UpdateLanguageRequest();
            request.setChannel("android");
            request.setMsisdn(strMsisdn);
            request.setLanguageName(language);

            // The spinner shows and the window ignores touches until one of the response callbacks
            // clears FLAG_NOT_TOUCHABLE.
            progress.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // callback(this) registers this activity as the listener, and the result is expected
            // in onSuccessResponse with ApiIds.ID_UPDATE_LANGUAGE.
            mRestClient.callback(this).updateLanguageRequest(requestHeader,request);

        }else{
            Toast.makeText(this, getResources().getString(R.string.text_no_internet_connection), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onSuccessResponse(int apiId, Object response) {

        // The UI is unlocked first for every answer, null responses included.
        progress.setVisibility(View.GONE);
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (response != null) {
            Log.e("Response", "onSuccessResponse: " + response);

            // Update language request
            if(apiId == ApiIds.ID_UPDATE_LANGUAGE){
                // Only the language-update id is handled. An answer with any other id leaves the
                // prefs and the screen unchanged.
                UpdateSettingResponseModel responseMessage = (UpdateSettingResponseModel) response;

                // On API_SUCCESS the server message is shown, the language is stored and applied,
                // and the app restarts at MainFrameActivity.
                if (responseMessage.getCode() == ApiIds.API_SUCCESS) {
                    Toast.makeText(this, responseMessage.getMessage(), Toast.LENGTH_LONG).show();

                    AppPrefs.setStringKeyvaluePrefs(this, AppPrefs.PREF_KEY_LANGUAGE_SELECTED,languageSelected);
                    AppUtils.changeLocatiolization(this,languageSelected);

                    Intent mainIntent = new Intent(SelectLanguageActivity.this, MainFrameActivity.class);
                    mainIntent.putExtra("from",TAG);
                    // NEW_TASK together with CLEAR_TASK drops the existing back stack, so
                    // MainFrameActivity starts fresh under the new locale with this TAG in its
                    // "from" extra.
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(mainIntent);
                    finish();

                } else if (responseMessage.getCode() == 2006) {
                    // Code 2006 follows the same path as success, except that no toast is shown.
                    AppPrefs.setStringKeyvaluePrefs(this, AppPrefs.PREF_KEY_LANGUAGE_SELECTED,languageSelected);
                    AppUtils.changeLocatiolization(this,languageSelected);

                    Intent mainIntent = new Intent(SelectLanguageActivity.this, MainFrameActivity.class);
                    mainIntent.putExtra("from",TAG);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(mainIntent);
                    finish();

                } else if (responseMessage.getCode() == ApiIds.TOKEN_EXPIRE_CODE || responseMessage.getCode() == ApiIds.TOKEN_INVALID || responseMessage.getCode() == ApiIds.TOKEN_INVALID) {

                    // When the token has expired or is invalid, every pref is cleared, including
                    // the language that Continue saved, and the user is sent to LoginScreen in a
                    // new task.
                    Toast.makeText(this, responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                    AppPrefs.clearPrefsdata(this);
                    Intent loginIntent = new Intent(SelectLanguageActivity.this, LoginScreen.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginIntent);
                    finish();

                } else {
                    Toast.makeText(this, responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                    // For any other code the server message is shown, the language from before
                    // Continue is restored, and the screen stays open so the user can try again.
                    AppPrefs.setStringKeyvaluePrefs(this, AppPrefs.PREF_KEY_LANGUAGE_SELECTED, strLanguage);
                }
            }

        } else {
            Toast.makeText(this, getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
            // A null response counts as a server error and triggers the same restore.
            AppPrefs.setStringKeyvaluePrefs(this, AppPrefs.PREF_KEY_LANGUAGE_SELECTED, strLanguage);
        }

    }

    /**
     * On failure the UI is unlocked, the error is shown and the language stored before Continue
     * is put back.
     */
    @Override
    public void onFailResponse(int apiId, String error) {

        progress.setVisibility(View.GONE);
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(this, getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
        AppPrefs.setStringKeyvaluePrefs(this, AppPrefs.PREF_KEY_LANGUAGE_SELECTED, strLanguage);
    }
}
