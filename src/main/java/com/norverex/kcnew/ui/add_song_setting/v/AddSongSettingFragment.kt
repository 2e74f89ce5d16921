/*
 * Runs a settings page with six side tabs, each tied to one content container; doBusiness fills
 * the views from SpUtils preferences, KTVControlUtils and device utilities, then clicks the tab
 * chosen by index. Clicks wired in setListener reach onWidgetClick and checkbox changes reach
 * onCheckedChanged; both write preferences and post EventBus messages. The WiFi section keeps
 * scanResults as the one list shared with WifiAdapter; handler message 100 rebuilds it after scans
 * and connection attempts, and message 0 refreshes the CPU label every three seconds. Storage mode
 * moves from requestStoragePermission to the folder picker in requestStorageAccess, then
 * onActivityResult and the 2049/2050 events in onEvent, before useInternalStorage or the first
 * radio applies it. Account login, registration and logout go through BoxApi; a successful logout
 * clears stored login data and ends the process. The receiver and message 100 are cleared in
 * onDestroyView, and message 0 and the pinger in onDestroy.
 */
package com.norverex.kcnew.ui.add_song_setting.v

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.ScanResult
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.storage.StorageManager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aries.ui.view.radius.RadiusEditText
import com.example.administrator.utilcode.AppUtils
import com.example.administrator.utilcode.LogUtils
import com.example.administrator.utilcode.SpUtils
import com.google.gson.Gson
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.norverex.kcnew.R
import com.norverex.kcnew.adapter.WifiAdapter
import com.norverex.kcnew.app.AppConstants
import com.norverex.kcnew.app.PcApplication
import com.norverex.kcnew.base.BaseActivity
import com.norverex.kcnew.base.BaseFragment
import com.norverex.kcnew.base.mvp.BasePresenter
import com.norverex.kcnew.control.Address
import com.norverex.kcnew.control.BoxApi
import com.norverex.kcnew.database.ClassInfoRepository
import com.norverex.kcnew.database.callBack.CountCallBack
import com.norverex.kcnew.receiver.WifiStatusChangeReceiver
import com.norverex.kcnew.entity.TokenInfo
import com.norverex.kcnew.ui.activitys.HomeActivity
import com.norverex.kcnew.utils.DeviceUtils
import com.norverex.kcnew.utils.ExternalStorageUtils
import com.norverex.kcnew.utils.InputUtils
import com.norverex.kcnew.utils.KTVControlUtils
import com.norverex.kcnew.utils.KeyboardUtils
import com.norverex.kcnew.utils.NetworkUtils2
import com.norverex.kcnew.utils.SignUtils
import com.norverex.kcnew.utils.StorageUtils
import com.norverex.kcnew.utils.SystemInfoUtils
import com.norverex.kcnew.widget.MyLinearLayoutManager
import com.norverex.kcnew.widget.ScaleContainer
import com.norverex.kcnew.widget.WifiUtils
import com.norverex.kcnew.widget.XRecyclerView
import com.norverex.kcnew.widget.dialog.ConfirmAddSongDialog
import com.norverex.kcnew.widget.dialog.DialogClickListener
import com.norverex.kcnew.widget.dialog.WifiPwdDialog
import com.norverex.kcnew.wxapi.ToastHelper
import com.potterhsu.Pinger
import com.norverex.kcnew.ui.add_song_setting.v.SystemParamCallback
import net.callback.TokenInfoCallback
import event2.EventMessage
import presenter.addsongsetting.AddSongSettingBasePresenter
import java.io.File
import java.net.URI
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Collections
import okhttp3.Call
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

/**
 * 添加歌曲页-设置
 */
class AddSongSettingFragment : BaseFragment(), CompoundButton.OnCheckedChangeListener {
    /**
     * wifi列表适配器
     */
    private var wifiAdapter: WifiAdapter? = null
    /**
     * Posts 1047/1050 (handled in onEvent) while this page is shown.
     */
    private val wifiReceiver = WifiStatusChangeReceiver()
    private val tag = "AddSongSetting"

    /**
     * Anonymous subclass with no overrides; createPresenter returns this same instance on every
     * call.
     */
    var presenter: AddSongSettingBasePresenter = object : AddSongSettingBasePresenter() {}


