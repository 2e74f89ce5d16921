/*
 * Holds one song record as a large set of independent fields: strings, ints and one Boolean. Each
 * is read and written through a plain getter and setter with no validation. It implements
 * Cloneable, and clone returns a shallow copy made by Object.clone. The copy gets its own
 * primitive values but shares the String and Boolean references with the original. Since those
 * types are immutable, setting a field on the copy leaves the original untouched. Only the
 * implicit no-argument constructor exists, so ints start at 0 and the strings and isPreDownload
 * start null.
 */
package com.norverex.kcnew.entity;

public class SongInfo implements Cloneable{

    private String Album;
    private String Filename;
    private String Songname;
    private String Singer;
    private String InputDate;
    private String UpdateDate;
    private String BverFilename;
    private String Mp3Bg;
    private String Pinyin;
    private String PinyinAll;
    /**
     * SongType, MusicType, Islocal, VersionType and BverVersionType are plain ints defaulting to
     * 0, with no checked range.
     */
    private int SongType;
    private String Strokes;
    private int MusicType;
    private int Islocal;
    private int VersionType;
    private int BverVersionType;
    private String IssueDate;
    private int Isshichang;
    private int Autotype;
    private String SongZhuYin;
    private String AreaType;

    private int IsAverSong;
    private int IsExistsB;
    private String Nmelfile;
    private String SongAlias;
    private int WordCount;
    private int IsHipHop;

    private int ClickRanking;

    private int IsDouYin;

    private String avatarurl;//封面
    private String videoname;//相对视频路径
    private int morever;//更多版本数
    /**
     * Defaults to 0, so a song whose key was never set carries 0 here.
     */
    private int musicdbpk;//歌曲的主键id
    private String uploadPath;



    /**
     * Its getter sits directly below, apart from the other getters; the matching setter is
     * setFrontCover further down.
     */
    private String FrontCover;

    public String getFrontCover() {
        return FrontCover;
    }


    private String recordSongName;
    /**
     * recordSongTimer and recordStartTimer are Strings, so any time held in them is text that
     * readers must parse.
     */
    private String recordSongTimer;
    private String recordStartTimer;

    private String songScore;

    private String redisSongsKey;
    private String downloadState;
    /**
     * A boxed Boolean, so it starts null rather than false. Unboxing getPreDownload() in a boolean
     * condition throws NullPointerException until setPreDownload has stored a value.
     */
    private Boolean isPreDownload;
    //文件大小
    private String fileLen;
    //文件下载的绝对路径
    private String filePath;

    /**
     * A String, unlike the int flags such as Islocal or IsHipHop, so code comparing it must use
     * equals, not ==.
     */
    private String IsMp3;

    private int fileindex;

    /**
     * The three VarietyArea fields have no link between them, so setting one leaves the others
     * untouched.
     */
    private String VarietyArea;

    private String VarietyArea1;
    private String VarietyArea2;

    private int imageId;



    /**
     * A plain int defaulting to 0; nothing here keeps it unique across songs.
     */
    private int order;




    /**
     * VideoType and LangType are ints defaulting to 0 and, like the other type codes here, carry
     * no checked range.
     */
    private int VideoType;
    private int LangType;

