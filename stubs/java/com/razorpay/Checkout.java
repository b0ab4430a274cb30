// Stand-in for the Razorpay checkout library (com.razorpay), a billing service that is not used
// here: no payment is ever taken, so every checkout answers unpaid. It holds no key.
package com.razorpay;

import android.app.Activity;

import org.json.JSONObject;

public class Checkout {

    /** The code given to onPaymentError: the payment was not made. */
    public static final int PAYMENT_CANCELED = 0;

    /**
     * Tells the activity, which is the PaymentResultListener, at once that no payment was made.
     * The options are not read.
     */
    public void open(Activity activity, JSONObject options) {
        if (activity instanceof PaymentResultListener) {
            ((PaymentResultListener) activity).onPaymentError(PAYMENT_CANCELED,
                    "No payment was made: this build has no payment gateway.");
        }
    }
}
