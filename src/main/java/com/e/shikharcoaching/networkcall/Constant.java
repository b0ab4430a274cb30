/*
 * Holds the server address, endpoint path names, fixed text values and a developer-mode switch.
 */
package com.e.shikharcoaching.networkcall;

public class Constant {

    /**
     * This is the same address as CommonUrl.baseUrl, but the two are declared separately, so
     * changing one leaves the other as it was.
     */
    final static public String BASE_URL   = "https://tutor-portal.example/";

    public static class Config {

        public static final boolean DEVELOPER_MODE = false;
    }

    final static public String FALSE                        =   "false";
    final static public String TXT_BLANK                    =   "";
    final static public String GET_COUNTRY_LIST             =   "countryList";
    final static public String GET_OTP                      =   "api-kyc-doc-submit";
    final static public String VERIFY_OTP                   =   "OtpVerification";


}
