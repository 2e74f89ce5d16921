/*
 * Maps command strings to the actions they trigger, with each command's parameters passed in a
 * Map. Each entry of the handlers array pairs accepts, an exact and case-sensitive match on one
 * command constant, with call. call reads fields from the map and either posts EventBus events
 * with numeric codes or edits the shared SongQueueManager.queue, saves it and reports through
 * BoxApi. Number fields are read as Double and text fields as String, so a field of another type
 * throws ClassCastException. Every call returns true on every path it reaches.
 */
package com.norverex.kcnew.service;

import android.text.TextUtils;

import com.example.administrator.utilcode.LogUtils;
import com.example.administrator.utilcode.SpUtils;
import com.google.gson.Gson;
import com.norverex.kcnew.R;
import com.norverex.kcnew.annotation.CheckLogin;
import com.norverex.kcnew.app.AppConstants;
import com.norverex.kcnew.control.ApiConfig;
import com.norverex.kcnew.control.BoxApi;
import com.norverex.kcnew.control.SongQueueManager;
import com.norverex.kcnew.database.ClassInfoRepository;
import com.norverex.kcnew.database.FileDownloader;
import com.norverex.kcnew.database.callBack.SongInfoCallBack;
import com.norverex.kcnew.entity.SongInfo;
import com.norverex.kcnew.utils.KTVControlUtils;
import com.norverex.kcnew.wxapi.ToastHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Field;
import java.util.Map;

