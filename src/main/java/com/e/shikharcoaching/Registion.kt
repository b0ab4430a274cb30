/*
 * Collects a new user's registration details, loads state and district choices from the server,
 * and on a valid submit asks the server to send an OTP to the mobile number handed over by the
 * previous screen. onCreate binds the views and starts the state request, and choosing a real
 * state calls apigetdistrict, which refills the district spinner. The id and name lists stay
 * index-aligned with spinner positions, with a "0" hint row at position 0 that the submit checks
 * treat as nothing chosen. When the OTP call succeeds, the form values go into the "MyPrf"
 * preferences and the OTP goes to Otpscreen as an intent extra.
 */
package com.e.shikharcoaching

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.e.bitcoin.Utitly.Progressbar
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.lorvetro.kotlinamritlife.NetworkCall.AppUtils

import java.util.StringTokenizer
import java.util.regex.Pattern

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Registration screen whose three network methods share one progress dialog, pDialog. Each method
 * shows it before its request and dismisses it in every response, error and failure branch.
 */
class Registion : AppCompatActivity() {
    lateinit var listDialog1: Dialog
    lateinit var mainrelay:RelativeLayout
    lateinit var pDialog: ProgressDialog
    lateinit var statespin: Spinner
    lateinit var distictspin: Spinner
    lateinit var rg: RadioGroup
    lateinit var edtname: EditText
    lateinit var edtdob: TextView
    lateinit var edtemail: EditText
    lateinit var rlbtn: Button
    lateinit var btndatepicker: Button
    lateinit var datePicker1: DatePicker
    lateinit var radioother:RadioButton
    lateinit var radiofemale:RadioButton
    lateinit var radiomale:RadioButton
    lateinit var tvdistict:TextView
    lateinit var rldistict:RelativeLayout
    /**
     * Trimmed email text, set on each submit click before it is matched against
     * EMAIL_ADDRESS_PATTERN.
     */
    lateinit var emailv:String
    /**
     * Parsed back out of edtdob when the picker reopens; month is kept 1-based, as written in the
     * text field.
     */
    var day = 0
    var year = 0
    var month = 0
    internal var selectedValueId=0
    /**
     * Parallel lists: index i of stateid and statename describe the same spinner row, so a spinner
     * position can index either list directly.
     */
    internal var stateid: MutableList<String> = ArrayList()
    internal var statename: MutableList<String> = ArrayList()
    internal var distictid: MutableList<String> = ArrayList()
    internal var distictname: MutableList<String> = ArrayList()
    /**
     * Holds "0" while the hint row is selected; starts empty until the state spinner first reports
     * a selection.
     */
    var selectstateid:String? =""
    var selectdistictid:String? =""
    internal var gender:String =""
    var mobile:String? =""
    var mobilenumber:String? =""
    internal var password:String =""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registion)
        mainrelay=findViewById(R.id.mainrelay)
        tvdistict=findViewById(R.id.tvdistict)
        rldistict=findViewById(R.id.rldistict)
        statespin = findViewById(R.id.statespin)
        distictspin = findViewById(R.id.distictspin)
        rg =findViewById(R.id.radioGroup1)
        edtname =findViewById(R.id.edtname)
        edtdob =findViewById(R.id.edtdob)
        edtemail =findViewById(R.id.edtemail)
        rlbtn =findViewById(R.id.text3)
        radioother =findViewById(R.id.radioother)
        radiofemale =findViewById(R.id.radiofemale)
        radiomale=findViewById(R.id.radiomale)
        // Mobile number and password come from the launching intent; the mobile is later sent to
        // the OTP request and both are stored in preferences.
        mobilenumber =  intent.getStringExtra("mobile")
        password =  intent.getStringExtra("password")
        pDialog = Progressbar.progressDialog(this)
        // Dismissed straight away so no dialog shows until a request calls show.
        pDialog.dismiss()
        // Must run after pDialog is assigned, because apigetstate calls pDialog.show and an
        // unassigned lateinit property would throw.
        apigetstate()


        statespin.onItemSelectedListener = object :  AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View,
                                        position: Int, id: Long) {
                // The position indexes stateid because the adapter was built from statename in the
                // same order, with the hint at 0 in both lists.
                selectstateid = stateid[position]
                // "0" is the id of the "Select State" hint row
                if (selectstateid=="0"){
                    tvdistict.visibility= View.GONE
                    rldistict.visibility= View.GONE
                }else {
                    // Each real state choice fetches its districts again and reveals the district
                    // label and spinner.
                    apigetdistrict(selectstateid!!)
                    tvdistict.visibility= View.VISIBLE
                    rldistict.visibility= View.VISIBLE
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        distictspin.onItemSelectedListener = object :  AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View,
                                        position: Int, id: Long) {
                // Records the district id for the submit check; a "0" here means the hint row is
                // selected.
                selectdistictid = distictid[position]
                if (selectdistictid.equals("0")){
                }else {
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        // Checks run in order and the first failure shows its snackbar and stops. For example, a
        // two-letter name fails the length check before the email is ever looked at. Only when
        // every check passes is the OTP requested.
        rlbtn.setOnClickListener {
            hideKeyboard()
            emailv=edtemail.text.toString().trim { it <= ' ' }
            if (edtname.text.isEmpty()) {
                Snackbar.make(mainrelay, "Please enter your name", Snackbar.LENGTH_SHORT).show()
            }else  if (edtname.length()<3) {
                Snackbar.make(mainrelay, "Name must be of atleast 3 characters length", Snackbar.LENGTH_SHORT).show()
            }else  if (edtemail.text.isEmpty()) {
                Snackbar.make(mainrelay, "Please enter your email", Snackbar.LENGTH_SHORT).show()
            }else if(!isValidEmail(emailv)){
                Snackbar.make(mainrelay, "Please enter a valid email address", Snackbar.LENGTH_SHORT).show()
            }else if (edtdob.text.isEmpty()) {
                Snackbar.make(mainrelay, "Please select your date of birth", Snackbar.LENGTH_SHORT).show()
            }else if(selectstateid=="0") {
                Snackbar.make(mainrelay, "Please select your state", Snackbar.LENGTH_SHORT).show()
            }else if(selectdistictid=="0") {
                Snackbar.make(mainrelay, "Please select your distict", Snackbar.LENGTH_SHORT).show()
            }else {
                apiotpsent(mobilenumber)
            }
        }
        edtdob.setOnClickListener {
            hideKeyboard()
            datepicker()
        }
        // Sets the default to match the pre-checked radio button, because the change listener
        // below runs only when the checked button changes.
        radiomale.isChecked=true
        gender="Male"
        // Any checked id other than the male or female button maps to the lowercase "other".
        rg.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
            selectedValueId = rg.checkedRadioButtonId
            if (selectedValueId==radiomale.id){
                gender="Male"
            }else if (selectedValueId == radiofemale.id){
                gender="Female"
            }else{
                gender="other"
            }
        })

    }
    private val EMAIL_ADDRESS_PATTERN: Pattern = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,6}")
    fun isValidEmail(email: String): Boolean {
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches()
    }
    /**
     * Builds a fresh dialog on every call and seeds the picker from the current text, so reopening
     * shows the last chosen date.
     */
    private fun datepicker() {
        listDialog1 = Dialog(this)
        listDialog1.setTitle("")
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = inflater.inflate(R.layout.datepickerdailog, null, false)
        listDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE)
        listDialog1.getWindow()!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialogView.background =  resources.getDrawable(R.drawable.roundalert)
        datePicker1 = dialogView.findViewById(R.id.datePicker1)
        btndatepicker = dialogView.findViewById(R.id.btndatepicker)
        var dobText =edtdob.text.toString()
        if (dobText.length == 0 || dobText.equals("")) {
            // DatePicker months are 0-based, so month 5 here opens the picker on 22 June 2004.
            datePicker1.updateDate(2004, 5, 22)
        } else {
            // Date of birth is stored as year-month-day
            dobText=dobText.intern()
            // Reads the "year-month-day" text written by the button handler below, for example
            // "2001-3-9" becomes year 2001, month 3 and day 9.
            val dob = StringTokenizer(dobText, "-")
            year = dob.nextToken().toInt()
            month = dob.nextToken().toInt()
            day = dob.nextToken().toInt()
            // Subtracts 1 to turn the stored 1-based month back into the picker's 0-based month,
            // so "2001-3-9" opens on 9 March 2001.
            datePicker1.updateDate(year, month - 1, day)
            Log.e("check", "datepicker: $year/$month/$day")
        }
        // Stops the user from picking a date later than the current moment.
        datePicker1.maxDate = System.currentTimeMillis()
        btndatepicker.setOnClickListener {
            // Adds 1 to the 0-based month and writes no zero padding, for example 9 March 2001
            // becomes "2001-3-9", which the tokenizer above reads back.
            edtdob.setText(datePicker1.year.toString() + "-" + (datePicker1.month + 1) + "-" + datePicker1.dayOfMonth.toString())
            listDialog1.dismiss()

        }
        listDialog1.setContentView(dialogView)
        listDialog1.setCancelable(true) //you can cancel it by pressing back button
        listDialog1.show()

    }

    private fun  hideKeyboard() {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // currentFocus may be null, so the window token passed here can be null.
        inputMethodManager.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
    }
    /**
     * Fetches the state list once, from onCreate. The loop appends to stateid and statename
     * without clearing them first.
     */
    fun apigetstate() {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val params = JsonObject()
            params.addProperty("app_key", AppUtils.getApiKey())
            AppUtils.getService().apigetstate(params).enqueue(object :
                Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful) {
                        // The Gson body is turned back into text and reparsed with org.json. The
                        // !! throws if the server sent an empty body.
                        val jsonObj = JSONObject(response.body()!!.toString())
                        pDialog.dismiss()
                        val jsonArray: JSONArray = jsonObj.getJSONArray("states")
                        val size = jsonArray.length()
                        var jsonObject: JSONObject
                        for (i in 0 until size) {
                            jsonObject = jsonArray.getJSONObject(i)
                            statename.add(jsonObject.getString("state_name"))
                            stateid.add(jsonObject.getString("state_id"))
                        }
                        // The hint is inserted at index 0 after the loop, which shifts every
                        // server row up by one in both lists and keeps them aligned.
                        stateid.add(0, "0")
                        statename.add(0, "Select State")
                        val adapter = object : ArrayAdapter<String>(this@Registion, R.layout.spiner_row, statename) {
                            // Position 0 cannot be chosen from the dropdown, so the only way to
                            // have "0" selected is the initial selection.
                            override fun isEnabled(position: Int): Boolean {
                                return if (position == 0) {
                                    // Disable the first item from Spinner
                                    // First item will be use for hint
                                    false
                                } else true
                            }

                            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                                val view: TextView = super.getDropDownView(position, convertView, parent) as TextView
                                if (position == 0) {
                                    // The hint row is drawn gray and real rows black, to mark it
                                    // as a prompt rather than a choice.
                                    view.setTextColor(Color.GRAY)
                                } else {
                                    view.setTextColor(Color.BLACK)
                                }
                                return view
                            }
                        }
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        // A new adapter makes the spinner report position 0 as selected, which
                        // runs the listener with id "0" and hides the district views.
                        statespin.adapter = adapter

                    } else {
                        pDialog.dismiss()
                        // Only status 500 gets its own message; every other unsuccessful status
                        // shows the generic one.
                        if (response.code() == 500) {
                            Toast.makeText(this@Registion, "Internal server error",
                                Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@Registion,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    // Network or conversion failures show the throwable's own message.
                    Toast.makeText(this@Registion, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            // With no network the request is never sent and only a snackbar is shown.
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
    /**
     * Asks the server to send an OTP to phone. The result decides whether the user moves to
     * Otpscreen or sees the server's message.
     */
    fun apiotpsent(phone:String?) {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val params = JsonObject()
            params.addProperty("app_key", AppUtils.getApiKey())
            params.addProperty("mobile", phone)
            AppUtils.getService().apiotpsent(params).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful) {
                        val jsonObj = JSONObject(response.body()!!.toString())
                        // The status field is read as a string and compared with "true", so a
                        // success is recognised only when the server sends exactly that text.
                        if (jsonObj.getString("status").equals("true")) {
                            pDialog.dismiss()
                            val intent = Intent(this@Registion, Otpscreen::class.java)
                            // The form values are saved under fixed keys in the private "MyPrf"
                            // file so the next screen can read them back; only the OTP travels in
                            // the intent.
                            val sharedPreferences = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
                            val editor = sharedPreferences.edit()
                            intent.putExtra("otp",jsonObj.getString("otp"))
                            editor.putString("name", edtname.text.toString().trim())
                            editor.putString("email", edtemail.text.toString().trim())
                            editor.putString("dob", edtdob.text.toString().trim())
                            editor.putString("gender",gender)
                            // toString on the nullable ids writes "null" if the id was never set.
                            editor.putString("state", selectstateid.toString())
                            editor.putString("distict", selectdistictid.toString())
                            editor.putString("mobile", phone.toString())
                            editor.putString("password", password)
                            editor.apply()
                            editor.commit()
                            // The screen is not finished here, so this form stays behind Otpscreen
                            // in the back stack.
                            startActivity(intent)
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                        } else {
                            pDialog.dismiss()
                            // A non-true status shows the server's "msg" text and leaves the form
                            // as it was.
                            Snackbar.make(mainrelay, jsonObj.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    } else {
                        pDialog.dismiss()
                        if (response.code() == 500) {
                            Toast.makeText(this@Registion, "Internal server error",
                                Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@Registion,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Registion, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Runs on every state change with the chosen state's id, and it rebuilds the district lists
     * and adapter each time.
     */
    fun apigetdistrict(selectstateid1: String) {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val params = JsonObject()
            params.addProperty("app_key", AppUtils.getApiKey())
            params.addProperty("state_id", selectstateid1)
            AppUtils.getService().apigetdistrict(params).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful) {
                        val jsonObj = JSONObject(response.body()!!.toString())
                        pDialog.dismiss()
                        val jsonArray: JSONArray = jsonObj.getJSONArray("district")
                        val size = jsonArray.length()
                        var jsonObject: JSONObject
                        // Drop the districts of the previously selected state
                        distictname.clear()
                        distictid.clear()
                        for (i in 0 until size) {
                            jsonObject = jsonArray.getJSONObject(i)
                            distictname.add(jsonObject.getString("district_name"))
                            distictid.add(jsonObject.getString("district_id"))
                        }
                        // Same hint-row pattern as the states: "0" and "Select District" sit at
                        // index 0 after the server rows are loaded.
                        distictid.add(0, "0")
                        distictname.add(0, "Select District")
                        val adapter = object : ArrayAdapter<String>(this@Registion,R.layout.spiner_row, distictname) {
                            override fun isEnabled(position: Int): Boolean {
                            return if (position == 0) {
                                    // Disable the first item from Spinner
                                    // First item will be use for hint
                                    false
                                } else true
                            }

                            override fun getDropDownView( position: Int, convertView: View?, parent: ViewGroup): View {
                                val view: TextView = super.getDropDownView(position, convertView, parent) as TextView
                                if (position == 0) {
                                    view.setTextColor(Color.GRAY)
                                } else {
                                    view.setTextColor(Color.BLACK)
                                }
                                return view
                            }
                        }
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        // Replacing the adapter resets the selection to the hint row, so a
                        // district picked for an earlier state is not carried over.
                        distictspin.adapter = adapter
                    } else {
                        pDialog.dismiss()
                        if (response.code() == 500) {
                            Toast.makeText(this@Registion, "Internal server error",
                                Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@Registion,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Registion, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }

    }

    /**
     * Without a call to super, the back button does nothing on this screen.
     */
    override fun onBackPressed() {
    }
}
