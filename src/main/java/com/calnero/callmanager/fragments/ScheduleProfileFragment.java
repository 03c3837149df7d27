/*
 * Lets the user schedule a calling profile for a chosen start and length. It loads the default
 * profiles from the server into a three-column grid, then walks through a date-and-time dialog and
 * a duration dialog before posting the schedule. The picker callbacks onDateSet and onTimeSet fill
 * the shared startDate and startTime fields and the txtDate and txtTime views. Those views exist
 * only after openCommonDialog has built its dialog, so that dialog must be showing before either
 * picker opens. Each network call that is sent shows the progress bar and blocks touches on the
 * activity window. Both replies come back through onSuccessResponse or onFailResponse, which lift
 * the block again.
 */
package com.calnero.callmanager.fragments;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnero.callmanager.R;
import com.calnero.callmanager.activities.LoginScreen;
import com.calnero.callmanager.adapters.ScheduleProfileAdapter;
import com.calnero.callmanager.customviews.SpacesItemDecoration;
import com.calnero.callmanager.models.requests.OtpRequestModel;
import com.calnero.callmanager.models.requests.ScheduleProfileRequestModel;
import com.calnero.callmanager.models.responses.CommonResponseModel;
import com.calnero.callmanager.models.responses.GetDefaultProfileResponseModel;
import com.calnero.callmanager.preferences.AppPrefs;
import com.calnero.callmanager.retrofit.restClient.ApiHitListener;
import com.calnero.callmanager.retrofit.restClient.ApiIds;
import com.calnero.callmanager.retrofit.restClient.RestClient;
import com.calnero.callmanager.utils.AppUtils;
import com.calnero.callmanager.utils.ConnectionDetector;
import com.calnero.callmanager.utils.ValidationManager;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;
import java.util.List;

public class ScheduleProfileFragment extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, ApiHitListener {
    /**
     * Sent as the "from" extra on the login intent when a token error forces a fresh login.
     */
    private static final String TAG = "ScheduleProfileFragment";
    /**
     * Holds whichever dialog is open; openCommonDialog and openTimePeriodDialog both overwrite it,
     * and every button listener dismisses through this field.
     */
    private Dialog dialog;
    ProgressBar progress;
    /**
     * Assigned only when openCommonDialog builds its dialog; onDateSet and onTimeSet write into
     * them, so they stay null until that dialog has been opened.
     */
    TextView txtDate, txtTime;
    /**
     * The activity's framework FragmentManager, set in init and used to show the time picker.
     */
    FragmentManager fragmentManager;
    /**
     * Set by onDateSet as a zero-padded year-month-day string; openTimePeriodDialog later
     * overwrites it with the date and time joined.
     */
    String startDate;
    /**
     * Set by onTimeSet as hours:minutes:00, with seconds always zero.
     */
    String startTime;
    private RecyclerView recyclerView;

