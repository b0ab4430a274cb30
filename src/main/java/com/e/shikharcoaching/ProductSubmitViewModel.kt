/*
 * Exposes a submitted-paper result as LiveData. getProducts passes the test and user ids to
 * DatasubmitRepository, then registers a callback that stores successful data in listOfProducts
 * for observers.
 */
package com.e.shikharcoaching

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.e.shikharcoaching.Model.PapersubmitModel

import org.koin.standalone.KoinComponent

class ProductSubmitViewModel(
        val dataRepository: DatasubmitRepository
) : ViewModel(), KoinComponent {
    var listOfProducts: MutableLiveData<PapersubmitModel> = MutableLiveData()
    init {
        listOfProducts.value
    }
    fun getProducts(testid:String,userid:String) {
        Log.e("testid","$testid")
        dataRepository.getProduct(testid,userid)
        dataRepository.getProducts(object : DatasubmitRepository.OnProductData {
            override fun onSuccess(data: PapersubmitModel) {

                // setValue must run on the main thread, so onSuccess has to be invoked there;
                // onFailure leaves the previous value in place.
                listOfProducts.value = data
            }

            override fun onFailure() {}
        })
    }
}
