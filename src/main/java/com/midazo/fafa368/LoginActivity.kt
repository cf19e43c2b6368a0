/*
 * Drives a login screen that restores saved credentials into the fields, lets the user switch the
 * interface language by tapping flags, and checks the server's app info before logging in or
 * opening registration. The shared fields pubIP, httpUri, newtab, apiVersion and appVersion are
 * filled asynchronously by getPublicIp and loadAppInfo, and the button handlers read them later.
 * So what a tap does depends on whether those requests have already finished. A successful login
 * joins session data into a "**"-separated message, RSA-encrypts it with a key from
 * GlobalVariable, swaps three Base64 characters, and hands the result with the session ids to
 * MainActivity. countClick and offline are flags the click handlers use to ignore repeated taps
 * and to force an app-info reload once connectivity returns.
 */
package com.midazo.fafa368

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.gson.Gson
import com.midazo.fafa368.adapter.MyPreference
import com.midazo.fafa368.adapter.WrapperLanguage
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.alert_dialog_internet.view.btnCancel
import kotlinx.android.synthetic.main.alert_dialog_internet.view.btnCloseInternet
import kotlinx.android.synthetic.main.alert_dialog_internet.view.tvContent
import kotlinx.android.synthetic.main.alert_dialog_internet.view.tvTitle
import kotlinx.android.synthetic.main.alert_install.view.btnCloseInstall
import kotlinx.android.synthetic.main.alert_install.view.btnInstall
import java.math.BigInteger
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import org.json.JSONObject

class LoginActivity : AppCompatActivity() {
    /**
     * Counts login taps: only the tap that raises it from 0 to 1 starts work. It returns to 0 when
     * a branch finishes, when alertDialog shows, after a successful login, or 2 seconds after an
     * extra tap.
     */
    var countClick = 0
    /**
     * Set to 1 when a connectivity check finds no network. The next connected tap on either button
     * only reloads app info with type 3 and clears the flag, so the user has to tap again to
     * proceed.
     */
    var offline = 0
    /**
     * Created in attachBaseContext, which runs before onCreate, so onCreate and showMessage can
     * read the language from it.
     */
    lateinit var myPreference: MyPreference
    /**
     * Algorithm name handed to KeyFactory in toPublickey; CRYPTO_TRANSFORM below is the Cipher
     * transformation used by encrypt.
     */
    val CRYPTO_METHOD  = "RSA"
    val CRYPTO_BITS = 2048
    val CRYPTO_TRANSFORM = "RSA/ECB/PKCS1Padding"
    var pubIP = ""
    /**
     * Domain taken from app info and forwarded to RegisterActivity and MainActivity; it stays
     * empty until loadAppInfo succeeds.
     */
    var httpUri = ""
    /**
     * The app-info new_tab array joined with "##"; for example, ["a","b"] becomes "a##b".
     */
    var newtab = ""
    /**
     * Compared with appVersion after trimming both. Any difference, including apiVersion still
     * being empty before app info arrives, sends taps through loadAppInfo instead of straight to
     * the action.
     */
    var apiVersion = ""
    /**
     * URL that the install dialog opens when the server's version differs from the installed one.
     */
    var androidlink = ""
    var appVersion = ""


