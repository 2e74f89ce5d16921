/*
 * Confirm handler for the share dialog that PersonFragment opens: it reads qrcode3 from the shared
 * logInfo and shares a non-empty value through WxHelper as a url.
 */
package com.norverex.kcnew.ui.person

import com.example.administrator.utilcode.LogUtils
import com.norverex.kcnew.utils.KTVControlUtils
import com.norverex.kcnew.widget.dialog.ConfirmAddSongDialog
import com.norverex.kcnew.wxapi.WxHelper

class ShareQrConfirmListener : ConfirmAddSongDialog.OnClickListener {
    override fun onConfirm() {
        val location: String = KTVControlUtils.getInstance().logInfo!!.data!!.parameters!!.qrcode3!!
        LogUtils.i("分享图片", "qrcode3: $location")
        if (location.length > 0) {
            WxHelper.share(location, "url")
        }
    }

    override fun onCancel() {}
}
