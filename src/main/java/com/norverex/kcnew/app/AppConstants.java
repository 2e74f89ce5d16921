/*
 * Collects shared string keys, folder names, label arrays and keyboard layouts as static fields,
 * plus two mutable static fields used across the app. Most fields are compile-time constants,
 * which Java copies into the classes that read them, so reading them does not initialize this
 * class. Touching an array or a mutable field does initialize it, and the keyboard arrays then
 * call PcApplication.getApplication(), which throws if no PcApplication instance has been
 * constructed yet.
 */
package com.norverex.kcnew.app;

import com.norverex.kcnew.R;

public class AppConstants {
    public static final String KEY_SCORE = "key_score";
    public static final String KEY_PRE_DOWNLOAD = "key_pre_download";
    /**
     * PcApplication.getProxyCacheServer reads this key with a default of "0", and only the value
     * "1" switches the song cache to the directory from StorageUtils.prepareDir.
     */
    public static final String KEY_STORAGE_MODE = "key_storage_mode";

    public static final String KEY_SPEECH = "key_speech";
    public static final String KEY_QRCODE = "key_qrcode";
    public static final String KEY_WIFI = "key_wifi";
    public static final String KEY_GONGBO_VOICE = "key_gongbo_voice"; //公播音量
    public static final String KEY_PLAY_VOICE = "key_play_voice";
    public static final String KEY_RECORD_VOICE = "key_record_voice"; //录音音量
    public static final String KEY_SAVE_CONTAINER = "key_save_container";
    public static final int SCORE_LEVEL = 2;
    public static final String KEY_DELETE_SONG = "key_delete_song";
    public static final String KEY_LANG = "key_lang"; // 语言
    public static final String KEY_LANGUAGE = "key_language";
    public static final String KEY_LANGUAGE_ZH = "key_language_zh";
    public static final String KEY_LANGUAGE_EN = "key_language_en";
    public static final String KEY_LANGUAGE_MS = "key_language_ms";
    public static final String KEY_LANGUAGE_WHERE = "key_language_where";
    public static final String KEY_LANGUAGE2 = "key_language2";
    public static final String KEY_LANGUAGE_ZH2 = "key_language_zh2";
    public static final String KEY_LANGUAGE_EN2 = "key_language_en2";
    public static final String KEY_LANGUAGE_MS2 = "key_language_ms2";
    public static final String KEY_LANGUAGE_WHERE2 = "key_language_where2";
    public static final String KEY_AREA_WHERE = "key_area_where"; //区域
    public static final String KEY_AREA_WHERE2 = "key_area_where2";//区域
    public static final String KEY_LOCAL_NAME = "key_local_name";
    public static final String LOGIN_TIMES_KEY = "LOGIN_TIMES";
    public static final String KEY_PARAMETER = "key_parameter";

    public static final String KEY_YIDIAN = "key_yidian";
    public static final String KEY_YI_CHANG = "key_yi_chang"; //异常
    public static final String KEY_MP3_BG = "key_mp3_bg"; //mp3的背景

    public static final String KEY_WECHAT_LOGIN = "key_wechat_login";
    public static final String KEY_WECHAT_DATA = "key_wechat_data";
    public static final String KEY_MP3_DEFAULT_BG = "key_mp3_default_bg";
    public static final String KEY_LOCAL_TAPE_SONG = "key_local_tape_song";
    public static final String KEY_NET_TAPE_SONG = "key_net_tape_song";

    public static final String APPSTORE = "appstore";
    public static final String KEY_IS_INIT = "key_is_init";
    public static final String APPSTORE_ZH = "appstoreZh";
    public static final String KEY_ADD_SONG_NUMBER = "key_add_song_number";
    public static final String TOKEN = "token";
    public static final String DATABASE_VERSION = "database_version";
    public static final String INIT_SINGER = "init_singer";
    public static final String INIT_VIDEO = "init_video";
    public static final String INIT_SCORE = "init_score";
    public static final String INIT_CLASSPIC = "init_classpic";

    public static final String AD_DIR = "ad/";
    public static final String CLASSIFY_DIR = "classify/";
    public static final String SINGER_DIR = "singer/";
    public static final String VIDEO_DIR = "video/";
    public static final String PLAY_TYPE = "play_type";

    public static final String CACHE_PROGRESS = "cache_progress";
    public static final String CACHE_AVAILABLE = "cache_available";

    /**
     * These three arrays hold seven entries each in the same order, so an index chosen in one
     * names the matching entry in the other two; for example, index 1 is 粤语, 粵語 and cantonese.
     */
    public static final String[] LANGUAGE_NAMES_LOCAL = {"国语", "粤语", "英语", "闽南语", "日语", "韩语", "其他"};
    public static final String[] LANGUAGE_NAMES_ALT = {"國語", "粵語", "英語", "閩南語", "日語", "韓語", "其他"};
    public static final String[] LANGUAGE_NAMES_EN = {"chinese", "cantonese", "English", "hokkien", "Japanese", "Korean", "other"};

    // 字母索引
    public static final String[] LETTER_INDEX = {
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"
    };

    // 笔画索引
    public static final String[] STROKE_CHARS = {"一", "丨", "丿", "丶", "乛"};
    /**
     * Each keyboard array has 38 keys in the same positions: ten digits, then 26 letters or
     * symbols, then a space label, then a key that switches layout. Because the layouts line up,
     * index 10 is "q", "Q" or "\\" depending on the active layout. The space label comes from
     * string resources while this class is being initialized, so it is fixed in whatever language
     * was active at that moment.
     */
    public static final String[] KEYBOARD_LOWER = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "q", "w", "e", "r", "t", "y", "u", "i", "o", "p", "a", "s", "d", "f", "g", "h", "j", "k", "l", "z", "x", "c", "v", "b", "n", "m",
            PcApplication.getApplication().getResources().getString(R.string.space), "#+="};

    public static final String[] KEYBOARD_UPPER = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P", "A", "S", "D", "F", "G", "H", "J", "K", "L", "Z", "X", "C", "V", "B", "N", "M",
            PcApplication.getApplication().getResources().getString(R.string.space), "#+="};

    /**
     * The symbol layout ends with "ABC" where the letter layouts end with "#+=", so the last key's
     * label names the layout it switches to.
     */
    public static final String[] KEYBOARD_SYMBOLS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "\\", "[", "]", "{", "}", "*", "-", "=", "—", "+", ":", ";", "“", "‘", "<", ">", "’", "·", "?", "/", "!", "@", "#", "%", "(", ")",
            PcApplication.getApplication().getResources().getString(R.string.space), "ABC"};

    /**
     * Not final, so any class can change it at run time, and the value is shared by the whole
     * process.
     */
    public static boolean initialized = false;

    /**
     * Mutable and shared by the whole process, so a value written from one screen is what every
     * other reader sees next.
     */
    public static String searchText = "";

    /**
     * Seven category labels, matching the seven entries in the language arrays above.
     */
    public static final String[] VIDEO_CATEGORIES = {"MTV", "演唱会", "影视剧情", "人物", "风景", "动画", "其他"};
}
