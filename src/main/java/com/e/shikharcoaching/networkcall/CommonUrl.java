/*
 * Supplies the KYC web-service client, built by RetrofitClient against the shared base URL.
 */
package com.e.shikharcoaching.networkcall;

public class CommonUrl {
    
    public static String baseUrl = "https://tutor-portal.example/";
    public static IGoogleApi getGoogleApi() {
        return RetrofitClient.getClient(baseUrl).create(IGoogleApi.class);
    }
}