    /**
     * Hides the soft keyboard for whichever view has focus, if any, and sets the window's input
     * mode so the keyboard stays hidden when the window regains focus.
     */
    private fun hideKeyboard(activity: AppCompatActivity) {
        val view = activity.currentFocus
        if (view != null) {
            val imm = activity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    /**
     * The order matters: hideStatusBar calls requestWindowFeature, which Android only accepts
     * before setContentView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusBar()
        setFullScreen()
        setContentView(R.layout.activity_login)
        val cd = ConnectionDetector()
        val pref = getPreferences(Context.MODE_PRIVATE)
        var user = pref.getString("username", "")
        var pass = pref.getString("password", "")
        // Prefills the form from the activity-private preferences that savePreferences writes
        // after a successful login.
        txtusername.setText(user.toString())
        txtpwd.setText(pass.toString())
        linear_login.setOnClickListener {
            hideKeyboard(this)
            setFullScreen()
        }

        // The extra "hello" equal to "99" blanks the stored credentials. The fields were already
        // filled above and keep their text; only the stored values change.
        if(intent.getStringExtra("hello") == "99")
            clearPreferences()

        // When connected and the offline flag is set, this only reloads app info and clears the
        // flag. When the versions differ, loadAppInfo type 2 starts the prepared intent only if
        // the fresh apiVersion matches. Without a network, RegisterActivity opens directly and the
        // offline flag is set.
        btnRegister.setOnClickListener {
            if(pubIP != "127.0.0.1"){
                    val context = this@LoginActivity
                    val intent = Intent(context, RegisterActivity::class.java)
                    intent.putExtra("pubIP", pubIP)
                    intent.putExtra("httpUri", httpUri)
                    intent.putExtra("newtab", newtab)

                    if(cd.isConnected(context)){
                        if(offline == 1){
                            loadAppInfo(context,"","",3)
                            offline = 0
                        }else{
                            if(appVersion.trim() != apiVersion.trim()){
                                loadAppInfo(context,"","",2,intent)
                            }else{
                                startActivity(intent)
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                            }
                        }
                    }else{
                        offline = 1
                        startActivity(intent)
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                    }
                }
        }

        btnLoginProgress.setOnClickListener {
            if (pubIP == "127.0.0.1")
                return@setOnClickListener

            // The spinner is shown on every tap, and the delayed task at the end of this listener
            // hides it again 2 seconds later.
            val pro: ProgressBar = findViewById(R.id.proCircular)
            pro.visibility = View.VISIBLE

            // A second tap while countClick is still 1 only schedules a reset after 2 seconds. The
            // connected, matching-version branch does not reset it here; alertDialog or a
            // successful login does.
            countClick++
            if (countClick == 1) {

                val user = txtusername.text.toString()
                val pass = txtpwd.text.toString()
                val context = this@LoginActivity

                // The flow matches the Register button. Type 1 makes loadAppInfo call login itself
                // once the version check passes.
                if (cd.isConnected(context)){
                    if(offline == 1){
                        loadAppInfo(context,"","",3)
                        offline = 0
                        countClick = 0
                    }else{
                        if(appVersion.trim() != apiVersion.trim()){
                            loadAppInfo(context,user,pass,1)
                            countClick = 0
                        }else
                            login(user,pass)
                    }
                } else{
                    // Without a network, login re-checks the connection and shows message "1".
                    offline = 1
                    login(user,pass)
                    countClick = 0
                }

                setFullScreen()
            } else
                Handler().postDelayed(
                    {
                        countClick = 0
                    },
                    2000
                )

            Handler().postDelayed(
                {
                    val pro: ProgressBar = findViewById(R.id.proCircular)
                    pro.visibility = View.GONE
                },
                2000
            )
        }

        val lang = myPreference.getLanguage()
        // Applies the saved language to the labels and flag highlight as soon as the screen opens.
        changeLanguageRealtime(lang!!)

        // Each flag passes a code that matches one branch of the when in changeLanguageRealtime.
        ivFlagId    .setOnClickListener { changeLanguageRealtime("in") }
        ivFlagEn    .setOnClickListener { changeLanguageRealtime("en") }
        ivFlagTh    .setOnClickListener { changeLanguageRealtime("th") }
        ivFlagCn    .setOnClickListener { changeLanguageRealtime("cn") }
        ivFlagHk    .setOnClickListener { changeLanguageRealtime("hk") }
        ivFlagKh    .setOnClickListener { changeLanguageRealtime("kh") }
        ivFlagKr    .setOnClickListener { changeLanguageRealtime("kr") }
        ivFlagVn    .setOnClickListener { changeLanguageRealtime("vn") }
        ivFlagMa    .setOnClickListener { changeLanguageRealtime("ma") }

        val context = this@LoginActivity
        // Type 3 only refreshes the app-info fields, and getPublicIp stores the IP for later.
        // Neither navigates anywhere.
        if(cd.isConnected(context)) {
            loadAppInfo(context,"","",3)
            getPublicIp()
            offline = 0
        }else{
            offline = 1
        }

        // The request started above is asynchronous, so this first read sees only a value saved
        // earlier. If it is still the sentinel, the preference is read again after 3 seconds, when
        // the response may have been stored.
        pubIP = pref.getString("publicip", "127.0.0.1").toString()
        if (pubIP == "127.0.0.1"){
            Handler().postDelayed( {
                pubIP = pref.getString("publicip", "127.0.0.1").toString()
            },3000)
        }

        // versionName from the installed package; this is the value compared with apiVersion on
        // every button tap.
        appVersion = packageManager.getPackageInfo(packageName, 0).versionName
        tvVersion.text = "v"+appVersion

    }

    /**
     * types: 1 logs in after the check, 2 starts next, and 3 only refreshes the fields. Each call
     * builds its own queue and stops it when the request finishes. Errors are only logged, so the
     * caller's flow simply ends with no message.
     */
    private fun loadAppInfo(context: Context,user: String, pass: String,types: Int,next: Intent = intent){
        val queue = Volley.newRequestQueue(context)
        queue.addRequestFinishedListener<Any> { queue.stop() }
        val mRequest = object : StringRequest(Request.Method.POST, GlobalVariable().getBackend() + "index.php?page=app_info",
            Response.Listener<String> { response ->

                if (response != null) {
                    // Gson reads the envelope only to get the code. The same text is parsed again
                    // with JSONObject to reach the nested data object.
                    val appInfo = Gson().fromJson(response, UserEntity.DomainInfo::class.java)

                    if (appInfo.getCode() == "1") {
                        val js = JSONObject(response).getJSONObject("data")
                        apiVersion = js.getString("android_version")
                        androidlink = js.getString("android_link")

                        var array = js.getJSONArray("new_tab")
                        val listLength = array.length()
                        var i = 0

                        // For array ["x","y","z"] the loop sets newtab to "x", then "x##y", then
                        // "x##y##z". The first element overwrites any earlier value, so repeated
                        // calls do not accumulate.
                        while (i < listLength) {
                                if(i == 0)
                                    newtab = array.get(i).toString()
                                else
                                    newtab += "##"+array.get(i).toString()

                                i++
                        }

                        httpUri = js.getString("domain")

                        // Type 3 never navigates or logs in. Otherwise a version mismatch shows
                        // the install dialog instead of continuing.
                        if(types!=3) {
                            if (appVersion.trim() != apiVersion.trim())
                                alertInstall(androidlink)
                            else {
                                if (types == 1) {
                                    login(user,pass)
                                }else{
                                    startActivity(next)
                                    overridePendingTransition(
                                        R.anim.slide_in_right,
                                        R.anim.slide_out_left
                                    )
                                }
                            }
                        }
                    }
                }
            },
            Response.ErrorListener { err ->
                Log.d("888",err.message.toString())
            }) {
            // Sends the POST with an empty form body; the endpoint is chosen by the page query
            // parameter alone.
            override fun getParams(): MutableMap<String, String> {
                return HashMap()
            }
        }

        queue.add(mRequest)
    }

    /**
     * The dialog is sized to 700 by 600 pixels with a transparent window, so the inflated layout's
     * own background shows. Install opens the URL through ACTION_VIEW, and touches outside do not
     * close the dialog.
     */
    private fun alertInstall(url: String){
        val context = this@LoginActivity
        val mDialogView = LayoutInflater.from(context).inflate(R.layout.alert_install, null)
        val mBuilder = AlertDialog.Builder(context).setView(mDialogView)
        val mAlertDialog = mBuilder.show()
        mAlertDialog.window!!.setLayout(700, 600)
        mAlertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        mDialogView.btnInstall.text = "Install"
        mDialogView.btnCloseInstall.setOnClickListener {
            mAlertDialog.dismiss()
        }

        mDialogView.btnInstall.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            startActivity(intent)
        }
        mAlertDialog.setCanceledOnTouchOutside(false)
    }

    /**
     * Wraps the activity in a context for lang to fetch strings in that language without
     * recreating the activity. It then updates the four labels, saves the choice, and dims the
     * chosen flag to 0.5 alpha while the rest return to 1.0. An unknown code leaves every alpha as
     * it was.
     */
    private fun changeLanguageRealtime(lang: String) {
        val localeUpdatedContext: ContextWrapper = WrapperLanguage.wrap(this, lang)
        val resources: Resources = localeUpdatedContext.getResources()

        btnRegister.setText(resources.getString(R.string.Register))
        val dtext: TextView = btnLoginProgress.findViewById(R.id.tvProgressbar)
        dtext.setText(resources.getString(R.string.Login))

        txtusername.setHint(resources.getString(R.string.Username))
        txtpwd.setHint(resources.getString(R.string.Password))

        myPreference.setLanguage(lang)

        when(lang){
            "vn" -> {
                ivFlagMa    .alpha = 1.0f
                ivFlagKr    .alpha = 1.0f
                ivFlagVn    .alpha = 0.5f
                ivFlagEn    .alpha = 1.0f
                ivFlagId    .alpha = 1.0f
                ivFlagTh    .alpha = 1.0f
                ivFlagCn    .alpha = 1.0f
                ivFlagHk    .alpha = 1.0f
                ivFlagKh    .alpha = 1.0f

            }
            "th" -> {
                ivFlagMa    .alpha = 1.0f
                ivFlagKr    .alpha = 1.0f
                ivFlagVn    .alpha = 1.0f
                ivFlagEn    .alpha = 1.0f
                ivFlagId    .alpha = 1.0f
                ivFlagTh    .alpha = 0.5f
                ivFlagCn    .alpha = 1.0f
                ivFlagHk    .alpha = 1.0f
                ivFlagKh    .alpha = 1.0f

            }
            "ma" -> {
                ivFlagMa    .alpha = 0.5f
                ivFlagKr    .alpha = 1.0f
                ivFlagVn    .alpha = 1.0f
                ivFlagEn    .alpha = 1.0f
                ivFlagId    .alpha = 1.0f
                ivFlagTh    .alpha = 1.0f
                ivFlagCn    .alpha = 1.0f
                ivFlagHk    .alpha = 1.0f
                ivFlagKh    .alpha = 1.0f
            }
            "kr" -> {
                ivFlagMa    .alpha = 1.0f
                ivFlagKr    .alpha = 0.5f
                ivFlagVn    .alpha = 1.0f
                ivFlagEn    .alpha = 1.0f
                ivFlagId    .alpha = 1.0f
                ivFlagTh    .alpha = 1.0f
                ivFlagCn    .alpha = 1.0f
                ivFlagHk    .alpha = 1.0f
                ivFlagKh    .alpha = 1.0f

            }
            "kh" -> {
                ivFlagMa    .alpha = 1.0f
                ivFlagKr    .alpha = 1.0f
                ivFlagVn    .alpha = 1.0f
                ivFlagEn    .alpha = 1.0f
                ivFlagId    .alpha = 1.0f
                ivFlagTh    .alpha = 1.0f
                ivFlagCn    .alpha = 1.0f
                ivFlagHk    .alpha = 1.0f
                ivFlagKh    .alpha = 0.5f
            }
            "in" -> {
                ivFlagMa    .alpha = 1.0f
                ivFlagKr    .alpha = 1.0f
                ivFlagVn    .alpha = 1.0f
                ivFlagId    .alpha = 0.5f
                ivFlagEn    .alpha = 1.0f
                ivFlagTh    .alpha = 1.0f
                ivFlagCn    .alpha = 1.0f
                ivFlagHk    .alpha = 1.0f
                ivFlagKh    .alpha = 1.0f

            }
            "hk" -> {
                ivFlagMa    .alpha = 1.0f
                ivFlagKr    .alpha = 1.0f
                ivFlagVn    .alpha = 1.0f
                ivFlagEn    .alpha = 1.0f
                ivFlagId    .alpha = 1.0f
                ivFlagTh    .alpha = 1.0f
                ivFlagCn    .alpha = 1.0f
                ivFlagHk    .alpha = 0.5f
                ivFlagKh    .alpha = 1.0f

            }
            "en" -> {
                ivFlagMa    .alpha = 1.0f
                ivFlagKr    .alpha = 1.0f
                ivFlagVn    .alpha = 1.0f
                ivFlagEn    .alpha = 0.5f
                ivFlagId    .alpha = 1.0f
                ivFlagTh    .alpha = 1.0f
                ivFlagCn    .alpha = 1.0f
                ivFlagHk    .alpha = 1.0f
                ivFlagKh    .alpha = 1.0f

            }
            "cn" -> {
                ivFlagMa    .alpha = 1.0f
                ivFlagKr    .alpha = 1.0f
                ivFlagVn    .alpha = 1.0f
                ivFlagId    .alpha = 1.0f
                ivFlagEn    .alpha = 1.0f
                ivFlagTh    .alpha = 1.0f
                ivFlagCn    .alpha = 0.5f
                ivFlagHk    .alpha = 1.0f
                ivFlagKh    .alpha = 1.0f
            }
        }
    }

    /**
     * Runs before onCreate. It creates MyPreference and wraps the base context in the saved
     * language, so the layout inflated by setContentView already uses that locale's strings.
     */
    override fun attachBaseContext(newBase: Context?) {
        myPreference = MyPreference(newBase!!)
        val lang = myPreference.getLanguage()
        super.attachBaseContext(WrapperLanguage.wrap(newBase, lang!!))
    }

    private fun getPublicIp() {
        val queue = Volley.newRequestQueue(this)
        queue.addRequestFinishedListener<Any> { queue.stop() }
        // The ip service is asked for JSON; the listener below reads the "ip" field of that
        // object.
        val url = GlobalVariable().getIpService() + "?format=json"

        // Look up the device's public IP and keep it for the login message.
        val jsonReq =
            JsonObjectRequest(Request.Method.GET, url, null as JSONObject?, Response.Listener<JSONObject> { response ->
                    val pref = getPreferences(Context.MODE_PRIVATE)
                    val editor = pref.edit()
                    // The value is saved with apply, so it is written asynchronously. onCreate
                    // picks it up only through its delayed re-read or on a later launch.
                    editor.putString("publicip", response.get("ip").toString())
                    editor.apply()
                }, Response.ErrorListener { error ->
                                           Log.d("888",error.message.toString())
                })

        queue.add(jsonReq)
    }

    /**
     * Checks connectivity again at send time. Empty username or password shows code "3", no
     * network shows code "1", and only otherwise is the request sent.
     */
    fun login(username: String, password: String) {
        val cd = ConnectionDetector()
        val context = this@LoginActivity
        if (cd.isConnected(context))
            if(username.isEmpty() || password.isEmpty())
                showMessage("3","")
            else
                loginRequest(context,username,password)
        else
            showMessage("1","")
    }

    /**
     * Maps a code to a localized title and body. "1", "2" and "3" come from this screen; the other
     * values are server result codes. An unrecognized code shows msg as the body. For example,
     * "-22" gives the Incorrect title with the User_suspended text.
     */
    fun showMessage(code: String, msg: String){
        val lang = myPreference.getLanguage()
        val localeUpdatedContext: ContextWrapper = WrapperLanguage.wrap(this, lang!!)
        val resources: Resources = localeUpdatedContext.getResources()
        val cancel = resources.getString(R.string.Cancel)

        when(code){
            "1" -> {
                val stitle = resources.getString(R.string.No_internet_connection)
                val scontent = resources.getString(R.string.Please_turn_on_your_internet)
                alertDialog(stitle,scontent,cancel)
            }
            "2" -> {
                val stitle = resources.getString(R.string.Incorrect)
                val scontent = resources.getString(R.string.Please_input_again)
                alertDialog(stitle,scontent,cancel)
            }
            "3" -> {
                val stitle = resources.getString(R.string.Data_empty)
                val scontent = resources.getString(R.string.Please_input_your_data)
                alertDialog(stitle,scontent,cancel)
            }
            "-25" -> {
                val stitle = resources.getString(R.string.Incorrect)
                val scontent = resources.getString(R.string.Loginmany)
                alertDialog(stitle,scontent,cancel)
            }
            "-20","21" -> {
                val stitle = resources.getString(R.string.Incorrect)
                val scontent = resources.getString(R.string.Username_and_password_not_match)
                alertDialog(stitle,scontent,cancel)
            }
            "-22" -> {
                val stitle = resources.getString(R.string.Incorrect)
                val scontent = resources.getString(R.string.User_suspended)
                alertDialog(stitle,scontent,cancel)
            }
            "-1" -> {
                val stitle = resources.getString(R.string.Incorrect)
                val scontent = resources.getString(R.string.Username_or_password_malformed_input)
                alertDialog(stitle,scontent,cancel)
            }
            "0" -> {
                val stitle = resources.getString(R.string.Incorrect)
                val scontent = resources.getString(R.string.Failed_to_Login)
                alertDialog(stitle,scontent,cancel)
            }
            else -> {
                val stitle = resources.getString(R.string.Incorrect)
                alertDialog(stitle,msg,cancel)
            }
        }

    }

    /**
     * Shows a fixed-size dialog with the given texts. The close button only dismisses it, while
     * Cancel and a back-key cancel also reapply full-screen mode.
     */
    private fun alertDialog(setT : String,msg : String,strCancel : String) {
        val context = this@LoginActivity
        val mDialogView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_internet, null)
        val mBuilder = AlertDialog.Builder(context).setView(mDialogView)
        val mAlertDialog = mBuilder.show()
        mAlertDialog.window!!.setLayout(700, 600)
        mAlertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mDialogView.tvTitle.text = setT
        mDialogView.tvContent.text = msg
        mDialogView.btnCancel.text = strCancel
        mDialogView.btnCloseInternet.setOnClickListener {
            mAlertDialog.dismiss()
        }

        mDialogView.btnCancel.setOnClickListener {
            mAlertDialog.dismiss()
            setFullScreen()
        }

        mAlertDialog.setOnCancelListener {
            setFullScreen()
        }

        // Resetting here lets the next tap on the login button start a fresh attempt after any
        // message is shown.
        countClick = 0
    }

