/*
 * Runs a chain of asynchronous HTTP calls for WeChat QR-code login and reports each outcome on the
 * default EventBus. requestAccessToken fetches a token, and requestQrTicket turns it into an SDK
 * ticket, signs it and starts QR authorization through the opensdk DiffDevOAuth object. When that
 * returns a code, the code is exchanged for an access token and openid, and the user-info response
 * is posted. Each step starts the next from its callback, so calling requestAccessToken drives the
 * whole flow. Results arrive as EventMessage codes: 2028 carries QR image bytes, 2029 the
 * user-info response, 2030 failures up to the ticket step and 2031 failures after it.
 */
package com.norverex.kcnew.wxapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.example.administrator.utilcode.LogUtils;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import event2.EventMessage;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WeChatLoginHelper {
    // 微信接口地址，由设置 kcnew.wechat 指向本机
    private static final String WECHAT_API = System.getProperty("kcnew.wechat", "http://127.0.0.1:18080/weixin");

    /**
     * Returns the lowercase hex SHA-1 of the string's bytes in the platform default charset, two
     * characters per byte, or an empty string if SHA-1 is unavailable.
     */
    public static String sha1(String ss) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.update(ss.getBytes());
            byte[] digest = messageDigest.digest();
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xFF turns a negative byte into 0–255. For example, byte -1 becomes
                // 255 and gives "ff", while byte 10 gives "a", which the check below pads to "0a".
                int shaInt = (int) digest[i] & 0xFF;
                String shaHex = Integer.toHexString(shaInt);
                if (shaHex.length() < 2) {
                    stringBuffer.append(0);
                }
                stringBuffer.append(shaHex);
            }
            return stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns null for null input; BitmapFactory also yields null when the bytes are not a
     * decodable image.
     */
    public static Bitmap decodeBitmap(byte[] data) {
        Bitmap bitmap = null;
        if (data != null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        }
        return bitmap;
    }

    /**
     * 根据code获取access_token和openid，再请求用户信息
     */
    private static void requestUserInfoByCode(String code) {
        final String path = WECHAT_API + "/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + code + "&grant_type=authorization_code";
        // Logs only the part before '?', which keeps the code and the credentials in the query out
        // of the log.
        LogUtils.d("微信申请4", "path: " + path.substring(0, path.indexOf('?')));
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("微信返回", "onResponse");
                try {
                    JSONObject js = new JSONObject(response);
                    // getString throws JSONException when a field is missing, for example in an
                    // error reply, and that exception is posted as event 2031.
                    String openid = js.getString("openid").trim();
                    String access_token = js.getString("access_token").trim();
                    requestUserInfo(access_token, openid);
                } catch (JSONException e) {
                    EventBus.getDefault().post(new EventMessage<>(2031, e.getMessage()));
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                EventBus.getDefault().post(new EventMessage<>(2031, e.getMessage()));
            }
        });
    }

    /**
     * 获取ticket
     */
    public static void requestQrTicket(String accesstoken) {
        // The type parameter is the int 2 appended as text.
        final String path = WECHAT_API + "/cgi-bin/ticket/getticket?access_token=" + accesstoken + "&type=" + 2;
        LogUtils.d("微信申请2", "path: " + path.substring(0, path.indexOf('?')));
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("微信返回ticket", "e: " + e.getMessage());
                EventBus.getDefault().post(new EventMessage<>(2030, e.getMessage()));
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("微信返回ticket", "onResponse: " + response);
                try {
                    JSONObject js = new JSONObject(response);
                    final String ticket = js.getString("ticket").trim();
                    // The nonce is the first 16 hex characters of a random UUID with its dashes
                    // removed. The timestamp is the current time in milliseconds written as
                    // decimal text.
                    String t1 = UUID.randomUUID().toString().replace("-", "");
                    final String strNonceStr = t1.substring(0, 16);
                    StringBuilder sb = new StringBuilder();
                    sb.append(System.currentTimeMillis());
                    final String strTimeStamp = sb.toString();
                    // Keys are joined in alphabetical order. The same nonce and timestamp are
                    // passed to auth below, so the signature covers the values actually sent.
                    final String ss = "appid=YOUR_WECHAT_APP_ID&noncestr=" + strNonceStr + "&sdk_ticket=" + ticket + "&timestamp=" + strTimeStamp;
                    final String signature = sha1(ss);
                    LogUtils.d("微信申请3", "ss: " + ss + ",signature: " + signature);
                    // Clears the listeners, then stops and detaches any earlier session on the
                    // shared DiffDevOAuth object before starting a new one, so a repeated request
                    // does not leave old callbacks firing.
                    DiffDevOAuthFactory.getDiffDevOAuth().removeAllListeners();
                    DiffDevOAuthFactory.getDiffDevOAuth().stopAuth();
                    DiffDevOAuthFactory.getDiffDevOAuth().detach();
                    DiffDevOAuthFactory.getDiffDevOAuth().auth("YOUR_WECHAT_APP_ID", "snsapi_userinfo", strNonceStr, strTimeStamp, signature, new OAuthListener() {
                        @Override
                        public void onAuthFinish(OAuthErrCode errCode, String s) {
                            // errCode is not checked: a null or empty code posts 2031, and any
                            // non-empty code goes on to the token exchange.
                            if (s == null || s.equals("")) {
                                EventBus.getDefault().post(new EventMessage<>(2031, "微信返回二维码出错"));
                            } else {
                                requestUserInfoByCode(s);
                            }
                            LogUtils.d("微信返回二维码", "onAuthFinish,oAuthErrCode:" + errCode + ",s:" + s);
                        }

                        @Override
                        public void onAuthGotQrcode(String s, byte[] bytes) {
                            LogUtils.d("微信返回二维码", "onAuthGotQrcode,s:" + s + ",ytes:" + bytes);
                            // An empty image array posts nothing.
                            if (bytes.length>0){
                                EventBus.getDefault().post(new EventMessage<>(2028, bytes));
                            }
                        }

                        @Override
                        public void onQrcodeScanned() {
                            LogUtils.d("微信返回二维码", "onQrcodeScanned,s:");
                        }
                    });
                } catch (JSONException e) {
                    EventBus.getDefault().post(new EventMessage<>(2030, e.getMessage()));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取用户信息
     */
    private static void requestUserInfo(String accessToken, String openId) {
        final String path = WECHAT_API + "/sns/userinfo?access_token=" + accessToken + "&openid=" + openId;
        LogUtils.d("微信申请5", "path: " + path.substring(0, path.indexOf('?')));
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("微信返回用户信息", "全部数据: " + response);
                // The raw response text is posted unparsed, so subscribers to 2029 must parse the
                // JSON and detect error replies themselves.
                EventBus.getDefault().post(new EventMessage<>(2029, response));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                EventBus.getDefault().post(new EventMessage<>(2031, e.getMessage()));
            }
        });
    }

    /**
     * Entry point of the chain. It takes no arguments because the app credentials are written into
     * the query string.
     */
    public static void requestAccessToken() {
        String path = WECHAT_API + "/cgi-bin/token?grant_type=client_credential&appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET";
        LogUtils.d("微信申请", "path: " + path.substring(0, path.indexOf('?')));
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("微信返回token", "e: " + e.getMessage());
                EventBus.getDefault().post(new EventMessage<>(2030, e.getMessage()));
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("微信返回token", "onResponse");
                try {
                    JSONObject js = new JSONObject(response);
                    String accesstoken = js.getString("access_token").trim();
                    // A successful token reply moves straight on to the ticket request.
                    requestQrTicket(accesstoken);
                } catch (JSONException e) {
                    EventBus.getDefault().post(new EventMessage<>(2030, e.getMessage()));
                    e.printStackTrace();
                }
            }
        });
    }


}
