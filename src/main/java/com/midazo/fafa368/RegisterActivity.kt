/*
 * Runs the sign-up screen: it loads selectable currencies from the backend, shows a four-digit
 * code the user must type back, checks the form locally and posts it to the signup endpoint. When
 * signup succeeds it logs in at once with the same credentials, RSA-encrypts a session string and
 * opens MainActivity with it. The fields langs, rndCode and curId are shared state.
 * attachBaseContext sets langs before onCreate runs, generateCaptcha rewrites rndCode, and the
 * currency spinner sets curId. registerValidate reads all of these before any request is sent, and
 * every server or validation error ends in the same custom dialog.
 */
package com.midazo.fafa368

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.gson.Gson
import com.midazo.fafa368.adapter.CustomAdapter
import com.midazo.fafa368.adapter.MyPreference
import com.midazo.fafa368.adapter.UserModel
import com.midazo.fafa368.adapter.WrapperLanguage
import java.math.BigInteger
import java.nio.charset.StandardCharsets
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import java.util.ArrayList
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import org.json.JSONArray
import org.json.JSONObject

class RegisterActivity : AppCompatActivity() {

    /**
     * Assigned in attachBaseContext, which the framework calls before onCreate, so it is ready by
     * the time any view code runs.
     */
    lateinit var myPreference: MyPreference
    /**
     * Key algorithm passed to KeyFactory in toPublickey.
     */
    val CRYPTO_METHOD = "RSA"
    val CRYPTO_BITS = 2048
    /**
     * Cipher transformation used by encrypt. With PKCS#1 v1.5 padding a k-byte RSA key can encrypt
     * at most k minus 11 bytes, which is 245 bytes for a 2048-bit key.
     */
    val CRYPTO_TRANSFORM = "RSA/ECB/PKCS1Padding"

    /**
     * Language code used to wrap the context whenever dialog strings are looked up.
     * attachBaseContext fills it and maps the stored value "in" to "id".
     */
    var langs = ""
    /**
     * The code currently shown on btnshowcode. registerValidate compares the user's entry against
     * it.
     */
    var rndCode = ""
    /**
     * The selected currency id. "0" means none has been chosen yet; it blocks validation and
     * triggers the delayed reload in onCreate.
     */
    var curId = "0"
    var bank_id = "0"

    /**
     * Copied from the launching intent and handed unchanged to MainActivity after a successful
     * login.
     */
    var httpUri = ""
    var newtab = ""
    /**
     * Counts taps on the register button. The form is only processed when this is exactly 1.
     */
    var countClick = 0