    /**
     * super is never called, so back never leaves this screen; it only restores full-screen mode.
     */
    override fun onBackPressed() {
        setFullScreen()
    }

    /**
     * Blanks the same keys that onCreate reads and savePreferences writes, leaving "publicip"
     * untouched.
     */
    private fun clearPreferences(){
        val pref = getPreferences(Context.MODE_PRIVATE)
        val editor = pref.edit()
        editor.putString("username", "")
        editor.putString("password", "")
        editor.apply()
    }

    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        InvalidKeySpecException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * Encrypts the UTF-8 bytes of message with the Base64 X.509 public key, then Base64-encodes
     * the result. PKCS#1 v1.5 padding limits input to the key length minus 11 bytes, for example
     * 245 bytes with a 2048-bit key. Longer input makes doFinal throw.
     */
    fun encrypt(message: String, key: String): String {
        val publicKey: PublicKey = toPublickey(key)
        val cipher: Cipher = Cipher.getInstance(CRYPTO_TRANSFORM)
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        val encryptedBytes: ByteArray = cipher.doFinal(message.toByteArray())
        return Base64.encodeToString(encryptedBytes, Base64.DEFAULT)
    }

    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    private fun toPublickey(source: String): PublicKey {
        val publicBytes: ByteArray = Base64.decode(source, Base64.DEFAULT)
        val keySpec: X509EncodedKeySpec = X509EncodedKeySpec(publicBytes)
        val keyFactory = KeyFactory.getInstance(CRYPTO_METHOD)
        return keyFactory.generatePublic(keySpec)
    }