    /**
     * Object.clone copies every field value into a new SongInfo. CloneNotSupportedException cannot
     * arise because the class implements Cloneable, so the catch branch only prints a stack trace.
     */
    @Override
    public Object clone() {
        // Starts as null, so the method still has a value to return if the catch branch runs.
        SongInfo o = null;
        try {
            o = (SongInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public String getFileLen() {
        return fileLen;
    }

    public String getFilePath() {
        return filePath;
    }
    public int getIsAverSong() {
        return IsAverSong;
    }
    public int getIsExistsB() {
        return IsExistsB;
    }

    public String getAlbum() {
        return Album;
    }

    public String getAreaType() {
        return AreaType;
    }

    public int getAutotype() {
        return Autotype;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public String getBverFilename() {
        return BverFilename;
    }

    public int getBverVersionType() {
        return BverVersionType;
    }

    public int getClickRanking() {
        return ClickRanking;
    }

    public String getDownloadState() {
        return downloadState;
    }

    public int getFileindex() {
        return fileindex;
    }

    public String getFilename() {
        return Filename;
    }

    public int getImageId() {
        return imageId;
    }

    public String getInputDate() {
        return InputDate;
    }

    public int getIsDouYin() {
        return IsDouYin;
    }

    public int getIsHipHop() {
        return IsHipHop;
    }

    public String getIsMp3() {
        return IsMp3;
    }

    public int getIslocal() {
        return Islocal;
    }

    public int getIsshichang() {
        return Isshichang;
    }

    public String getIssueDate() {
        return IssueDate;
    }

    public int getLangType() {
        return LangType;
    }

    public int getMorever() {
        return morever;
    }


    public String getMp3Bg() {
        return Mp3Bg;
    }

    public int getMusicType() {
        return MusicType;
    }

    public int getMusicdbpk() {
        return musicdbpk;
    }

    public String getNmelfile() {
        return Nmelfile;
    }

    public int getOrder() {
        return order;
    }

    public String getPinyin() {
        return Pinyin;
    }

    public String getPinyinAll() {
        return PinyinAll;
    }

    /**
     * Drops the is prefix of the field name and returns the boxed value, which may be null.
     */
    public Boolean getPreDownload() {
        return isPreDownload;
    }
    public String getRecordSongName() {
        return recordSongName;
    }

    public String getRecordSongTimer() {
        return recordSongTimer;
    }

    public String getRecordStartTimer() {
        return recordStartTimer;
    }

    public String getRedisSongsKey() {
        return redisSongsKey;
    }

    public String getSinger() {
        return Singer;
    }

    public String getSongAlias() {
        return SongAlias;
    }

    public String getSongScore() {
        return songScore;
    }

    public int getSongType() {
        return SongType;
    }

    public String getSongZhuYin() {
        return SongZhuYin;
    }

    public String getSongname() {
        return Songname;
    }

    public String getStrokes() {
        return Strokes;
    }

    public String getUpdateDate() {
        return UpdateDate;
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public String getVarietyArea() {
        return VarietyArea;
    }

    public String getVarietyArea1() {
        return VarietyArea1;
    }

    public String getVarietyArea2() {
        return VarietyArea2;
    }

    public int getVersionType() {
        return VersionType;
    }
    public int getVideoType() {
        return VideoType;
    }

    public String getVideoname() {
        return videoname;
    }

    public int getWordCount() {
        return WordCount;
    }

    /**
     * Setters for capitalised fields assign without this because the parameter name differs in
     * case. Setters for lower-case fields, such as setAvatarurl, need this.
     */
    public void setAlbum(String album) {
        Album = album;
    }

    public void setAreaType(String areaType) {
        AreaType = areaType;
    }

    public void setAutotype(int autotype) {
        Autotype = autotype;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public void setBverFilename(String bverFilename) {
        BverFilename = bverFilename;
    }

    public void setBverVersionType(int bverVersionType) {
        BverVersionType = bverVersionType;
    }

    public void setClickRanking(int clickRanking) {
        ClickRanking = clickRanking;
    }

    public void setDownloadState(String downloadState) {
        this.downloadState = downloadState;
    }

    public void setFileLen(String fileLen) {
        this.fileLen = fileLen;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileindex(int fileindex) {
        this.fileindex = fileindex;
    }

    public void setFilename(String filename) {
        Filename = filename;
    }

    public void setFrontCover(String frontCover) {
        FrontCover = frontCover;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setInputDate(String inputDate) {
        InputDate = inputDate;
    }

    public void setIsAverSong(int isAverSong) {
        IsAverSong = isAverSong;
    }

    public void setIsDouYin(int isDouYin) {
        IsDouYin = isDouYin;
    }

    public void setIsExistsB(int isExistsB) {
        IsExistsB = isExistsB;
    }

    public void setIsHipHop(int isHipHop) {
        IsHipHop = isHipHop;
    }

    public void setIsMp3(String isMp3) {
        IsMp3 = isMp3;
    }

    public void setIslocal(int islocal) {
        Islocal = islocal;
    }

    public void setIsshichang(int isshichang) {
        Isshichang = isshichang;
    }

    public void setIssueDate(String issueDate) {
        IssueDate = issueDate;
    }

    public void setLangType(int langType) {
        LangType = langType;
    }

    public void setMorever(int morever) {
        this.morever = morever;
    }

    public void setMp3Bg(String mp3Bg) {
        Mp3Bg = mp3Bg;
    }

    public void setMusicType(int musicType) {
        MusicType = musicType;
    }

    public void setMusicdbpk(int musicdbpk) {
        this.musicdbpk = musicdbpk;
    }

    public void setNmelfile(String nmelfile) {
        Nmelfile = nmelfile;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPinyin(String pinyin) {
        Pinyin = pinyin;
    }

    public void setPinyinAll(String pinyinAll) {
        PinyinAll = pinyinAll;
    }

    /**
     * Stores null as readily as true or false, which puts the getter back into its unset state.
     */
    public void setPreDownload(Boolean preDownload) {
        isPreDownload = preDownload;
    }

    public void setRecordSongName(String recordSongName) {
        this.recordSongName = recordSongName;
    }

    public void setRecordSongTimer(String recordSongTimer) {
        this.recordSongTimer = recordSongTimer;
    }

    public void setRecordStartTimer(String recordStartTimer) { this.recordStartTimer = recordStartTimer; }

    public void setRedisSongsKey(String redisSongsKey) {
        this.redisSongsKey = redisSongsKey;
    }

    public void setSinger(String singer) {
        Singer = singer;
    }

    public void setSongAlias(String songAlias) {
        SongAlias = songAlias;
    }

    public void setSongScore(String songScore) {
        this.songScore = songScore;
    }

    public void setSongType(int songType) {
        SongType = songType;
    }

    public void setSongZhuYin(String songZhuYin) {
        SongZhuYin = songZhuYin;
    }

    public void setSongname(String songname) {
        Songname = songname;
    }

    public void setStrokes(String strokes) {
        Strokes = strokes;
    }

    public void setUpdateDate(String updateDate) {
        UpdateDate = updateDate;
    }
    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

    public void setVarietyArea(String varietyArea) {
        VarietyArea = varietyArea;
    }

    public void setVarietyArea1(String varietyArea1) {
        VarietyArea1 = varietyArea1;
    }

    public void setVarietyArea2(String varietyArea2) {
        VarietyArea2 = varietyArea2;
    }

    public void setVersionType(int versionType) {
        VersionType = versionType;
    }

    public void setVideoType(int videoType) {
        VideoType = videoType;
    }

    public void setVideoname(String videoname) {
        this.videoname = videoname;
    }

    public void setWordCount(int wordCount) {
        WordCount = wordCount;
    }
}
