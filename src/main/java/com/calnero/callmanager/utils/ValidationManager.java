package com.calnero.callmanager.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * This is class for perform all validations in global and return the validation of input.
 *</p>
 */
public class ValidationManager {

    static String mobile = "[6789-9]";
    static String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";


    /**
     * This method is use to validate number.
     * @param mobileNumber mobileNumber.
     * @return Boolean as per result.
     */
    public static boolean isMobileNumberValid(String mobileNumber) {
        boolean isMobileNumberValid = false;
        if (!AppUtils.isStringEmpty(mobileNumber) && (mobileNumber.length() >= 9)) {
            isMobileNumberValid = true;
        }
        return isMobileNumberValid;
    }

    /**
     * This method returns false for a four digit OTP, true if it is empty or of any other length.
     * @param otpEnterNumber otp.
     * @return Boolean as per result.
     */
    public static boolean isOTPNotValid(String otpEnterNumber) {
        boolean isOtpNotValid = true;
        if (!AppUtils.isStringEmpty(otpEnterNumber) && (otpEnterNumber.length() == 4)) {
            isOtpNotValid = false;
        }
        return isOtpNotValid;
    }

    /**
     * This method is use to validate the pincode of the city and provinces.
     * @param pinCodeNumber pinCodeNumber.
     * @return Boolean as per result.
     */
    public static boolean isPinCodeValid(String pinCodeNumber) {
        boolean isPinCodeValid = false;
        if (!AppUtils.isStringEmpty(pinCodeNumber) && (pinCodeNumber.length() == 6)) {
            isPinCodeValid = true;
        }
        return isPinCodeValid;
    }

    /**
     * This method is used to check the Password is valid are not.
     * @param passwordValid passwordValid.
     * @return Boolean as per result.
     */
    public static boolean isPasswordValid(String passwordValid) {
        boolean isPasswordValid = false;
        if (!AppUtils.isStringEmpty(passwordValid) && (passwordValid.length() >= 10) && (passwordValid.length() <= 12)) {
            isPasswordValid = true;
        }
        return isPasswordValid;
    }

    /**
     * This method is use to check the entered Email filed is proper or in proper format.
     * @param email email
     * @return Boolean as per result
     */
    public static boolean isEmailValid(String email) {
        boolean isValid = false;
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        CharSequence inputStr = email;
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * This method is use to check the unique code is valid or not.
     * @param uniqueCodeNumber uniqueCodeNumber.
     * @return Boolean as per result
     */
    public static boolean isUniqueCodeValid(String uniqueCodeNumber) {
        boolean isUniqueCodeValid = false;
        if (!AppUtils.isStringEmpty(uniqueCodeNumber) && (uniqueCodeNumber.length() == 12)) {
            isUniqueCodeValid = true;
        }
        return isUniqueCodeValid;
    }


    /**
     * This method is use to check validation of text its only contain alphabet name.
     * @param townName townName.
     * @return Boolean as per result.
     */
    public static boolean validateTownName(String townName) {
        return townName.matches("[a-zA-Z]*");
    }

    /**
     * This method is to check the length of hour must be less  24 hour.
     * @param hour hour.
     * @return Boolean as per result.
     */
    public static boolean isHourValid(int hour) {
        return (hour  < 24);
    }

    /**
     *  This method is to check the length of minute must be less  60 minute.
     * @param minute minute.
     * @return Boolean as per result.
     */
    public static boolean isMinuteValid(int minute) {
        return (minute  < 60);
    }

}
