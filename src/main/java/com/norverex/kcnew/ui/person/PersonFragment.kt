/*
 * Drives the personal page: it shows the login state, the box validity and the share QR codes,
 * runs WeChat QR login and logout against BoxApi, and opens dialogs and other fragments from its
 * buttons. State is shared through the singleton KTVControlUtils.logInfo and through SpUtils keys.
 * logInfo's parameters.boxstate decides the login-dependent branches. The SpUtils keys cache the
 * token, the WeChat user JSON, the QR image and the serialized parameters. doBusiness redraws the
 * login area from that state and then calls refreshBoxInfo. Event-bus messages handled in onEvent
 * feed QR bytes, user data and download progress into the page. loginWithWechatData and logOut
 * each rewrite logInfo, persist it and then call doBusiness, so the redraw reads the state they
 * just stored.
 */
package com.norverex.kcnew.ui.person

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.example.administrator.utilcode.AppUtils
import com.example.administrator.utilcode.LogUtils
import com.example.administrator.utilcode.SpUtils
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.norverex.kcnew.control.ApiConfig
import com.norverex.kcnew.R
import com.norverex.kcnew.app.PcApplication
import com.norverex.kcnew.base.BaseFragment
import com.norverex.kcnew.base.mvp.Presenter
import com.norverex.kcnew.control.Address
import com.norverex.kcnew.control.BoxApi
import com.norverex.kcnew.control.SongQueueManager
import com.norverex.kcnew.entity.LogInfo
import com.norverex.kcnew.entity.SongInfo
import com.norverex.kcnew.entity.TokenInfo
import com.norverex.kcnew.entity.miniQrInfo
import com.norverex.kcnew.ui.activitys.HomeActivity
import com.norverex.kcnew.ui.add_song_setting.v.AddSongSettingFragment
import com.norverex.kcnew.ui.already_add.AlreadyAddFragment
import com.norverex.kcnew.ui.presenter.WelcomePresenter
import com.norverex.kcnew.ui.search.v.SearchFragment
import com.norverex.kcnew.ui.views.IWelcomView
import com.norverex.kcnew.utils.FileCopier
import com.norverex.kcnew.utils.GzipStringUtils
import com.norverex.kcnew.utils.KTVControlUtils
import com.norverex.kcnew.utils.KeyboardUtils
import com.norverex.kcnew.utils.StorageUtils
import com.norverex.kcnew.widget.ScaleContainer
import com.norverex.kcnew.widget.dialog.BuyDialog
import com.norverex.kcnew.widget.dialog.ConfirmAddSongDialog
import com.norverex.kcnew.widget.dialog.LoadWebPageDialog
import com.norverex.kcnew.widget.dialog.LoginDialog
import com.norverex.kcnew.widget.dialog.PhoneDialog
import com.norverex.kcnew.widget.dialog.WxLoginDialog
import com.norverex.kcnew.wxapi.ToastHelper
import com.norverex.kcnew.wxapi.WeChatLoginHelper
import com.norverex.kcnew.wxapi.WxHelper
import event2.EventMessage
import kotlin.text.Charsets
import net.callback.LogInfoCallback
import net.callback.MiniQrInfoCallback
import net.callback.TokenInfoCallback
import okhttp3.Call
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

/**
 * As an IWelcomView, this fragment sends setState(type, text) into loginDialog, while toast and
 * the one-argument setState do nothing.
 */
class PersonFragment : BaseFragment(), IWelcomView {
    /**
     * Set only in showRenewDialog; the handler and setState(type, text) write into it and assume
     * it already exists.
     */
    var loginDialog: LoginDialog? = null
    /**
     * One presenter instance, handed to the base class by createPresenter and used by
     * showRenewDialog to start the APK download.
     */
    var presenter: WelcomePresenter = WelcomePresenter()
    /**
     * Keeps loginWithWechatData from running overlapping requests: it is cleared when a request
     * starts and set again by each outcome of that request and by doBusiness.
     */
    var canLogin = true
    /**
     * Tag for the messages built in onEvent, so the handler acts only on its own progress
     * messages.
     */
    val loginMessageWhat = 205

