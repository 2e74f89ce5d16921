/*
 * Wraps the box service's HTTP endpoints as one shared BoxApi object built on OkHttpUtils, with
 * each method building a URL, sending one request and returning at once while the reply arrives on
 * a callback. Requests are authorised in one of two ways: an Authorization header holding the
 * token stored in SpUtils, or a signed query fragment from SignUtils.buildBoxIdSignedQuery()
 * placed right after the path, with further parameters joined by "&". sendVerifyCode instead signs
 * its own sorted parameter map. Some methods pass the caller's callback through, while the upload
 * and report methods use inner callbacks that only log. loadPromotionQr writes its result into the
 * shared KTVControlUtils parameters and then posts EventBus message 2044.
 */
package com.norverex.kcnew.control;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.example.administrator.utilcode.LogUtils;
import com.example.administrator.utilcode.SpUtils;
import com.google.gson.Gson;
import com.norverex.kcnew.entity.AdInfo;
import com.norverex.kcnew.entity.ReportSongsInfo;
import com.norverex.kcnew.entity.ReprotSongInfo;
import com.norverex.kcnew.entity.miniQrInfo;
import com.norverex.kcnew.utils.KTVControlUtils;
import com.norverex.kcnew.utils.SignUtils;
import com.norverex.kcnew.wxapi.WxHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import event2.EventMessage;
import net.callback.AdInfoCallback;
import net.callback.BuyInfoCallback;
import net.callback.DownLoadPathCallback;
import net.callback.LogInfoCallback;
import net.callback.MiniQrInfoCallback;
import net.callback.NowSongInfoCallback;
import net.callback.PayQRInfoCallback;
import net.callback.ReportSongCallback;
import net.callback.ReprotSongInfoCallback;
import net.callback.TokenInfoCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class BoxApi {
    /**
     * Holds the single shared object; stays null until getInstance first runs.
     */
    private static BoxApi instance;

    /**
     * The instance is created on the first call and reused after that. It keeps no instance
     * fields, so all state comes from SpUtils, KTVControlUtils and SignUtils.
     */
    public static BoxApi getInstance() {
        ensureInstance();
        return instance;
    }

    /**
     * Creates the object only when none exists yet, so later calls return the same one.
     */
    private static void ensureInstance() {
        if (instance == null) instance = new BoxApi();
    }

    /**
     * A shared mutable list of poster entries, reachable from any class through BoxApi.posters
     * without an instance.
     */
    public static List<AdInfo.DataBean.PostersBean> posters = new ArrayList<>();

    /**
     * closeApp 接口
     */
    public void closeApp(TokenInfoCallback callback) {
        // Reads the token from SpUtils on every call, so a token saved after an earlier call is
        // used by the next one; the server reply goes straight to the caller's callback.
        LogUtils.logTag("接口", ApiConfig.baseUrl + "/api/boxkey/service/closeApp");
        OkHttpUtils.get()
                .url(ApiConfig.baseUrl + "/api/boxkey/service/closeApp")
                .addHeader("Authorization", SpUtils.getInstance().getString("token"))
                .build().execute(callback);
    }

    /**
     * 注销账号接口
     */
    public void logout(TokenInfoCallback callback) {
        // Uses the same token header pattern as closeApp, with a different path.
        LogUtils.logTag("接口", ApiConfig.baseUrl + "/api/boxkey/service/logout");
        OkHttpUtils.get()
                .url(ApiConfig.baseUrl + "/api/boxkey/service/logout")
                .addHeader("Authorization", SpUtils.getInstance().getString("token"))
                .build().execute(callback);
    }


    /**
     * 上传收藏记录
     */
    public void uploadFavorite(String str) {
        // str is put into the URL exactly as given, so the caller must pass it in a form the query
        // string can carry.
        String token = SpUtils.getInstance().getString("token");
        LogUtils.logTag("接口", ApiConfig.favStrRevUrl + "?str=" + str);
        // Only the log sees the outcome; the caller gets no result or error back.
        OkHttpUtils.get().url(ApiConfig.favStrRevUrl + "?str=" + str).addHeader("Authorization", token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.log("接口上传收藏记录", "ex: " + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.log("接口上传收藏记录", "成功： " + response);
            }
        });
    }

    /**
     * 购买 获取套餐列表
     */
    public void getChannel(BuyInfoCallback callback) {
        // The product name from SignUtils is sent as channelNo, so the package list returned
        // depends on which product name the build reports.
        String channelNo = SignUtils.getProductName();
        LogUtils.logTag("接口", ApiConfig.packageListUrl);
        OkHttpUtils.get().url(ApiConfig.packageListUrl + "?channelNo=" + channelNo)
                .addHeader("Authorization", SpUtils.getInstance().getString("token")).build().execute(callback);
    }

    /**
     * 购买套餐
     *
     * @param packageId 套餐id
     * @param number    购买份数
     *                  参数：packageId,number,Authorization
     */
    public void purchasePackage(PayQRInfoCallback callback, int packageId, int number) {
        // Both values are ints, so no encoding is needed; for example packageId 3 and number 2
        // give "?packageId=3&number=2".
        LogUtils.logTag("接口", ApiConfig.createPayOrderUrl + "?packageId=" + packageId + "&number=" + number);
        OkHttpUtils.get().url(ApiConfig.createPayOrderUrl + "?packageId=" + packageId + "&number=" + number)
                .addHeader("Authorization", SpUtils.getInstance().getString("token")).build().execute(callback);
    }

    /**
     * 获取下载文件路径
     */
    public void downloadFile(String downType, String downFile, DownLoadPathCallback callback) {
        // buildBoxIdSignedQuery() must begin the query string, because the parameters after it are joined
        // with "&" and fetchUploadToken appends it with nothing after it.
        String sign = SignUtils.buildBoxIdSignedQuery();
        LogUtils.logTag("接口", ApiConfig.baseUrl + "/api/boxkey/service/getDownFile" + sign + "&downType=" + downType + "&downFile=" + downFile);
        // No Authorization header is added; the signed query fragment is the only credential on
        // this request.
        OkHttpUtils.get().url(ApiConfig.baseUrl + "/api/boxkey/service/getDownFile" + sign + "&downType=" + downType + "&downFile=" + downFile)
                .build().execute(callback);
    }

    /**
     * 获取参数配置
     */
    public void getParameters2(LogInfoCallback callback) {
        String channelNo = SignUtils.getProductName();
        String sign = SignUtils.buildBoxIdSignedQuery();
        LogUtils.logTag("接口", ApiConfig.baseUrl + "/api/boxkey/service/parameter" + sign + "&channelNo=" + channelNo);
        // The parameters are read from the callback; nothing here stores them.
        OkHttpUtils.get().url(ApiConfig.baseUrl + "/api/boxkey/service/parameter" + sign + "&channelNo=" + channelNo)
                .build().execute(callback);
    }

    /**
     * 获取token1配置
     */
    public void fetchUploadToken(TokenInfoCallback callback) {
        String sign = SignUtils.buildBoxIdSignedQuery();
        LogUtils.logTag("接口", ApiConfig.shareUploadTokenUrl + sign);
        // The signed fragment is the whole query string, so nothing follows it in the URL.
        OkHttpUtils.get().url(ApiConfig.shareUploadTokenUrl + sign).build().execute(callback);
    }

    /**
     * 获取token2配置
     *
     * @param callback   回调
     * @param userNo     用户的微信unionId
     * @param userName   用户昵称
     *                   参数：userNo,userName,channelNo, sign
     */
    public void login(TokenInfoCallback callback, String userNo, String userName) {
        String channelNo = SignUtils.getProductName();
        String sign = SignUtils.buildBoxIdSignedQuery();
        // The log shows the raw user values, while the request below encodes them.
        LogUtils.logTag("接口", ApiConfig.baseUrl + "/api/boxkey/service/login" + sign + "&channelNo=" + channelNo
                + "&userNo=" + userNo + "&userName=" + userName);
        // Uri.encode keeps a nickname with spaces or "&" from splitting the query; for example
        // "a&b" is sent as "a%26b".
        OkHttpUtils.get().url(ApiConfig.baseUrl + "/api/boxkey/service/login" + sign + "&channelNo=" + channelNo
                + "&userNo=" + Uri.encode(userNo) + "&userName=" + Uri.encode(userName)).build().execute(callback);
    }

    /**
     * 心跳
     *
     * @param callback  回调
     */
    public void sendHeartbeat(NowSongInfoCallback callback) {
        // Returns without touching the callback when no service home info is loaded, so the caller
        // then gets neither onResponse nor onError.
        if (KTVControlUtils.getInstance().getServiceHomeInfo() == null) return;
        String sign = SignUtils.buildBoxIdSignedQuery();
        String channelNo = SignUtils.getProductName();
        LogUtils.logTag("接口", ApiConfig.updatePlaySongUrl + sign + "&action=nothing&channelNo=" + channelNo);
        // Sent as a POST with every value in the URL; action=nothing marks it as a plain heartbeat
        // rather than a song report.
        OkHttpUtils.post().url(ApiConfig.updatePlaySongUrl + sign + "&action=nothing&channelNo=" + channelNo)
                .build().execute(callback);
    }

    /**
     * 上报正在播放的歌曲
     *
     * @param name   歌名
     * @param singer 歌手
     */
    public void reportPlayed(String name, String singer, NowSongInfoCallback callback) {
        if (KTVControlUtils.getInstance().getServiceHomeInfo() == null) return;
        // A null or empty name or singer also ends the call silently, without calling the
        // callback.
        if (TextUtils.isEmpty(singer) || TextUtils.isEmpty(name)) return;
        String sign = SignUtils.buildBoxIdSignedQuery();
        LogUtils.logTag("接口", ApiConfig.playRecordUrl + sign + "&songName=" + name + "&singerName=" + singer + "&action=played");
        // Song and singer names are URL-encoded and action=played tags the report as a finished
        // song.
        OkHttpUtils.post().url(ApiConfig.updatePlaySongUrl + sign + "&songName=" + Uri.encode(name) + "&singerName=" + Uri.encode(singer) + "&action=played")
                .build().execute(callback);
    }

    /**
     * 兑换课程接口
     */
    public void recharge(ReportSongCallback callback, String rechargeCode) {
        // Identifies the box by its device key as a plain parameter instead of a signed fragment,
        // and relies on the token header.
        String ktvBoxId = KTVControlUtils.getInstance().getDeviceKey();
        String channelNo = SignUtils.getProductName();
        LogUtils.logTag("接口", ApiConfig.rechargeCodeUrl + "?channelNo=" + channelNo + "&ktvBoxId=" + ktvBoxId + "&rechargeCode=" + rechargeCode);
        OkHttpUtils.get().url(ApiConfig.rechargeCodeUrl + "?channelNo=" + channelNo + "&ktvBoxId=" + ktvBoxId + "&rechargeCode=" + rechargeCode)
                .addHeader("Authorization", SpUtils.getInstance().getString("token")).build().execute(callback);
    }

    /**
     * 点击上报/已点上报
     * type为"1"时上报已点列表，否则上报已唱列表
     */
    public void reportPlayedSongs(String type) {
        // Returns silently when no service home info is loaded, so nothing is reported.
        if (KTVControlUtils.getInstance().getServiceHomeInfo() == null) return;
        String songs = "";
        Gson g = new Gson();
        // type must not be null, since equals is called on it; any value other than "1" reports
        // the sung list.
        if (type.equals("1")) {
            List<ReportSongsInfo> sl = new ArrayList<ReportSongsInfo>();
            // Copies six fields of each queued entry; an empty queue serialises to "[]", which is
            // still sent.
            for (int i = 0; i < SongQueueManager.queue.size(); i++) {
                sl.add(new ReportSongsInfo(SongQueueManager.queue.get(i).getRedisSongsKey(),
                        SongQueueManager.queue.get(i).getSongname(),
                        SongQueueManager.queue.get(i).getSinger(),
                        SongQueueManager.queue.get(i).getAvatarurl(),
                        SongQueueManager.queue.get(i).getVersionType(),
                        SongQueueManager.queue.get(i).getMusicdbpk()));
            }
            songs = g.toJson(sl);
        } else {
            List<ReportSongsInfo> sl = new ArrayList<ReportSongsInfo>();
            // Same copy as above, taken from the sung list instead of the queue.
            for (int i = 0; i < SongQueueManager.sungSongs.size(); i++) {
                sl.add(new ReportSongsInfo(SongQueueManager.sungSongs.get(i).getRedisSongsKey(),
                        SongQueueManager.sungSongs.get(i).getSongname(),
                        SongQueueManager.sungSongs.get(i).getSinger(),
                        SongQueueManager.sungSongs.get(i).getAvatarurl(),
                        SongQueueManager.sungSongs.get(i).getVersionType(),
                        SongQueueManager.sungSongs.get(i).getMusicdbpk()));
            }
            songs = g.toJson(sl);
        }
        String sign = SignUtils.buildBoxIdSignedQuery();
        String channelNo = SignUtils.getProductName();
        LogUtils.logTag("接口", ApiConfig.reportedClickAndPlayedUrl + sign + "&type=" + type + "&songs=" + songs + "&channelNo=" + channelNo);
        // The JSON contains quotes, braces and commas, so it is encoded with Uri.encode; type and
        // channelNo are sent unencoded.
        OkHttpUtils.post().url(ApiConfig.reportedClickAndPlayedUrl + sign + "&type=" + type + "&songs=" + Uri.encode(songs) + "&channelNo=" + channelNo).
                build().execute(new ReprotSongInfoCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.log("接口上报已点已唱", e.getMessage());
                    }

                    @Override
                    public void onResponse(ReprotSongInfo response, int id) {
                        LogUtils.log("接口上报已点已唱", "success： " + response.toString());
                    }
                });
    }

    /**
     * 获取点歌券
     *
     * @param number 购买点歌券的数量
     *               参数：number,Authorization
     */
    public void getVoucher(ReportSongCallback callback, int number) {
        // Sends the requested count with the token header and no signed fragment.
        LogUtils.logTag("接口", ApiConfig.reportSongClickUrl + "?number=" + number);
        OkHttpUtils.get().url(ApiConfig.reportSongClickUrl + "?number=" + number)
                .addHeader("Authorization", SpUtils.getInstance().getString("token")).build().execute(callback);
    }

    /**
     * 获取广告（公告）
     */
    public void getAnnouncement(AdInfoCallback callback) {
        String sign = SignUtils.buildBoxIdSignedQuery();
        String channelNo = SignUtils.getProductName();
        LogUtils.logTag("接口", ApiConfig.posterListUrl + sign + "&channelNo=" + channelNo);
        // The posters or announcements come back only through the callback.
        OkHttpUtils.get().url(ApiConfig.posterListUrl + sign + "&channelNo=" + channelNo).build().execute(callback);
    }

    /**
     * 获取小程序二维码
     *
     * @param callback 返回二维码链接
     */
    public void getMiniProgramUrl(MiniQrInfoCallback callback) {
        String sign = SignUtils.buildBoxIdSignedQuery();
        String channelNo = SignUtils.getProductName();
        LogUtils.logTag("接口", ApiConfig.baseUrl + "/api/boxkey/service/miniProgramUrl" + sign + "&channelNo=" + channelNo);
        // The QR code link is delivered to the callback; this method keeps no copy.
        OkHttpUtils.get().url(ApiConfig.baseUrl + "/api/boxkey/service/miniProgramUrl" + sign + "&channelNo=" + channelNo)
                .build().execute(callback);
    }

    /**
     * 上传录音
     */
    public void uploadRecording(String str) {
        // "%" is escaped first so the "%" inside the later "%2B" and "%20" replacements is not
        // escaped again; for example "a+b c" becomes "a%2Bb%20c".
        String nstr = str.replaceAll("%", "%25");
        // The plus sign is escaped in the pattern because replaceAll treats it as a regex
        // quantifier.
        nstr = nstr.replaceAll("\\+", "%2B");
        nstr = nstr.replaceAll(" ", "%20");
        nstr = nstr.replaceAll(" ", "%20");
        // Each newline becomes the two characters "%n".
        nstr = nstr.replaceAll("\n", "%n");
        String token = SpUtils.getInstance().getString("token");
        LogUtils.log("接口", "str: " + nstr.length());
        LogUtils.log("接口", ApiConfig.shareStrRevUrl + "?str=" + nstr);
        // The text goes in the POST form body rather than the URL, and the request is tagged with
        // this shared instance; the reply is only logged.
        OkHttpUtils.post().url(ApiConfig.shareStrRevUrl).tag(this).addParams("str", nstr).addHeader("Authorization", token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.log("上传录音记录", "接口ex: " + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.log("上传录音记录", "接口成功response：" + response);
            }
        });
    }

    /**
     * 上传收藏记录
     */
    public void uploadFavoriteRecord(String str) {
        // Same pattern as uploadFavorite with a different endpoint; str is again put into the URL
        // unencoded.
        String token = SpUtils.getInstance().getString("token");
        LogUtils.logTag("接口", ApiConfig.songIdStrRevUrl + "?str=" + str);
        OkHttpUtils.get().url(ApiConfig.songIdStrRevUrl + "?str=" + str).addHeader("Authorization", token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.log("接口上传收藏记录", "ex: " + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.log("接口上传收藏记录", "成功： " + response);
            }
        });
    }


    /**
     * Builds its own signature instead of using buildBoxIdSignedQuery, so every value that is
     * signed must also appear in the URL.
     */
    public void sendVerifyCode(TokenInfoCallback callback, String account, String phoneNum) {
        String channelNo = SignUtils.getProductName();
        String ktvBoxId = KTVControlUtils.getInstance().getDeviceKey();
        // Millisecond timestamp and an 8-character random string from WxHelper.randomString, so
        // two requests with the same account and phone number get different signatures.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String str = WxHelper.randomString(8);
        // 签名参数按键名排序
        SortedMap<String, String> params = new TreeMap<>();
        params.put("ktvBoxId", ktvBoxId);
        params.put("timestamp", timeStamp);
        params.put("account", account);
        params.put("phoneNum", phoneNum);
        params.put("nonceStr", str);
        // channelNo is sent in the URL but is not among the signed entries.
        String sign = SignUtils.signParams(params);
        // URL parameter order differs from the signing order; this does not matter because the
        // signature is computed over the sorted map.
        String url = ApiConfig.tabletBindingUrl + "?ktvBoxId=" + ktvBoxId + "&timestamp=" + timeStamp + "&channelNo=" + channelNo + "&signature=" + sign + "&account=" + account + "&nonceStr=" + str + "&phoneNum=" + phoneNum;
        LogUtils.logTag("接口", "url: " + url);

        OkHttpUtils.get().url(url).build().execute(callback);
    }


    /**
     * 上传播放记录
     *
     * @param playType 点播类型
     * @param id       素材或电台id
     */
    public void uploadPlayRecord(String playType, String id) {
        String sign = SignUtils.buildBoxIdSignedQuery();
        String channelNo = SignUtils.getProductName();
        LogUtils.logTag("接口", ApiConfig.playRecordUrl + sign + "&playType=" + playType + "&id=" + id + "&channelNo=" + channelNo);
        // Sends the play type and the item id with the signed fragment; the reply is only logged.
        OkHttpUtils.get().url(ApiConfig.playRecordUrl + sign + "&playType=" + playType + "&id=" + id + "&channelNo=" + channelNo)
                .build().execute(new StringCallback() {
            // Inside these callbacks, id is the request id from OkHttpUtils, which shadows the
            // method's own id argument.
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.log("上传点播记录", "ex: " + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.log("上传点播记录", "成功");
            }
        });
    }

    /**
     * 查询盒子状态（到期检查）
     *
     * @param count 本次连续查询的次数
     */
    public void queryBoxState(ReportSongCallback callback, int count) {
        String sign = SignUtils.buildBoxIdSignedQuery();
        String channelNo = SignUtils.getProductName();
        LogUtils.logTag("接口", ApiConfig.baseUrl + "/api/boxkey/service/boxState" + sign + "&count=" + count + "&channelNo=" + channelNo);
        // count is passed through unchanged, so the caller tracks how many queries it has made in
        // a row.
        OkHttpUtils.get().url(ApiConfig.baseUrl + "/api/boxkey/service/boxState" + sign + "&count=" + count + "&channelNo=" + channelNo)
                .build().execute(callback);
    }


    /**
     * 获取推广二维码，并通知界面刷新
     */
    public void loadPromotionQr(final Context context) {
        // isBindAccount is true when the bind account parameter is empty, so the method goes on
        // only when it is empty. The chain requires log info and its parameters to be loaded
        // already, or it throws.
        Boolean isBindAccount = TextUtils.isEmpty(KTVControlUtils.getInstance().getLogInfo().getData().getParameters().getBindAccount());
        LogUtils.log("获取推广二维码", "isBindAccount: " + isBindAccount);
        if (!isBindAccount) return;
        String mUserNo = "";
        // With no saved WeChat data the default "" makes JSONObject throw; the exception is caught
        // and mUserNo stays "", as it also does when "unionid" is missing.
        String mWxData = SpUtils.getInstance().getString("key_wechat_data", "");
        try {
            JSONObject jsonObject = new JSONObject(mWxData);
            mUserNo = jsonObject.getString("unionid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String mSign = SignUtils.buildBoxIdSignedQuery();
        String mChannelNo = SignUtils.getProductName();
        // userNo is appended unencoded and may be empty.
        String url = ApiConfig.userUrlcodeUrl + mSign + "&channelNo=" + mChannelNo + "&userNo=" + mUserNo;
        LogUtils.log("推广二维码接口", "url: " + url);
        OkHttpUtils.get().url(url).build().execute(new MiniQrInfoCallback() {
            @Override
            public void onResponse(final miniQrInfo response, int id) {
                LogUtils.log("获取推广二维码", "接口成功response：" + response);
                // A null reply, data or URL clears qrcode3 to ""; in both branches message 2044 is
                // then posted so the UI redraws.
                if (response == null || response.getData() == null || response.getData().getUrl() == null) {
                    KTVControlUtils.getInstance().getLogInfo().getData().getParameters().setQrcode3("");
                } else {
                    final String url2 = response.getData().getUrl();
                    LogUtils.log("获取推广二维码", "url2：" + url2);
                    KTVControlUtils.getInstance().getLogInfo().getData().getParameters().setQrcode3(url2);
                }
                //通知UI更新推广二维码
                EventBus.getDefault().post(new EventMessage<>(2044));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure qrcode3 keeps its old value and no refresh event is posted.
                LogUtils.log("获取推广二维码", "接口ex: " + e.getMessage());
            }
        });
    }
}