    /**
     * Hex MD5 of the UTF-8 bytes. BigInteger with signum 1 keeps the value positive, and
     * toString(16) drops leading zeros. padStart restores the full 32 characters, so a digest
     * starting with 0x0a yields "0a…" rather than "a…".
     */
    fun md5(input:String): String {
        val md = MessageDigest.getInstance("MD5")
        return BigInteger(1, md.digest(input.toByteArray())).toString(16).padStart(32, '0')
    }

    /**
     * Posts the username and the MD5 of the password. Code "1" saves the typed credentials, builds
     * and encrypts the session message, and opens MainActivity. Any other code is passed with the
     * server's error text to showMessage, and a network error shows code "0".
     */
    private fun loginRequest(context: Context,user: String, pass: String){
        val queue = Volley.newRequestQueue(context)
        queue.addRequestFinishedListener<Any> { queue.stop() }
        val mRequest = object : StringRequest(Request.Method.POST, GlobalVariable().getBackend() + "index.php?page=login_submitter",
            Response.Listener<String> { response ->
                if (response != null){
                val userLogin = Gson().fromJson(response, UserEntity.MineUserInfo::class.java)
                val code = userLogin.getCode()
                val error = userLogin.getErrMsg()

                    if (code == "1") {
                        val globalVariable = GlobalVariable()
                        val gweb_id = globalVariable.getGweb_id()
                        val fromWhere = globalVariable.getFromWhere()

                        val sessid = userLogin.getData().getSession_id()
                        val userid = userLogin.getData().getUser_id()

                        savePreferences(user,pass)

                        val mess = gweb_id+"**"+user+"**"+pass+"**"+pubIP+"**"+fromWhere+"**"+sessid+"**"+userid

                        try {
                            val publicKey = globalVariable.getPubKey()
                            var keys = encrypt(mess, publicKey)  //keys is the encrypted message
                            // Swaps "+" for ".", "/" for "_" and "=" for "-". No replacement
                            // creates a character another one targets, so the order does not
                            // matter; "ab+/==" becomes "ab._--".
                            keys = keys.replace("+", ".")
                            keys = keys.replace("/", "_")
                            keys = keys.replace("=", "-")

                            val intent = Intent(this@LoginActivity, MainActivity::class.java)
                            intent.putExtra("userid", userid)
                            intent.putExtra("sessid", sessid)
                            intent.putExtra("keys", keys)
                            intent.putExtra("httpUri", httpUri)
                            intent.putExtra("newtab", newtab)
                            startActivity(intent)
                            // finish removes this screen, so back from MainActivity does not
                            // return to the login form.
                            finish()
                            overridePendingTransition(
                                R.anim.slide_in_right,
                                R.anim.slide_out_left
                            )
                            countClick = 0
                        } catch (e: Exception) {
                            // Any failure to read the key or encrypt is only logged. No message
                            // appears and the user stays on this screen.
                            Log.d("888key", e.message.toString())
                        }

                    } else {
                        showMessage(code, error)
                    }
                }
            },
            Response.ErrorListener { err ->
                Log.d("888",err.message.toString())
                showMessage("0","")
            }) {
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params["username"] = user
                // Only the hex digest of the password is sent; the plain text goes into the
                // encrypted message instead.
                params["password"] = md5(pass)
                return params
            }
        }

        queue.add(mRequest)
    }

    /**
     * Writes the keys that onCreate reads to prefill the form on the next launch.
     */
    fun savePreferences(username: String,password: String){
        val pref = getPreferences(Context.MODE_PRIVATE)
        val editor = pref.edit()
        editor.putString("username", username)
        editor.putString("password", password)
        editor.apply()
    }

    /**
     * Sticky immersive mode lets system bars reappear briefly on a swipe. That is why taps,
     * dialogs and back presses keep reapplying these flags.
     */
    private fun setFullScreen() {
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    // Set the content to appear under the system bars so that the
                    // content doesn't resize when the system bars hide and show.
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    // Hide the nav bar and status bar
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

    /**
     * Removes the title and sets the fullscreen window flag. This must run before setContentView,
     * which is why onCreate calls it first.
     */
    private fun hideStatusBar(){
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }
}