    /**
     * Every call to finish plays the slide-left/slide-right transition, whether it comes from the
     * back button or after login.
     */
    override fun finish() {
        super.finish()
        //for animation
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    /**
     * Hides the keyboard using the focused view's window token. The soft input mode is set to
     * always-hidden even when nothing is focused, so the keyboard is not raised again when the
     * window regains focus.
     */
    private fun hideKeyboard(act: AppCompatActivity) {
        val view = act.currentFocus
        if (null != view) {
            val imm = act.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
        act.window
            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    /**
     * setFullScreen runs before setContentView, and currencies are requested only when a
     * connection is detected. If curId is still "0" four seconds later, a second load is
     * attempted.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFullScreen()
        setContentView(R.layout.activity_register)
        val detector = ConnectionDetector()
        if (detector.isConnected(this@RegisterActivity)) {
            loadCurrency()
        }
        /** Hide keyboard */
        val lnForm = findViewById<LinearLayout>(R.id.lnRegisterForm)
        lnForm.setOnClickListener {
            setFullScreen()
            hideKeyboard(this@RegisterActivity)
        }

        /** Go back to login screen */
        val btnBack = findViewById<Button>(R.id.btnBack)
        btnBack.setOnClickListener {
            val backLogin = Intent(this, LoginActivity::class.java)
            startActivity(backLogin)
            finish()
        }

        /** Generate code after refresh */
        generateCaptcha()
        val btnRndCode = findViewById<Button>(R.id.btnshowcode)
        btnRndCode.setOnClickListener {
            generateCaptcha()
        }


        /** Get data passed from login activity **/
        val pubIP = intent.getStringExtra("pubIP").toString()
        httpUri = intent.getStringExtra("httpUri").toString()
        newtab = intent.getStringExtra("newtab").toString()


        /** Click register button make the trigger **/
        findViewById<View>(R.id.btnRegisterProgress).setOnClickListener {
            findViewById<ProgressBar>(R.id.proRegister).visibility = View.VISIBLE
            countClick++
            if (countClick == 1) {

                val accname = findViewById<EditText>(R.id.txtaccname).text.toString()
                val pwd = findViewById<EditText>(R.id.txtpwd).text.toString()
                val confirmPwd = findViewById<EditText>(R.id.txtconpwd).text.toString()
                val code = findViewById<EditText>(R.id.txtconcode).text.toString()
                val bankAcc = findViewById<EditText>(R.id.txtBankAcc).text.toString()
                val phoneNumber = findViewById<EditText>(R.id.txtPhoneNum).text.toString()


                /** Validate register form and parsing request data **/
                val status: Boolean = registerValidate(accname, pwd, confirmPwd, code, rndCode, curId, bankAcc, phoneNumber)
                if (status) {
                    /**Request register button click **/
                    registerRequest(this, accname, pwd, curId, code, pubIP, bankAcc, phoneNumber)
                    // A new code is drawn as soon as the request is queued. The request already
                    // holds the code that was typed, and any later attempt has to match the new
                    // one.
                    generateCaptcha()
                }
                countClick = 0
            } else {
                Handler().postDelayed({ countClick = 0 }, 2000)
            }
            Handler().postDelayed({ findViewById<ProgressBar>(R.id.proRegister).visibility = View.GONE }, 2000)
        }

        /**
         * Retry loading currencies after a delay if none is selected yet
         **/
        Handler().postDelayed({
            // curId stays "0" until the spinner reports a selection, so the reload only happens
            // when no currency list has arrived.
            if (curId == "0") {
                if (detector.isConnected(this)) {
                    loadCurrency()
                }
            }
        }, 4000)

    }// End Oncreate
    /**
     * Uses a fresh Volley queue for each call and stops it once the request finishes. A response
     * code of "1" goes straight to loginRequest with the raw password; any other code goes to
     * showMessageRegister. Transport errors are only logged.
     */
    private fun registerRequest( context: Context, username: String, password: String, currencyId: String, captcha: String, ip: String, bankacc: String, tel: String) {
        val queue: RequestQueue = Volley.newRequestQueue(context)
        queue.addRequestFinishedListener<Any> { queue.stop() }
        val url = GlobalVariable().getBackend() + "index.php?page=signup_submitter"
        val stringRequest: StringRequest = object : StringRequest(Request.Method.POST, url,
            Response.Listener { response: String? ->
                if (response != null) {
                    val jsonObject = JSONObject(response)
                    // JSONObject.getString throws JSONException if "code" or "errMsg" is missing
                    // from the response.
                    val code = jsonObject.getString("code")
                    val errMsg = jsonObject.getString("errMsg")
                    if (code == "1") {
                        loginRequest(this@RegisterActivity, username, password, ip)
                    } else {
                        showMessageRegister(code, errMsg)
                    }
                }
            },
            Response.ErrorListener { error: VolleyError -> Log.d(
                "888",
                error.message.toString()) }) {
            // Volley form-encodes this map as the POST body. Only the password is transformed,
            // into its MD5 hex string.
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params["ip"] = ip
                params["username"] = username
                params["password"] = md5(password)
                params["currency"] = currencyId
                params["captcha"] = captcha
                params["bankacc"] = bankacc
                params["tel"] = tel
                return params
            }
        }
        queue.add(stringRequest)
    }

    /**
     * Treats the 16-byte digest as a positive BigInteger and prints it in hex. toString(16) drops
     * leading zeros, so a digest that starts with byte 0x0a would print as 31 characters; padStart
     * restores the leading "0" to give 32. Kotlin's toByteArray encodes as UTF-8.
     */
    fun md5(input: String):String {
        val md = MessageDigest.getInstance("MD5")
        return BigInteger(1,md.digest(input.toByteArray())).toString(16).padStart(32, '0')
    }

    /**
     * Posts the username, IP and MD5 of the password to the login endpoint. On code "1" it saves
     * the username, builds and encrypts a session string and starts MainActivity. Other codes, and
     * transport errors as code "0", end in showMessageLogin.
     */
    fun loginRequest( context: Context, username: String, password: String, ip: String) {
        val queue: RequestQueue = Volley.newRequestQueue(context)
        queue.addRequestFinishedListener<Any> { queue.stop() }
        val url = GlobalVariable().getBackend() + "index.php?page=login_submitter"
        val stringRequest: StringRequest = object : StringRequest(Request.Method.POST, url,
            Response.Listener { response: String? ->
                if (response != null) {
                    // Gson maps the whole body onto UserEntity.MineUserInfo. code, errMsg and
                    // data.session_id/user_id are read from it below.
                    val res = Gson().fromJson(response, UserEntity.MineUserInfo::class.java)
                    val code = res.code
                    val errMsg = res.errMsg
                    if (code == "1") {

                        val globalVariable = GlobalVariable()
                        val gweb_id = globalVariable.gweb_id
                        val fromWhere = globalVariable.fromWhere
                        val session_id = res.data.session_id
                        val user_id = res.data.user_id

                        savePreferences(username, password)
                        // Seven fields joined by "**" in a fixed order: gweb_id, username, raw
                        // password, ip, fromWhere, session_id, user_id. Every character counts
                        // toward the RSA plaintext limit noted on CRYPTO_TRANSFORM.
                        val fullKey = "$gweb_id**$username**$password**$ip**$fromWhere**$session_id**$user_id"
                        try {
                            val encrypted = encrypt(fullKey, globalVariable.pubKey)
                            // Swaps the Base64 characters +, / and = for ., _ and -, so "ab+/="
                            // becomes "ab._-". Line breaks inserted by Base64.DEFAULT are not
                            // touched.
                            val keys = encrypted.replace("+", ".").replace("/", "_").replace("=", "-")
                            val intent = Intent(this@RegisterActivity, MainActivity::class.java)
                            intent.putExtra("userid", user_id)
                            intent.putExtra("sessid", session_id)
                            intent.putExtra("keys", keys)
                            intent.putExtra("httpUri", httpUri)
                            intent.putExtra("newtab", newtab)
                            startActivity(intent)
                            finish()
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left) //for animation
                            countClick = 0
                        } catch (ex: Exception) {
                            Log.d("888key", ex.message.toString())
                        }
                    } else {
                        showMessageLogin(code, errMsg)
                    }
                }
            },
            Response.ErrorListener { error: VolleyError ->
                Log.d("888", error.message.toString())
                // Transport failures show the generic failed-login dialog.
                showMessageLogin("0", "")
            }) {
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params["ip"] = ip
                params["username"] = username
                params["password"] = md5(password)
                return params
            }
        }
        queue.add(stringRequest)
    }

    /**
     * Checks run in a fixed order and only the first failure is reported, with a dialog and focus
     * on that field. For example, an empty password together with a wrong code shows only the
     * password message. When offline, it shows the no-internet dialog and returns false.
     */
    @SuppressLint("SetTextI18n")
    private fun registerValidate(accname: String, pwd: String, confirmPwd: String, verifyCode: String, rndCode: String, currId: String,bankacc: String, tel: String): Boolean {
        val ctx = WrapperLanguage.wrap(this, langs)
        val res = ctx.resources
        var valid = false
        val connected = ConnectionDetector().isConnected(this)
        if (connected) {
            if (accname.isEmpty()) {
                val t: String = res.getString(R.string.Incorrect)
                val msg: String = res.getString(R.string.please_enter_data_username)
                alertDialog(t, msg)
                val txtaccname = findViewById<EditText>(R.id.txtaccname)
                txtaccname.requestFocus()
                valid = false
            } else if (pwd.isEmpty()) {
                val t: String = res.getString(R.string.Incorrect)
                val msg: String = res.getString(R.string.please_enter_data_password)
                alertDialog(t, msg)
                val txtPwd = findViewById<EditText>(R.id.txtpwd)
                txtPwd.requestFocus()
                valid = false
            } else if (confirmPwd.isEmpty()) {
                val t: String = res.getString(R.string.Incorrect)
                val msg: String = res.getString(R.string.please_enter_data_confirm_password)
                alertDialog(t, msg)
                val txtcpwd = findViewById<EditText>(R.id.txtconpwd)
                txtcpwd.requestFocus()
                valid = false
            } else if (bankacc.isEmpty()) {
                val t: String = res.getString(R.string.Incorrect)
                val msg: String = res.getString(R.string.Bank_account_unavailable)
                alertDialog(t, msg)
                val txtBankAcc = findViewById<EditText>(R.id.txtBankAcc)
                txtBankAcc.requestFocus()
                valid = false
            } else if (currId == "0") {
                val t: String = res.getString(R.string.Incorrect)
                val msg: String = res.getString(R.string.please_enter_data_currency)
                alertDialog(t, msg)
                valid = false
            } else if (tel.isEmpty()) {
                val t: String = res.getString(R.string.Incorrect)
                val msg: String = res.getString(R.string.Please_enter_your_valid_phone_number)
                alertDialog(t, msg)
                val txtPhoneNumber = findViewById<EditText>(R.id.txtPhoneNum)
                txtPhoneNumber.requestFocus()
                valid = false
            } else if (verifyCode.isEmpty()) {
                val t: String = res.getString(R.string.Incorrect)
                val msg: String = res.getString(R.string.please_enter_data_verify_code_empty)
                alertDialog(t, msg)
                val txtconcode = findViewById<EditText>(R.id.txtconcode)
                txtconcode.requestFocus()
                valid = false
            } else if (pwd != confirmPwd && pwd != "") {
                val t: String = res.getString(R.string.Incorrect)
                val msg: String = res.getString(R.string.your_password_not_match)
                alertDialog(t, msg)
                val txtconpwd = findViewById<EditText>(R.id.txtconpwd)
                txtconpwd.requestFocus()
                valid = false
            } else if (verifyCode != rndCode) {
                val t: String = res.getString(R.string.Incorrect)
                val msg: String = res.getString(R.string.your_code_not_match)
                alertDialog(t, msg)
                val txtconcode = findViewById<EditText>(R.id.txtconcode)
                txtconcode.requestFocus()
                valid = false
            } else {
                valid = true
            }
        } else {
            showMessageLogin("1", "")
        }
        return valid
    }


    @SuppressLint("SetTextI18n")
    private fun generateCaptcha() {
        // Takes four distinct digits from 1 to 9, so there are no zeros and no repeats. For
        // example, a shuffle starting 7, 2, 9, 4 gives "7294", one of 9×8×7×6 = 3024 possible
        // codes.
        rndCode = (1..9).shuffled().take(4).joinToString("")
        findViewById<Button>(R.id.btnshowcode).text = rndCode
    }

    /**
     * Runs before onCreate. It creates myPreference, derives langs and wraps the base context in
     * the stored language. The !! operators throw if newBase or the stored language is null.
     */
    override fun attachBaseContext(newBase: Context?) {
        myPreference = MyPreference(newBase!!)
        val language = myPreference.language

        langs = if (language == "in") {
            "id"
        } else {
            language.toString()
        }
        super.attachBaseContext(WrapperLanguage.wrap(newBase, language!!))
    }

    /**
     * Maps login result codes to localized dialogs. registerValidate also reuses code "1" to
     * report no connection. Unknown codes show the server's message under the Incorrect title.
     * Every path draws a new captcha afterwards.
     */
    fun showMessageLogin(code: String, msg: String) {
        val ctx = WrapperLanguage.wrap(this, langs)
        val res = ctx.resources
        when (code) {
            "0" -> {
                val t: String = res.getString(R.string.Incorrect)
                val msg: String = res.getString(R.string.Failed_to_Login)
                alertDialog(t, msg)
            }
            "1" -> {
                val t: String = res.getString(R.string.No_internet_connection)
                val msg: String = res.getString(R.string.Please_turn_on_your_internet)
                alertDialog(t, msg)
            }
            "2" -> {
                val t: String = res.getString(R.string.Incorrect)
                val msg: String = res.getString(R.string.Please_input_again)
                alertDialog(t, msg)
            }
            "3" -> {
                val t: String = res.getString(R.string.Data_empty)
                val msg: String = res.getString(R.string.Please_input_your_data)
                alertDialog(t, msg)
            }
            "-25" -> {
                val t: String = res.getString(R.string.Incorrect)
                val msg: String = res.getString(R.string.Loginmany)
                alertDialog(t, msg)
            }
            "-22" -> {
                val t: String = res.getString(R.string.Incorrect)
                val msg: String = res.getString(R.string.User_suspended)
                alertDialog(t, msg)
            }
            "-20", "21" -> {
                val t: String = res.getString(R.string.Incorrect)
                val msg: String = res.getString(R.string.Username_and_password_not_match)
                alertDialog(t, msg)
            }
            "-1" -> {
                val t: String = res.getString(R.string.Incorrect)
                val msg: String = res.getString(R.string.Username_or_password_malformed_input)
                alertDialog(t, msg)
            }
            else -> {
                val t: String = res.getString(R.string.Incorrect)
                alertDialog(t, msg)
            }
        }
        /** Regenerate captcha code */
        generateCaptcha()
    }
    /**
     * Maps signup error codes to localized warnings. Unknown codes fall back to the message
     * returned by the server, and a new captcha is always drawn afterwards.
     */
    fun showMessageRegister(code: String, msg: String) {
        val ctx = WrapperLanguage.wrap(this, langs)
        val res = ctx.resources
        when (code) {
            "-1" -> {
                val t: String = res.getString(R.string.Warnning)
                val msg: String = res.getString(R.string.User_names_containing_special_symbols)
                alertDialog(t, msg)
            }
            "-3" -> {
                val t: String = res.getString(R.string.Warnning)
                val msg: String = res.getString(R.string.Incorrect_information)
                alertDialog(t, msg)
            }
            "-31" -> {
                val t: String = res.getString(R.string.Warnning)
                val msg: String = res.getString(R.string.Username_has_been_used)
                alertDialog(t, msg)
            }
            "331", "-33" -> {
                val t: String = res.getString(R.string.Warnning)
                val msg: String = res.getString(R.string.Phone_number_has_been_used)
                alertDialog(t, msg)
            }
            "-330" -> {
                val t: String = res.getString(R.string.Warnning)
                val msg: String = res.getString(R.string.Invalid_phone_number)
                alertDialog(t, msg)
            }
            "-34" -> {
                val t: String = res.getString(R.string.Warnning)
                val msg: String = res.getString(R.string.Bank_account_number_has_been_used)
                alertDialog(t, msg)
            }
            "-35" -> {
                val t: String = res.getString(R.string.Warnning)
                val msg: String = res.getString(R.string.Bank_account_name_has_been_used)
                alertDialog(t, msg)
            }
            "-36" -> {
                val t: String = res.getString(R.string.Warnning)
                val msg: String = res.getString(R.string.Email_has_been_used)
                alertDialog(t, msg)
            }
            else -> {
                val t: String = res.getString(R.string.Warnning)
                alertDialog(t, msg)

            }
        }
        /** Regenerate captcha code after register failed*/
        generateCaptcha()
    }

    /** Show custom alert dialog **/
    private fun alertDialog(setT: String?, msg: String?) {
        // The dialog is shown before its texts are set; show returns the dialog so its window can
        // be sized to 700 by 600 pixels and given a transparent background. Both buttons dismiss
        // it. Only the cancel button, or cancelling with back or an outside touch, restores full
        // screen.
        val mView: View = LayoutInflater.from(this@RegisterActivity).inflate(R.layout.alert_dialog_internet, null)
        val mBuilder = AlertDialog.Builder(this@RegisterActivity).setView(mView)
        val mAlertDialog = mBuilder.show()
        mView.findViewById<TextView>(R.id.tvTitle).text = setT
        mView.findViewById<TextView>(R.id.tvContent).text = msg
        mAlertDialog.window!!.setLayout(700, 600)
        val back = ColorDrawable(Color.TRANSPARENT)
        mAlertDialog.window!!.setBackgroundDrawable(back)
        mView.findViewById<Button>(R.id.btnCloseInternet).setOnClickListener { mAlertDialog.dismiss()
        }
        mView.findViewById<Button>(R.id.btnCancel).setOnClickListener { mAlertDialog.dismiss()
            setFullScreen()
        }
        mAlertDialog.setOnCancelListener {
            setFullScreen()
        }
    }

    /**
     * Posts an empty request to the bank_acc endpoint. It keeps only entries whose type is "2" and
     * drops later entries with a name already seen, so (1,"USD"), (3,"USD") leaves just id 1. The
     * result is bound to the spinner, whose selection sets curId.
     */
    private fun loadCurrency() {
        val list: ArrayList<UserModel> = ArrayList()
        val queue: RequestQueue = Volley.newRequestQueue(this)
        queue.addRequestFinishedListener<Any> { queue.stop() }
        val url = GlobalVariable().getBackend() + "index.php?page=bank_acc"
        val stringRequest: StringRequest = object : StringRequest(Request.Method.POST, url,
            Response.Listener<String?> { response ->
                if (response != null) {
                    val `object` = JSONObject(response)
                    val code: String? = `object`.getString("code")
                    // "data" is read before code is checked, so a response without that array
                    // throws even when code is not "1".
                    val array: JSONArray = `object`.getJSONArray("data")
                    val tmpList: MutableList<UserModel> = ArrayList()
                    /** Collect currencies of type 2 **/
                    if (code == "1") {
                        for (i in 0 until array.length()) {
                            val dataObject: JSONObject = array.getJSONObject(i)
                            val currencyId = dataObject.getString("currency")
                            val currencyName = dataObject.getString("currency_name")
                            val currencyType = dataObject.getString("type")
                            if (currencyType == "2") {
                                tmpList.add(UserModel(currencyId, currencyName))
                            }
                        }
                        for (i in tmpList.indices) {
                            if (!contains(list, tmpList[i].getName())) {
                                list.add(UserModel(tmpList[i].getId(), tmpList[i].getName()))
                            }
                        }
                        val adapter = CustomAdapter(this@RegisterActivity, list)
                        val currencies = findViewById<Spinner>(R.id.spnCurrency)
                        currencies.adapter = adapter
                        // Spinner also reports its initial selection after layout, so curId takes
                        // the first item's id without a tap.
                        currencies.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                curId = list[position].getId()
                            }

                            override fun onNothingSelected(parent: AdapterView<*>?) {
                            }
                        }
                    }
                }
            },
            Response.ErrorListener { error -> Log.d("88888", error.message.toString()) }) {}
        queue.add(stringRequest)
    }

    /**
     * Linear search by display name. loadCurrency uses it to keep only the first id for each name.
     */
    fun contains(list: java.util.ArrayList<UserModel>, name: String): Boolean {
        for (item in list) {
            if (item.getName() == name) {
                return true
            }
        }
        return false
    }

    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class, InvalidKeySpecException::class, BadPaddingException::class, IllegalBlockSizeException::class, NoSuchPaddingException::class)
    fun encrypt(message: String, key: String): String {
        val pub = toPublickey(key)
        val cipher = Cipher.getInstance(CRYPTO_TRANSFORM)
        cipher.init(Cipher.ENCRYPT_MODE, pub)
        val data = cipher.doFinal(message.toByteArray(StandardCharsets.UTF_8))
        return Base64.encodeToString (data, Base64.DEFAULT)
    }

    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    private fun toPublickey(key: String): PublicKey {
        // The key text must be Base64 of a DER X.509 SubjectPublicKeyInfo. Otherwise decoding or
        // generatePublic throws.
        val byteKey = Base64.decode(key, Base64.DEFAULT)
        val keySpec = X509EncodedKeySpec(byteKey)
        val kf = KeyFactory.getInstance(CRYPTO_METHOD)
        return kf.generatePublic(keySpec)
    }

    /* save account username; the password is not kept */
    fun savePreferences(username: String, password: String) {
        // getPreferences reads and writes a file named after this activity class, so only code
        // that opens that same file sees the username. Any password stored earlier under that key
        // is removed.
        val sharedPreferences = getPreferences(MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("username", username)
        editor.remove("password")
        editor.apply()
    }
    /**
     * Uses sticky immersive mode with hidden status and navigation bars. It is applied again after
     * taps on the form and after dialogs close, since those interactions can bring the bars back.
     */
    private fun setFullScreen(){
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
    }
}