    @SuppressLint("HandlerLeak")
    var handler: Handler = Handler(object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == loginMessageWhat) {
                // arg1 is a percentage and only exactly 100 closes the dialog, so a value of 99
                // updates the bar and leaves the dialog open.
                loginDialog!!.setProgress(msg.arg1)
                if (msg.arg1 == 100) {
                    loginDialog!!.dismiss()
                }
            }
            // Returning false lets the Handler also run its own handleMessage after this callback.
            return false
        }
    })

    /**
     * Redraws the share QR code and the validity text from the current logInfo parameters. Any
     * exception, such as a missing parameters object or a detached view, is logged and the views
     * keep whatever state they had reached.
     */
    fun refreshBoxInfo() {
        try {
            val boxstate: String =
                KTVControlUtils.getInstance().logInfo!!.data!!.parameters!!.boxstate
            val expiredate =
                KTVControlUtils.getInstance().logInfo!!.data!!.parameters!!.expiredate
            val remainday = KTVControlUtils.getInstance().logInfo!!.data!!.parameters!!.remainday
            val qrcode3 = KTVControlUtils.getInstance().logInfo!!.data!!.parameters!!.qrcode3
            LogUtils.i(
                "登录", "boxstate:" + boxstate + ",expiredate: " + expiredate
                        + ",remainday: " + remainday + ",qrcode3: " + qrcode3
            )
            // A non-empty qrcode3 is loaded by Glide as an image location, and qr_error is shown
            // if the load fails. Without one, the QR views go INVISIBLE, so they still take up
            // their layout space.
            if (!TextUtils.isEmpty(qrcode3)) {
                requireView().findViewById<ImageView>(R.id.qr_code).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tcQrCode).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tcQrCodeShare).visibility = View.VISIBLE
                val options = RequestOptions()
                options.error(R.drawable.qr_error)
                Glide.with(PcApplication.getApplication()).load(qrcode3).apply(options).into(
                    requireView().findViewById<ImageView>(R.id.qr_code)
                )
            } else {
                requireView().findViewById<ImageView>(R.id.qr_code).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tcQrCode).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tcQrCodeShare).visibility = View.INVISIBLE
            }
            // "0" is the value logOut writes, so a logged-out box shows no validity text.
            if (boxstate == "0") {
                requireView().findViewById<TextView>(R.id.tvState).text = ""
            } else {
                var state = ""
                // Builds up to two lines: boxstate "1" with an expiredate gives the date line plus
                // the expiry notice, while boxstate "2" gives the date line only.
                if (!TextUtils.isEmpty(expiredate)) {
                    state = "有效期：$expiredate"
                }
                if (boxstate != "2") {
                    state += "\n" + "已过期"
                }
                LogUtils.i("个人", "state: $state")
                requireView().findViewById<TextView>(R.id.tvState).text = state
            }
        } catch (e: Exception) {
            LogUtils.e("个人", "登录e: ${e.message}")
            e.printStackTrace()
        }
    }


    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun loadLazyData() {
    }

    override fun finishself() {
    }

    /**
     * Rebuilds the login area from boxstate, the cached WeChat QR image and the cached WeChat user
     * JSON, then refreshes the box info; it is the common redraw step after login and logout.
     */
    override fun doBusiness() {
        try {
            // The Base64 QR image cached by event 2028; an empty result means no QR is cached.
            val imageString: String = SpUtils.getInstance().getString("key_wechat_login", "")
            // The user JSON stored by event 2029, read back in the logged-in branch for the
            // nickname and avatar.
            val WECHAT_DATA: String = SpUtils.getInstance().getString("key_wechat_data", "")
            val boxstate: String =
                KTVControlUtils.getInstance().logInfo!!.data!!.parameters!!.boxstate
            // Together with the screen-size check, this result chooses between the in-app WeChat
            // login button and the scannable QR code.
            val isWeixin: Boolean = WxHelper.register(activity)
            val islargeScreen: Boolean = KeyboardUtils.isLargeScreen(activity)
            LogUtils.i(
                "微信登录", "imageString: " + imageString.length + "WECHAT_DATA: "
                        + WECHAT_DATA + "boxstate: " + boxstate + "isWeixin: " + isWeixin
            )
            // The default portrait is drawn first and replaced with the WeChat avatar only in the
            // logged-in branch.
            Glide.with(PcApplication.getApplication()).load(R.mipmap.person_portrait).into(
                requireView().findViewById<ImageView>(R.id.ivWeChatHead)
            )
            requireView().findViewById<ImageView>(R.id.ivWeChatQR).visibility = View.GONE
            // Logged out: small screens with WeChat available get a login button, while large
            // screens or a missing WeChat get the QR code.
            if (boxstate == "0") {
                requireView().findViewById<View>(R.id.pbLoad).visibility = View.VISIBLE
                if (!islargeScreen && isWeixin) {
                    requireView().findViewById<ScaleContainer>(R.id.scLogin).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.ivWeChatQR).visibility = View.GONE
                    requireView().findViewById<View>(R.id.pbLoad).visibility = View.GONE
                    requireView().findViewById<ScaleContainer>(R.id.scScanLogin).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvTip).text = "未登录"
                    requireView().findViewById<TextView>(R.id.tvLogin).text = "微信登录"
                } else {
                    requireView().findViewById<ScaleContainer>(R.id.scLogin).visibility = View.GONE
                    requireView().findViewById<ScaleContainer>(R.id.scScanLogin).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.ivWeChatQR).visibility = View.VISIBLE
                    // Nothing is cached yet, so a QR request goes out; the image comes back later
                    // through event 2028, or an error through event 2030.
                    if (imageString == "") {
                        WeChatLoginHelper.requestAccessToken()
                        requireView().findViewById<TextView>(R.id.tvTip).text = "获取微信登录二维码中..."
                        requireView().findViewById<View>(R.id.pbLoad).visibility = View.VISIBLE
                    } else {
                        // Reverses the Base64 encoding done when event 2028 cached the image, so
                        // the QR can be redrawn without a new request.
                        val decode: ByteArray =
                            Base64.decode(imageString.toByteArray(), Base64.DEFAULT)
                        val bitmap: Bitmap? = WeChatLoginHelper.decodeBitmap(decode)
                        Glide.with(PcApplication.getApplication()).load(bitmap).into(
                            requireView().findViewById<ImageView>(R.id.ivWeChatQR)
                        )
                        requireView().findViewById<View>(R.id.pbLoad).visibility = View.GONE
                        requireView().findViewById<View>(R.id.pbLoad).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvTip).text =
                            "请使用微信扫码登录\n(如出错,请点击二维码刷新)"
                    }
                }
            } else {
                // This label is what onWidgetClick reads for scLogin, and any text other than the
                // login label there means logout.
                requireView().findViewById<TextView>(R.id.tvLogin).text = "退出登录"
                requireView().findViewById<View>(R.id.pbLoad).visibility = View.GONE
                requireView().findViewById<ScaleContainer>(R.id.scLogin).visibility = View.VISIBLE
                requireView().findViewById<ScaleContainer>(R.id.scScanLogin).visibility = View.GONE
                // If the stored user JSON is missing or lacks nickname or headimgurl, this throws,
                // and the catch below skips refreshBoxInfo and the label update.
                val obj = JSONObject(WECHAT_DATA)
                val nickname = obj.getString("nickname")
                val headimgurl = obj.getString("headimgurl")
                Glide.with(this).load(headimgurl).into(
                    requireView().findViewById<ImageView>(R.id.ivWeChatHead)
                )
                requireView().findViewById<TextView>(R.id.tvTip).text = nickname
            }
            refreshBoxInfo()

            // Re-enables loginWithWechatData after each completed redraw, including the one that
            // follows a login response.
            canLogin = true

            requireView().findViewById<TextView>(R.id.tvPersonFifth).text="手动升级"

        } catch (e: Exception) {
            LogUtils.e("个人", "e: ${e.message}")
            // Also re-enabled on failure, so a broken redraw does not block later logins.
            canLogin = true
        }
    }

    /**
     * Returns the same field that showRenewDialog uses, so the base class and this fragment share
     * one presenter.
     */
    override fun createPresenter(): Presenter<*> {
        return presenter
    }

    /**
     * Reacts to codes posted on the event bus; JSONException is the only exception caught at this
     * level.
     */
    override fun onEvent(mEventMessage: EventMessage<*>) {
        try {
            when (mEventMessage.code) {
                // Both this code and 2038 re-read boxstate. When it is "0", logOut clears the
                // cached WeChat data and redraws before the box info refresh.
                1037 -> {
                    val boxstate: String =
                        KTVControlUtils.getInstance().logInfo!!.data!!.parameters!!.boxstate
                    LogUtils.i("登录", "boxstate： " + boxstate)
                    if (boxstate == "0") {
                        logOut()
                    }
                    refreshBoxInfo()
                }

                2038 -> {
                    val boxstate: String =
                        KTVControlUtils.getInstance().logInfo!!.data!!.parameters!!.boxstate
                    LogUtils.i("登录", "boxstate： " + boxstate)
                    if (boxstate == "0") {
                        logOut()
                    }
                    refreshBoxInfo()
                }

                // Only the validity and share QR area is redrawn; the login area is left
                // unchanged.
                2044 -> {
                    refreshBoxInfo()
                }

                1032 -> {
                    val message = Message.obtain()
                    message.what = loginMessageWhat
                    // The payload must be an Int percentage for this cast to succeed.
                    message.arg1 = mEventMessage.data as Int
                    handler.sendMessage(message)
                }

                // The payload is the raw QR image bytes from the token request started by
                // doBusiness or by a tap on the QR.
                2028 -> {
                    try {
                        if (requireView().findViewById<View>(R.id.pbLoad) != null) {
                            requireView().findViewById<View>(R.id.pbLoad).visibility = View.GONE
                        }
                        val bytes = mEventMessage.data as ByteArray
                        // Cached as Base64 text under key_wechat_login, so doBusiness can draw the
                        // same QR again later.
                        val encode: ByteArray = Base64.encode(bytes, Base64.DEFAULT)
                        val imageString: String = String(encode, Charsets.UTF_8)
                        SpUtils.getInstance().put("key_wechat_login", imageString)
                        val bitmap = WeChatLoginHelper.decodeBitmap(bytes)
                        Glide.with(PcApplication.getApplication()).load(bitmap).into(
                            requireView().findViewById<ImageView>(R.id.ivWeChatQR)
                        )
                        requireView().findViewById<TextView>(R.id.tvTip).text =
                            "请使用微信扫码登录\n(出错请点击二维码刷新)"
                    } catch (e: JSONException) {
                        LogUtils.e("个人", "二维码e: ${e.message}")
                        e.printStackTrace()
                    }
                }

                // The payload is the WeChat user JSON string. It is stored before the login so
                // that the later doBusiness can show the nickname and avatar.
                2029 -> {
                    try {
                        if (requireView().findViewById<View>(R.id.pbLoad) != null) {
                            requireView().findViewById<View>(R.id.pbLoad).visibility = View.VISIBLE
                        }
                        requireView().findViewById<TextView>(R.id.tvTip).text = "登录中,请稍后。。。"
                        val data = mEventMessage.data as String
                        SpUtils.getInstance().put("key_wechat_data", data)
                        loginWithWechatData(data)
                    } catch (e: JSONException) {
                        LogUtils.e("个人", "二维码e: ${e.message}")
                        e.printStackTrace()
                    }
                }

                // The QR request failed: the error drawable replaces the QR and the error payload
                // is appended to the tip text.
                2030 -> {
                    try {
                        if (requireView().findViewById<View>(R.id.pbLoad) != null) {
                            requireView().findViewById<View>(R.id.pbLoad).visibility = View.GONE
                        }
                        val error = mEventMessage.data
                        Glide.with(PcApplication.getApplication()).load(R.drawable.qr_error).into(
                            requireView().findViewById<ImageView>(R.id.ivWeChatQR)
                        )
                        requireView().findViewById<TextView>(R.id.tvTip)
                            .text = "获取二维码失败，请点击重新获取($error)"
                    } catch (e: JSONException) {
                        LogUtils.e("个人", "二维码e: ${e.message}")
                        e.printStackTrace()
                    }
                }

                // Fetching the user info failed; only the tip text changes, and the QR stays as it
                // was.
                2031 -> {
                    try {
                        if (requireView().findViewById<View>(R.id.pbLoad) != null) {
                            requireView().findViewById<View>(R.id.pbLoad).visibility = View.GONE
                        }
                        val error = mEventMessage.data
                        requireView().findViewById<TextView>(R.id.tvTip)
                            .text = "获取微信信息出错，请重新登录($error)"
                    } catch (e: JSONException) {
                        LogUtils.e("个人", "二维码e: ${e.message}")
                        e.printStackTrace()
                    }
                }

                else -> {
                }
            }
        } catch (e: JSONException) {
            LogUtils.e("个人", "登录e: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Registers this fragment as the click handler for the page's controls; onWidgetClick then
     * sorts the clicks by view id.
     */
    override fun setListener() {
        requireView().findViewById<View>(R.id.mBack).setOnClickListener(this)

        requireView().findViewById<View>(R.id.ivWeChatQR).setOnClickListener(this)
        requireView().findViewById<View>(R.id.scPersonMeal).setOnClickListener(this)
        requireView().findViewById<View>(R.id.scLogin).setOnClickListener(this)

        requireView().findViewById<View>(R.id.scScanLogin).setOnClickListener(this)
        requireView().findViewById<View>(R.id.mPay).setOnClickListener(this)
        requireView().findViewById<View>(R.id.mSearch).setOnClickListener(this)
        requireView().findViewById<View>(R.id.mSelectSongLayout).setOnClickListener(this)
        requireView().findViewById<View>(R.id.mPhone).setOnClickListener(this)
        requireView().findViewById<View>(R.id.mPerson).setOnClickListener(this)
        requireView().findViewById<View>(R.id.mHome).setOnClickListener(this)
        requireView().findViewById<View>(R.id.scPersonFirst).setOnClickListener(this)
        requireView().findViewById<View>(R.id.scPersonSecond).setOnClickListener(this)
        requireView().findViewById<View>(R.id.scPersonFourth).setOnClickListener(this)

        requireView().findViewById<View>(R.id.mPrivacy).setOnClickListener(this)
        requireView().findViewById<View>(R.id.scPersonFifth).setOnClickListener(this)
        // Recording share is only offered when connected to the local server
        val islocal = Address.HOST.contains("czserver01")
        LogUtils.i("个人", "islocal: $islocal")
        // Without this branch, scPersonThird gets no listener from this method and its label stays
        // as the layout set it.
        if (islocal) {
            requireView().findViewById<TextView>(R.id.tvPersonThird).text = "录音分享"
            requireView().findViewById<View>(R.id.scPersonThird).setOnClickListener(this)
        }

        requireView().findViewById<RelativeLayout>(R.id.qr_container).setOnClickListener(this)
    }

    /**
     * Sorts each click by comparing its view id with each control's id. The login-dependent
     * buttons read boxstate first and show a toast instead while it is "0".
     */
    override fun onWidgetClick(view: View?) {
        val viewId = view?.id
        if (viewId == requireView().findViewById<ScaleContainer>(R.id.mBack).id
        ) {
            // The cast below needs the host activity to be a HomeActivity; its video scale is
            // updated before the back press.
            LogUtils.i("幻影", "PersonFragment")
            (activity as HomeActivity).updateVideoScale()
            requireActivity().onBackPressed()
        } else if (viewId == requireView().findViewById<ImageView>(R.id.ivWeChatQR).id
        ) {
            // A tap on the QR requests a fresh code, and the cached image is replaced when event
            // 2028 arrives.
            WeChatLoginHelper.requestAccessToken()
            requireView().findViewById<TextView>(R.id.tvTip).text = "获取微信登录二维码中..."
            requireView().findViewById<View>(R.id.pbLoad).visibility = View.VISIBLE
        } else if (viewId == requireView().findViewById<ScaleContainer>(R.id.scPersonFirst).id
        ) {
            // Posts the fragment to open under code 1002, as the search, queue and recording
            // buttons also do.
            EventBus.getDefault().post(EventMessage(1002, AddSongSettingFragment()))
        } else if (viewId == requireView().findViewById<ScaleContainer>(R.id.scPersonMeal).id
        ) {
            val boxstate: String =
                KTVControlUtils.getInstance().logInfo!!.data!!.parameters!!.boxstate
            if (boxstate == "0") {
                Toast.makeText(activity, "你还未登录，请先登录", Toast.LENGTH_SHORT).show()
            } else {
                val dialog = BuyDialog()
                dialog.show(requireActivity().supportFragmentManager, "BuyDialog")
            }
        } else if (viewId == requireView().findViewById<ScaleContainer>(R.id.scLogin).id
        ) {
            // The spinner is shown first and hidden again by the failure paths in checkWechatLogin
            // or by logOut.
            requireView().findViewById<View>(R.id.pbLoad).visibility = View.VISIBLE
            // The choice rests on the label text that doBusiness wrote: the login label starts
            // WeChat login, and any other text logs out through the server.
            val loginState: String = requireView().findViewById<TextView>(R.id.tvLogin).text.toString()
            LogUtils.i("登录", "loginState: $loginState")
            if (loginState == "微信登录") {
                WxHelper.login()
            } else {
                checkWechatLogin()
            }
        } else if (viewId == requireView().findViewById<ScaleContainer>(R.id.scScanLogin).id
        ) {
            val dialog = WxLoginDialog()
            dialog.show(requireActivity().supportFragmentManager, "WxLoginDialog")
        } else if (viewId == requireView().findViewById<ScaleContainer>(R.id.mPay).id
        ) {
            val boxstate: String =
                KTVControlUtils.getInstance().logInfo!!.data!!.parameters!!.boxstate
            LogUtils.i("套餐", "boxstate: $boxstate")
            if (boxstate == "0") {
                Toast.makeText(activity, "你还未登录，请先登录", Toast.LENGTH_SHORT).show()
            } else {
                val dialog = BuyDialog()
                dialog.show(requireActivity().supportFragmentManager, "BuyDialog")
            }
        } else if (viewId == requireView().findViewById<ScaleContainer>(R.id.mSearch).id
        ) {
            EventBus.getDefault().post(EventMessage(1002, SearchFragment()))
        } else if (viewId == requireView().findViewById<ScaleContainer>(R.id.mSelectSongLayout).id
        ) {
            EventBus.getDefault().post(EventMessage(1002, AlreadyAddFragment()))
        } else if (viewId == requireView().findViewById<ScaleContainer>(R.id.mPhone).id
        ) {
            val boxstate: String =
                KTVControlUtils.getInstance().logInfo!!.data!!.parameters!!.boxstate
            if (boxstate == "0") {
                Toast.makeText(activity, "你还未登录，请先登录", Toast.LENGTH_SHORT).show()
            } else {
                val dialog = PhoneDialog()
                dialog.show(requireActivity().supportFragmentManager, "PhoneDialog")
            }
        } else if (viewId == requireView().findViewById<ScaleContainer>(R.id.mHome).id
        ) {
            LogUtils.i("回到首页1")
            EventBus.getDefault().post(EventMessage<Any?>(1019))
        } else if (viewId == requireView().findViewById<ScaleContainer>(R.id.scPersonSecond).id
        ) {
            val boxstate: String =
                KTVControlUtils.getInstance().logInfo!!.data!!.parameters!!.boxstate
            if (boxstate == "0") {
                Toast.makeText(activity, "你还未登录，请先登录", Toast.LENGTH_SHORT).show()
            } else {
                val dialog = PhoneDialog()
                dialog.show(requireActivity().supportFragmentManager, "PhoneDialog")
            }
        } else if (viewId == requireView().findViewById<ScaleContainer>(R.id.scPersonThird).id
        ) {
            val boxstate: String =
                KTVControlUtils.getInstance().logInfo!!.data!!.parameters!!.boxstate
            if (boxstate == "0") {
                Toast.makeText(activity, "你还未登录，请先登录", Toast.LENGTH_SHORT).show()
            } else {
                EventBus.getDefault().post(EventMessage(1002, TapeFragment()))
            }
        } else if (viewId == requireView().findViewById<ScaleContainer>(R.id.scPersonFourth).id
        ) {
            // Both web pages are loaded from paths under ApiConfig.baseUrl.
            val dialog = LoadWebPageDialog()
            dialog.show(
                requireActivity().supportFragmentManager,
                "LoadWebPageDialog",
                ApiConfig.baseUrl + "/page/agent/service/webService"
            )
        } else if (viewId == requireView().findViewById<ScaleContainer>(R.id.mPrivacy).id
        ) {
            val dialog = LoadWebPageDialog()
            dialog.show(
                requireActivity().supportFragmentManager,
                "LoadWebPageDialog",
                ApiConfig.baseUrl + "/page/agent/service/webPrivacy"
            )
        } else if (viewId == requireView().findViewById<RelativeLayout>(R.id.qr_container).id
        ) {
            // Confirming tip type 17 runs ShareQrConfirmListener, which shares the qrcode3 link
            // through WeChat.
            val confirmDialog = ConfirmAddSongDialog(requireActivity(), R.style.dialog_fragment_style)
            confirmDialog.setTipType(17)
            confirmDialog.setConfirmListener(ShareQrConfirmListener())
            confirmDialog.show()
        } else if (viewId == requireView().findViewById<ScaleContainer>(R.id.scPersonFifth).id
        ) {
            // Manual update check: fetches fresh parameters, stores the token and the whole
            // LogInfo, then compares the server's softboxVer with the installed version name.
            BoxApi.getInstance().getParameters2(object : LogInfoCallback() {
                override fun onError(call: Call?, e: java.lang.Exception?, id: Int) {
                    LogUtils.e("params", e.toString())
                    ToastHelper.showShort("获取最新数据失败,请稍后再试")
                }

                override fun onResponse(response: LogInfo?, id: Int) {
                    if (response != null) {
                        LogUtils.i("开机处理", "登录：" + response.isSuccess)
                        if (response.isSuccess && response.data != null) {
                            try {
                                val data: LogInfo.DataBean =
                                    response.data!!
                                // The token is stored under its own key, apart from the full
                                // LogInfo JSON kept under key_parameter.
                                val token = data.parameters!!.token
                                SpUtils.getInstance().put("token", token)
                                KTVControlUtils.getInstance().logInfo = response
                                val json: String = Gson().toJson(response)
                                // When a token is present, it is masked as *** in the logged JSON.
                                LogUtils.i("开机处理", "系统参数: " + if (TextUtils.isEmpty(token)) json else json.replace(token, "***"))
                                SpUtils.getInstance().put("key_parameter", json)
                            } catch (e: java.lang.Exception) {
                                LogUtils.i("获取系统参数", "e: ${e.message}")
                            }
                            val serverVer = response.data?.parameters?.softboxVer
                            val localVer: String = AppUtils.getVersionName()
                            // Only a strictly newer server version offers the update; an equal or
                            // older version shows the up-to-date toast.
                            if (compareVersionNames(serverVer!!, localVer) > 0) {
                                showRenewDialog()
                            }else{
                                ToastHelper.showShort("当前已是最新版本")
                            }
                        }else{
                            ToastHelper.showShort("获取最新数据失败,请稍后再试")
                        }
                    }
                }
            })
        }
    }

    /**
     * Compares dotted versions part by part and returns a negative, zero or positive value like
     * compareTo. A missing part counts as "0", so "1.2" equals "1.2.0". Numeric parts compare as
     * numbers, so "1.10" is newer than "1.9". If either part is not an integer, the two parts
     * compare as strings, so "2a" against "10" is positive because '2' sorts after '1'.
     */
    private fun compareVersionNames(a: String, b: String): Int {
        val pa = a.trim().split(".")
        val pb = b.trim().split(".")
        for (i in 0 until maxOf(pa.size, pb.size)) {
            val sa = pa.getOrNull(i) ?: "0"
            val sb = pb.getOrNull(i) ?: "0"
            val na = sa.toIntOrNull()
            val nb = sb.toIntOrNull()
            val c = if (na != null && nb != null) na.compareTo(nb) else sa.compareTo(sb)
            if (c != 0) return c
        }
        return 0
    }

    /**
     * Asks the user to confirm the update and returns at once if the fragment has no activity.
     */
    fun showRenewDialog() {
        val confirmDialog = ConfirmAddSongDialog(activity ?: return, R.style.dialog_fragment_style)

        confirmDialog.setTipType(6)
        confirmDialog.setConfirmListener(object : ConfirmAddSongDialog.OnClickListener {
            override fun onConfirm() {
                // Each confirm builds a new LoginDialog, which then serves as the progress window
                // that the handler and setState update.
                loginDialog = activity?.let { LoginDialog(it, R.style.dialog_fragment_style) }
                if (!loginDialog!!.isShowing) {
                    loginDialog!!.show()
                }
                // The current logInfo goes to the presenter only after the dialog is visible, so
                // the progress and text updates have a window to land in.
                presenter.downloadApkUpdate(KTVControlUtils.getInstance().logInfo)
            }

            override fun onCancel() {
            }
        })
        confirmDialog.show()
    }

    override fun setState(type: String) {
    }

    /**
     * Server-side logout: closeApp must succeed before logOut clears the local state. Any failure
     * keeps the user logged in, shows the failure tip and hides the spinner.
     */
    fun checkWechatLogin() {
        BoxApi.getInstance().closeApp(object : TokenInfoCallback() {
            override fun onError(call: Call?, e: java.lang.Exception?, id: Int) {
                view?.findViewById<TextView>(R.id.tvTip)
                    ?.text = "退出登录失败，请稍后再试"
                view?.findViewById<View>(R.id.pbLoad)?.visibility = View.GONE
            }

            override fun onResponse(response: TokenInfo?, id: Int) {
                if (response != null) {
                    LogUtils.i("登录", "response: " + response.isSuccess)
                }
                if (response != null && response.isSuccess) {
                    logOut()
                } else {
                    view?.findViewById<TextView>(R.id.tvTip)?.text = "退出登录失败，请稍后再试"
                    view?.findViewById<View>(R.id.pbLoad)?.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Local logout: forgets the token and both WeChat caches, writes boxstate "0" into logInfo and
     * persists it, then redraws through doBusiness. With key_wechat_login removed, the redraw
     * requests a new QR whenever it takes the QR branch.
     */
    fun logOut() {
        try {
            SpUtils.getInstance().remove("token")
            SpUtils.getInstance().remove("key_wechat_data")
            SpUtils.getInstance().remove("key_wechat_login")
            KTVControlUtils
                .getInstance().logInfo!!.data!!.parameters!!.boxstate = "0"
            val localLog: String = Gson().toJson(
                KTVControlUtils.getInstance()
                    .logInfo
            )
            SpUtils.getInstance().put("key_parameter", localLog, true)
            requireView().findViewById<View>(R.id.pbLoad).visibility = View.GONE
            doBusiness()
            // loadPromotionQr runs after the redraw, in the same order as after a login.
            BoxApi.getInstance().loadPromotionQr(activity)
        } catch (e: Exception) {
            LogUtils.e("个人", "登录logOutChange: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Logs in with the WeChat user JSON from event 2029 and sends unionid and nickname to
     * BoxApi.login. A call made while canLogin is false is ignored, so only one request runs at a
     * time.
     */
    fun loginWithWechatData(data: String) {
        if (canLogin) {
            canLogin = false
            try {
                LogUtils.i("个人", "开始登录2")
                val obj = JSONObject(data)
                val nickname = obj.getString("nickname")
                // unionid also keys the favourites list and the frequently-sung list stored
                // further down.
                val userId = obj.getString("unionid")
                LogUtils.i("微信", "用户基本信息:$data")
                BoxApi.getInstance().login(object : TokenInfoCallback() {
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        val tipTextView = view?.findViewById<TextView>(R.id.tvTip)
                        tipTextView?.text = "登录失败，请稍后再试"
                        view?.findViewById<View>(R.id.pbLoad)?.visibility =
                            View.GONE
                        canLogin = true
                    }

                    override fun onResponse(response: TokenInfo?, id: Int) {
                        if (response != null && response.data != null) {
                            try {
                                val token =
                                    response.data!!.token
                                val status: Int =
                                    response.data!!.status
                                val remainday =
                                    response.data!!.remainday
                                val validDate =
                                    response.data!!.validDate
                                LogUtils.i(
                                    "登录", "status:" + status
                                            + ",remainday: " + remainday + ",validDate: " + validDate
                                )
                                // An empty token leaves the previously stored token in place.
                                if (!TextUtils.isEmpty(token)) {
                                    SpUtils.getInstance().put("token", token)
                                }
                                // The returned status becomes the new boxstate, and doBusiness and
                                // refreshBoxInfo choose their layouts from it.
                                KTVControlUtils
                                    .getInstance().logInfo!!.data!!.parameters!!.boxstate = status.toString()
                                // Null or empty values are stored as empty strings, so
                                // refreshBoxInfo leaves out the date line when no date came back.
                                if (TextUtils.isEmpty(remainday)) {
                                    KTVControlUtils
                                        .getInstance().logInfo!!.data!!.parameters!!.remainday = ""
                                } else {
                                    KTVControlUtils
                                        .getInstance().logInfo!!.data!!.parameters!!.remainday = remainday
                                }
                                if (TextUtils.isEmpty(validDate)) {
                                    KTVControlUtils
                                        .getInstance().logInfo!!.data!!.parameters!!.expiredate = ""
                                } else {
                                    KTVControlUtils
                                        .getInstance().logInfo!!.data!!.parameters!!.expiredate = validDate
                                }
                                val favStr = response.data!!.favStr
                                if (favStr != null) {
                                    // Favourites are stored under the bare unionid, with each "&
                                    // #39;" turned back into an apostrophe.
                                    val str = favStr.replace("& #39;", "'")
                                    LogUtils.i("收藏", "unionid: $userId,favStr: $str")
                                    SpUtils.getInstance().put(userId, str)
                                }
                                // logInfo is persisted before doBusiness, so the redraw and any
                                // later reload of key_parameter see the new boxstate.
                                val localLog: String = Gson().toJson(KTVControlUtils.getInstance().logInfo)
                                SpUtils.getInstance().put("key_parameter", localLog, true)
                                requireView().findViewById<View>(R.id.pbLoad).visibility =
                                    View.GONE
                                // Announces the finished login on the bus with code 2005 before
                                // the screen is redrawn.
                                EventBus.getDefault().post(EventMessage<Any?>(2005))
                                doBusiness()
                                BoxApi.getInstance().loadPromotionQr(activity)
                                loadMiniQr()
                                val songidStr = response.data!!.songidStr
                                if (!TextUtils.isEmpty(songidStr)) {
                                    val songidStrs = songidStr.replace("& #39;", "'")
                                    LogUtils.i("常唱", "unionid: $userId,songidStr: $songidStrs")
                                    // The frequently-sung song ids are stored under
                                    // "<unionid>-often".
                                    SpUtils.getInstance().put("$userId-often", songidStrs)
                                }

                                // The shared recordings arrive URL-escaped and compressed
                                val shareStr = response.data!!.shareStr
                                var tapeStr = ""
                                if (!TextUtils.isEmpty(shareStr)) {
                                    LogUtils.i("登录", "len: " + shareStr.length + ",录音0: " + shareStr)
                                    // Undoing the escapes gives the compressed text that
                                    // decompress turns into a JSON array of SongInfo objects.
                                    tapeStr = GzipStringUtils.decompress(
                                        shareStr.replace("%25", "%").replace("%2B", "+").replace("%20", " ")
                                            .replace("%n", "\n")
                                    )
                                }
                                LogUtils.i("登录", "录音: " + tapeStr + ",len: " + tapeStr.length)
                                // The list is cleared even when no recordings came back, so a
                                // login without shareStr saves an empty list.
                                SongQueueManager.netTapeSongs.clear()
                                if (!TextUtils.isEmpty(tapeStr)) {
                                    val arr: JsonElement = JsonParser().parse(tapeStr)
                                    for (j in arr.asJsonArray) {
                                        val mItem: SongInfo = Gson().fromJson(j, SongInfo::class.java)
                                        // Entries whose uploadPath is null or at most one
                                        // character long are dropped.
                                        if (mItem.uploadPath != null && mItem.uploadPath!!.length > 1) {
                                            SongQueueManager.netTapeSongs.add(mItem)
                                        }
                                    }
                                }
                                SongQueueManager.saveNetTapeSongs()
                            } catch (e: Exception) {
                                LogUtils.e("个人录音", "登录e: ${e.message}")
                                e.printStackTrace()
                            }
                        } else {
                            view?.findViewById<TextView>(R.id.tvTip)?.text = "登录失败，请稍后再试"
                            view?.findViewById<View>(R.id.pbLoad)?.visibility = View.GONE
                        }
                        // Reached after both successful and failed responses, so a later login can
                        // run.
                        canLogin = true
                    }
                }, userId, nickname)
            } catch (e: JSONException) {
                e.printStackTrace()
                canLogin = true
            }
        }
        // Logged on every call, including the ones ignored by the guard.
        LogUtils.i("个人", "开始登录1")
    }

    /**
     * Writes text into loginDialog for the types text, db and singer and ignores every other type.
     */
    override fun setState(type: String, text: String) {
        if (type == "text" || type == "db" || type == "singer") {
            loginDialog!!.setText(text)
        }
    }

    /**
     * After a one-second delay, fetches the mini-program QR location and downloads the image into
     * the photo directory as StorageUtils.qrCodeFileName. A reply without data only hides the
     * spinner, and request errors are ignored.
     */
    fun loadMiniQr() {
        LogUtils.i("小程序点歌", "mWeixinQR")
        Handler().postDelayed({
            BoxApi.getInstance().getMiniProgramUrl(object : MiniQrInfoCallback() {
                override fun onError(call: Call, e: Exception, id: Int) {}
                override fun onResponse(response: miniQrInfo, id: Int) {
                    if (response.data != null) {
                        FileCopier.getInstance()
                            .download(
                                response.data!!.url,
                                StorageUtils.getPhotoDir(StorageUtils.qrCodeUrlName) + "/" + StorageUtils.qrCodeFileName,
                                context
                            )
                    } else {
                        view?.findViewById<View>(R.id.pbLoad)?.visibility = View.GONE
                    }
                }
            })
        }, 1000)
    }

    override fun toast(msg: String?) {
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_person
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
