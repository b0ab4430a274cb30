// Stand-in for the Razorpay checkout library (com.razorpay), a billing service that is not used
// here: what the activity that opens the checkout is told.
package com.razorpay;

public interface PaymentResultListener {
    void onPaymentSuccess(String razorpayPaymentId);

    void onPaymentError(int code, String description);
}
