package com.norverex.kcnew.wxapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.SecureRandom;

/**
 * The app's calls into the WeChat OpenSDK: register, login and share go to the WeChat app, which
 * answers only where it is installed. WeChat pay is a billing service that is not rebuilt here:
 * pay() starts no payment and never reports success.
 */
public class WxHelper {
    private static final String TAG = "WxHelper";
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static IWXAPI api;

    /** @return true when the WeChat app took the registration, so login and share can be offered */
    public static boolean register(Context context) {
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, true);
        return api.registerApp(APP_ID);
    }

    public static void login() {
        if (api == null) {
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = randomString(8);
        api.sendReq(req);
    }

    /** Shares a link ("url"), a video ("video") or a song ("music") to a WeChat chat. */
    public static void share(String pathOrUrl, String type) {
        if (api == null) {
            return;
        }
        WXMediaMessage msg = new WXMediaMessage();
        if ("video".equals(type)) {
            WXVideoObject video = new WXVideoObject();
            video.videoUrl = pathOrUrl;
            msg.mediaObject = video;
        } else if ("music".equals(type)) {
            WXMusicObject music = new WXMusicObject();
            music.musicUrl = pathOrUrl;
            msg.mediaObject = music;
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = pathOrUrl;
            msg.mediaObject = webpage;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    public static void pay(String body, String productId, String totalFee, String number) {
        Log.i(TAG, "WeChat pay is not available: " + body + ", product " + productId + ", fee " + totalFee + ", number " + number);
    }

    public static String randomString(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return builder.toString();
    }
}