import event2.EventMessage;
import event2.GenericEvent;
import event2.ToggleEvent;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class CommandHandlers {

    /**
     * Command names compared with equals in each accepts; a null command passed to accepts throws
     * NullPointerException.
     */
    public static final String startService = "start_service";
    private static final String tune = "tune";
    private static final String volume = "volume";
    private static final String originalAccompany = "originalAccompany";
    private static final String stopPlay = "stopPlay";
    private static final String replaySong = "replaySong";
    private static final String nextSong = "nextSong";
    private static final String mute = "mute";
    private static final String consumerAddAlreadyClick = "consumerAddAlreadyClick";
    private static final String consumerDelSongs = "consumerDelSongs";
    private static final String consumerSongsToTop = "consumerSongsToTop";
    private static final String sendScreenAtmosphere = "sendScreenAtmosphere";
    private static final String sendScreenExpression = "sendScreenExpression";
    private static final String sendScreenBarrage = "sendScreenBarrage";
    private static final String adjustLighting = "adjustLighting";
    private static final String updateSoundSongs = "updateSoundSongs";
    private static final String adjustMic = "adjustMic";
    private static final String reportedClick = "reportedClick";
    private static final String reportedPlayed = "reportedPlayed";
    private static final String miniBlackList = "miniBlackList";
    private static final String callService = "callService";
    private static final String showPayQrcode = "showPayQrcode";
    private static final String paySuccess = "paySuccess";
    private static final String ktvBoxStatusChange = "ktvBoxStatusChange";

    /**
     * Anonymous WbHandle entries, one per command constant except startService and showPayQrcode;
     * no two entries accept the same string, so array order does not decide which entry matches.
     */
    public static WbHandle[] handlers = {
            //调谐
            new WbHandle() {
                @Override
                public boolean call(String cmd, final Map values) {
                    values.get("action").equals("up");
                    //不处理
                    return true;
                }

                @Override
                public boolean accepts(String cmd) {
                    return cmd.equals(tune);
                }
            },

            //音量
            new WbHandle() {

                @Override
                public boolean call(String command, Map value) {
                    // "up" and "down" post code 2011 with ToggleEvent true or false; action is
                    // dereferenced directly, so a missing action throws NullPointerException.
                    if(value.get("action").equals("up")){
                        EventBus.getDefault().post(new GenericEvent<>(2011, new ToggleEvent(true)));
                    }else if(value.get("action").equals("down")){
                        EventBus.getDefault().post(new GenericEvent<>(2011, new ToggleEvent(false)));
                    }else {
                        // Any other action is read as an offset: number "12" gives a
                        // ToggleEvent(false) with offset 12. number must be a String of digits; a
                        // Double throws ClassCastException and text such as "abc" throws
                        // NumberFormatException.
                        ToggleEvent toggleEvent = new ToggleEvent(false);
                        toggleEvent.setOffset(Integer.parseInt((String) value.get("number")));
                        EventBus.getDefault().post(new GenericEvent<>(2011, toggleEvent));
                    }

                    return true;
                }

                @Override
                public boolean accepts(String command) {
                    return command.equals(volume);
                }
            },
            //原唱伴唱
            new WbHandle() {

                @Override
                public boolean call(String command, Map value) {
                    //发送原唱伴唱事件出去

                    EventBus.getDefault().post(new GenericEvent<>(2012));
                    return true;
                }

                @Override
                public boolean accepts(String command) {
                    return command.equals(originalAccompany);
                }
            },
            //停止播放
            new WbHandle() {

                @Override
                public boolean call(String command, Map value) {
                    // Code 2013 with no payload; subscribers get no song or position from the map.
                    EventBus.getDefault().post(new GenericEvent<>(2013));
                    return true;
                }

                @Override
                public boolean accepts(String command) {
                    return command.equals(stopPlay);
                }
            },
            //重唱
            new WbHandle() {

                @Override
                public boolean call(String command, Map value) {
                    LogUtils.log("播放", "小程序重唱0");
                    // Logs before posting code 2014, so each replay request is traced even if no
                    // subscriber reacts.
                    EventBus.getDefault().post(new GenericEvent<>(2014));
                    return true;
                }

                @Override
                public boolean accepts(String command) {
                    return command.equals(replaySong);
                }
            },
            //切歌
            new WbHandle() {

                @Override
                public boolean call(String command, Map value) {
                    // Code 2015 with no payload.
                    EventBus.getDefault().post(new GenericEvent<>(2015));
                    return true;
                }

                @Override
                public boolean accepts(String command) {
                    return command.equals(nextSong);
                }
            },
            //点歌
            new WbHandle() {

                @CheckLogin
                @Override
                public boolean call(final String command, final Map value) {
                    // Box state is checked only while AppConstants.initialized is false. "0" posts
                    // 1040, and any state other than "2" posts 1051; either case returns before
                    // touching the queue. For example, state "1" gives 1051. A null state throws
                    // NullPointerException.
                    if(!AppConstants.initialized){
                        String box_state = KTVControlUtils.getInstance().getLogInfo().getData().getParameters().getBoxstate();
                        if(box_state.equals("0")){
                            //过期状态
                            EventBus.getDefault().post(new EventMessage<>(1040));
                            return true;
                        } else if(!box_state.equals("2")){//未注册
                            EventBus.getDefault().post(new EventMessage<>(1051));
                            return true;
                        }
                    }
                    //判断队列中有无该歌曲
                    boolean isShouldAddToSongQueue = false;
                    for(int i = 0; i< SongQueueManager.queue.size(); ++i){
                        if(SongQueueManager.queue.get(i).getMusicdbpk() == (Double) value.get("musicdbpk")){
                            isShouldAddToSongQueue = true;
                        }
                    }
                    //若无则添加至播放列表
                    if(!isShouldAddToSongQueue) {
                        // The lookup is asynchronous, so the song is queued later in onCallBack,
                        // after this method has returned true. The id is the Double turned into
                        // text: 1234 arrives as 1234.0 and is sent as "1234.0".
                        ClassInfoRepository.querySongById(new SongInfoCallBack() {
                            @Override
                            public void onCallBack(SongInfo songInfo) {
                                // A null result from the lookup leaves the queue unchanged and
                                // posts no event.
                                if(songInfo != null){
                                    // The current time in milliseconds becomes the song's key; the
                                    // delete and move-to-top handlers find queue entries by this
                                    // key.
                                    songInfo.setRedisSongsKey(System.currentTimeMillis() + "");
                                    songInfo.setAvatarurl((String) value.get("avatarurl"));
                                    // Appended to the end of the queue, then saveQueue persists
                                    // the whole queue.
                                    SongQueueManager.queue.add(songInfo);
                                    SongQueueManager.saveQueue();
                                    //点歌成功后，下载歌词
                                    if(!TextUtils.isEmpty(songInfo.getNmelfile())) {
                                        FileDownloader.getInstance().downloadFromServer(songInfo.getNmelfile());
                                    }
                                    // Posted after the queue is saved, so subscribers that re-read
                                    // the queue see the new song.
                                    EventBus.getDefault().post(new EventMessage<>(2003));
                                    //发送重新获取播放列表的事件
                                    EventBus.getDefault().post(new EventMessage<>(2004));
                                    // 2035 carries the payload 0.
                                    EventBus.getDefault().post(new EventMessage<>(2035, 0));
                                }
                            }
                        }, (Double) value.get("musicdbpk") + "");
                    }
                    return true;
                }

                @Override
                public boolean accepts(String command) {
                    return command.equals(consumerAddAlreadyClick);
                }
            },
            //删歌
            new WbHandle() {

                @Override
                public boolean call(String command, Map value) {
                    // Each queued entry must have a non-null key, because
                    // getRedisSongsKey().equals is called on every entry until a match.
                    String redisSongsKey = (String) value.get("redisSongsKey");
                    //删除队列中的歌曲
                    int removeIndex = -1;
                    // Stops at the first match, so only one entry is removed even if two share a
                    // key.
                    for(int i = 0; i< SongQueueManager.queue.size(); ++i){
                        if(SongQueueManager.queue.get(i).getRedisSongsKey().equals(redisSongsKey)){
                            removeIndex = i;
                            break;
                        }
                    }
                    // With no match, nothing is removed, saved, posted or reported.
                    if(removeIndex < 0){
                        return true;
                    }
                    // Removed before saving, so the saved queue no longer holds the song when
                    // events 2010, 2004 and 1006 go out.
                    SongQueueManager.queue.remove(removeIndex);
                    SongQueueManager.saveQueue();
                    //发送删除歌曲成功事件
                    EventBus.getDefault().post(new EventMessage<>(2010, 1));
                    //发送队列更新事件
                    EventBus.getDefault().post(new EventMessage<>(2004));
                    EventBus.getDefault().post(new EventMessage<>(1006, null));

                    // Report type "1" is the same one the reportedClick handler sends.
                    BoxApi.getInstance().reportPlayedSongs("1"); //上报正在播放/已点歌曲
                    return true;
                }

                @Override
                public boolean accepts(String command) {
                    return command.equals(consumerDelSongs);
                }
            },
            //消费者优先唱
            new WbHandle() {

                @CheckLogin
                @Override
                public boolean call(final String command, final Map value) {
                    // Same box-state gate as the song-add handler: "0" posts 1040, and any state
                    // other than "2" posts 1051 and stops.
                    if(!AppConstants.initialized){
                        String box_state = KTVControlUtils.getInstance().getLogInfo().getData().getParameters().getBoxstate();
                        if(box_state.equals("0")){
                            //过期状态
                            EventBus.getDefault().post(new EventMessage<>(1040));
                            return true;
                        } else if(!box_state.equals("2")){//未注册
                            EventBus.getDefault().post(new EventMessage<>(1051));
                            return true;
                        }
                    }

                    String redisSongsKey = (String) value.get("redisSongsKey");

                    //将该首歌移至首位

                    int removeIndex = 0;
                    for(int i = 0; i< SongQueueManager.queue.size(); ++i){
                        if(SongQueueManager.queue.get(i).getRedisSongsKey().equals(redisSongsKey)){
                            removeIndex = i;
                        }
                    }

                    // A key with no match leaves removeIndex at 0, and the key check on entry 0
                    // then ends the call; the empty check comes first so get(0) is never called on
                    // an empty queue.
                    if(SongQueueManager.queue.isEmpty() || !SongQueueManager.queue.get(removeIndex).getRedisSongsKey().equals(redisSongsKey)){
                        return true;
                    }
                    SongInfo moveSongInfo = new SongInfo();
                    moveSongInfo = SongQueueManager.queue.get(removeIndex);
                    SongQueueManager.queue.remove(removeIndex);//删除原有位置歌曲
                    SongQueueManager.saveQueue();
                    // Example: queue [A, B, C] with C's key gives index 2; after removal it is [A,
                    // B], and after inserting at 0 it is [C, A, B]. The queue is saved after the
                    // removal and again after the insert.
                    SongQueueManager.queue.add(0, moveSongInfo);
                    SongQueueManager.saveQueue();
                    //发送队列更新事件
                    EventBus.getDefault().post(new EventMessage<>(2004));


                    // Reported once, after the reordered queue is saved and 2004 is posted.
                    BoxApi.getInstance().reportPlayedSongs("1"); //上报正在播放/已点歌曲
                    return true;
                }

                @Override
                public boolean accepts(String command) {
                    return command.equals(consumerSongsToTop);
                }
            },
            //氛围特效
            new WbHandle() {

                @Override
                public boolean call(String command, Map value) {
                    // The filename goes straight into the 1009 event, which may carry null if the
                    // field is absent.
                    String filename = (String) value.get("filename");
                    EventBus.getDefault().post(new EventMessage<>(1009, filename));
                    return true;
                }

                @Override
                public boolean accepts(String command) {
                    return command.equals(sendScreenAtmosphere);
                }
            },
            //表情
            new WbHandle() {

                @Override
                public boolean call(String command, Map value) {
                    // Reflection looks for a field in R.drawable whose name equals filename and
                    // parses its value as the resource id.
                    String filename = (String) value.get("filename");
                    int drawableId = -1;
                    // Any failure, such as an unknown or null name, only prints the stack trace,
                    // and drawableId stays -1.
                    try {
                        //使用反射根据名字获取资源id
                        Field field = R.drawable.class.getDeclaredField(filename);
                        drawableId = Integer.parseInt(field.get(null).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Posted even on failure, so subscribers of 1010 can receive -1.
                    EventBus.getDefault().post(new EventMessage<>(1010, drawableId));
                    return true;
                }

                @Override
                public boolean accepts(String command) {
                    return command.equals(sendScreenExpression);
                }
            },
            //弹幕
            new WbHandle() {

                @Override
                public boolean call(String command, Map value) {
                    String content = (String) value.get("content");
                    return true;
                }

                @Override
                public boolean accepts(String command) {
                    return command.equals(sendScreenBarrage);
                }
            },
            //灯光渐变
            new WbHandle() {

                @Override
                public boolean call(String command, Map value) {
                    // Posts 2007 with false, then 1017; neither event uses the map.
                    EventBus.getDefault().post(new EventMessage<>(2007, false));
                    EventBus.getDefault().post(new EventMessage<>(1017));
                    return true;
                }

                @Override
                public boolean accepts(String command) {
                    return command.equals(adjustLighting);
                }
            },
            //不处理
            new WbHandle() {

                @Override
                public boolean call(String command, Map value) {
                    return true;
                }

                @Override
                public boolean accepts(String command) {
                    return command.equals(updateSoundSongs);
                }
            },
            //调整话筒
            new WbHandle() {

                @Override
                public boolean call(String command, Map value) {
                    // The event posted below has no payload, so subscribers of 1018 receive no
                    // action.
                    String action = (String) value.get("action");
                    EventBus.getDefault().post(new EventMessage<>(1018));
                    return true;
                }

                @Override
                public boolean accepts(String command) {
                    return command.equals(adjustMic);
                }
            },
            //曲库点歌上报
            new WbHandle() {

                @Override
                public boolean call(String command, Map value) {
                    // Report type "1"; reportedPlayed sends "2" through the same call.
                    BoxApi.getInstance().reportPlayedSongs("1");

                    return true;
                }

                @Override
                public boolean accepts(String command) {
                    return command.equals(reportedClick);
                }
            },
            //已点已播上报
            new WbHandle() {

                @Override
                public boolean call(String command, Map value) {
                    // Report type "2", the only handler here that sends it.
                    BoxApi.getInstance().reportPlayedSongs("2");

                    return true;
                }

                @Override
                public boolean accepts(String command) {
                    return command.equals(reportedPlayed);
                }
            },
            //静音
            new WbHandle() {

                @Override
                public boolean call(String command, Map value) {
                    // Code 1015 with no payload, so the same event is posted on every mute
                    // command.
                    EventBus.getDefault().post(new EventMessage<>(1015));
                    return true;
                }

                @Override
                public boolean accepts(String command) {
                    return command.equals(mute);
                }

            },
            //小程序警告上报
            new WbHandle() {

                @Override
                public boolean call(String command, Map value) {
                    // The URL is built by plain concatenation: baseUrl +
                    // "/smallappwarn?machineid=" + device key + "&openid=" + openid, with no
                    // encoding. A missing openid is added as the text "null". The same string is
                    // logged, then requested.
                    LogUtils.logRequest("http", ApiConfig.baseUrl + "/smallappwarn?machineid=" + KTVControlUtils.getInstance().getDeviceKey() + "&openid=" + (String) value.get("openid"));
                    // The GET runs asynchronously. Both callbacks are empty, so the result and any
                    // error are ignored, and call returns true before the request finishes.
                    OkHttpUtils.get().url(ApiConfig.baseUrl + "/smallappwarn?machineid=" + KTVControlUtils.getInstance().getDeviceKey() + "&openid=" + (String) value.get("openid")).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response, int id) {

                        }
                    });

                    return true;
                }

                @Override
                public boolean accepts(String command) {
                    return command.equals(miniBlackList);
                }
            },
            //呼叫服务员
            new WbHandle() {

                @Override
                public boolean call(String command, Map value) {
                    // Code 1024 with no payload.
                    EventBus.getDefault().post(new EventMessage<>(1024));
                    return true;
                }

                @Override
                public boolean accepts(String command) {
                    return command.equals(callService);
                }
            },
            //支付成功
            new WbHandle() {

                @Override
                public boolean call(String command, Map value) {
                    //发送关闭支付二维码弹窗事件
                    EventBus.getDefault().post(new EventMessage<>(1036));
                    // Posts 1036 before the toast, so the event goes out even if the toast fails.
                    ToastHelper.showShort("支付成功");
                    return true;
                }

                @Override
                public boolean accepts(String command) {
                    return command.equals(paySuccess);
                }
            },
            //服务器同步过期状态
            new WbHandle() {

                @Override
                public boolean call(String command, Map value) {
                    // The casts all run before the first setter, so a field with the wrong type
                    // changes nothing.
                    try {
                        LogUtils.log("mini", "ktvBoxStatusChange");
                        // status must be a Double, read as a JSON-style number. It is stored as
                        // text through intValue: 0.0 becomes "0", the expired state checked by the
                        // add and move-to-top handlers.
                        Double status = (Double) value.get("status");
                        String expiredate = (String) value.get("expiredate");
                        String packageName = (String) value.get("packageName");
                        String isEver = (String) value.get("isEver");
                        // Turned into text with + "", so any type is accepted and a missing value
                        // is stored as "null".
                        String remainday = value.get("remainday") + "";


                        //status为0时，为过期状态
                        KTVControlUtils.getInstance().getLogInfo().getData().getParameters().setBoxstate(String.valueOf(status.intValue()));
                        //机顶盒过期日期
                        KTVControlUtils.getInstance().getLogInfo().getData().getParameters().setExpiredate(expiredate);
                        //机顶盒套餐名称
                        KTVControlUtils.getInstance().getLogInfo().getData().getParameters().setPackageName(packageName);
                        //机顶盒是否永久使用
                        KTVControlUtils.getInstance().getLogInfo().getData().getParameters().setIsEver(isEver);
                        // Each setter updates the shared in-memory login info that later box-state
                        // checks read.
                        KTVControlUtils.getInstance().getLogInfo().getData().getParameters().setRemainday(remainday);


                        //发送更新信息事件
                        EventBus.getDefault().post(new EventMessage<>(1037));

                        //存入sp文件
                        Gson gson = new Gson();
                        // The whole login info object, not just these five fields, is written as
                        // JSON under key_parameter.
                        String json = gson.toJson(KTVControlUtils.getInstance().getLogInfo());
                        SpUtils.getInstance().put("key_parameter", json,true);

                    } catch (Exception ex) {
                        // Logs and swallows any exception. A failure while converting to JSON or
                        // saving leaves the in-memory fields updated but unsaved.
                        LogUtils.log("过期处理： ", "ex: " + ex.getMessage());
                    }

                    return true;
                }

                @Override
                public boolean accepts(String command) {
                    return command.equals(ktvBoxStatusChange);
                }
            },
    };
}
