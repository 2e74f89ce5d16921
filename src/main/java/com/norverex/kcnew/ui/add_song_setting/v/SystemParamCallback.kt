/*
 * Handles the system-parameter response. On success it stores the token, hands the response to
 * KTVControlUtils, saves the whole response as JSON under "key_parameter" and then posts event
 * 2044. Network errors are ignored.
 */
package com.norverex.kcnew.ui.add_song_setting.v

import net.callback.LogInfoCallback
import com.example.administrator.utilcode.LogUtils
import com.example.administrator.utilcode.SpUtils
import com.google.gson.Gson
import com.norverex.kcnew.entity.LogInfo
import com.norverex.kcnew.utils.KTVControlUtils
import event2.EventMessage
import okhttp3.Call
import org.greenrobot.eventbus.EventBus

/**
 * @Description: 系统参数回调
 */
class SystemParamCallback : LogInfoCallback() {
    override fun onError(call: Call?, e: Exception?, id: Int) {}
    override fun onResponse(response: LogInfo?, id: Int) {
        try {
            if (response != null) {
                // A null data or parameters throws here and is caught below, so nothing is stored
                // or posted.
                SpUtils.getInstance().put("token", response.data!!.parameters!!.token)
                KTVControlUtils.getInstance().setLogInfo(response)
                val json = Gson().toJson(response)
                // 参数中含有 token，不写入日志
                LogUtils.log("开机处理", "系统参数已更新")
                SpUtils.getInstance().put("key_parameter", json)
                // This is posted last, so listeners read the parameters that were just saved.
                EventBus.getDefault().post(EventMessage<Any>(2044))
            }
        } catch (e: Exception) {
            LogUtils.log("获取系统参数", "e: " + e.message)
        }
    }
}