    /**
     * Tab selector set by initData from the arguments; doBusiness clicks one side item for each
     * value "0" to "5" and clicks none for any other value.
     */
    var index: String = "0"
    /**
     * A single Pinger serves the start and stop buttons and onDestroy; startPing replaces its
     * listener on each call, so only the latest callbacks stay attached.
     */
    var pinger = Pinger()
    /**
     * This same list object is handed to WifiAdapter in setupWifiAdapter. refreshWifiList and
     * clearWifiList change it in place and then notify the adapter, so the adapter must never get
     * a new list instance.
     */
    private var scanResults = ArrayList<ScanResult>()
    /**
     * Message 0 redraws the CPU label and reposts itself every 3000 ms. Message 100 rebuilds the
     * WiFi list; it is posted 1000 ms after a connection request and 2500 ms after a scan request.
     * Returning false lets Handler's default handleMessage run, which is empty here.
     */
    @SuppressLint("HandlerLeak")
    var handler = Handler(object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                0 -> {
                    // requireView throws once the view is gone, so the label is looked up through
                    // the nullable view first. When that lookup fails no repost happens, and the
                    // three-second loop stops by itself.
                    if (view?.findViewById<View>(R.id.mCPU) != null) {
                        requireView().findViewById<TextView>(R.id.mCPU).text =
                            SystemInfoUtils.getCpuUsage().toString() + "%"
                        // Removing pending 0 messages before reposting keeps a single tick in the
                        // queue. If doBusiness sends another 0 while a tick is pending, the two
                        // chains merge into one instead of running twice as often.
                        msg.target.removeMessages(0)
                        msg.target.sendEmptyMessageDelayed(0, 3000)
                    }
                }

                100 -> {
                    refreshWifiList()
                }
            }
            return false
        }

    })

    /**
     * onPingFailure shows the failure toast and onPingSuccess the success toast, while onPingFinish
     * does nothing.
     */
    private fun startPing(ip: String) {
        pinger.setOnPingListener(object : Pinger.OnPingListener {
            override fun onPingFailure() {
                ToastHelper.showShort(resources.getString(R.string.fail))
            }

            override fun onPingFinish() {

            }

            override fun onPingSuccess() {
                ToastHelper.showShort(resources.getString(R.string.success))
            }
        })
        pinger.ping(ip, 5000L)
    }

    /**
     * Refills scanResults from WifiUtils.getScanResults, orders it strongest first, lifts the
     * connected network to the top, and then refreshes the adapter, creating it on first use.
     */
    private fun refreshWifiList() {
        scanResults.clear()
        val results = WifiUtils.getScanResults()
        scanResults.addAll(results)
        //进行排序
        Collections.sort(scanResults) { first, second -> second.level - first.level }
        LogUtils.d("wifi", "size: ${scanResults.size}")
        for (i in 0 until scanResults.size) {
            // The scan SSID is wrapped in double quotes before the comparison, so it matches only
            // when getWifiSsid returns the name in quoted form, for example "\"Home\"" against a
            // scan SSID of Home.
            if ("\"" + scanResults[i].SSID + "\"" == WifiUtils.getWifiSsid(activity)) {
                // This is a swap, not a move: with [A -40, B -50, C -60] and C connected the list
                // becomes [C, B, A], so the old top entry takes C's former slot.
                Collections.swap(scanResults, i, 0)
                break
            }
        }
        // The adapter is created on the first refresh only; later refreshes reuse it with
        // notifyDataSetChanged.
        if (wifiAdapter != null) {
            LogUtils.d("wifi", "mWifiAdapter is not null")
            wifiAdapter?.notifyDataSetChanged()
        } else {
            LogUtils.d("wifi", "mWifiAdapter is  null")
            setupWifiAdapter()
        }
        if (wifiAdapter != null) {
            scanResults.size
        }
        // Clearing tv_state last ends the refreshing or connecting text set by btn_refresh and the
        // connection paths.
        requireView().findViewById<TextView>(R.id.tv_state).text = ""
    }


    /**
     * Binds WifiAdapter to scanResults under a vertical MyLinearLayoutManager and installs the
     * click handling for connect, disconnect and password entry.
     */
    private fun setupWifiAdapter() {
        wifiAdapter = WifiAdapter(R.layout.item_wifi, scanResults)

        val layoutManager: LinearLayoutManager = MyLinearLayoutManager(activity)
        layoutManager.orientation = RecyclerView.VERTICAL
        requireView().findViewById<XRecyclerView>(R.id.mWifiList).layoutManager = layoutManager
        requireView().findViewById<XRecyclerView>(R.id.mWifiList).adapter = wifiAdapter
        // position indexes scanResults as it is at click time. refreshWifiList reorders the list
        // in place, so the position always refers to the current order.
        wifiAdapter?.setOnItemClickListener { adapter, view, position ->
            if ("\"" + scanResults[position].SSID + "\"" == WifiUtils.getWifiSsid(activity)) {
                //如果已经连接，点击确认后断开连接
                if (context == null) throw NullPointerException()
                // Tapping the network already connected asks for confirmation before
                // disconnecting; setTipType(10) chooses the dialog's content.
                ConfirmAddSongDialog(
                    context!!,
                    R.style.dialog_fragment_style
                ).apply {
                    setTipType(10)
                    setConfirmListener(object : ConfirmAddSongDialog.OnClickListener {
                        override fun onConfirm() {
                            requireView().findViewById<TextView>(R.id.tv_state).text =
                                resources.getString(R.string.disconnecting)
                            val wifiManager =
                                PcApplication.getApplication().applicationContext.getSystemService(
                                    Context.WIFI_SERVICE
                                ) as WifiManager
                            // The network is disabled by the connection's network id and then
                            // disconnected. No refresh is scheduled here; the list updates only
                            // when wifiReceiver's broadcast reaches onEvent.
                            val wifiInfo: WifiInfo = wifiManager.connectionInfo
                            wifiManager.disableNetwork(wifiInfo.getNetworkId())
                            wifiManager.disconnect()
                        }

                        override fun onCancel() {
                        }
                    })
                    show()
                }
            } else {
                // A capabilities string of exactly "[ESS]" or empty is treated as an open network
                // and joined without asking for a password.
                if (scanResults[position].capabilities == "[ESS]" || scanResults[position].capabilities == "") {
                    requireView().findViewById<TextView>(R.id.tv_state).text =
                        resources.getString(R.string.connecting)
                    val wifiManager =
                        PcApplication.getApplication().applicationContext.getSystemService(
                            Context.WIFI_SERVICE
                        ) as WifiManager
                    val wifiConfig: WifiConfiguration =
                        WifiUtils.configureWifi(
                            activity,
                            scanResults[position].SSID,
                            "",
                            WifiUtils.getSecurityType(
                                scanResults[position]
                            )
                        )
                    var netId: Int = wifiConfig.networkId //获取网络id,-1则网络配置不存在
                    if (netId == -1) {
                        netId = wifiManager.addNetwork(wifiConfig) //新增网络设置。返回值为新添加设置的网络Id。如果值为-1则表示mWifiConfig错误
                    }
                    // The second argument of enableNetwork is attemptConnect. A true result only
                    // means the request was accepted, so the list is reread after one second to
                    // show the actual state.
                    val isSuccess = wifiManager.enableNetwork(netId, true)
                    LogUtils.e("success", isSuccess)
                    if (isSuccess) {
                        handler.sendEmptyMessageDelayed(100, 1000)
                    } else {
                        // On failure in this open-network path only a toast is shown. tv_state
                        // keeps the connecting text until the next list refresh clears it.
                        ToastHelper.showShort(resources.getString(R.string.connect_fail))
                    }
                } else {

                    // The password dialog is built only while a context exists; otherwise the tap
                    // does nothing.
                    val wifiPwdDialog = context?.let { WifiPwdDialog(it) }
                    wifiPwdDialog?.setConfirmListener(object : WifiPwdDialog.OnClickListener {
                        override fun onConfirm(pwd: String?) {
                            val ssid = scanResults[position].SSID
                            // pwd!! requires the dialog to hand back a non-null string; the
                            // entered text is trimmed before it is used.
                            val pwd = pwd!!.trim()

                            LogUtils.e("wifi", "SDK_INT: ${Build.VERSION.SDK_INT},Q: ${Build.VERSION_CODES.Q}")

                            // From API 29 the WifiConfiguration methods addNetwork and
                            // enableNetwork are deprecated and have no effect for ordinary apps,
                            // so on those versions this branch only shows a toast.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                ToastHelper.showShort("WiFi连接失败，请手动连接")
                            } else {
                                requireView().findViewById<TextView>(R.id.tv_state).text =
                                    resources.getString(R.string.connecting)
                                val type: Int = WifiUtils.getSecurityType(
                                    scanResults[position]
                                )
                                val ssid = scanResults[position].SSID
                                LogUtils.e("wifi", "type: $type,SSID: $ssid")
                                // Security type 0 is configured with an empty password, as in the
                                // open-network branch; every other type uses the trimmed password
                                // the user entered.
                                if (type == 0) {
                                    val wifiManager =
                                        PcApplication.getApplication().applicationContext.getSystemService(
                                            Context.WIFI_SERVICE
                                        ) as WifiManager
                                    val wifiConfig: WifiConfiguration =
                                        WifiUtils.configureWifi(
                                            activity,
                                            ssid,
                                            "",
                                            type
                                        )
                                    var netId: Int =
                                        wifiConfig.networkId //获取网络id,-1则网络配置不存在
                                    if (netId == -1) {
                                        netId =
                                            wifiManager.addNetwork(wifiConfig) //新增网络设置。返回值为新添加设置的网络Id。如果值为-1则表示mWifiConfig错误
                                    }
                                    val isSuccess = wifiManager.enableNetwork(netId, true)
                                    LogUtils.e("success", isSuccess)
                                    if (isSuccess) {
                                        handler.sendEmptyMessageDelayed(100, 1000)
                                    } else {
                                        // Unlike the open-network path, a failure here also writes
                                        // the failure text into tv_state.
                                        requireView().findViewById<TextView>(R.id.tv_state).text =
                                            resources.getString(R.string.connect_fail)
                                        ToastHelper.showShort(resources.getString(R.string.connect_fail))
                                    }
                                } else {
                                    val wifiManager =
                                        PcApplication.getApplication().applicationContext.getSystemService(
                                            Context.WIFI_SERVICE
                                        ) as WifiManager
                                    val wifiConfig: WifiConfiguration =
                                        WifiUtils.configureWifi(
                                            activity,
                                            ssid,
                                            pwd.trim(),
                                            type
                                        )
                                    var netId: Int =
                                        wifiConfig.networkId //获取网络id,-1则网络配置不存在
                                    if (netId == -1) {
                                        netId =
                                            wifiManager.addNetwork(wifiConfig) //新增网络设置。返回值为新添加设置的网络Id。如果值为-1则表示mWifiConfig错误
                                    }
                                    val isSuccess = wifiManager.enableNetwork(netId, true)
                                    LogUtils.e("wifi", "isSuccess: $isSuccess,netId: $netId")
                                    if (isSuccess) {
                                        handler.sendEmptyMessageDelayed(100, 1000)
                                    } else {
                                        requireView().findViewById<TextView>(R.id.tv_state).text =
                                            resources.getString(R.string.connect_fail)
                                        ToastHelper.showShort(resources.getString(R.string.connect_fail))
                                    }
                                }
                            }

                        }
                    })
                    wifiPwdDialog?.show()
                }
            }
        }
    }

    /**
     * 将byte格式化成保留一位小数的kb单位
     */
    private fun formatKb(b: Int): String {
        // Integer division by 1024 drops the remainder before formatting: 1536 gives 1 and then
        // "1.0". The pattern has no required integer digit, so a result of 0 formats as ".0".
        val kb = b / 1024
        return DecimalFormat("###.0").format(kb)
    }

    /**
     * 清空wifi列表
     */
    private fun clearWifiList() {
        // Empties the shared list in place and notifies the adapter, so the list view redraws with
        // no rows.
        scanResults.clear()
        wifiAdapter?.notifyDataSetChanged()
    }

    /**
     * Removes the stored token, the WeChat entries and the app-store entries, resets the
     * AppConstants flags, sets boxstate to "0" and writes the updated logInfo back as JSON under
     * key_parameter. It then ends the process through restartApp.
     */
    fun clearLoginData() {
        try {
            SpUtils.getInstance().remove("token")
            SpUtils.getInstance().remove("key_wechat_data")
            SpUtils.getInstance().remove("key_wechat_login")
            SpUtils.getInstance().remove("appstore")
            SpUtils.getInstance().remove("appstoreZh")
            AppConstants.initialized = false
            AppConstants.searchText = ""
            val logInfo = KTVControlUtils.getInstance().logInfo
            // On the next doBusiness a boxstate of "0" shows the mPasswordSet tab and hides mZxzh.
            logInfo.data.parameters.boxstate = "0"
            val logInfo1 = Gson().toJson(KTVControlUtils.getInstance().logInfo)
            SpUtils.getInstance().put("key_parameter", logInfo1, true)
            // restartApp ends the process, so every preference write has to be issued before this
            // call.
            restartApp()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 退出应用商店模式
     */
    fun exitAppstoreMode() {
        // Resetting initialized to false sends refreshPasswordFields and btnModify back to their
        // normal-account branches.
        try {
            SpUtils.getInstance().remove("appstore")
            SpUtils.getInstance().remove("appstoreZh")
            AppConstants.initialized = false
            AppConstants.searchText = ""
            (activity as HomeActivity?)!!.updateVideoScale()
            activity!!.onBackPressed()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Collects file names from the folder into one string such as "'song01abc','song02abc'," and
     * stores it under key_local_name. If the path does not exist, is not a directory, or listFiles
     * returns null, the stored value is left unchanged. A null path makes the File constructor
     * throw a NullPointerException.
     */
    fun saveLocalSongNames(pPath: String?) {
        var pStr = ""
        val pFile = File(pPath)
        if (pFile.exists()) {
            if (pFile.isDirectory) {
                val list: Array<File> = pFile.listFiles() ?: return
                for (file in list) {
                    if (file.isFile) {
                        val fileName: String = file.name
                        // Each skip check uses indexOf, so a marker anywhere in the name excludes
                        // the file, not only at the end.
                        if (fileName.indexOf(".download") != -1) {
                            //拷贝中的不要
                        } else if (fileName.indexOf(".Bj") != -1) {
                        } else if (fileName.indexOf(".mp3") != -1) {
                        } else {
                            // The length test counts the full name before ".krc" is removed:
                            // "12345678.krc" (12 chars) is kept as '12345678', while "song.mp4" (8
                            // chars) is dropped.
                            if (fileName.length > 8) {
                                if (fileName.indexOf(".krc") != -1) {
                                    // replace removes every ".krc" occurrence in the name, not
                                    // only the extension.
                                    pStr += "'" + fileName.replace(".krc", "") + "',"
                                } else {
                                    // Other files keep their extension. Every entry, including the
                                    // last, is followed by a comma.
                                    pStr += "'$fileName',"
                                }
                            }
                        }
                    }
                }
                LogUtils.e("开机", "本地文件: $pStr")
                SpUtils.getInstance().put("key_local_name", pStr, true)
            }
        }
    }

    /**
     * Fills the account fields on the password tab. It is called when that tab is clicked and
     * after a successful registration.
     */
    fun refreshPasswordFields() {
        if (!AppConstants.initialized) {
            val bindAccount =
                KTVControlUtils.getInstance().logInfo.data.parameters.bindAccount

            // With no bound account, the empty first field gets focus and the keyboard. Otherwise
            // the bound name is shown and both fields are locked until btnModify unlocks them.
            if (TextUtils.isEmpty(bindAccount)) {
                KeyboardUtils.showKeyboardDelayed(requireView().findViewById(R.id.etNewPw))
                requireView().findViewById<EditText>(R.id.etNewPw).requestFocus()
            } else {
                requireView().findViewById<EditText>(R.id.etNewPw).setText(bindAccount)
                requireView().findViewById<EditText>(R.id.etNewPw).isEnabled = false
                requireView().findViewById<EditText>(R.id.etNewPwSecond).isEnabled = false
                requireView().findViewById<TextView>(R.id.mPwTitle).text = bindAccount
            }
        } else {
            // While initialized is true, the app-store user name held in AppConstants.searchText
            // is shown in place of the bound account.
            val j1 = AppConstants.searchText
            requireView().findViewById<EditText>(R.id.etNewPw).setText(j1)
            requireView().findViewById<TextView>(R.id.mPwTitle).text = j1
            // In this state btnModify calls exitAppstoreMode, and this label reflects that.
            requireView().findViewById<TextView>(R.id.mtxtxg).text = "退出"

        }
    }

    /**
     * used = total - available, both from StorageUtils. The saved limit shows 2 when
     * key_save_container is unset.
     */
    fun refreshStorageMode() {
        // Used space is total minus available: with 64 total and 16 available, formatGb(48f)
        // prints "48.0".
        requireView().findViewById<TextView>(R.id.yiyong).text =
            resources.getString(R.string.use) + "：" + formatGb(
                (StorageUtils.getExternalTotalGb() - StorageUtils.getExternalAvailableGb()).toFloat()
            ) + "G"
        requireView().findViewById<TextView>(R.id.rongliang).text =
            resources.getString(R.string.all) + "：" + StorageUtils.getExternalTotalGb() + "G"
        requireView().findViewById<ProgressBar>(R.id.mProgress).progress =
            ((StorageUtils.getExternalTotalGb() - StorageUtils.getExternalAvailableGb()) / StorageUtils.getExternalTotalGb() * 100).toInt()
        // This is the same limit that save_down and save_up change, with the same default of 2.
        requireView().findViewById<TextView>(R.id.save_container).text =
            resources.getString(R.string.save) + "：（" + SpUtils.getInstance()
                .getInt("key_save_container", 2) + "G）"
    }

    /**
     * Opens the system folder grant for rootPath's volume and delivers the result to
     * onActivityResult under request code 8000.
     */
    fun requestStorageAccess(context: Context, rootPath: String?) {
        LogUtils.e("权限：" + Build.VERSION.SDK_INT)
        var intent: Intent? = null
        // StorageManager.getStorageVolume(File) needs API 24. Below that, or when no volume
        // matches rootPath, the generic ACTION_OPEN_DOCUMENT_TREE picker is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val storageManager = context.getSystemService(StorageManager::class.java)
            val volume = storageManager.getStorageVolume(File(rootPath))
            LogUtils.e("路径：" + "volume: $volume")
            if (volume != null) {
                // Below API 29 createAccessIntent(null) asks for the whole volume; from API 29
                // createOpenDocumentTreeIntent opens the tree picker on that volume.
                intent = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    volume.createAccessIntent(null)
                } else {
                    volume.createOpenDocumentTreeIntent()
                }
            }
            LogUtils.e("路径：" + "intent: $intent")
        }
        // 8000 must stay equal to the code checked in onActivityResult, or the grant is never
        // saved.
        startActivityForResult(
            intent ?: Intent(Intent.ACTION_OPEN_DOCUMENT_TREE),
            8000
        )
    }

    /**
     * 展示重新授权弹窗
     */
    fun showPermissionDialog() {
        // The positive button opens the XXPermissions settings page for WRITE_EXTERNAL_STORAGE
        // only. The dialog has no negative button.
        val permissions: MutableList<String> = ArrayList()
        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE")
        // Throws a NullPointerException when the fragment has no activity.
        AlertDialog.Builder(activity ?: throw NullPointerException())
            .setTitle(R.string.common_permission_alert)
            .setMessage("重新授权APP需要的权限!")
            .setPositiveButton(
                R.string.common_permission_goto
            ) { dialog, which ->
                dialog.dismiss()
                XXPermissions.startPermissionActivity(activity, permissions)
            }
            .show()
    }

    /**
     * 展示账号注销弹窗
     */
    fun showLogoutDialog() {
        (this.activity as BaseActivity? ?: throw NullPointerException()).showMessageDialog(
            "特别提醒:\n注销账号,你将失去所有数据,并将无法找回!",
            "确定注销",
            "取消",
            object : DialogClickListener {
                // doLeft dismisses the message dialog and then starts the logout request.
                override fun doLeft() {
                    (this@AddSongSettingFragment.activity as BaseActivity? ?: throw NullPointerException()).dismissMessageDialog()
                    requestLogout()
                }

                override fun doMiddle() {
                }

                // doRight only dismisses the dialog; doMiddle does nothing.
                override fun doRight() {
                    (this@AddSongSettingFragment.activity as BaseActivity? ?: throw NullPointerException()).dismissMessageDialog()
                }
            })
    }

    /**
     * 使用外部存储模式
     */
    fun useInternalStorage() {
        // Stores mode "1", which refreshStorageModeState maps to mStorageTypeSecond. This is
        // called from onEvent 2049 after a folder grant, and directly when the second option needs
        // no grant. The proxy cache root comes from prepareDir, while the song list is read from
        // the folder that initStoragePath returns.
        SpUtils.getInstance().putString("key_storage_mode", "1")
        val pcrootPath = StorageUtils.prepareDir(
            StorageUtils.songFolderName,
            PcApplication.getApplication()
        )
        // The proxy cache server is pointed at the new root before the labels refresh and the song
        // names are scanned.
        PcApplication.setProxyCacheServer(activity, pcrootPath)
        refreshStorageMode()
        saveLocalSongNames(
            StorageUtils.initStoragePath(
                StorageUtils.songFolderName,
                PcApplication.getApplication()
            )
        )
    }

    @SuppressLint("MissingPermission")
    override fun doBusiness() {
        try {
            KeyboardUtils.isLargeScreen(activity)

            // boxstate "0" shows the password tab and hides the account logout item; any other
            // value does the reverse.
            if (KTVControlUtils.getInstance().logInfo.data.parameters.boxstate.equals("0")) {
                requireView().findViewById<LinearLayout>(R.id.mPasswordSet).visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.mZxzh).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.mPasswordSet).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.mZxzh).visibility = View.VISIBLE
            }
            // The system keyboard is suppressed for the on-screen message field. delete_img
            // removes characters by sending DEL key events, and confirm_img stores the text under
            // "danmu", which is read back here.
            InputUtils.disableSoftInput(requireView().findViewById(R.id.inputText))
            requireView().findViewById<RadiusEditText>(R.id.inputText)
                .setText(SpUtils.getInstance().getString("danmu"))
            requireView().findViewById<TextView>(R.id.mDevice).text =
                KTVControlUtils.getInstance().deviceKey
            // getIpAddress is called twice: once to test for an empty result and once for the
            // text. Empty shows the check_net string.
            requireView().findViewById<TextView>(R.id.mIP).text = if (TextUtils.isEmpty(
                    DeviceUtils.getIpAddress(
                        activity
                    )
                )
            ) {
                resources.getString(R.string.check_net)
            } else {
                DeviceUtils.getIpAddress(activity)
            }
            // An empty product name falls back to the literal "sampleapp".
            if (!TextUtils.isEmpty(SignUtils.getProductName())) {
                requireView().findViewById<TextView>(R.id.mQudao).text =
                    SignUtils.getProductName()
            } else {
                requireView().findViewById<TextView>(R.id.mQudao).text = "sampleapp"
            }

            requireView().findViewById<TextView>(R.id.mVersion).text =
                AppUtils.getVersion()
            requireView().findViewById<TextView>(R.id.mDNS).text =
                NetworkUtils2.getSystemDns()
            // The netmask is read from the interface named eth0 only.
            requireView().findViewById<TextView>(R.id.mLowNet).text =
                NetworkUtils2.getInterfaceNetmask("eth0")
            requireView().findViewById<TextView>(R.id.mGayWay).text =
                NetworkUtils2.getDefaultGateway()
            requireView().findViewById<TextView>(R.id.mSystemIP).text =
                DeviceUtils.getIpAddress(activity)
            requireView().findViewById<TextView>(R.id.mDatabaseVersion).text =
                SpUtils.getInstance().getString("database_version")
            requireView().findViewById<TextView>(R.id.mMemory).text =
                SystemInfoUtils.getAvailableMemory(activity).toString() + "G"
            requireView().findViewById<TextView>(R.id.mStorage).text =
                StorageUtils.getExternalAvailableGb().toString() + "G"
            // Starts the CPU label loop at once; the handler then repeats it every 3000 ms while
            // the view exists.
            handler.sendEmptyMessage(0)
            // The counts arrive through callbacks, possibly after the view is gone, so each one
            // looks up its view through the nullable view before calling requireView.
            ClassInfoRepository.countSingers(object : CountCallBack {
                override fun onCallBack(data: Int) {
                    if (view?.findViewById<View>(R.id.mSingerCount) != null) {
                        requireView().findViewById<TextView>(R.id.mSingerCount)
                            ?.setText(data.toString())
                    }
                }
            })


            ClassInfoRepository.countSongs(object : CountCallBack {
                override fun onCallBack(data: Int) {
                    if (view?.findViewById<View>(R.id.mSongCount) != null) {
                        requireView().findViewById<TextView>(R.id.mSongCount)
                            ?.setText(data.toString())
                    }
                }
            })
            // The local server radio is checked by default each time, so mPingStart targets the
            // host of Address.HOST unless the user picks another radio.
            requireView().findViewById<RadioButton>(R.id.mLocalServer).isChecked = true
            // Saved states are applied before each listener is attached, so restoring them does
            // not run onCheckedChanged or post events. key_score, key_speech and key_wifi are
            // string flags "1" or "0"; key_qrcode and key_delete_song are booleans.
            if (SpUtils.getInstance().getString("key_score", "0") == "1") {
                requireView().findViewById<CheckBox>(R.id.scoreCB).isChecked = true
            }
            requireView().findViewById<CheckBox>(R.id.scoreCB).setOnCheckedChangeListener(this)
            if (SpUtils.getInstance().getString("key_speech", "0") == "1") {
                requireView().findViewById<CheckBox>(R.id.speechCB).isChecked = true
            }
            requireView().findViewById<CheckBox>(R.id.speechCB).setOnCheckedChangeListener(this)
            if (SpUtils.getInstance().getBoolean("key_qrcode", true)) {
                requireView().findViewById<CheckBox>(R.id.codeCB).isChecked = true
            }
            requireView().findViewById<CheckBox>(R.id.codeCB).setOnCheckedChangeListener(this)

            LogUtils.e("tag", "getAPNType: ${WifiUtils.getNetworkType(activity)}")
            if (SpUtils.getInstance().getString("key_wifi", "1") == "1") {
                requireView().findViewById<CheckBox>(R.id.net_wifi).isChecked = true
            }
            requireView().findViewById<CheckBox>(R.id.net_wifi).setOnCheckedChangeListener(this)

            // These defaults (50, 60 and 80) must match the defaults used by the step buttons in
            // onWidgetClick, or the label and the stepping would start from different values.
            requireView().findViewById<TextView>(R.id.play_voice).text =
                resources.getString(R.string.moren_dianbo) + ":(" + SpUtils.getInstance()
                    .getInt("key_play_voice", 50) + ")"
            requireView().findViewById<TextView>(R.id.gongbo_voice).text =
                resources.getString(R.string.moren_yinliang) + ":(" + SpUtils.getInstance()
                    .getInt("key_gongbo_voice", 60) + ")"
            requireView().findViewById<TextView>(R.id.record_voice).text =
                resources.getString(R.string.record_yinliang) + ":(" + SpUtils.getInstance()
                    .getInt("key_record_voice", 80) + ")"

            ClassInfoRepository.countLocalSongs(object : CountCallBack {
                override fun onCallBack(data: Int) {
                    // This callback also requires an attached activity before it touches the view.
                    if (activity != null && view?.findViewById<View>(R.id.local_song) != null) {
                        requireView().findViewById<TextView>(R.id.local_song)
                            ?.setText(data.toString())
                    }

                }
            })
            requireView().findViewById<CheckBox>(R.id.delete_song_cb).isChecked =
                SpUtils.getInstance().getBoolean("key_delete_song", true)
            requireView().findViewById<CheckBox>(R.id.delete_song_cb)
                .setOnCheckedChangeListener(this)
            // The default "2" checks the third radio; an unknown stored value checks none. The
            // radios are set before the group listener below is attached, so no event is posted
            // here.
            when (SpUtils.getInstance().getString("key_pre_download", "2")) {
                "0" -> {
                    requireView().findViewById<RadioButton>(R.id.mPlayTypeFirst).isChecked = true
                }

                "1" -> {
                    requireView().findViewById<RadioButton>(R.id.mPlayTypeSecond).isChecked = true
                }

                "2" -> {
                    requireView().findViewById<RadioButton>(R.id.mPlayTypeThird).isChecked = true
                }
            }

            // Each choice stores its mode in key_pre_download. The first and third both post 2003
            // and differ only in the stored value; the second posts 2021.
            requireView().findViewById<RadioGroup>(R.id.mPlayType)
                .setOnCheckedChangeListener { group, checkedId ->
                    when (checkedId) {
                        requireView().findViewById<RadioButton>(R.id.mPlayTypeFirst).id -> {
                            LogUtils.d("播放类型", "边下边播")
                            SpUtils.getInstance().putString("key_pre_download", "0")
                            EventBus.getDefault().post(EventMessage<Any>(2003))
                        }

                        requireView().findViewById<RadioButton>(R.id.mPlayTypeSecond).id -> {
                            LogUtils.d("播放类型", "下完再播")
                            SpUtils.getInstance().putString("key_pre_download", "1")
                            EventBus.getDefault().post(EventMessage<Any>(2021))
                        }

                        requireView().findViewById<RadioButton>(R.id.mPlayTypeThird).id -> {
                            LogUtils.d("播放类型", "智能播放，前两者之和")
                            SpUtils.getInstance().putString("key_pre_download", "2")
                            EventBus.getDefault().post(EventMessage<Any>(2003))
                        }
                    }
                }

            // The storage group starts hidden with the grant button shown. refreshStorageModeState
            // may reverse this, and it runs before the group listener is attached, so restoring
            // the checked radio here does not switch storage.
            requireView().findViewById<RadioGroup>(R.id.mStorageType).visibility = View.GONE
            requireView().findViewById<Button>(R.id.mBtnSq).visibility = View.VISIBLE
            refreshStorageModeState()

            requireView().findViewById<RadioGroup>(R.id.mStorageType)
                .setOnCheckedChangeListener { _, checkedId ->
                    when (checkedId) {
                        requireView().findViewById<RadioButton>(R.id.mStorageTypeFirst).id -> {
                            // Unlike useInternalStorage, the first option takes the cache root and
                            // the scanned song folder from the same initStoragePath result.
                            SpUtils.getInstance().putString("key_storage_mode", "0")
                            //插播存放路径
                            val pcrootPath =
                                StorageUtils.initStoragePath(
                                    StorageUtils.songFolderName,
                                    activity
                                )
                            PcApplication.setProxyCacheServer(activity, pcrootPath)
                            refreshStorageMode()
                            saveLocalSongNames(pcrootPath)
                        }

                        // With no root path nothing happens: the second button stays checked but
                        // key_storage_mode is unchanged. When needsAccess is true the system folder
                        // picker opens, and the switch happens in onActivityResult. Otherwise
                        // storage is switched at once.

                        requireView().findViewById<RadioButton>(R.id.mStorageTypeSecond).id -> {
                            val rootPath = ExternalStorageUtils.getStoragePath(activity)
                            LogUtils.e("外部存储", "rootPath: $rootPath")
                            if (!TextUtils.isEmpty(rootPath)) {
                                val needsAccess = ExternalStorageUtils.needsTreeAccess(activity, rootPath)
                                LogUtils.e("外部存储", "ttt: $needsAccess")
                                if (needsAccess) {
                                    activity?.let { requestStorageAccess(it, rootPath) }
                                } else {
                                    useInternalStorage()
                                }
                            }
                        }
                    }
                }

            // The state row is shown only when Address.HOST contains the literal marker tested
            // here.
            if (Address.HOST.indexOf("demohost") != -1) {
                requireView().findViewById<RelativeLayout>(R.id.mState).visibility = View.VISIBLE
            } else {
                requireView().findViewById<RelativeLayout>(R.id.mState).visibility = View.GONE
            }
        } catch (e: Exception) {
            LogUtils.e("设置", "e：" + e.message)
        }
        // performClick runs the click listener that setListener attached to the side item, so the
        // chosen tab opens as if it had been tapped.
        when (index) {
            "0" -> {
                requireView().findViewById<LinearLayout>(R.id.mShow).performClick()
            }

            "1" -> {
                requireView().findViewById<LinearLayout>(R.id.mSystem).performClick()

            }

            "2" -> {
                requireView().findViewById<LinearLayout>(R.id.mBasic).performClick()
            }

            "3" -> {
                requireView().findViewById<LinearLayout>(R.id.mPlay).performClick()
            }

            "4" -> {
                requireView().findViewById<LinearLayout>(R.id.mNetwork).performClick()
            }

            "5" -> {
                requireView().findViewById<LinearLayout>(R.id.mPasswordSet).performClick()
            }
        }
        // key_wechat_data is parsed as JSON and its unionid field is shown. Malformed JSON or a
        // missing field throws JSONException, which is printed and leaves the label unchanged.
        val weChatData = SpUtils.getInstance().getString("key_wechat_data", "")
        if (weChatData != "") {
            try {
                val wechat = JSONObject(weChatData)
                requireView().findViewById<TextView>(R.id.mUserNumber)
                    .setText(wechat.getString("unionid"))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Events 1047 and 1050 arrive through wifiReceiver while the view exists, and 2049 and 2050
     * come from onActivityResult. A null event or any other code matches no branch.
     */
    override fun onEvent(event: EventMessage<*>?) {
        when (event?.code) {
            1050 -> {
                ToastHelper.showShort(resources.getString(R.string.connected))
                refreshWifiList()
            }

            1047 -> {
                refreshWifiList()
            }

            2049 -> {
                useInternalStorage()
            }

            2050 -> {
                // Checking the first radio runs the storage group listener, which stores mode "0"
                // and moves the cache to the first path. The listener only runs if the check
                // changes the selection.
                requireView().findViewById<RadioButton>(R.id.mStorageTypeFirst).isChecked = true
                refreshStorageMode()
            }
        }
    }

    /**
     * Handles only request code 8000 from requestStorageAccess. With a returned tree URI, the
     * grant is stored for rootPath and the switch goes through event 2049. A cancelled picker
     * offers a retry dialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.e("权限", "requestCode: $requestCode,resultCode: ${resultCode}data: $data")
        if (requestCode == 8000) {
            val rootPath = ExternalStorageUtils.getStoragePath(activity)
            // A cancelled picker returns no data or no URI, which leads to the retry dialog.
            if (data != null && data.data != null) {
                val uri = data.data
                LogUtils.e("存储", "activity: $activity,rootPath: $rootPath,uri: $uri")
                ExternalStorageUtils.saveTreeAccess(activity, rootPath, uri)
                // The switch is not applied directly here: onEvent's 2049 branch calls
                // useInternalStorage.
                EventBus.getDefault().post(EventMessage<Any>(2049))
            } else {
                ConfirmAddSongDialog(
                    activity ?: throw NullPointerException(),
                    R.style.dialog_fragment_style
                ).apply {
                    // Confirming reopens the folder grant; cancelling posts 2050, which puts the
                    // first storage option back.
                    setTipType(18)
                    setConfirmListener(object : ConfirmAddSongDialog.OnClickListener {
                        override fun onConfirm() {
                            requestStorageAccess(
                                activity ?: throw NullPointerException(),
                                rootPath
                            )
                        }

                        override fun onCancel() {
                            EventBus.getDefault().post(EventMessage<Any>(2050))
                        }
                    })
                    show()
                }
            }
        }
    }

    /**
     * Tells the checkboxes apart by comparing buttonView.id with the id of each view found by
     * findViewById. It stores the new state and posts an event, except for delete_song_cb, which
     * posts none.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val id = buttonView.id
        if (id == requireView().findViewById<CheckBox>(R.id.scoreCB).id) {
            if (isChecked) {
                SpUtils.getInstance().putString("key_score", "1")
            } else {
                SpUtils.getInstance().putString("key_score", "0")
            }
            EventBus.getDefault().post(EventMessage(1029, null))
        } else {
            // Turning speech off also calls setPlayFlag(false) before event 1030 is posted.
            if (id == requireView().findViewById<CheckBox>(R.id.speechCB).id) {
                if (isChecked) {
                    SpUtils.getInstance().putString("key_speech", "1")
                } else {
                    SpUtils.getInstance().putString("key_speech", "0")
                    //停止
                    KTVControlUtils.getInstance().setPlayFlag(false)
                }
                EventBus.getDefault().post(EventMessage(1030, null))
            } else {
                // The QR code flag posts different events for on (1039, with an empty string) and
                // off (1025).
                if (id == requireView().findViewById<CheckBox>(R.id.codeCB).id) {
                    if (isChecked) {
                        SpUtils.getInstance().putBoolean("key_qrcode", true)
                        EventBus.getDefault().post(EventMessage(1039, ""))
                    } else {
                        SpUtils.getInstance().putBoolean("key_qrcode", false)
                        EventBus.getDefault().post(EventMessage<String>(1025))
                    }
                } else {
                    if (id == requireView().findViewById<CheckBox>(R.id.net_wifi).id) {
                        if (isChecked) {
                            SpUtils.getInstance().putString("key_wifi", "1")
                        } else {
                            SpUtils.getInstance().putString("key_wifi", "0")
                        }
                        EventBus.getDefault().post(EventMessage<String>(1031))
                    } else {
                        if (id == requireView().findViewById<CheckBox>(R.id.delete_song_cb).id) {
                            if (isChecked) {
                                SpUtils.getInstance().putBoolean("key_delete_song", true)
                            } else {
                                SpUtils.getInstance().putBoolean("key_delete_song", false)
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Stops the CPU loop and any running ping. Pending message 100 has already been removed in
     * onDestroyView.
     */
    override fun onDestroy() {
        handler.removeMessages(0)
        pinger.cancel()
        super.onDestroy()
    }

    override fun onWidgetClick(view: View?) {
        when (view?.id) {
            R.id.delete_img -> {
                // A down/up pair of DEL key events deletes one character at the cursor, like a
                // keyboard backspace.
                val keyEvent = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
                val keyUp = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)
                requireView().findViewById<RadiusEditText>(R.id.inputText)
                    .onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent)
                requireView().findViewById<RadiusEditText>(R.id.inputText)
                    .onKeyUp(KeyEvent.KEYCODE_DEL, keyUp)
            }

            R.id.confirm_img -> {
                SpUtils.getInstance()
                    .putString("danmu", requireView().findViewById<RadiusEditText>(R.id.inputText).text.toString())
                ToastHelper.showShort("设置成功")
            }

            // updateVideoScale runs before back navigation. A missing activity throws a
            // NullPointerException, and it is not caught here.
            R.id.mBack -> {
                (activity as HomeActivity? ?: throw NullPointerException()).updateVideoScale()
                activity?.onBackPressed()
            }

            R.id.mZxzh -> {
                showLogoutDialog()
            }

            R.id.mPermission -> XXPermissions.startPermissionActivity(activity, "")
            // Each of the six tab branches gives its own side item the show_bg background, clears
            // the other five, and shows only its own container. findViewById casts to the type
            // written here, so the types must match the layout: mShowContainer is a LinearLayout
            // and the other containers are RelativeLayouts.
            R.id.mShow -> {
                requireView().findViewById<LinearLayout>(R.id.mShow).background =
                    resources.getDrawable(R.mipmap.show_bg)
                requireView().findViewById<LinearLayout>(R.id.mSystem).background = null
                requireView().findViewById<LinearLayout>(R.id.mBasic).background = null
                requireView().findViewById<LinearLayout>(R.id.mPlay).background = null
                requireView().findViewById<LinearLayout>(R.id.mNetwork).background = null
                requireView().findViewById<LinearLayout>(R.id.mPasswordSet).background = null
                requireView().findViewById<LinearLayout>(R.id.mShowContainer).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.mSystemContainer).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.mBasicContainer).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.mPlayContainer).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.mNetContainer).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.mPwContainer).visibility = View.GONE
            }

            R.id.mSystem -> {
                requireView().findViewById<LinearLayout>(R.id.mShow).background = null
                requireView().findViewById<LinearLayout>(R.id.mSystem).background =
                    resources.getDrawable(R.mipmap.show_bg)
                requireView().findViewById<LinearLayout>(R.id.mBasic).background = null
                requireView().findViewById<LinearLayout>(R.id.mPlay).background = null
                requireView().findViewById<LinearLayout>(R.id.mNetwork).background = null
                requireView().findViewById<LinearLayout>(R.id.mPasswordSet).background = null
                requireView().findViewById<LinearLayout>(R.id.mShowContainer).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.mSystemContainer).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.mBasicContainer).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.mPlayContainer).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.mNetContainer).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.mPwContainer).visibility = View.GONE
            }

            R.id.mBtnSq -> {
                requestStoragePermission()
            }

            R.id.mBasic -> {
                requireView().findViewById<LinearLayout>(R.id.mShow).background = null
                requireView().findViewById<LinearLayout>(R.id.mSystem).background = null
                requireView().findViewById<LinearLayout>(R.id.mBasic).background =
                    resources.getDrawable(R.mipmap.show_bg)
                requireView().findViewById<LinearLayout>(R.id.mPlay).background = null
                requireView().findViewById<LinearLayout>(R.id.mNetwork).background = null
                requireView().findViewById<LinearLayout>(R.id.mPasswordSet).background = null
                requireView().findViewById<LinearLayout>(R.id.mShowContainer).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.mSystemContainer).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.mBasicContainer).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.mPlayContainer).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.mNetContainer).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.mPwContainer).visibility = View.GONE
            }

            R.id.mPlay -> {
                requireView().findViewById<LinearLayout>(R.id.mShow).background = null
                requireView().findViewById<LinearLayout>(R.id.mSystem).background = null
                requireView().findViewById<LinearLayout>(R.id.mBasic).background = null
                requireView().findViewById<LinearLayout>(R.id.mPlay).background =
                    resources.getDrawable(R.mipmap.show_bg)
                requireView().findViewById<LinearLayout>(R.id.mNetwork).background = null
                requireView().findViewById<LinearLayout>(R.id.mPasswordSet).background = null
                requireView().findViewById<LinearLayout>(R.id.mShowContainer).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.mSystemContainer).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.mBasicContainer).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.mPlayContainer).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.mNetContainer).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.mPwContainer).visibility = View.GONE
                // Opening the play tab also moves focus to the on-screen message field.
                requireView().findViewById<RadiusEditText>(R.id.inputText).requestFocus()
            }

            R.id.mNetwork -> {
                requireView().findViewById<LinearLayout>(R.id.mShow).background = null
                requireView().findViewById<LinearLayout>(R.id.mSystem).background = null
                requireView().findViewById<LinearLayout>(R.id.mBasic).background = null
                requireView().findViewById<LinearLayout>(R.id.mPlay).background = null
                requireView().findViewById<LinearLayout>(R.id.mNetwork).background =
                    resources.getDrawable(R.mipmap.show_bg)
                requireView().findViewById<LinearLayout>(R.id.mPasswordSet).background = null
                requireView().findViewById<LinearLayout>(R.id.mShowContainer).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.mSystemContainer).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.mBasicContainer).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.mPlayContainer).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.mNetContainer).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.mPwContainer).visibility = View.GONE
            }

            R.id.mPasswordSet -> {
                requireView().findViewById<LinearLayout>(R.id.mShow).background = null
                requireView().findViewById<LinearLayout>(R.id.mSystem).background = null
                requireView().findViewById<LinearLayout>(R.id.mBasic).background = null
                requireView().findViewById<LinearLayout>(R.id.mPlay).background = null
                requireView().findViewById<LinearLayout>(R.id.mNetwork).background = null
                requireView().findViewById<LinearLayout>(R.id.mPasswordSet).background =
                    resources.getDrawable(R.mipmap.show_bg)
                requireView().findViewById<LinearLayout>(R.id.mShowContainer).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.mSystemContainer).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.mBasicContainer).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.mPlayContainer).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.mNetContainer).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.mPwContainer).visibility = View.VISIBLE
                // The account fields are refilled each time this tab opens.
                refreshPasswordFields()
            }

            // Any running ping is cancelled before a new one starts, so only one runs at a time.
            R.id.mPingStart -> {
                pinger.cancel()
                val host = if (requireView().findViewById<RadioButton>(R.id.mLocalServer).isChecked) {
                    val uri = URI(Address.HOST)
                    uri.host
                } else if (requireView().findViewById<RadioButton>(R.id.mCloudDownload).isChecked) {
                    "song.cavca.net"
                } else if (requireView().findViewById<RadioButton>(R.id.mBaidu).isChecked) {
                    "www.baidu.com"
                } else {
                    ""
                }
                startPing(host)
            }

            R.id.mPingStop -> {
                pinger.cancel()
            }

            // Starts a touchscreen calibration activity in another package by its class name. If
            // that activity is absent, the exception is swallowed and the tap does nothing.
            R.id.chumopingjiaozheng -> {
                try {
                    val intent = Intent()
                    intent.setClassName(
                        "org.zeroxlab.util.tscal",
                        "org.zeroxlab.util.tscal.TSCalibration"
                    )
                    startActivity(intent)
                } catch (e: Exception) {
                }
            }

            // The volume steps by 5 within 0 to 100, starting from 50 when unset. 50 goes to 45. A
            // stored 3 cannot go down, because 3 - 5 is below 0.
            R.id.play_voice_down ->
                if ((SpUtils.getInstance().getInt("key_play_voice", 50) - 5) >= 0) {
                    SpUtils.getInstance().putInt(
                        "key_play_voice",
                        SpUtils.getInstance().getInt("key_play_voice", 50) - 5
                    )
                    requireView().findViewById<TextView>(R.id.play_voice).text =
                        resources.getString(R.string.moren_dianbo) + ":(" + SpUtils.getInstance()
                            .getInt("key_play_voice", 50) + ")"
                }

            R.id.play_voice_up ->
                if ((SpUtils.getInstance().getInt("key_play_voice", 50) + 5) <= 100) {
                    SpUtils.getInstance().putInt(
                        "key_play_voice",
                        SpUtils.getInstance().getInt("key_play_voice", 50) + 5
                    )
                    requireView().findViewById<TextView>(R.id.play_voice).text =
                        resources.getString(R.string.moren_dianbo) + ":(" + SpUtils.getInstance()
                            .getInt("key_play_voice", 50) + ")"
                }

            // Same stepping rule as the volume above, with a default of 60.
            R.id.gongbo_voice_down ->
                if ((SpUtils.getInstance().getInt("key_gongbo_voice", 60) - 5) >= 0) {
                    SpUtils.getInstance().putInt(
                        "key_gongbo_voice",
                        SpUtils.getInstance().getInt("key_gongbo_voice", 60) - 5
                    )
                    requireView().findViewById<TextView>(R.id.gongbo_voice).text =
                        resources.getString(R.string.moren_yinliang) + ":(" + SpUtils.getInstance()
                            .getInt("key_gongbo_voice", 60) + ")"
                }

            R.id.gongbo_voice_up ->
                if ((SpUtils.getInstance().getInt("key_gongbo_voice", 60) + 5) <= 100) {
                    SpUtils.getInstance().putInt(
                        "key_gongbo_voice",
                        SpUtils.getInstance().getInt("key_gongbo_voice", 60) + 5
                    )
                    requireView().findViewById<TextView>(R.id.gongbo_voice).text =
                        resources.getString(R.string.moren_yinliang) + ":(" + SpUtils.getInstance()
                            .getInt("key_gongbo_voice", 60) + ")"
                }

            // Same stepping rule again, with a default of 80.
            R.id.record_voice_down ->
                if ((SpUtils.getInstance().getInt("key_record_voice", 80) - 5) >= 0) {
                    SpUtils.getInstance().putInt(
                        "key_record_voice",
                        SpUtils.getInstance().getInt("key_record_voice", 80) - 5
                    )
                    requireView().findViewById<TextView>(R.id.record_voice).text =
                        resources.getString(R.string.record_yinliang) + ":(" + SpUtils.getInstance()
                            .getInt("key_record_voice", 80) + ")"
                }

            R.id.record_voice_up ->
                if ((SpUtils.getInstance().getInt("key_record_voice", 80) + 5) <= 100) {
                    SpUtils.getInstance().putInt(
                        "key_record_voice",
                        SpUtils.getInstance().getInt("key_record_voice", 80) + 5
                    )
                    requireView().findViewById<TextView>(R.id.record_voice).text =
                        resources.getString(R.string.record_yinliang) + ":(" + SpUtils.getInstance()
                            .getInt("key_record_voice", 80) + ")"
                }

            // The limit steps by 1 within 0 to 5000, starting from 2 when unset. The label rereads
            // the key without a default, which works because the key was written just before.
            R.id.save_down ->
                if ((SpUtils.getInstance().getInt("key_save_container", 2) - 1) >= 0) {
                    SpUtils.getInstance().putInt(
                        "key_save_container",
                        SpUtils.getInstance().getInt("key_save_container", 2) - 1
                    )
                    requireView().findViewById<TextView>(R.id.save_container).text =
                        resources.getString(R.string.save) + "：（" + SpUtils.getInstance()
                            .getInt("key_save_container") + "G）"
                }

            R.id.save_up ->
                if ((SpUtils.getInstance().getInt("key_save_container", 2) + 1) <= 5000) {
                    SpUtils.getInstance().putInt(
                        "key_save_container",
                        SpUtils.getInstance().getInt("key_save_container", 2) + 1
                    )
                    requireView().findViewById<TextView>(R.id.save_container).text =
                        resources.getString(R.string.save) + "：（" + SpUtils.getInstance()
                            .getInt("key_save_container") + "G）"
                }

            // The scan runs in the background, so the list is rebuilt from the results 2500 ms
            // later through message 100. Recent Android versions throttle scan requests, so the
            // rebuilt list may show cached results.
            R.id.btn_refresh -> {
                requireView().findViewById<TextView>(R.id.tv_state).text =
                    resources.getString(R.string.wifi_refreshing)
                val wifiManager =
                    PcApplication.getApplication().applicationContext.getSystemService(
                        Context.WIFI_SERVICE
                    ) as WifiManager
                wifiManager.startScan()
                handler.sendEmptyMessageDelayed(100, 2500)
            }

            // Locks the button and both fields, then sends a login with both trimmed entries. On
            // an error or a failed response only the button is unlocked, not the fields.
            R.id.btnConfirm -> {
                requireView().findViewById<ScaleContainer>(R.id.btnConfirm).isEnabled = false
                requireView().findViewById<EditText>(R.id.etNewPw).isEnabled = false
                requireView().findViewById<EditText>(R.id.etNewPwSecond).isEnabled = false
                val pw1 = requireView().findViewById<EditText>(R.id.etNewPw).text.toString().trim()
                val pw2 =
                    requireView().findViewById<EditText>(R.id.etNewPwSecond).text.toString().trim()
                LogUtils.e("注册: ", "pw1: $pw1")
                BoxApi.getInstance().login(object : TokenInfoCallback() {
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        ToastHelper.showShort("登录失败,请检查账号密码!")
                        LogUtils.e("注册失败: " + e!!.message)
                        requireView().findViewById<ScaleContainer>(R.id.btnConfirm).isEnabled = true
                    }

                    override fun onResponse(response: TokenInfo?, id: Int) {
                        // A null response, a null data or token, or isSuccess false counts as a
                        // failure.
                        if (response == null || response.data == null || response.data.token == null || !response.isSuccess) {
                            try {
                                // When response is null, the !! throws, and the catch logs that
                                // exception's message instead.
                                LogUtils.e("注册", "e: " + response!!.message)
                            } catch (e: Exception) {
                                LogUtils.e("注册", "e: " + e.message)
                            }
                            requireView().findViewById<ScaleContainer>(R.id.btnConfirm).isEnabled = true

                        } else {
                            // One fixed token value turns on app-store mode: the user name is
                            // stored under appstore and appstoreZh, the AppConstants flags are
                            // set, and btnConfirm stays disabled. Any other token binds the
                            // account.
                            if (response.data.token == "888888") {
                                SpUtils.getInstance().putBoolean("appstore", true)
                                SpUtils.getInstance().putString("appstoreZh", pw1)
                                AppConstants.initialized = true
                                AppConstants.searchText = pw1
                                requireView().findViewById<TextView>(R.id.mPwTitle).text =
                                    AppConstants.searchText
                                ToastHelper.showShort("登录成功,当前用户名为：$pw1")
                            } else {
                                //修改成功
                                ToastHelper.showShort("注册成功,当前用户名为：$pw1")
                                val logInfo = KTVControlUtils.getInstance().logInfo
                                // The bound name is written into logInfo and persisted under
                                // key_parameter. refreshPasswordFields then sees a non-empty
                                // bindAccount and keeps both fields locked.
                                logInfo.data.parameters.bindAccount = pw1
                                val logInfo1 = Gson().toJson(KTVControlUtils.getInstance().logInfo)
                                SpUtils.getInstance().put("key_parameter", logInfo1, true)
                                requireView().findViewById<TextView>(R.id.mPwTitle).text = pw1
                                refreshPasswordFields()
                                requireView().findViewById<ScaleContainer>(R.id.btnConfirm).isEnabled =
                                    true
                                // The parameters are fetched again; SystemParamCallback stores them and posts 2044.
                                BoxApi.getInstance().getParameters2(SystemParamCallback())
                            }
                        }
                    }
                }, pw1, pw2)
            }

            // In app-store mode the button leaves that mode. Otherwise it unlocks both fields so a
            // new account can be entered.
            R.id.btnModify -> {
                if (AppConstants.initialized) {
                    //应用商店模式 退出
                    exitAppstoreMode()
                } else {
                    requireView().findViewById<EditText>(R.id.etNewPw).isEnabled = true
                    requireView().findViewById<EditText>(R.id.etNewPwSecond).isEnabled = true
                    KeyboardUtils.showKeyboardDelayed(requireView().findViewById(R.id.etNewPw))
                    requireView().findViewById<EditText>(R.id.etNewPw).requestFocus()
                }
            }


        }
    }

    /**
     * 格式化成保留一位小数的字符串
     */
    fun formatGb(b: Float): String? {
        // Rounds to one decimal with DecimalFormat's default half-even rounding: 12.36f gives
        // "12.4". With no required integer digit, 0.5f gives ".5".
        return DecimalFormat("###.0").format(b)
    }

    /**
     * Each clickable item sends its clicks to this fragment, and onWidgetClick sorts them by view
     * id.
     */
    override fun setListener() {
        requireView().findViewById<LinearLayout>(R.id.mShow).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.mSystem).setOnClickListener(this)
        requireView().findViewById<ScaleContainer>(R.id.mPingStart).setOnClickListener(this)
        requireView().findViewById<ScaleContainer>(R.id.mPingStop).setOnClickListener(this)
        requireView().findViewById<ScaleContainer>(R.id.mBack).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.mPermission).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.mZxzh).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.mBtnSq).setOnClickListener(this)
        requireView().findViewById<RadiusEditText>(R.id.inputText).setOnClickListener(this)
        requireView().findViewById<ScaleContainer>(R.id.delete_img).setOnClickListener(this)
        requireView().findViewById<ScaleContainer>(R.id.confirm_img).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.mBasic).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.mPlay).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.mNetwork).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.mPasswordSet).setOnClickListener(this)
        requireView().findViewById<ScaleContainer>(R.id.chumopingjiaozheng).setOnClickListener(this)
        requireView().findViewById<ScaleContainer>(R.id.play_voice_down).setOnClickListener(this)
        requireView().findViewById<ScaleContainer>(R.id.play_voice_up).setOnClickListener(this)
        requireView().findViewById<ScaleContainer>(R.id.gongbo_voice_down).setOnClickListener(this)
        requireView().findViewById<ScaleContainer>(R.id.gongbo_voice_up).setOnClickListener(this)
        requireView().findViewById<ScaleContainer>(R.id.record_voice_down).setOnClickListener(this)
        requireView().findViewById<ScaleContainer>(R.id.record_voice_up).setOnClickListener(this)
        requireView().findViewById<ScaleContainer>(R.id.save_down).setOnClickListener(this)
        requireView().findViewById<ScaleContainer>(R.id.save_up).setOnClickListener(this)
        requireView().findViewById<ScaleContainer>(R.id.btn_refresh).setOnClickListener(this)
        requireView().findViewById<ScaleContainer>(R.id.btnConfirm).setOnClickListener(this)
        requireView().findViewById<ScaleContainer>(R.id.btnModify).setOnClickListener(this)

        // The two focus listeners record which password field holds focus in newPwFocused and
        // newPwSecondFocused.
        requireView().findViewById<EditText>(R.id.etNewPw).onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus -> newPwFocused = hasFocus }
        requireView().findViewById<EditText>(R.id.etNewPwSecond).onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus -> newPwSecondFocused = hasFocus }
    }

    fun restartApp() {
        try {
            // System.exit(0) ends the whole process, so nothing after the call in the caller runs.
            System.exit(0)
            System.gc()
        } catch (e: Exception) {

        }
    }

    /**
     * Runs only while attached to an activity. When XXPermissions.isGranted returns true for
     * MANAGE_EXTERNAL_STORAGE, the group is shown only if a root path exists. The stored mode then
     * checks its radio: "1" the second, "0" the first, other values neither. Otherwise the mode is
     * forced back to "0", so an external choice does not survive that branch. When called after
     * the group listener is attached, checking a radio also runs the storage switch.
     */
    fun refreshStorageModeState() {
        activity?.let {
            //已授权
            if (XXPermissions.isGranted(
                    it,
                    "android.permission.MANAGE_EXTERNAL_STORAGE"
                )
            ) {
                val rootPath = ExternalStorageUtils.getStoragePath(activity)
                LogUtils.e("路径", "rootPath: $rootPath")
                if (!TextUtils.isEmpty(rootPath)) {
                    requireView().findViewById<RadioGroup>(R.id.mStorageType).visibility =
                        View.VISIBLE
                    requireView().findViewById<Button>(R.id.mBtnSq).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<RadioGroup>(R.id.mStorageType).visibility =
                        View.GONE
                    requireView().findViewById<Button>(R.id.mBtnSq).visibility =
                        View.VISIBLE
                }
                when (SpUtils.getInstance().getString("key_storage_mode", "0")) {
                    "1" -> {
                        requireView().findViewById<RadioButton>(R.id.mStorageTypeSecond).isChecked =
                            true
                        refreshStorageMode()
                    }

                    "0" -> {
                        requireView().findViewById<RadioButton>(R.id.mStorageTypeFirst).isChecked =
                            true
                        refreshStorageMode()
                    }
                }
            } else {
                SpUtils.getInstance().putString("key_storage_mode", "0")
                requireView().findViewById<RadioGroup>(R.id.mStorageType).visibility = View.GONE
                requireView().findViewById<Button>(R.id.mBtnSq).visibility = View.VISIBLE
            }
        }
    }

    /**
     * 申请外部存储管理权限
     */
    fun requestStoragePermission() {
        // Asks for MANAGE_EXTERNAL_STORAGE through XXPermissions; nothing happens while the
        // fragment is detached.
        activity?.let {
            XXPermissions.with(it)
                .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        // Unlike refreshStorageModeState, this branch does not hide mBtnSq. The
                        // listener is already attached, so checking a radio that changes the
                        // selection runs the storage switch. For mode "1" that can open the folder
                        // picker.
                        if (all) {
                            val rootPath = ExternalStorageUtils.getStoragePath(activity)
                            LogUtils.e("路径", "rootPath: $rootPath")
                            if (!TextUtils.isEmpty(rootPath)) {
                                requireView().findViewById<RadioGroup>(R.id.mStorageType).visibility =
                                    View.VISIBLE
                            } else {
                                requireView().findViewById<RadioGroup>(R.id.mStorageType).visibility =
                                    View.GONE
                            }
                            when (SpUtils.getInstance().getString("key_storage_mode", "0")) {
                                "1" -> {
                                    requireView().findViewById<RadioButton>(R.id.mStorageTypeSecond).isChecked =
                                        true
                                    refreshStorageMode()
                                }

                                "0" -> {
                                    requireView().findViewById<RadioButton>(R.id.mStorageTypeFirst).isChecked =
                                        true
                                    refreshStorageMode()
                                }
                            }
                        } else {
                            // A partial grant resets the mode to "0" and hides the storage
                            // choices.
                            SpUtils.getInstance().putString("key_storage_mode", "0")
                            requireView().findViewById<RadioGroup>(R.id.mStorageType).visibility =
                                View.GONE
                        }
                    }

                    // After a denial, the dialog leads to the settings page, and
                    // refreshStorageModeState resets the mode to "0" while the permission is still
                    // missing.
                    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                        showPermissionDialog()
                        refreshStorageModeState()
                    }
                })
        }
    }

    /**
     * Sends the logout request. Errors show a message in tvTip and hide pbLoad. A successful
     * response clears the login data and ends the process, and an unsuccessful one changes nothing
     * on screen.
     */
    fun requestLogout() {
        BoxApi.getInstance().logout(object : TokenInfoCallback() {
            override fun onError(call: Call?, e: Exception?, id: Int) {
                requireView().findViewById<TextView>(R.id.tvTip).text = "注销失败，请稍后再试"
                requireView().findViewById<View>(R.id.pbLoad).visibility = View.GONE
            }

            override fun onResponse(response: TokenInfo?, id: Int) {
                if (response != null) {
                    LogUtils.e("登录", "response: " + response.isSuccess)
                    if (response.isSuccess) {
                        clearLoginData()
                    }
                }
            }
        })
    }

    var newPwFocused = false //（新）密码是否处于焦点状态
    var newPwSecondFocused = false //（重复）密码是否处于焦点状态

    @SuppressLint("MissingPermission")
    override fun createPresenter(): BasePresenter<*> {
        return presenter
    }

    override fun loadLazyData() {
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_add_song_setting
    }

    /**
     * Missing arguments or a missing key fall back to "0", the first tab.
     */
    override fun initData(argument: Bundle?) {
        /*获取arguments*/
        this.index = argument?.getString("index") ?: "0"
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // The receiver listens for NETWORK_STATE_CHANGED_ACTION on the activity. It must be
        // unregistered in onDestroyView, or the activity keeps delivering to a fragment without a
        // view.
        requireActivity().registerReceiver(wifiReceiver, IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION))
    }

    override fun onDestroyView() {
        // refreshWifiList calls requireView, so a pending list refresh must not run after the view
        // is destroyed. Message 0 stops by itself through its own view check.
        handler.removeMessages(100)
        requireActivity().unregisterReceiver(wifiReceiver)
        super.onDestroyView()
    }

    companion object {
        /**
         * Stores index in the arguments for initData to read back: newInstance("4") opens the
         * network tab.
         */
        @JvmStatic
        fun newInstance(
            index: String
        ): AddSongSettingFragment {
            val argument = Bundle()
            argument.putString("index", index)
            val fragment = AddSongSettingFragment()
            fragment.arguments = argument
            return fragment
        }
    }

}