    public ScheduleProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule_profile, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        progress = view.findViewById(R.id.progress_schedule_profile);
        recyclerView = view.findViewById(R.id.card_recycler_view);
        fragmentManager = getActivity().getFragmentManager();
        // The request starts as soon as the view is built; the grid stays empty until a successful
        // reply reaches updateList.
        getDefaultProfiles();
    }

    /**
     * Runs on each successful default-profile reply and lays the profiles out three to a row; the
     * adapter is given this fragment as well as the list.
     */
    private void updateList(List<GetDefaultProfileResponseModel.Data.ProfileInfo> profileInfo) {
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.addItemDecoration(new SpacesItemDecoration(1));
        recyclerView.setLayoutManager(layoutManager);
        ScheduleProfileAdapter adapter = new ScheduleProfileAdapter(getActivity(), profileInfo, ScheduleProfileFragment.this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    /**
     * Second step after openCommonDialog: asks for a duration in hours and minutes, validates it,
     * works out the end time from startDate and startTime, and calls scheduleProfile under the
     * profile title.
     */
    private void openTimePeriodDialog(String title, final String color) {
        dialog = new Dialog(getActivity());
        // The Android window rule requires requestWindowFeature before setContentView, so the
        // title bar is removed first.
        dialog.requestWindowFeature(getActivity().getWindow().FEATURE_NO_TITLE);
        // Touching outside does not close it, so only the cancel or proceed buttons end the
        // dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_set_weekdays);
        final RelativeLayout layout = dialog.findViewById(R.id.outerLay);
        EditText txtSetHours = dialog.findViewById(R.id.txtHours);
        EditText txtSetMinutes = dialog.findViewById(R.id.txtMinutes);
        TextView txtHead = dialog.findViewById(R.id.txtHead);
        TextView cancel_dialog = dialog.findViewById(R.id.cancel_dialog);
        TextView proceed_dialog = dialog.findViewById(R.id.proceed_dialog);
        txtHead.setText(title);
        txtSetHours.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A second hour digit moves focus to the minutes box, so typing "02" jumps
                // straight on; deleting back down to two characters triggers the jump as well.
                if (s.length() == 2) {
                    txtSetMinutes.setFocusable(true);
                    txtSetMinutes.requestFocus();
                }
            }
        });

        proceed_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String selectedHrs = txtSetHours.getText().toString().trim();
                String selectedMin = txtSetMinutes.getText().toString().trim();

                // The checks run in this order so that the zero-duration cases get their own
                // message before the range checks parse the text. Any pair that adds up to zero,
                // an empty field counting as zero, is caught as zero.
                if (selectedHrs.isEmpty() && selectedMin.isEmpty()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.empty_hours_and_minutes), Toast.LENGTH_SHORT).show();
                } else if (selectedHrs.equalsIgnoreCase("00") && selectedMin.equalsIgnoreCase("00")) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.please_enter_valid_time), Toast.LENGTH_SHORT).show();
                } else if ((selectedHrs.isEmpty() ? 0 : Integer.parseInt(selectedHrs)) + (selectedMin.isEmpty() ? 0 : Integer.parseInt(selectedMin)) == 0) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.please_enter_valid_time), Toast.LENGTH_SHORT).show();
                } else if (!selectedHrs.isEmpty() && !ValidationManager.isHourValid(Integer.parseInt(selectedHrs))) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.validation_hours), Toast.LENGTH_SHORT).show();
                } else if (!selectedMin.isEmpty() && !ValidationManager.isMinuteValid(Integer.parseInt(selectedMin))) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.validation_minutes), Toast.LENGTH_SHORT).show();
                } else {
                    // At most one box can be empty here, since both empty was rejected first; the
                    // empty one becomes "00" in the string and on screen so the parsing below gets
                    // a number.
                    if (selectedHrs.isEmpty()) {
                        selectedHrs = "00";
                        txtSetHours.setText(selectedHrs);
                    } else if (selectedMin.isEmpty()) {
                        selectedMin = "00";
                        txtSetMinutes.setText(selectedMin);
                    }
                    dialog.dismiss();
                    // Joins date and time into the same date-space-time shape that
                    // openCommonDialog checked with AppUtils.dateFormat.
                    startDate = startDate + " " + startTime;
                    int selHrs = Integer.parseInt(selectedHrs);
                    int selMins = 0;
                    if (!selectedMin.equals("")) {
                        selMins = Integer.parseInt(selectedMin);
                    }
                    long startTimeLong = AppUtils.getLongDate(AppUtils.dateFormat, startDate);
                    // Example: 1 hour and 30 minutes gives 90 minutes, so the end lands 90 × 60000
                    // = 5,400,000 ms after the start.
                    long diffMinutes= (selHrs*60)+selMins;
                    long endTimeLong =startTimeLong+60000*diffMinutes;

                    // Both ends are formatted back through the same pattern, so the server
                    // receives start and end in one shape.
                    String profileStart = AppUtils.getFormattedDateString(AppUtils.dateFormat, startTimeLong);
                    String profileEnd = AppUtils.getFormattedDateString(AppUtils.dateFormat, endTimeLong);

                    scheduleProfile(title, profileStart, profileEnd, selHrs, selMins);
                }
            }
        });
        cancel_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * First step of scheduling: shows date and time fields for the profile named by title. Each
     * field opens its picker, and the forward arrow moves on to openTimePeriodDialog only when
     * both are filled and the combined moment lies in the future.
     */
    public void openCommonDialog(final String title, final String message, String color) {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(getActivity().getWindow().FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_schedule_profile_date_time);
        final RelativeLayout layout = dialog.findViewById(R.id.outerLay);
        ImageView closeImg = (ImageView) dialog.findViewById(R.id.closeImg);
        ImageView forwardImg = (ImageView) dialog.findViewById(R.id.forwardImg);
        txtTime = dialog.findViewById(R.id.txtTime);
        txtDate = dialog.findViewById(R.id.txtDate);
        TextView txtMessage = dialog.findViewById(R.id.txtMessage);
        txtMessage.setText(title);
        txtTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickerOpen(title);
            }
        });

        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerOpen(title);
            }
        });


        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        forwardImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The displayed text, not the startDate and startTime fields, decides whether each
                // value has been chosen.
                String selectedTime = txtTime.getText().toString().trim();
                String selectedDate = txtDate.getText().toString().trim();

                if (selectedTime.isEmpty()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.empty_time_field), Toast.LENGTH_SHORT).show();
                } else if (selectedDate.isEmpty()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.empty_date_field), Toast.LENGTH_SHORT).show();
                } else {
                    // A local string is used so the startDate field still holds only the date when
                    // openTimePeriodDialog joins it later.
                    String startDte = startDate + " " + startTime;
                    long startTimeLong = AppUtils.getLongDate(AppUtils.dateFormat, startDte);
                    // The date picker blocks past days but the time picker has no such limit, so
                    // this catches a time that has already passed on today's date.
                    if (startTimeLong > System.currentTimeMillis()) {
                        dialog.dismiss();
                        openTimePeriodDialog(title, color);
                    } else {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.please_enter_valid_time), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        dialog.show();


    }

    /**
     * Opens the library date picker at today's date with earlier days disabled. The chosen day
     * comes back to onDateSet, and the picker closes if the fragment pauses.
     */
    private void datePickerOpen(String title) {

        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                ScheduleProfileFragment.this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );
        dpd.setThemeDark(false);
        dpd.vibrate(true);
        dpd.dismissOnPause(true);
        dpd.showYearPickerFirst(false);
        dpd.setMinDate(now);
        dpd.setAccentColor(Color.parseColor("#9C27B0"));

        dpd.setTitle(title);

        dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker counts months from zero, like the Calendar.MONTH that seeds it, so one is
        // added. Example: index 2 and day 5 give a startDate ending "-03-05" and a display
        // starting "03/05/".
        monthOfYear = monthOfYear + 1;
        String day = "" + dayOfMonth;
        String month = "" + monthOfYear;
        if (dayOfMonth < 10) {
            day = "0" + dayOfMonth;
        }

        if (monthOfYear < 10) {
            month = "0" + monthOfYear;
        }
        // startDate keeps year-month-day order for parsing, while the text box shows
        // month/day/year for reading.
        startDate = year + "-" + month + "-" + day;
        txtDate.setText(month.trim() + "/" + day.trim() + "/" + year);
    }

    /**
     * Opens a 24-hour time picker at the current hour and minute, with seconds turned off. The
     * choice comes back to onTimeSet, and the picker stays open if the fragment pauses.
     */
    private void timePickerOpen(final String title) {
        Calendar now = Calendar.getInstance();
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                ScheduleProfileFragment.this,
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),
                true
        );
        tpd.setThemeDark(false);
        tpd.vibrate(true);
        tpd.dismissOnPause(false);
        tpd.enableSeconds(false);
        tpd.enableMinutes(true);
        tpd.setAccentColor(Color.parseColor("#9C27B0"));

        tpd.setTitle(getResources().getString(R.string.select_the_time));
        tpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Log.d("TimePicker", "Dialog was cancelled");

            }
        });
        tpd.show(fragmentManager, "Title");

    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        // Each part is padded to two digits. Example: hour 9 and minute 5 show "09:05" and set
        // startTime to "09:05:00".
        String hourString = "";
        if (hourOfDay < 10) {
            hourString = "0" + hourOfDay;
        } else {
            hourString = "" + hourOfDay;
        }
        String minuteString = "";
        if (minute < 10) {
            minuteString = "0" + minute;
        } else {
            minuteString = "" + minute;
        }
        String secondString = "";
        if (second < 10) {
            secondString = "0" + second;
        } else {
            secondString = "" + second;
        }
        String time = hourString + ":" + minuteString;
        startTime = time + ":00";
        txtTime.setText(time);


    }


    /**
     * Asks the server for the default profiles only when the network is up and an access token is
     * stored. With no token nothing is sent and nothing is shown; with no network a toast is the
     * only result.
     */
    private void getDefaultProfiles() {
        if (ConnectionDetector.isNetAvail(getContext())) {
            String strAccessToken = AppPrefs.getStringKeyvaluePrefs(getActivity(), "access_token");
            if (strAccessToken != null && !strAccessToken.isEmpty()) {
                progress.setVisibility(View.VISIBLE);
                // Touches stay blocked until onSuccessResponse or onFailResponse clears the flag,
                // so the screen cannot be tapped while the call runs.
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                String msisdn = AppPrefs.getStringKeyvaluePrefs(getActivity(), "msisdn");
                String strLanguage = AppPrefs.getStringKeyvaluePrefs(getActivity(), AppPrefs.PREF_KEY_LANGUAGE_SELECTED);
                OtpRequestModel requestHeader = new OtpRequestModel();
                requestHeader.setChannel("android");
                requestHeader.setMsisdn(msisdn);
                requestHeader.setLanguageName(strLanguage);
                requestHeader.setDeviceId(ConnectionDetector.getDeviceId(getActivity()));
                requestHeader.setDeviceType("android");
                requestHeader.setAppName("Callmanager");
                requestHeader.setAppVersion(ConnectionDetector.versionCode(getActivity()));
                requestHeader.setContent_type("application/json");
                requestHeader.setAccess_token(strAccessToken);
                RestClient mRestClient = new RestClient(getContext());
                // callback(this) registers this fragment as the ApiHitListener that receives the
                // reply.
                mRestClient.callback(this).getDefaultProfile(requestHeader);
            }
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.text_no_internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the schedule with the same guards and header as getDefaultProfiles. The body carries
     * the msisdn, profile name, formatted start and end, and the duration split into whole hours
     * plus extra minutes, for example 1 and 30 for an hour and a half.
     */
    private void scheduleProfile(String profileName, String startDate, String endData, int hour, int minutes) {
        if (ConnectionDetector.isNetAvail(getContext())) {
            String strAccessToken = AppPrefs.getStringKeyvaluePrefs(getActivity(), "access_token");
            if (strAccessToken != null && !strAccessToken.isEmpty()) {
                progress.setVisibility(View.VISIBLE);
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                String msisdn = AppPrefs.getStringKeyvaluePrefs(getActivity(), "msisdn");
                String strLanguage = AppPrefs.getStringKeyvaluePrefs(getActivity(), AppPrefs.PREF_KEY_LANGUAGE_SELECTED);
                OtpRequestModel requestHeader = new OtpRequestModel();
                requestHeader.setChannel("android");
                requestHeader.setMsisdn(msisdn);
                requestHeader.setLanguageName(strLanguage);
                requestHeader.setDeviceId(ConnectionDetector.getDeviceId(getActivity()));
                requestHeader.setDeviceType("android");
                requestHeader.setAppName("Callmanager");
                requestHeader.setAppVersion(ConnectionDetector.versionCode(getActivity()));
                requestHeader.setContent_type("application/json");
                requestHeader.setAccess_token(strAccessToken);
                ScheduleProfileRequestModel request = new ScheduleProfileRequestModel();
                request.setMsisdn(msisdn);
                request.setProfileName(profileName);
                request.setStartDate(startDate);
                request.setEndDate(endData);
                request.setDuration(hour);
                request.setMinutes(minutes);
                RestClient mRestClient = new RestClient(getContext());
                mRestClient.callback(this).scheduleProfile(requestHeader, request);
            }
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.text_no_internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSuccessResponse(int apiId, Object response) {
        progress.setVisibility(View.GONE);
        // Once the fragment is detached, getActivity() returns null; the catch keeps the resulting
        // exception from stopping the handler.
        try {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response != null) {
            if (apiId == ApiIds.ID_GET_DEFAULT_PROFILES) {
                GetDefaultProfileResponseModel responseMessage = (GetDefaultProfileResponseModel) response;

                // A success code fills the grid, and code 2006 only sets the stored
                // isUserSubscribe flag to false, with no message. Token codes clear every stored
                // preference and restart at LoginScreen; any other code shows the server's
                // message.
                if (responseMessage.getCode() == ApiIds.API_SUCCESS) {
                    updateList(responseMessage.getData().getProfileInfo());
                } else if (responseMessage.getCode() == 2006) {
                    AppPrefs.setBooleanKeyvaluePrefs(getActivity(), "isUserSubscribe", false);
                } else if (responseMessage.getCode() == ApiIds.TOKEN_EXPIRE_CODE || responseMessage.getCode() == ApiIds.TOKEN_INVALID || responseMessage.getCode() == ApiIds.TOKEN_INVALID) {
                    Toast.makeText(getActivity(), responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                    AppPrefs.clearPrefsdata(getActivity());
                    Intent loginIntent = new Intent(getActivity(), LoginScreen.class);
                    loginIntent.putExtra("from", TAG);
                    // NEW_TASK with CLEAR_TASK starts the login screen in a fresh task, so back
                    // cannot return here, and finish() also ends this activity.
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginIntent);
                    getActivity().finish();
                } else {
                    Toast.makeText(getContext(), responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
            // The schedule reply follows the same code handling, except that success only shows
            // the server's message and leaves the grid as it is.
            if (apiId == ApiIds.ID_SCHEDULE_PROFILE) {
                CommonResponseModel responseMessage = (CommonResponseModel) response;
                if (responseMessage.getCode() == ApiIds.API_SUCCESS) {
                    Toast.makeText(getContext(), responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                } else if (responseMessage.getCode() == 2006) {
                    AppPrefs.setBooleanKeyvaluePrefs(getActivity(), "isUserSubscribe", false);
                } else if (responseMessage.getCode() == ApiIds.TOKEN_EXPIRE_CODE || responseMessage.getCode() == ApiIds.TOKEN_INVALID || responseMessage.getCode() == ApiIds.TOKEN_INVALID) {
                    Toast.makeText(getActivity(), responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                    AppPrefs.clearPrefsdata(getActivity());
                    Intent loginIntent = new Intent(getActivity(), LoginScreen.class);
                    loginIntent.putExtra("from", TAG);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginIntent);
                    getActivity().finish();
                } else {
                    Toast.makeText(getContext(), responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // A null reply for either request is reported as a server error.
            Toast.makeText(getContext(), getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Failures for either request end here, and the block is lifted the same way as on success
     * whatever the apiId.
     */
    @Override
    public void onFailResponse(int apiId, String error) {
        progress.setVisibility(View.GONE);
        try {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Told with the message of a null reply, while the screen is still attached.
        if (getActivity() != null) {
            Toast.makeText(getContext(), getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
        }
    }
}
