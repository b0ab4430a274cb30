/*
 * Exposes the fetched question paper as LiveData for observers, asking DataRepository first to set
 * the exam id and then to send the request.
 */
package com.lorvetro.studyappdemo

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.e.shikharcoaching.Model.Paper1Model
import org.koin.standalone.KoinComponent

class ProductViewModel  constructor(val dataRepository: DataRepository)  : ViewModel() , KoinComponent  {


    /**
     * Stays null until a successful response; Retrofit delivers enqueue callbacks on the Android
     * main thread, where assigning value is allowed.
     */
    var listOfProducts: MutableLiveData<Paper1Model> = MutableLiveData()

    init {
        listOfProducts.value
    }

    fun getProducts( testid: String,userid: String) {
        Log.e("testid", "1      " + testid)

        dataRepository.getProduct( testid)
        dataRepository.getProducts(object : DataRepository.OnProductData {

            override fun onSuccess(data: Paper1Model) {
                listOfProducts.value = data
            }
            // A failure leaves the previous value in place, so observers see no change.
            override fun onFailure() {
            }

        })
    }
}
