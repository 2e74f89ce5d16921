/*
 * Builds and runs SQLite queries over the song database for songs, singers, category tabs, themes,
 * next-letter hints and totals, and returns each result through a callback rather than a return
 * value. Most public methods assemble a WHERE clause from their filter arguments, stored SpUtils
 * strings and the areaid in KTVControlUtils, then run the query on a DownloadExecutor,
 * DownloadExecutor2, DownloadExecutor3, DownloadManager or BackgroundExecutor task. Rows are
 * mapped with parseSongInfos, parseClassInfos or an inline loop, and the result is posted with
 * MainExecutor. Several paged queries work in two modes: with isQueryCount true they only count,
 * otherwise they only fetch one page, so a caller makes both calls to get a page and its total.
 * The letter-hint methods only build filter fragments and hand them to queryPinyinSurplus, and
 * preloadDatabaseInfo must finish storing the ';'-joined key_language lists before the language
 * filters split them by index.
 */
package com.norverex.kcnew.database;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.example.administrator.common.common_utils.BackgroundExecutor;
import com.example.administrator.common.common_utils.MainExecutor;
import com.example.administrator.utilcode.LogUtils;
import com.example.administrator.utilcode.SpUtils;
import com.norverex.kcnew.database.callBack.CountCallBack;
import com.norverex.kcnew.database.callBack.ListClassifyCallBack;
import com.norverex.kcnew.database.callBack.ListTypeCallBack;
import com.norverex.kcnew.database.callBack.SingerDataInfoCallBack;
import com.norverex.kcnew.database.callBack.SongDataInfoCallBack;
import com.norverex.kcnew.database.callBack.SongInfoCallBack;
import com.norverex.kcnew.database.callBack.SurplusInfoCallBack;
import com.norverex.kcnew.entity.BgSongInfo;
import com.norverex.kcnew.entity.ClassInfo;
import com.norverex.kcnew.entity.SingerDataInfo;
import com.norverex.kcnew.entity.SingerInfo;
import com.norverex.kcnew.entity.SongDataInfo;
import com.norverex.kcnew.entity.SongInfo;
import com.norverex.kcnew.entity.SurplusInfo;
import com.norverex.kcnew.utils.DownloadExecutor;
import com.norverex.kcnew.utils.DownloadExecutor2;
import com.norverex.kcnew.utils.DownloadExecutor3;
import com.norverex.kcnew.utils.DownloadManager;
import com.norverex.kcnew.utils.GzipStringUtils;
import com.norverex.kcnew.utils.KTVControlUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据库操作主要调用类
 */
public class ClassInfoRepository {

    /**
     * SINGER_MALE to SINGER_BAND select the singer filters: Sex 1, Sex 2 and Isband 1.
     * LOCAL_LISTED selects songs whose FileName is in the stored list, and LOCAL_ON_DISK selects
     * IsLocal 1. Every query in this class runs on a background executor and reports through a
     * callback posted with MainExecutor.

     */
    public static final int SINGER_MALE = 1;
    public static final int SINGER_FEMALE = 2;
    public static final int SINGER_BAND = 3;
    public static final int LOCAL_LISTED = 4;
    public static final int LOCAL_ON_DISK = 5;

    /**
     * 查询歌手剩余字母
     * @param input
     * @param wordCount
     * @param areaIndex
     * @param sexType
     * @param callBack
     */
    public static void querySingerSurplus(final String input, final int wordCount, final int areaIndex, final int sexType,
                                       final SurplusInfoCallBack callBack) {

        // where collects fragments that queryPinyinSurplus appends after its own WHERE clause, so
        // each fragment added here begins with " AND"; with no area and no singer type it stays
        // empty.
        StringBuilder where = new StringBuilder();
        boolean isFullPinyin = false;
        // Every step of the chain getLogInfo().getData().getParameters() is dereferenced
        // without a check, so the device config must be loaded before these queries are built.
        // When areaid is set to anything but "" or "0", the table-two lists (keys ending in 2) are
        // used.
        String areaidStr = KTVControlUtils.getInstance().getLogInfo().getData().getParameters().getAreaid();
        String whereStr = "";
        // areaIndex counts from 1 here: 0 or below adds no area filter, and n picks the entry at
        // position n - 1 of the ';'-separated stored list. Example: a stored value "P;Q;R" with
        // areaIndex 2 appends "Q". An index past the last entry throws
        // ArrayIndexOutOfBoundsException on the calling thread, since this method builds its
        // filter before any executor is involved.
        if (areaIndex > 0) {
            where.append(" AND ");
            if (areaidStr != null && !areaidStr.equals("") && !areaidStr.equals("0")) {
                // The choice between key_area_where2 and key_area_where repeats the areaid test
                // used below; either way the stored string is a list of complete SQL conditions,
                // one per area, joined by ';'.
                whereStr = SpUtils.getInstance().getString("key_area_where2");
            } else {
                whereStr = SpUtils.getInstance().getString("key_area_where");
            }
            LogUtils.d("language", "whereStr" + whereStr);
            where.append(whereStr.split(";")[areaIndex - 1]);
        }
        //根据男、女歌手过滤
        if (sexType == SINGER_MALE) {
            where.append(" AND Sex = 1");
        } else if (sexType == SINGER_FEMALE) {
            where.append(" AND Sex = 2");
        } else if (sexType == SINGER_BAND) {
            where.append(" AND Isband = 1");
        }

        if (areaidStr != null && !areaidStr.equals("") && !areaidStr.equals("0")) {
            // whereStr is only non-empty after an area was chosen, so this guard also keeps the
            // split index areaIndex - 1 from becoming -1 when areaIndex is 0.
            if (!whereStr.equals("")) {
                // Full-pinyin hints are used only when the areaid is non-default and the chosen
                // entry equals one of these three strings exactly; any extra space or different
                // casing in the stored entry makes the comparison fail.
                if (whereStr.split(";")[areaIndex - 1].equals("AreaType=4") ||
                        whereStr.split(";")[areaIndex - 1].equals("AreaType=8") ||
                        whereStr.split(";")[areaIndex - 1].equals("AreaType=9")) {
                    isFullPinyin = true;
                }
            }
        }
        // wordCount becomes the wordType of queryPinyinSurplus, whose 0, 1 to 6 and 7 rules are
        // applied after this filter.
        queryPinyinSurplus("singer", input, wordCount, where.toString(), isFullPinyin, callBack);
    }


    /**
     * 查询歌曲剩余字母
     * @param input
     * @param wordCount
     * @param singerId
     * @param localIndex
     * @param callBack
     */
    public static void querySongSurplus(final String input, final int wordCount, final int singerId, final int areaIndex,
                                       final int localIndex, final SurplusInfoCallBack callBack) {
        // A song matches when any of its three singer id columns equals singerId, so a song
        // credited to several singers appears under each of them. The id is written into the SQL
        // as a quoted text literal.
        StringBuilder where = new StringBuilder();
        where.append(" AND (singerid1 = '" + singerId + "' or singerid2 = '" + singerId + " ' or singerid3 = '" + singerId + "')");

        // localIndex 4 restricts the hints to file names kept in key_local_name and 5 to rows with
        // IsLocal set; any other value adds no local filter.
        if (localIndex == LOCAL_LISTED) {
            //所有已下载
            String localName = SpUtils.getInstance().getString("key_local_name", "");
            if (localName.length() > 0) {
                // The stored list carries one trailing separator that is cut off so the rest can
                // sit inside IN (...). Example: a stored "x,y," becomes "x,y". An empty stored
                // value is left empty, which writes "FileName in ()".
                localName = localName.substring(0, localName.length() - 1);
            }
            where.append(" AND FileName in (" + localName + ")");
        } else if (localIndex == LOCAL_ON_DISK) {
            //当前已下载
            where.append(" AND IsLocal == 1");
        }
        String areaidStr = KTVControlUtils.getInstance().getLogInfo().getData().getParameters().getAreaid();
        // Unlike the singer hint, song hints switch to full pinyin for any non-default areaid,
        // without looking at which area is chosen.
        boolean isFullPinyin = areaidStr != null && !areaidStr.equals("")&& !areaidStr.equals("0");
        queryPinyinSurplus("song", input, wordCount, where.toString(), isFullPinyin, callBack);
    }


    /**
     * 查询轮排/抢唱剩余字母，查看“song_rotate”表的Pinyin字段
     * @param input
     * @param callBack
     */
    public static void querySongRotateSurplus(boolean isRotateAllFragment, final String input, final int language, final int wordCount,
                                              final int localIndex, final String where, final SurplusInfoCallBack callBack) {
        StringBuilder sb = new StringBuilder();
        // language -1 means every language; other values are compared as quoted text, e.g. 3 gives
        // LangType = '3'.
        if (language != -1) {
            sb.append(" AND LangType = '").append(language).append("'");
        }
        if (localIndex == LOCAL_LISTED) {
            //所有已下载
            String localName = SpUtils.getInstance().getString("key_local_name", "");
            if (localName.length() > 0) {
                localName = localName.substring(0, localName.length() - 1);
            }
            sb.append(" AND FileName in (" + localName + ")");

        } else if (localIndex == LOCAL_ON_DISK) {
            //当前已下载
            sb.append(" AND IsLocal == 1");
        }
        // The caller's where is inserted verbatim after " AND ", so it has to be one complete SQL
        // condition; an empty or null value is skipped by TextUtils.isEmpty.
        if (!TextUtils.isEmpty(where)) {
            sb.append(" AND ");
            sb.append(where);
        }

        String areaidStr = KTVControlUtils.getInstance().getLogInfo().getData().getParameters().getAreaid();
        boolean isFullPinyin = areaidStr != null && !areaidStr.equals("")&& !areaidStr.equals("0");
        // Same areaid rule as querySongSurplus, but the hints are read from the song_rotate table.
        queryPinyinSurplus("song_rotate", input, wordCount, sb.toString(), isFullPinyin, callBack);
    }

    /**
     * 查询轮排歌曲
     * @param input           查询关键字
     * @param findLanguage    查询语言，-1则查询全部
     * @param inputMode     搜索模式：1、搜索拼音，2、搜索汉字，3、搜索笔画
     * @param page            页码
     * @param pageSize        查询条数
     * @param wordType        查询字数，0为选字，全部，1：1个字，以此类推，7:7个字上
     * @param localType       4：所有已下载，5：当前已下载，其他为全部
     * @param sortType        排序方式，1、拼音排序，2、按排序参数排序
     * @param finalOrderType  排序参数
     * @param calllBack       回调
     */
    public static void querySongRotate(final boolean isNotSort, final boolean isQueryCount,
                                final int inputMode, final String input, final int page,
                                final int pageSize, final int findLanguage, final int wordType,
                                final int sortType, final int localType, final String where,
                                final String finalOrderType, final SongDataInfoCallBack calllBack) {

        // The whole query, building and running alike, happens inside this Runnable; isQueryCount
        // decides whether the run counts matching rows or fetches one page, never both in one
        // call.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                String sql = "SELECT * FROM song_rotate";

                StringBuilder where1 = new StringBuilder();
                SQLiteDatabase dbr = SongDatabase.getInstance().getDatabase();
                String sql_count = "SELECT COUNT(*) FROM song_rotate";
                Cursor mCursorCount = null;
                Cursor cursor = null;
                // countNum starts at 1 and is only replaced by a non-zero count, so page runs, a
                // null count cursor and zero matches all report 1.
                int countNum = 1;

                List<SongInfo> lstSongInfo = new ArrayList<SongInfo>(0);

                // A non-empty input needs inputMode 1, 2 or 3. Any other value writes no WHERE,
                // and the clauses added below, which all start with " AND", would then follow the
                // table name directly.
                if(!TextUtils.isEmpty(input)) {
                    switch (inputMode) {
                        case 1:
                            // Pinyin search is a range test: Pinyin must be at least the escaped
                            // input and below the value GzipStringUtils.incrementLastChar returns
                            // for it, with both bounds passed through
                            // DatabaseUtils.sqlEscapeString.
                            where1.append(" WHERE (Pinyin >=")
                                    .append(DatabaseUtils.sqlEscapeString(input))
                                    .append(" AND Pinyin <")
                                    .append(DatabaseUtils.sqlEscapeString(GzipStringUtils.incrementLastChar(input)))
                                    .append(")");
                            break;
                        case 2:
                            // The name condition for the Songname column is produced entirely by
                            // GzipStringUtils.buildLikeClause; its exact form is defined there.
                            where1.append(" WHERE "+ GzipStringUtils.buildLikeClause( "Songname", input )); //where and like
                            break;
                        case 3:
                            // Stroke search is a prefix match: input "12" becomes Strokes like
                            // '12%'.
                            where1.append(" WHERE Strokes like ").append(DatabaseUtils.sqlEscapeString(input + "%"));
                            break;
                        default:
                            break;
                    }
                }else{
                    // With no input the always-true 1 = 1 condition gives the later " AND"
                    // fragments a WHERE to attach to.
                    where1.append(" WHERE 1 = 1");
                }

                if (findLanguage != -1) {
                    where1.append(" AND LangType = '").append(findLanguage).append("'");
                }

                // wordType 0 adds nothing, 1 to 6 require exactly that many words, 7 means 7 or
                // more, and any other value adds nothing. Counts are compared against quoted text
                // such as '3'.
                switch (wordType) {
                    case 0:
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        where1.append(" AND Wordcount = ").append("'").append(wordType).append("'");
                        break;
                    case 7:
                        where1.append(" AND Wordcount >= ").append("'").append(wordType).append("'");
                        break;
                }

                if (localType == LOCAL_LISTED) {
                    //所有已下载
                    String localName = SpUtils.getInstance().getString("key_local_name", "");
                    if (localName.length() > 0) {
                        localName = localName.substring(0, localName.length() - 1);
                    }
                    where1.append(" AND FileName in (" + localName + ")");

                } else if (localType == LOCAL_ON_DISK) {
                    //当前已下载
                    where1.append(" AND IsLocal == 1");
                }

                if (!TextUtils.isEmpty(where)) {
                    where1.append(" AND ");
                    where1.append(where);
                }

                // sortType 1 orders by finalOrderType then Pinyin, or by Pinyin alone when
                // finalOrderType is empty; sortType 2 orders only by finalOrderType and writes no
                // ORDER BY without it; other values leave the order unset.
                if (sortType == 1) {
                    if (!TextUtils.isEmpty(finalOrderType)) {
                        where1.append(" ORDER BY ").append((finalOrderType)).append(",").append("Pinyin");

                    } else {
                        where1.append(" ORDER BY Pinyin");
                    }
                } else if (sortType == 2) {
                    if (!TextUtils.isEmpty(finalOrderType)) {
                        where1.append(" ORDER BY ").append(finalOrderType);
                    }
                }

                // 当条件为模糊搜索为汉字时按汉字在songName中第一次出现的位置排序,如果位置相同按wordcount从小到大排序
                if(inputMode == 2) {
                    String where2 = where1.toString();
                    // The check searches the whole built text, so an "ORDER BY" written inside the
                    // caller's where also sends the instr terms into the comma branch instead of
                    // starting a new ORDER BY.
                    if(where2.indexOf("ORDER BY") != -1){
                        where1.append(",").append( "instr(Songname," + DatabaseUtils.sqlEscapeString(input) + "),wordcount" );
                    }else {
                        where1.append(" ORDER BY ").append( "instr(Songname," + DatabaseUtils.sqlEscapeString(input) + "),wordcount" );
                    }
                }

                if (isQueryCount) {
                    // The count statement reuses the full clause, ORDER BY included; ordering does
                    // not change the single number COUNT(*) returns.
                    mCursorCount = dbr.rawQuery(sql_count + where1.toString(), null);
                    if (mCursorCount != null && mCursorCount.moveToFirst() && mCursorCount.getInt(0) != 0) {
                        countNum = mCursorCount.getInt(0);
                    }
                }

                if (!isQueryCount) {
                    LogUtils.i("sql", sql + where1.toString() + " limit " + (page - 1) * 8 + "," + pageSize);
                    // The offset grows by 8 rows per page whatever pageSize is: page 1 starts at
                    // row 0, page 3 at row 16, and each page returns at most pageSize rows.
                    cursor = dbr.rawQuery(sql + where1.toString() + " limit " + (page - 1) * 8 + "," + pageSize, null);
                }

                // cursor is only opened in a page run, so a count run always takes the else
                // branch, which closes the count cursor and leaves the list empty.
                if (cursor != null) {
                    lstSongInfo = new ArrayList<>();
                    LogUtils.i("sql_time", System.currentTimeMillis());
                    // parseSongInfos moves the cursor to its first row itself and leaves closing
                    // to this method.
                    lstSongInfo.addAll(parseSongInfos(cursor));
                    LogUtils.i("sql_time", System.currentTimeMillis());
                    cursor.close();

                    if (mCursorCount != null) {
                        mCursorCount.close();
                    }

                }else{
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (mCursorCount != null) {
                        mCursorCount.close();
                    }
                }


                final int finalCount = countNum;
                final List<SongInfo> finalLstSongInfo = lstSongInfo;
                MainExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // A count run delivers the count with an empty list; a page run delivers
                        // the page with count 1.
                        calllBack.onCallBack(new SongDataInfo(finalCount, finalLstSongInfo));
                    }
                });

            }
        };
        // Page runs go to DownloadExecutor and count runs to DownloadExecutor2, so the two halves
        // of one request are submitted to different executors.
        if (!isQueryCount) {
            DownloadExecutor.getInstance().execute(runnable);
        } else {
            DownloadExecutor2.getInstance().execute(runnable);
        }

    }

    /**
     * 获取主题名
     */
    public static void loadThemeNames(final ListTypeCallBack callBack) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<String> lstThemeName = new ArrayList<>();
                // Theme names come back in orderno order and are read by column name, one per row.
                String sql = "SELECT themename FROM classTheme ORDER BY orderno";

                SQLiteDatabase dbr = SongDatabase.getInstance().getDatabase();
                Cursor cursor = dbr.rawQuery(sql, null);
                if(cursor == null){
                    if (cursor != null) {
                        cursor.close();
                    }
                }else {
                    while (cursor.moveToNext()) {
                        lstThemeName.add(cursor.getString(cursor.getColumnIndex("themename")));
                    }
                    cursor.close();
                }

                MainExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // The list is empty when classTheme has no rows or the cursor is null.
                        callBack.onCallBack(lstThemeName);
                    }
                });

            }
        };
        DownloadExecutor2.getInstance().execute(runnable);
    }


    /**
     * 获取歌手剩余字母,固定为全部字母
     *
     */
    public static void loadSurplusAlphabet(final SurplusInfoCallBack callBack) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                MainExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {

                        // No query is made: the 26 capital letters are always reported, yet still
                        // through DownloadExecutor3 and then MainExecutor, the same path the
                        // database-backed letter lookups take.
                        callBack.onCallBack(new SurplusInfo("ABCDEFGHIJKLMNOPQRSTUVWXYZ"));
                    }
                });

            }
        };
        DownloadExecutor3.getInstance().execute(runnable);
    }


    /**
     * 查询联想字
     * @param table 指定表
     * @param input 输入框字符
     * @param column 指定字段
     * @param where 指定条件
     * @param callBack 回调
     */
    public static void queryAssociatedWords(final String table, final String column, final String where,
                                final String input, final int wordCount, final SurplusInfoCallBack callBack) {
        LogUtils.d("联想字条件", " input:" + input + " column:" + column + " where:" + where + " input:" + input + " wordCount:" + wordCount);
        LogUtils.d("test", "start4");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                StringBuilder where2 = new StringBuilder();
                // wordCount 0 adds an always-true condition, 1 to 6 an exact word count, 7 a
                // minimum of 7; other values add nothing.
                switch (wordCount) {
                    case 0:
                        where2.append(" AND 1 = 1");
                        break;

                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        where2.append(" AND Wordcount = ").append("'").append(wordCount).append("'");
                        break;
                    case 7:
                        where2.append(" AND Wordcount >= ").append("'").append(wordCount).append("'");
                        break;
                }

                String res = "";
                // input.length() and the escaping below run on the executor thread, so a null
                // input throws there and no callback is posted.
                String quotedInput = DatabaseUtils.sqlEscapeString(input);
                // For each row whose column contains the input, the query takes the single
                // character right after its first occurrence; instr is 1-based, so that character
                // sits at instr + input length. Example: value "ABCD" and input "BC" give instr 2,
                // position 4, character "D". Rows where the input ends the value yield an empty
                // character and are dropped by the >'' test. Characters are grouped and the 24
                // most frequent are kept, most frequent first. The where argument follows the
                // word-count fragment directly, so it must be empty or start with " AND".
                String sql = "SELECT substr(" + column + ",instr(" + column + "," + quotedInput + ")+" + input.length() + ",1) as Pinyin " +
                        ",count(*) as count FROM " + table + " WHERE " + column + " like " + DatabaseUtils.sqlEscapeString("%" + input + "%") +
                        " AND substr("+column+",instr("+column+","+quotedInput+")+"+input.length()+",1) >'' " +
                        where2.toString() + where +
                        " GROUP BY substr("+column+",instr("+column+"," + quotedInput + ")+"+input.length()+",1) " +
                        "ORDER BY count desc limit 24";
                SQLiteDatabase dbr = SongDatabase.getInstance().getDatabase();
                Cursor cursor = dbr.rawQuery(sql, null);
                LogUtils.d("联想字", "sql: " + sql);
                if (cursor != null) {
                    int counts = cursor.getCount();
                    if (cursor.moveToFirst()) {
                        do {
                            // The answer is the kept characters joined in frequency order, at most
                            // 24 of them; an empty string means no row had a character after the
                            // input.
                            res += cursor.getString(cursor.getColumnIndex("Pinyin"));
                        } while (cursor.moveToNext());
                    }
                    LogUtils.d("联想字", "res: " + res);
                    cursor.close();
                }

                final String finalRes = res;
                MainExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onCallBack(new SurplusInfo(finalRes));
                    }
                });

            }
        };
        DownloadExecutor3.getInstance().execute(runnable);
    }


    /**
     * 填充筛选项tab实体类变量
     *
     * @param cursor ClassInfo游标
     * @return 填充完成后的List集合
     */
    private static List<ClassInfo> parseClassInfos(Cursor cursor) {
        // Column indexes are looked up once per cursor; a missing column gives -1 and that field
        // keeps whatever ClassInfo holds by default, so any selection from classTable can be
        // passed in.
        List<ClassInfo> lstClsInfo = new ArrayList<>();
        int idIdx = cursor.getColumnIndex("id");
        int lbIdx = cursor.getColumnIndex("lb");
        int upperlbIdx = cursor.getColumnIndex("upperLbid");
        int orderIdx = cursor.getColumnIndex("orderNo");
        int lbNameIdx = cursor.getColumnIndex("lbname");
        int useTableIdx = cursor.getColumnIndex("useTable");
        int picFile1Idx = cursor.getColumnIndex("picFile1");
        int picFile2Idx = cursor.getColumnIndex("picFile2");
        int whereStrIdx = cursor.getColumnIndex("whereStr");
        int orderStrIdx = cursor.getColumnIndex("orderStr");
        int themeNameIdx = cursor.getColumnIndex("themeName");

        // moveToFirst resets the cursor, so its prior position does not matter, and an empty
        // cursor gives an empty list. The cursor is not closed here; each caller closes it.
        if (cursor.moveToFirst()) {
            do {
                ClassInfo ClassInfo = new ClassInfo();

                if (idIdx >= 0) {
                    ClassInfo.setId(cursor.getInt(idIdx));
                }
                if (lbIdx >= 0) {
                    ClassInfo.setLb(cursor.getInt(lbIdx));
                }
                if (upperlbIdx >= 0) {
                    ClassInfo.setUpperLbid(cursor.getInt(upperlbIdx));
                }
                if (orderIdx >= 0) {
                    ClassInfo.setOrderNo(cursor.getInt(orderIdx));
                }
                if (lbNameIdx >= 0) {
                    ClassInfo.setLbname(cursor.getString(lbNameIdx));
                }
                if (useTableIdx >= 0) {
                    ClassInfo.setUseTable(cursor.getString(useTableIdx));
                }
                if (picFile1Idx >= 0) {
                    ClassInfo.setPicFile1(cursor.getString(picFile1Idx));
                }
                if (picFile2Idx >= 0) {
                    ClassInfo.setPicFile2(cursor.getString(picFile2Idx));
                }
                if (whereStrIdx >= 0) {
                    ClassInfo.setWhereStr(cursor.getString(whereStrIdx));
                }
                if (orderStrIdx >= 0) {
                    ClassInfo.setOrderStr(cursor.getString(orderStrIdx));
                }
                if (themeNameIdx >= 0) {
                    ClassInfo.setThemeName(cursor.getString(themeNameIdx));
                }
                lstClsInfo.add(ClassInfo);

            } while (cursor.moveToNext());
        }
        return lstClsInfo;

    }

    /**
     * 获取筛选项
     *
     * @param classLb
     * @param callBack
     */
    public static void loadClassTree(final int classLb, final ListClassifyCallBack callBack) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Only top-level rows of category lb = classLb are taken: upperlbid has to be NULL
                // or 0, and they come back in orderNo order.
                String sql = "SELECT * FROM classTable WHERE lb = " + classLb +
                        " AND (upperlbid is null OR upperlbid = 0) " + " ORDER BY orderNo";
                LogUtils.d("sql", "tab,getClassTable: " + sql);

                List<ClassInfo> lstClsInfo = new ArrayList<>();

                SQLiteDatabase dbr = SongDatabase.getInstance().getDatabase();

                Cursor mCursor = dbr.rawQuery(sql, null);
                if (mCursor != null) {
                    lstClsInfo = parseClassInfos(mCursor);
                    mCursor.close();
                }else{
                    if (mCursor != null) {
                        mCursor.close();
                    }
                }

                LogUtils.d("sql", "page: " + classLb + ",list.size(): " + lstClsInfo.size());

                // Each parent gets a grid size, rows times columns, chosen by classLb and the
                // parent's position in orderNo order, and that size caps how many children are
                // loaded. Example: classLb 2, second parent: 2.0 rows by 4 columns, so at most 8
                // children. classLb 4 sizes only its first two parents, and classLb values other
                // than 2 to 5 size none, so those parents keep whatever ClassInfo holds by
                // default.
                for (int i = 0; i < lstClsInfo.size(); i++) {

                    ClassInfo tmpCls = lstClsInfo.get(i);

                    //组装选项卡tab
                    //按父级分类设置子数据的行列数，再查询子数据
                    if (classLb == 2) {
                        if (i == 0) {
                            tmpCls.setRow(2.0);
                            tmpCls.setColumn(3);
                        } else if (i == 1) {
                            tmpCls.setRow(2.0);
                            tmpCls.setColumn(4);
                        } else {
                            tmpCls.setRow(2.0);
                            tmpCls.setColumn(3);
                        }
                    } else if (classLb == 3) {
                        if (i == 0) {
                            tmpCls.setRow(2.0);
                            tmpCls.setColumn(3);
                        } else if (i == 1) {
                            tmpCls.setRow(1.0);
                            tmpCls.setColumn(3);
                        } else {
                            tmpCls.setRow(2.0);
                            tmpCls.setColumn(3);
                        }
                    } else if (classLb == 4) {
                        if (i == 0) {
                            tmpCls.setRow(1.0);
                            tmpCls.setColumn(3);
                        } else if (i == 1) {
                            tmpCls.setRow(3.0);
                            tmpCls.setColumn(3);
                        }
                    } else if (classLb == 5) {
                        tmpCls.setRow(2.0);
                        if (i == 1) {
                            tmpCls.setColumn(4);
                        } else {
                            tmpCls.setColumn(3);
                        }
                    }

                    // Children are the rows whose upperLbid equals the parent id, in orderNo
                    // order, limited to getRow() * getColumn() rows.
                    String childSql = "SELECT * FROM classTable WHERE upperLbid = " + (tmpCls.getId()) +
                            " ORDER BY orderNo Limit "+(tmpCls.getRow()*tmpCls.getColumn());
                    LogUtils.d("sql", "tab,getChild: " + childSql);

                    // One child query runs per parent, one after another on this thread, and all
                    // of them finish before the callback is posted.
                    Cursor mCursorChild = dbr.rawQuery(childSql, null);

                    if (mCursorChild != null) {

                        List<ClassInfo> lstClsInfo2 = new ArrayList<>();
                        lstClsInfo2 = parseClassInfos(mCursorChild);
                        // Each parent carries its children through setData; a parent whose child
                        // cursor is null gets no data set.
                        tmpCls.setData(lstClsInfo2);
                        mCursorChild.close();
                    }else{
                        if (mCursorChild != null) {
                            mCursorChild.close();
                        }
                    }
                }

                final List<ClassInfo> finalLstClsInfo = lstClsInfo;
                MainExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onCallBack(finalLstClsInfo);
                    }
                });
            }
        };
        DownloadExecutor.getInstance().execute(runnable);
    }


    /**
     * 根据主题名查询分类
     *
     * @param classify       主题名
     * @param classifyCallBack 回调接口
     */
    public static void loadClassifyByTheme(final String classify, final ListClassifyCallBack classifyCallBack) {


        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The theme name is bound as a parameter, and picFile2 >'' keeps only rows with a
                // non-empty picFile2, since NULL values fail the comparison too.
                String sql = "SELECT * FROM classTable WHERE themeName = ? AND picFile2 >'' ORDER BY orderNo";
                LogUtils.d("sql", "getClassify: " + sql);
                List<ClassInfo> lstClsInfo = new ArrayList<>();

                SQLiteDatabase dbr = SongDatabase.getInstance().getDatabase();
                // String.valueOf turns a null classify into the text "null", which is then matched
                // literally against themeName.
                Cursor cursor = dbr.rawQuery(sql, new String[]{String.valueOf(classify)});
                if (cursor != null) {
                    lstClsInfo = parseClassInfos(cursor);
                    cursor.close();
                }else{
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                final List<ClassInfo> finalLstClsInfo = lstClsInfo;
                MainExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        classifyCallBack.onCallBack(finalLstClsInfo);
                    }
                });
            }
        };
        DownloadExecutor.getInstance().execute(runnable);
    }

    /**
     * 收藏歌曲
     *
     * @param isQueryCount 是否查询count
     */
    public static void querySongsWithFavorites(final boolean isQueryCount, final int inputMode,
                                               final String input, final int page,
                                               final int pageSize, final int wordType,
                                               final int sortType, final int localType, final int checkIndex,
                                               final SongDataInfoCallBack calllBack) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                StringBuilder where = new StringBuilder();

                SQLiteDatabase sd = SongDatabase.getInstance().getDatabase();

                List<SongInfo> lstSongInfo = new ArrayList<SongInfo>(0);

                // A non-empty input needs inputMode 1, 2 or 3. Otherwise no WHERE is written
                // before the " AND" clauses below.
                if(!TextUtils.isEmpty(input)) {
                    switch (inputMode) {
                        case 1:
                            where.append(" WHERE (Pinyin >=")
                                    .append(DatabaseUtils.sqlEscapeString(input))
                                    .append(" AND Pinyin <")
                                    .append(DatabaseUtils.sqlEscapeString(GzipStringUtils.incrementLastChar(input)))
                                    .append(")");
                            break;
                        case 2:
                            where.append(" WHERE "+ GzipStringUtils.buildLikeClause( "Songname", input )); // where and like
                            break;
                        case 3:
                            where.append(" WHERE Strokes like ").append(DatabaseUtils.sqlEscapeString(input + "%"));
                            break;
                        default:
                            break;
                    }
                }else{
                    where.append(" WHERE 1 = 1");
                }

                // 添加收藏歌曲筛选条件
                String collectionName = "";
                // Favorites come from SpUtils: key_wechat_data holds a JSON object whose unionid
                // names the stored list, with checkIndex 0 reading unionid itself and any other
                // value unionid + "-often". If the JSON cannot be parsed or has no unionid, the
                // JSONException is caught, collectionName stays empty and the 1=2 condition below
                // makes the result empty.
                String userInfoStr = SpUtils.getInstance().getString("key_wechat_data", "");
                try {
                    JSONObject jsonObject = new JSONObject(userInfoStr);
                    String unionid = jsonObject.getString("unionid");
                    if(checkIndex == 0) {
                        collectionName = SpUtils.getInstance().getString(unionid, "");
                    }else{
                        collectionName = SpUtils.getInstance().getString(unionid + "-often", "");
                    }
                    LogUtils.d("getCollectSong: ", "checkIndex: " + checkIndex + ",collectionName: " + collectionName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The list's trailing separator is dropped before it goes into musicdbpk in (...);
                // an empty list adds 1=2 so nothing matches.
                if (collectionName.length() > 0) {
                    collectionName = collectionName.substring(0, collectionName.length() - 1);
                    LogUtils.d("db", "收藏getCollectSong： " + collectionName);
                    where.append(" AND musicdbpk in (").append((collectionName)).append(")");
                }else{
                    where.append(" AND 1=2 ");
                }

                // Same word-count rules as the other song queries: 0 always true, 1 to 6 exact, 7
                // for seven or more words.
                switch (wordType) {
                    case 0:
                        where.append(" AND 1 = 1");
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        where.append(" AND Wordcount = ").append("'").append(wordType).append("'");
                        break;
                    case 7:
                        where.append(" AND Wordcount >= ").append("'").append(wordType).append("'");
                        break;

                }

                if (localType == LOCAL_LISTED) {
                    //所有已下载
                    String localName = SpUtils.getInstance().getString("key_local_name", "");
                    if (localName.length() > 0) {
                        localName = localName.substring(0, localName.length() - 1);
                    }
                    where.append(" AND FileName in (" + localName + ")");
                } else if (localType == LOCAL_ON_DISK) {
                    //当前已下载
                    where.append(" AND IsLocal == 1");
                }

                String sqlCount = "SELECT COUNT(*) FROM song";
                Cursor mCursorCount = null;
                int countNum = 1;
                // Here the count is taken before any ORDER BY is appended, so the count statement
                // carries only the filters.
                if (isQueryCount) {
                    String sql1 = sqlCount + where.toString();
                    mCursorCount = sd.rawQuery(sqlCount + where.toString(), null);
                    LogUtils.d("db", "收藏sql1: " + sql1);
                    if (mCursorCount != null && mCursorCount.moveToFirst()) {
                        LogUtils.d("db", "结果: " + mCursorCount.getInt(0));
                        if (mCursorCount.getInt(0) != 0) {
                            countNum = mCursorCount.getInt(0);
                        }
                    }
                }

                // Only sortType 1 sorts here; sortType 2 has no effect in this method.
                if (sortType == 1) {
                    where.append(" ORDER BY Pinyin");
                }
                // 当条件为模糊搜索为汉字时按汉字在songName中第一次出现的位置排序
                if(inputMode == 2) {
                    String where2 = where.toString();
                    if(where2.indexOf("ORDER BY") != -1){
                        where.append(",").append( "instr(Songname," + DatabaseUtils.sqlEscapeString(input) + "),wordcount" );
                    }else {
                        where.append(" ORDER BY ").append( "instr(Songname," + DatabaseUtils.sqlEscapeString(input) + "),wordcount" );
                    }
                }

                Cursor mCursor = null;
                if (!isQueryCount) {
                    String sql = "SELECT * FROM song" + where.toString() + " limit " + (page - 1) * 8 + "," + pageSize;
                    // The offset steps by 8 rows per page, as in querySongRotate, while pageSize
                    // only sets the row limit.
                    mCursor = sd.rawQuery("SELECT * FROM song" + where.toString() + " limit " + (page - 1) * 8 + "," + pageSize, null);
                    LogUtils.d("db", "收藏sql2: " + sql);
                }

                if (mCursor != null) {
                    lstSongInfo = new ArrayList<>();
                    LogUtils.i("sql_time", System.currentTimeMillis());
                    lstSongInfo.addAll(parseSongInfos(mCursor));
                    LogUtils.i("sql_time", System.currentTimeMillis());
                    mCursor.close();
                    if (mCursorCount != null) {
                        mCursorCount.close();
                    }

                } else {
                    if (mCursor != null) {
                        mCursor.close();
                    }
                    if (mCursorCount != null) {
                        mCursorCount.close();
                    }
                }

                final int finalCount = countNum;
                final List<SongInfo> finalLstSongInfo = lstSongInfo;
                MainExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        calllBack.onCallBack(new SongDataInfo(finalCount, finalLstSongInfo));
                    }
                });
            }
        };
        if (!isQueryCount) {
            DownloadExecutor.getInstance().execute(runnable);
        } else {
            DownloadExecutor2.getInstance().execute(runnable);
        }

    }


    /**
     * Runs three independent loads and reports through no callback: two language tables into
     * SpUtils strings and the background video list into KTVControlUtils. The three Runnables go
     * to three executors with no ordering among them, so code that splits key_language_where or
     * key_language_where2 has to run after the matching load has stored it.
     */
    public static void preloadDatabaseInfo() {
        LogUtils.d("getDB", "测试时间0");
        // The database handle is taken once on the calling thread and shared by all three
        // Runnables.
        final SQLiteDatabase dbr = SongDatabase.getInstance().getDatabase();
        Runnable runnable1 = new Runnable() {
            @Override
            public void run() {
                String sqlLanguage = "SELECT * FROM LangName";
                Cursor mCursorLanguage = dbr.rawQuery(sqlLanguage, null);
                if (mCursorLanguage != null) {
                    String language = ""; //需要显示哪种语种
                    String language_zh = ""; //繁体字
                    String language_en = ""; //英文
                    String language_ms = "";
                    String language_where = ""; //根据不同的语言代号去查询歌曲

                    // Each row appends one value plus ';' to every string, so entry i of each
                    // stored list comes from the same row; querySongsByPage, querySongsByFilter
                    // and queryLanguageSurplus pick entries by that index. A NULL column value is
                    // appended as the text "null".
                    while (mCursorLanguage.moveToNext()) {
                        int indexName = mCursorLanguage.getColumnIndex("Name");
                        int indexFantiName = mCursorLanguage.getColumnIndex("FantiName");
                        int indexWhereStr = mCursorLanguage.getColumnIndex("WhereStr");
                        int indexEName = mCursorLanguage.getColumnIndex("EnglishName");
                        int indexMName = mCursorLanguage.getColumnIndex("MlName");

                        language += (mCursorLanguage.getString(indexName) + ";");
                        language_zh += (mCursorLanguage.getString(indexFantiName) + ";");
                        language_where += (mCursorLanguage.getString(indexWhereStr) + ";");
                        language_en += (mCursorLanguage.getString(indexEName) + ";");
                        language_ms += (mCursorLanguage.getString(indexMName) + ";");
                    }
                    LogUtils.d("moreLanguage", "KEY_LANGUAGE: " + language);
                    LogUtils.d("moreLanguage", "KEY_LANGUAGE_ZH: " + language_zh);
                    LogUtils.d("moreLanguage", "KEY_LANGUAGE_EN: " + language_en);
                    LogUtils.d("moreLanguage", "KEY_LANGUAGE_MS: " + language_ms);
                    LogUtils.d("moreLanguage", "KEY_LANGUAGE_WHERE: " + language_where);
                    // The final ';' is cut before storing. Example: rows named A and B give "A;B;"
                    // and store "A;B". With no rows the strings are empty and substring(0, -1)
                    // throws StringIndexOutOfBoundsException, so nothing is stored.
                    SpUtils.getInstance().put("key_language_en", language_en.substring(0, language_en.length() - 1));
                    SpUtils.getInstance().put("key_language_ms", language_ms.substring(0, language_ms.length() - 1));
                    SpUtils.getInstance().put("key_language", language.substring(0, language.length() - 1));
                    SpUtils.getInstance().put("key_language_zh", language_zh.substring(0, language_zh.length() - 1));
                    SpUtils.getInstance().put("key_language_where", language_where.substring(0, language_where.length() - 1));
                    mCursorLanguage.close();
                    LogUtils.d("getDB", "测试时间1");
                }
            }
        };
        Runnable runnable2 = new Runnable() {
            @Override
            public void run() {
                // Same procedure over LangNameguowai; its lists are stored under the keys ending
                // in 2, which the language filters read when the areaid is non-default.
                String sqlLanguage = "SELECT * FROM LangNameguowai";
                Cursor mCursorLanguage = dbr.rawQuery(sqlLanguage, null);
                if (mCursorLanguage != null) {
                    String language = ""; //需要显示哪种语种
                    String language_zh = ""; //繁体字
                    String language_en = ""; //英文
                    String language_ms = "";
                    String language_where = ""; //根据不同的语言代号去查询歌曲
                    String language_id = "";

                    while (mCursorLanguage.moveToNext()) {
                        int indexName = mCursorLanguage.getColumnIndex("Name");
                        int indexFantiName = mCursorLanguage.getColumnIndex("FantiName");
                        int indexWhereStr = mCursorLanguage.getColumnIndex("WhereStr");
                        int indexEName = mCursorLanguage.getColumnIndex("EnglishName");
                        int indexMName = mCursorLanguage.getColumnIndex("MlName");
                        int indexId = mCursorLanguage.getColumnIndex("id");

                        language += (mCursorLanguage.getString(indexName) + ";");
                        language_zh += (mCursorLanguage.getString(indexFantiName) + ";");
                        language_where += (mCursorLanguage.getString(indexWhereStr) + ";");
                        language_en += (mCursorLanguage.getString(indexEName) + ";");
                        language_ms += (mCursorLanguage.getString(indexMName) + ";");
                        language_id += (mCursorLanguage.getString(indexId) + ";");
                    }
                    LogUtils.d("moreLanguage", "KEY_LANGUAGE2: " + language);
                    LogUtils.d("moreLanguage", "KEY_LANGUAGE_ZH2: " + language_zh);
                    LogUtils.d("moreLanguage", "KEY_LANGUAGE_EN2: " + language_en);
                    LogUtils.d("moreLanguage", "KEY_LANGUAGE_MS2: " + language_ms);
                    LogUtils.d("moreLanguage", "KEY_LANGUAGE_WHERE2: " + language_where);
                    SpUtils.getInstance().put("key_language_en2", language_en.substring(0, language_en.length() - 1));
                    SpUtils.getInstance().put("key_language_ms2", language_ms.substring(0, language_ms.length() - 1));
                    SpUtils.getInstance().put("key_language2", language.substring(0, language.length() - 1));
                    SpUtils.getInstance().put("key_language_zh2", language_zh.substring(0, language_zh.length() - 1));
                    SpUtils.getInstance().put("key_language_where2", language_where.substring(0, language_where.length() - 1));
                    mCursorLanguage.close();
                    LogUtils.d("getDB", "测试时间4");
                }
            }
        };
        Runnable runnable3 = new Runnable() {
            @Override
            public void run() {
                // The background videos are read in a fresh random order on each run and handed to
                // KTVControlUtils.saveBgSongs as one list.
                String sqlBg = "SELECT * FROM backVideo ORDER BY random()";
                Cursor mCursorBg = dbr.rawQuery(sqlBg, null);
                if (mCursorBg != null) {
                    List<BgSongInfo> lstBgInfo = new ArrayList<>();
                    while (mCursorBg.moveToNext()) {
                        BgSongInfo tmpBg = new BgSongInfo();
                        tmpBg.setId(mCursorBg.getInt(mCursorBg.getColumnIndex("id")));
                        tmpBg.setVideoname(mCursorBg.getString(mCursorBg.getColumnIndex("videoname")));
                        tmpBg.setVideotime(mCursorBg.getInt(mCursorBg.getColumnIndex("videotime")));
                        tmpBg.setVideotype(mCursorBg.getInt(mCursorBg.getColumnIndex("videotype")));
                        tmpBg.setColortype(mCursorBg.getInt(mCursorBg.getColumnIndex("colortype")));

                        lstBgInfo.add(tmpBg);
                    }
                    KTVControlUtils.getInstance().saveBgSongs(lstBgInfo);
                    mCursorBg.close();

                    LogUtils.d("getDB", "测试时间4");
                }
            }
        };
        DownloadExecutor2.getInstance().execute(runnable1);
        DownloadExecutor.getInstance().execute(runnable2);
        DownloadManager.getInstance().execute(runnable3);

    }

    //查询本地已下载歌曲
    public static void loadLocalSongs(final SongDataInfoCallBack callBack) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                StringBuilder where = new StringBuilder();
                List<SongInfo> lstSongInfo = new ArrayList<SongInfo>(0);
                LogUtils.i("sql", where.toString());
                SQLiteDatabase dbr = SongDatabase.getInstance().getDatabase();


                // An empty key_local_name yields where 1=2 and an empty result; otherwise its
                // trailing separator is cut and the rest fills fileName in (...).
                String localName = SpUtils.getInstance().getString("key_local_name", "");
                int num = localName.length();
                if (num > 0) {
                    localName = localName.substring(0, localName.length() - 1);
                    where.append(" where fileName in (").append(localName).append(")");
                }else{
                    where.append(" where 1=2");
                }

                LogUtils.d("sql","getClassifySongint: " + "SELECT * FROM song" + where.toString() + " limit 1000");
                    // At most 1000 local songs are read, with no ORDER BY, so the order is
                    // whatever SQLite returns.
                    Cursor mCursor = dbr.rawQuery("SELECT * FROM song" + where.toString() + " limit 1000", null);


                if(mCursor !=null) {
                    lstSongInfo = new ArrayList<>();
                    lstSongInfo.addAll(parseSongInfos(mCursor));
                    mCursor.close();
                }else{
                    if (mCursor != null) {
                        mCursor.close();
                    }
                }
                final List<SongInfo> finalLstSongInfo = lstSongInfo;
                MainExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // The count is fixed at 1, so the list size is the only measure of how
                        // many local songs were found.
                        callBack.onCallBack(new SongDataInfo(1, finalLstSongInfo));
                    }
                });
            }
        };
        DownloadExecutor.getInstance().execute(runnable);
    }

    /**
     * 查询新歌，总数最多为600
     *
     * @param isQueryCount
     */
    public static void querySongNew(final boolean isQueryCount,
                                    final int page, final int pageSize, final String language,
                                    final SongDataInfoCallBack calllBack) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                StringBuilder where = new StringBuilder();
                List<SongInfo> lstSongInfo = new ArrayList<SongInfo>(0);
                SQLiteDatabase dbr = SongDatabase.getInstance().getDatabase();

                // language is text: "100" selects the four LangType values listed, "-1" writes no
                // WHERE at all, and any other value is compared as quoted text. A null language
                // throws on the executor thread before any query.
                if (language.equals("100")) {
                    where.append(" where (LangType = 2 or LangType = 4 or LangType = 5 or LangType = 6)");
                } else if (language.equals("-1")) {
                } else {
                    where.append(" where LangType = '").append(language).append("'");
                }
                LogUtils.i("sql", where.toString());
                String sqlCount = "SELECT count(*) FROM song_new";
                Cursor mCursorCount = null;
                Cursor mCursor = null;
                //默认为1
                int countNum = 1;
                if (isQueryCount) {
                    mCursorCount = dbr.rawQuery(sqlCount + where.toString(), null);
                    if (mCursorCount != null && mCursorCount.moveToFirst() && mCursorCount.getInt(0) != 0) {
                        countNum = mCursorCount.getInt(0);
                        // The reported total is capped at 600: a count of 750 is reported as 600.
                        countNum = countNum <= 600 ? countNum : 600;

                    }
                }

                if (!isQueryCount) {
                    LogUtils.i("sql", "SELECT * FROM song_new" + where.toString() + " limit " + (page - 1) * 6 + "," + pageSize);
                    // New-song pages step by 6 rows: page 1 starts at row 0, page 2 at row 6.
                    mCursor = dbr.rawQuery("SELECT * FROM song_new" + where.toString() + " limit " + (page - 1) * 6 + "," + pageSize, null);
                }

                if(mCursor !=null){
                    lstSongInfo = new ArrayList<>();
                    lstSongInfo.addAll(parseSongInfos(mCursor));
                    mCursor.close();
                    if (mCursorCount != null) {
                        mCursorCount.close();
                    }
                }else{
                    if (mCursor != null) {
                        mCursor.close();
                    }
                    if (mCursorCount != null) {
                        mCursorCount.close();
                    }
                }

                final int finalCount = countNum;
                final List<SongInfo> finalLstSongInfo = lstSongInfo;
                MainExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        calllBack.onCallBack(new SongDataInfo(finalCount, finalLstSongInfo));
                    }
                });
            }
        };
        // Count runs go to DownloadExecutor2 and page runs to DownloadExecutor, as in the other
        // paged song queries.
        if (!isQueryCount) {
            DownloadExecutor.getInstance().execute(runnable);
        } else {
            DownloadExecutor2.getInstance().execute(runnable);
        }
    }


    /**
     * 自定义条件查询歌曲
     *
     * @param table
     * @param where
     * @param orderBy
     * @param limit
     * @param callBack
     */
    public static void querySongsCustom(final String table, final String where, final String orderBy,
                                        final String limit, final SongDataInfoCallBack callBack) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // table, where, orderBy and limit are joined into the SQL text as given; an empty
                // string skips its clause, and a null one throws when equals is called on it.
                String sql = "SELECT * FROM " + table;

                if (!where.equals("")) {
                    sql += (" WHERE " + where);
                }

                if (!orderBy.equals("")) {
                    sql += (" ORDER BY " + orderBy);
                }

                if (!limit.equals("")) {
                    sql += (" LIMIT " + limit);
                }

                List<SongInfo> lstSongInfo = new ArrayList<SongInfo>(0);

                SQLiteDatabase dbr = SongDatabase.getInstance().getDatabase();
                LogUtils.i("sql", "sql: " + sql);
                Cursor mCursor = dbr.rawQuery(sql, null);

                if (mCursor != null) {
                    lstSongInfo = new ArrayList<>();
                    lstSongInfo.addAll(parseSongInfos(mCursor));
                    mCursor.close();
                }else{
                    if (mCursor != null) {
                        mCursor.close();
                    }
                }

                final List<SongInfo> finalLstSongInfo = lstSongInfo;
                MainExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // The count passed on is always 4, whatever the number of rows.
                        callBack.onCallBack(new SongDataInfo(4, finalLstSongInfo));
                    }
                });
            }
        };
        DownloadExecutor.getInstance().execute(runnable);
    }


    /**
     * 歌手筛选过滤
     *
     * @param calllBack
     * @param areaSpinner
     * @param wordCountSpinner
     */
    public static void querySingers(final boolean isQueryCount, final int inputMode,
                                    final String input, final int page,
                                    final int pageSize, final int areaSpinner, final int wordCountSpinner,
                                    final SingerDataInfoCallBack calllBack) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                StringBuilder where = new StringBuilder();

                List<SingerInfo> lstSingerInfo = new ArrayList<SingerInfo>(0);

                // A non-empty input needs inputMode 1, 2 or 3, otherwise the " AND" clauses
                // below have no WHERE before them.
                if (!TextUtils.isEmpty(input)) {
                    switch (inputMode) {
                        case 1:
                            where.append(" WHERE (Pinyin >=")
                                    .append(DatabaseUtils.sqlEscapeString(input))
                                    .append(" AND Pinyin <")
                                    .append(DatabaseUtils.sqlEscapeString(GzipStringUtils.incrementLastChar(input)))
                                    .append(")");
                            break;
                        case 2:
                            where.append(" WHERE Singername like ")
                                    .append(DatabaseUtils.sqlEscapeString("%" + input + "%"));
                            break;
                        case 3:
                            where.append(" WHERE Strokes like ").append(DatabaseUtils.sqlEscapeString(input + "%"));
                            break;

                        default:
                            break;
                    }
                } else {
                    where.append(" WHERE 1 = 1");
                }

                // areaSpinner counts from 0 here, so 0 already applies the first area entry and a
                // negative value skips the filter. The stored key_lang setting picks the list: any
                // value but "0" or "1" reads key_area_where2, and a missing value defaults to "0".
                if (areaSpinner >= 0) {
                    where.append(" AND ");
                    String areaidStr = SpUtils.getInstance().getString("key_lang", "0");
                    String whereStr = "";
                    if (!areaidStr.equals("0") && !areaidStr.equals("1")) {
                        whereStr = SpUtils.getInstance().getString("key_area_where2");
                    } else {
                        whereStr = SpUtils.getInstance().getString("key_area_where");
                    }
                    LogUtils.d("language", "whereStr" + whereStr);
                    where.append(whereStr.split(";")[areaSpinner]);
                }

                // Word-count rules: 0 always true, 1 to 6 exact, 7 for seven or more words, other
                // values add nothing.
                switch (wordCountSpinner) {
                    case 0:
                        where.append(" AND 1 = 1");
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        where.append(" AND Wordcount = ").append("'").append(wordCountSpinner).append("'");
                        break;
                    case 7:
                        where.append(" AND Wordcount >= ").append("'").append(wordCountSpinner).append("'");
                        break;

                }
                // 当条件为模糊搜索为汉字时按汉字在Singername中第一次出现的位置排序
                if(inputMode == 2) {
                    String where2 = where.toString();
                    if(where2.indexOf("ORDER BY") != -1){
                        where.append(",").append( "instr(Singername," + DatabaseUtils.sqlEscapeString(input) + ")" );
                    }else {
                        where.append(" ORDER BY ").append( "instr(Singername," + DatabaseUtils.sqlEscapeString(input) + ")" );
                    }
                }

                // The page query is the only query in this method, and it runs only when
                // isQueryCount is false.
                SQLiteDatabase dbr = SongDatabase.getInstance().getDatabase();
                Cursor mCursor = null;
                if (!isQueryCount) {
                    // Rows are skipped pageSize per page here, e.g. page 3 with pageSize 10 starts
                    // at row 20. With isQueryCount true no cursor exists and the callback gets an
                    // empty list with count 1.
                    mCursor = dbr.rawQuery("SELECT * FROM Singer" + where.toString() + " limit " + (page - 1) * pageSize + "," + pageSize, null);
                }

                if (mCursor != null) {
                    int counts = mCursor.getCount();
                    lstSingerInfo = new ArrayList<>(counts);
                    if (mCursor.moveToFirst()) {
                        do {
                            // Column indexes are looked up by name again for every row.
                            int singerId = mCursor.getInt(mCursor.getColumnIndex("id"));
                            String singername = mCursor.getString(mCursor.getColumnIndex("Singername"));
                            String nickName = mCursor.getString(mCursor.getColumnIndex("NickName"));
                            String areaType = mCursor.getString(mCursor.getColumnIndex("AreaType"));
                            int isband = mCursor.getInt(mCursor.getColumnIndex("Isband"));
                            int sex = mCursor.getInt(mCursor.getColumnIndex("Sex"));
                            String pinyin = mCursor.getString(mCursor.getColumnIndex("Pinyin"));
                            String pinyinAll = mCursor.getString(mCursor.getColumnIndex("PinyinAll"));
                            String strokes = mCursor.getString(mCursor.getColumnIndex("Strokes"));
                            int wordcount = mCursor.getInt(mCursor.getColumnIndex("Wordcount"));
                            String singerZhuYin = mCursor.getString(mCursor.getColumnIndex("SingerZhuYin"));
                            String picFilename = mCursor.getString(mCursor.getColumnIndex("PicFilename"));
                            int clickranking = mCursor.getInt(mCursor.getColumnIndex("ClickRanking"));
                            String updatedate = mCursor.getString(mCursor.getColumnIndex("UpdateDate"));

                            SingerInfo singer = new SingerInfo();
                            singer.setId(singerId);
                            singer.setSingername(singername);
                            singer.setNickName(nickName);
                            singer.setAreaType(areaType);
                            singer.setIsband(isband);
                            singer.setSex(sex);
                            singer.setPinyin(pinyin);
                            singer.setPinyinAll(pinyinAll);
                            singer.setStrokes(strokes);
                            singer.setWordcount(wordcount);
                            singer.setSingerZhuYin(singerZhuYin);
                            singer.setPicFilename(picFilename);
                            singer.setClickRanking(clickranking);
                            singer.setUpdateDate(updatedate);
                            lstSingerInfo.add(singer);
                        } while (mCursor.moveToNext());
                    }
                    mCursor.close();
                }else{
                    if (mCursor != null) {
                        mCursor.close();
                    }
                }
                final List<SingerInfo> finalLstSingerInfo = lstSingerInfo;
                MainExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // The count passed on is fixed at 1.
                        calllBack.onCallBack(new SingerDataInfo(1, finalLstSingerInfo));
                    }
                });
            }
        };
        // Runs on DownloadManager, not on the executors used by the page and count queries.
        DownloadManager.getInstance().execute(runnable);

    }



    /**
     * 分页查询歌曲
     *
     * @param isOpenByMIDI     未使用
     * @param isQueryCount     是否查询count
     * @param inputMode      搜索模式：1、搜索拼音，2、搜索汉字，3、搜索笔画
     * @param input            查询关键字
     * @param page             页码
     * @param pageSize         查询条数
     * @param areaSpinner      语言区，-1则查询全部
     * @param wordCountSpinner 查询字数，0为选字，全部，1：1个字，以此类推，7:7个字上
     * @param sortType         排序方式，1、拼音排序，2、按排序参数排序
     * @param localType        4：所有已下载，5：当前已下载，其他为全部
     * @param calllBack        回调
     */
    public static void querySongsByPage(final boolean isOpenByMIDI, final boolean isQueryCount,
                                        final int inputMode, final String input, final int page,
                                        final int pageSize, final int areaSpinner, final int wordCountSpinner,
                                        final int sortType, final int localType, final String where, final String orderType,
                                        final SongDataInfoCallBack calllBack) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                StringBuilder where1 = new StringBuilder();

                List<SongInfo> lstSongInfo = new ArrayList<SongInfo>(0);

                // A non-empty input needs inputMode 1, 2 or 3, otherwise no WHERE precedes the "
                // AND" clauses below.
                if(!TextUtils.isEmpty(input)) {
                    switch (inputMode) {
                        case 1:
                            where1.append(" WHERE (Pinyin >=")
                                    .append(DatabaseUtils.sqlEscapeString(input))
                                    .append(" AND Pinyin <")
                                    .append(DatabaseUtils.sqlEscapeString(GzipStringUtils.incrementLastChar(input)))
                                    .append(")");
                            break;
                        case 2:
                            where1.append( " WHERE "+ GzipStringUtils.buildLikeClause( "Songname", input )); //where and like
                            break;
                        case 3:
                            where1.append(" WHERE Strokes like ").append(DatabaseUtils.sqlEscapeString(input + "%"));
                            break;
                        default:
                            break;
                    }
                }else{
                    where1.append(" WHERE 1 = 1");
                }

                // areaSpinner counts from 0 into key_language_where or key_language_where2, which
                // preloadDatabaseInfo fills from LangName and LangNameguowai; -1 skips it.
                // Example: a stored "P;Q;R" with areaSpinner 1 appends "Q".
                if (areaSpinner != -1) {
                    where1.append(" AND ");
                    String areaidStr = KTVControlUtils.getInstance().getLogInfo().getData().getParameters().getAreaid();
                    LogUtils.d("initHome", "areaidStr: " + areaidStr);
                    String whereStr = "";
                    if (areaidStr != null && !areaidStr.equals("") && !areaidStr.equals("0")) {
                        whereStr = SpUtils.getInstance().getString("key_language_where2");
                    } else {
                        whereStr = SpUtils.getInstance().getString("key_language_where");
                    }
                    LogUtils.d("language", "whereStr" + whereStr);
                    // An areaSpinner past the last entry, or any negative value other than -1,
                    // throws ArrayIndexOutOfBoundsException on the executor thread and no callback
                    // follows.
                    where1.append(whereStr.split(";")[areaSpinner]);
                }

                switch (wordCountSpinner) {
                    case 0:
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        where1.append(" AND Wordcount = ").append("'").append(wordCountSpinner).append("'");
                        break;
                    case 7:
                        where1.append(" AND Wordcount >= ").append("'").append(wordCountSpinner).append("'");
                        break;
                }

                if (localType == LOCAL_LISTED) {
                    //所有已下载
                    String localName = SpUtils.getInstance().getString("key_local_name", "");
                    if (localName.length() > 0) {
                        localName = localName.substring(0, localName.length() - 1);
                    }
                    where1.append(" AND FileName in (" + localName + ")");

                } else if (localType == LOCAL_ON_DISK) {
                    //当前已下载
                    where1.append(" AND IsLocal == 1");
                }

                if (!TextUtils.isEmpty(where)) {
                    where1.append(" AND ");
                    where1.append(where);
                }

                // Sorting follows the same rules as querySongRotate, with orderType in place of
                // finalOrderType.
                if (sortType == 1) {
                    if (!TextUtils.isEmpty(orderType)) {
                        where1.append(" ORDER BY ").append((orderType)).append(",").append("Pinyin");

                    } else {
                        where1.append(" ORDER BY Pinyin");
                    }
                } else if (sortType == 2) {
                    if (!TextUtils.isEmpty(orderType)) {
                        where1.append(" ORDER BY ").append(orderType);
                    }
                }

                // 当条件为模糊搜索为汉字时按汉字在songName中第一次出现的位置排序,如果位置相同按wordcount从小到大排序
                if(inputMode == 2) {
                    String where2 = where1.toString();
                    if(where2.indexOf("ORDER BY") != -1){
                        where1.append(",").append( "instr(Songname," + DatabaseUtils.sqlEscapeString(input) + "),wordcount" );
                    }else {
                        where1.append(" ORDER BY ").append( "instr(Songname," + DatabaseUtils.sqlEscapeString(input) + "),wordcount" );
                    }
                }
                SQLiteDatabase dbr = SongDatabase.getInstance().getDatabase();

                String sqlCount = "SELECT COUNT(*) FROM song";
                Cursor mCursorCount = null;
                Cursor mCursor = null;
                int countNum = 1;
                if (isQueryCount) {
                    // The count statement includes the ORDER BY text, which does not change the
                    // number COUNT(*) returns.
                    mCursorCount = dbr.rawQuery(sqlCount + where1.toString(), null);
                    if (mCursorCount != null && mCursorCount.moveToFirst() && mCursorCount.getInt(0) != 0) {
                        countNum = mCursorCount.getInt(0);
                    }

                }

                if (!isQueryCount) {
                    LogUtils.i("sql", "SELECT * FROM song" + where1.toString() + " limit " + (page - 1) * 6 + "," + pageSize);
                    // Pages step by 6 rows here: page 2 starts at row 6 and returns at most
                    // pageSize rows.
                    mCursor = dbr.rawQuery("SELECT * FROM song" + where1.toString() + " limit " + (page - 1) * 6 + "," + pageSize, null);
                }

                if(mCursor !=null) {
                    lstSongInfo = new ArrayList<>();
                    lstSongInfo.addAll(parseSongInfos(mCursor));
                    mCursor.close();
                    if (mCursorCount != null) {
                        mCursorCount.close();
                    }
                }else{
                    if (mCursor != null) {
                        mCursor.close();
                    }
                    if (mCursorCount != null) {
                        mCursorCount.close();
                    }
                }

                final int finalCount = countNum;
                final List<SongInfo> finalLstSongInfo = lstSongInfo;
                MainExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        calllBack.onCallBack(new SongDataInfo(finalCount, finalLstSongInfo));
                    }
                });
            }
        };
        if (!isQueryCount) {
            DownloadExecutor.getInstance().execute(runnable);
        } else {
            DownloadExecutor2.getInstance().execute(runnable);
        }

    }

    /**
     * 歌手查询列表
     *
     * @param singerType 1：男歌手,2:女歌手,3:乐队 ，其他为全部
     */
    public static void querySingersByPinyin(final boolean isQueryCount, final int inputMode,
                                            final String input, final int page,
                                            final int pageSize, final int areaSpinner, final int wordCountSpinner,
                                            final int singerType,
                                            final SingerDataInfoCallBack calllBack) {
        LogUtils.d("tag", "isCount:" + isQueryCount + " select:" + inputMode + " input:" + input + " page:" + page + " size:" + pageSize
                + " areaIndex:" + areaSpinner + " wordCount:" + wordCountSpinner + " singerType:" + singerType);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The clause starts with WHERE 1 = 1, so every later filter, including the input
                // search, joins with AND, and an unknown inputMode simply adds no search.
                StringBuilder where = new StringBuilder();
                List<SingerInfo> lstSingerInfo = new ArrayList<SingerInfo>(0);
                where.append(" WHERE 1 = 1");

                String areaidStr = KTVControlUtils.getInstance().getLogInfo().getData().getParameters().getAreaid();
                String whereStr = "";
                LogUtils.d("initHome", "areaidStr: " + areaidStr);
                // areaSpinner counts from 1 here, as in querySingerSurplus: 0 means no area and n
                // picks entry n - 1.
                if (areaSpinner > 0) {
                    where.append(" AND ");
                    if (areaidStr != null && !areaidStr.equals("") && !areaidStr.equals("0")) {
                        whereStr = SpUtils.getInstance().getString("key_area_where2");
                    } else {
                        whereStr = SpUtils.getInstance().getString("key_area_where");
                    }
                    LogUtils.d("language", "whereStr" + whereStr);
                    where.append(whereStr.split(";")[areaSpinner - 1]);
                }

                if (!TextUtils.isEmpty(input)) {
                    switch (inputMode) {
                        case 1:
                            // whereStr is non-empty only when areaSpinner > 0, so the && stops
                            // before split is indexed at -1, both in this log line and in the test
                            // below.
                            LogUtils.d("language2", !(!whereStr.equals("") &&
                                    (whereStr.split(";")[areaSpinner - 1].equals("AreaType=4") ||
                                    whereStr.split(";")[areaSpinner - 1].equals("AreaType=8") ||
                                    whereStr.split(";")[areaSpinner - 1].equals("AreaType=9"))) + "");
                            // In full-pinyin areas a singer matches on either the Pinyin range or
                            // the same range over PinyinAll with underscores removed, compared
                            // against the lower-cased input. Example: PinyinAll "ab_cd" becomes
                            // "abcd", and input "AB" is compared as "ab".
                            if (areaidStr != null && !areaidStr.equals("") && !areaidStr.equals("0") && !whereStr.equals("") &&
                                    (whereStr.split(";")[areaSpinner - 1].equals("AreaType=4") ||
                                    whereStr.split(";")[areaSpinner - 1].equals("AreaType=8") ||
                                    whereStr.split(";")[areaSpinner - 1].equals("AreaType=9"))) {
                                where.append(" AND (").append("(Pinyin >=")
                                        .append(DatabaseUtils.sqlEscapeString(input))
                                        .append(" AND Pinyin <").append(DatabaseUtils.sqlEscapeString(GzipStringUtils.incrementLastChar(input)))
                                        .append(")").append(" OR (replace(PinyinAll,'_','') >=")
                                        .append(DatabaseUtils.sqlEscapeString(input.toLowerCase())).append(" AND replace(PinyinAll,'_','') <").append(DatabaseUtils.sqlEscapeString(GzipStringUtils.incrementLastChar(input).toLowerCase()))
                                        .append("))");
                            } else {
                                where.append(" AND (Pinyin >=")
                                        .append(DatabaseUtils.sqlEscapeString(input))
                                        .append(" AND Pinyin <")
                                        .append(DatabaseUtils.sqlEscapeString(GzipStringUtils.incrementLastChar(input)))
                                        .append(")");
                            }

                            break;
                        // Text search matches the input anywhere in Singername or NickName, both
                        // with a % on each side.
                        case 2:
                            where.append(" AND (Singername like ")
                                    .append(DatabaseUtils.sqlEscapeString("%" + input + "%"))
                                    .append(" OR NickName like ")
                                    .append(DatabaseUtils.sqlEscapeString("%" + input + "%")).append(")");
                            break;
                        case 3:
                            where.append(" AND Strokes like ").append(DatabaseUtils.sqlEscapeString(input + "%"));
                            break;
                        default:
                            break;
                    }
                }

                if (singerType == SINGER_MALE) {
                    where.append(" AND Sex = 1");
                } else if (singerType == SINGER_FEMALE) {
                    where.append(" AND Sex = 2");
                } else if (singerType == SINGER_BAND) {
                    where.append(" AND Isband = 1");
                }


                switch (wordCountSpinner) {
                    case 0:
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        where.append(" AND Wordcount = ").append("'").append(wordCountSpinner).append("'");
                        break;
                    case 7:
                        where.append(" AND Wordcount >= ").append("'").append(wordCountSpinner).append("'");
                        break;

                }

                SQLiteDatabase dbr = SongDatabase.getInstance().getDatabase();

                Cursor mCursor = null;
                int countNum = 1;
                Cursor mCursorCount = null;
                if (isQueryCount) {
                    // COUNT(id) is taken before the instr ordering is appended; since this method
                    // adds no other sort, the count statement holds only filters.
                    String sql = "SELECT COUNT(id) FROM Singer" + where.toString();
                    LogUtils.d("db", "sql1: " + sql);
                    mCursorCount = dbr.rawQuery(sql, null);
                    if (mCursorCount != null && mCursorCount.moveToFirst() && mCursorCount.getInt(0) != 0) {
                        countNum = mCursorCount.getInt(0);
                    }
                }

                // 当条件为模糊搜索为汉字时按汉字在Singername中第一次出现的位置排序
                if(inputMode == 2) {
                    String where2 = where.toString();
                    if(where2.indexOf("ORDER BY") != -1){
                        where.append(",").append( "instr(Singername," + DatabaseUtils.sqlEscapeString(input) + ")" );
                    }else {
                        where.append(" ORDER BY ").append( "instr(Singername," + DatabaseUtils.sqlEscapeString(input) + ")" );
                    }
                }

                if (!isQueryCount) {
                    // The offset steps by 8 rows per page, as in the paged song queries.
                    String sql = "SELECT * FROM Singer" + where.toString() + " limit " + (page - 1) * 8 + "," + pageSize;
                    LogUtils.d("db", "sql2: " + sql);
                    mCursor = dbr.rawQuery(sql, null);
                }

                if (mCursor != null) {
                    int counts = mCursor.getCount();

                    lstSingerInfo = new ArrayList<>(counts);
                    if (mCursor.moveToFirst()) {
                        do {
                            int singerId = mCursor.getInt(mCursor.getColumnIndex("id"));
                            String singername = mCursor.getString(mCursor.getColumnIndex("Singername"));
                            String nickName = mCursor.getString(mCursor.getColumnIndex("NickName"));
                            String areaType = mCursor.getString(mCursor.getColumnIndex("AreaType"));
                            int isband = mCursor.getInt(mCursor.getColumnIndex("Isband"));
                            int sex = mCursor.getInt(mCursor.getColumnIndex("Sex"));
                            String pinyin = mCursor.getString(mCursor.getColumnIndex("Pinyin"));
                            String pinyinAll = mCursor.getString(mCursor.getColumnIndex("PinyinAll"));
                            String strokes = mCursor.getString(mCursor.getColumnIndex("Strokes"));
                            int wordcount = mCursor.getInt(mCursor.getColumnIndex("Wordcount"));
                            String singerZhuYin = mCursor.getString(mCursor.getColumnIndex("SingerZhuYin"));
                            String picFilename = mCursor.getString(mCursor.getColumnIndex("PicFilename"));
                            int clickranking = mCursor.getInt(mCursor.getColumnIndex("ClickRanking"));
                            String updatedate = mCursor.getString(mCursor.getColumnIndex("UpdateDate"));

                            SingerInfo singer = new SingerInfo();
                            singer.setId(singerId);
                            singer.setSingername(singername);
                            singer.setNickName(nickName);
                            singer.setAreaType(areaType);
                            singer.setIsband(isband);
                            singer.setSex(sex);
                            singer.setPinyin(pinyin);
                            singer.setPinyinAll(pinyinAll);
                            singer.setStrokes(strokes);
                            singer.setWordcount(wordcount);
                            singer.setSingerZhuYin(singerZhuYin);
                            singer.setPicFilename(picFilename);
                            singer.setClickRanking(clickranking);
                            singer.setUpdateDate(updatedate);

                            lstSingerInfo.add(singer);
                        } while (mCursor.moveToNext());
                    }
                    mCursor.close();
                    if (mCursorCount != null) {
                        mCursorCount.close();
                    }
                }else{
                    if (mCursor != null) {
                        mCursor.close();
                    }
                    if (mCursorCount != null) {
                        mCursorCount.close();
                    }
                }
                final int finalCount = countNum;
                final List<SingerInfo> finalLstSingerInfo = lstSingerInfo;
                MainExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // A count run returns the count with an empty list, a page run the page
                        // with count 1.
                        calllBack.onCallBack(new SingerDataInfo(finalCount, finalLstSingerInfo));
                    }
                });
            }
        };
        if (!isQueryCount) {
            DownloadExecutor.getInstance().execute(runnable);
        } else {
            DownloadExecutor2.getInstance().execute(runnable);
        }

    }


    /**
     * 根据歌手查询歌曲
     *
     * @param isQueryCount
     * @param inputMode
     * @param singerId
     * @param callBack
     */
    public static void querySongsBySinger(final Boolean isQueryCount, final int inputMode,
                                          final String input, final int page,
                                          final int pageSize, final int wordCountSpinner, final int singerId,
                                          final int sortType, final int localType,
                                          final SongDataInfoCallBack callBack) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                StringBuilder where = new StringBuilder();
                List<SongInfo> lstSongInfo = new ArrayList<SongInfo>(0);


                // A non-empty input needs inputMode 1, 2 or 3, otherwise no WHERE precedes the "
                // AND" clauses below.
                if (!TextUtils.isEmpty(input)) {
                    switch (inputMode) {
                        case 1:
                            where.append(" WHERE (Pinyin >=")
                                    .append(DatabaseUtils.sqlEscapeString(input))
                                    .append(" AND Pinyin <")
                                    .append(DatabaseUtils.sqlEscapeString(GzipStringUtils.incrementLastChar(input)))
                                    .append(")");
                            break;
                        // Text search here is a prefix match on Songname (input followed by %),
                        // not the clause from GzipStringUtils.buildLikeClause that the other song
                        // searches use.
                        case 2:
                            where.append(" WHERE Songname like ").append(DatabaseUtils.sqlEscapeString(input + "%"));
                            break;
                        case 3:
                            where.append(" WHERE Strokes like ").append(DatabaseUtils.sqlEscapeString(input + "%"));
                            break;
                        default:
                            break;
                    }

                } else {
                    where.append(" WHERE 1 = 1");
                }


                // wordCountSpinner 0 adds nothing; 1 to 6 are exact and 7 means seven or more.
                switch (wordCountSpinner) {
                    case 0:
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        where.append(" AND Wordcount = ").append("'").append(wordCountSpinner).append("'");
                        break;
                    case 7:
                        where.append(" AND Wordcount >= ").append("'").append(wordCountSpinner).append("'");
                        break;

                }

                where.append(" AND (singerid1 = '" + singerId + "' or singerid2 = '" + singerId + " ' or singerid3 = '" + singerId + "')");
                // localType 4 and 5 add the same local filters as in the other song queries, after
                // the singer clause that is always present.
                if (localType == LOCAL_LISTED) {
                    // 所有已下载
                    String localName = SpUtils.getInstance().getString("key_local_name", "");
                    if (localName.length() > 0) {
                        localName = localName.substring(0, localName.length() - 1);
                    }
                    where.append(" AND FileName in (" + localName + ")");

                } else if (localType == LOCAL_ON_DISK) {
                    // 当前已下载
                    where.append(" AND IsLocal == 1");
                }

                // Only sortType 1 sorts by Pinyin; with inputMode 2 the instr ranking is then
                // added after it as a tie-breaker.
                if (sortType == 1)
                {
                    where.append(" ORDER BY Pinyin");

                }

                // 当条件为模糊搜索为汉字时按汉字在songName中第一次出现的位置排序
                if(inputMode == 2) {
                    String where2 = where.toString();
                    if(where2.indexOf("ORDER BY") != -1){
                        where.append(",").append( "instr(Songname," + DatabaseUtils.sqlEscapeString(input) + "),wordcount" );
                    }else {
                        where.append(" ORDER BY ").append( "instr(Songname," + DatabaseUtils.sqlEscapeString(input) + "),wordcount" );
                    }
                }

                SQLiteDatabase dbr = SongDatabase.getInstance().getDatabase();

                String sqlCount = "SELECT COUNT(*) FROM song";

                // The count statement runs in both modes. In count mode it supplies the total; in
                // page mode it only decides whether the page query runs at all, which is skipped
                // when nothing matches, and the count cursor is closed below either way.
                Cursor mCursorCount = dbr.rawQuery(sqlCount + where.toString(), null);
                int countNum = 1;
                if (isQueryCount) {
                    if (mCursorCount != null && mCursorCount.moveToFirst() && mCursorCount.getInt(0) != 0) {
                        countNum = mCursorCount.getInt(0);
                    }
                }

                Cursor mCursor = null;
                if (!isQueryCount) {
                    if (mCursorCount != null && mCursorCount.moveToFirst() && mCursorCount.getInt(0) != 0) {
                        LogUtils.i("sql", where.toString());
                        // The offset steps by 8 rows per page.
                        mCursor = dbr.rawQuery("SELECT * FROM song" + where.toString() + " limit " + (page - 1) * 8 + "," + pageSize, null);
                    }
                }

                if (mCursor != null) {
                    lstSongInfo = new ArrayList<>();
                    lstSongInfo.addAll(parseSongInfos(mCursor));
                    mCursor.close();
                    if (mCursorCount != null) {
                        mCursorCount.close();
                    }

                }else{
                    if (mCursor != null) {
                        mCursor.close();
                    }
                    if (mCursorCount != null) {
                        mCursorCount.close();
                    }
                }

                final int finalCount = countNum;
                final List<SongInfo> finalLstSongInfo = lstSongInfo;
                MainExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onCallBack(new SongDataInfo(finalCount, finalLstSongInfo));
                    }
                });
            }
        };
        // isQueryCount is a boxed Boolean, so a null value throws here on the calling thread
        // before anything is submitted.
        if (!isQueryCount) {
            DownloadExecutor.getInstance().execute(runnable);
        } else {
            DownloadExecutor2.getInstance().execute(runnable);
        }
    }


    /**
     * 过滤歌曲
     *
     * @param isQueryCount    是否查询count
     * @param queryType       搜索模式：1、搜索拼音，2、搜索汉字，3、搜索笔画
     * @param input           查询关键字
     * @param page            页码
     * @param pageSize        查询条数
     * @param areaSpinner     语言区，-1则查询全部
     * @param wordCountSpinner
     * @param sortType        排序方式，1、拼音排序，2、按排序参数排序
     * @param localType       4：所有已下载，5：当前已下载，其他为全部
     * @param tabName         表名，为空则查询song表
     */
    public static void querySongsByFilter(final boolean isOpenByMIDI, final boolean isQueryCount,
                                          final int queryType, final String input, final int page,
                                          final int pageSize, final int areaSpinner, final int wordCountSpinner,
                                          final int sortType, final int localType, final String where, final String orderType, final String tabName,
                                          final SongDataInfoCallBack calllBack) {
        LogUtils.d("tag", isOpenByMIDI + "," + isQueryCount + "," + queryType + "," + input + "," + page +
                "," + pageSize + "," + areaSpinner + "," + wordCountSpinner + "," + sortType + "," + localType + "," + where + "," + orderType + "," + tabName );

        // An empty tabName selects the song table; the name is resolved on the calling thread, and
        // a null tabName throws there.
        String table = "song";
        if(!tabName.equals("")){
            table = tabName;
        }
        final String finalTable = table;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String sql = "SELECT * FROM " + finalTable;
                StringBuilder where1 = new StringBuilder();
                String sqlCount = "SELECT COUNT(*) FROM " + finalTable;
                List<SongInfo> lstSongInfo = new ArrayList<SongInfo>(0);


                // WHERE 1 = 1 is always written first, so the input search below joins with AND
                // and an unknown queryType adds nothing.
                where1.append(" WHERE 1 = 1");
                String areaidStr = KTVControlUtils.getInstance().getLogInfo().getData().getParameters().getAreaid();
                LogUtils.d("initHome", "areaidStr: " + areaidStr);
                String whereStr = "";
                // areaSpinner counts from 0 into the stored language lists, as in
                // querySongsByPage; -1 skips the area filter.
                if (areaSpinner != -1) {
                    where1.append(" AND ");
                    if (areaidStr != null && !areaidStr.equals("") && !areaidStr.equals("0")) {
                        whereStr = SpUtils.getInstance().getString("key_language_where2");
                    } else {
                        whereStr = SpUtils.getInstance().getString("key_language_where");
                    }
                    LogUtils.d("language", "whereStr" + whereStr);
                    where1.append(whereStr.split(";")[areaSpinner]);
                }

                if (!TextUtils.isEmpty(input)) {
                    switch (queryType) {
                        case 1:
                            LogUtils.d("language2", !(!whereStr.equals("") &&
                                    (whereStr.split(";")[areaSpinner].equals("LangType=2") ||
                                    whereStr.split(";")[areaSpinner].equals("LangType=8") ||
                                    whereStr.split(";")[areaSpinner].equals("LangType=9"))) + "");
                            // Full pinyin, matching either the Pinyin range or the underscore-free
                            // PinyinAll range, is used only with a non-default areaid and when the
                            // chosen entry equals one of these three strings; whereStr stays empty
                            // when areaSpinner is -1, which stops the && before split is indexed.
                            if (areaidStr != null && !areaidStr.equals("") && !areaidStr.equals("0") && !whereStr.equals("") &&
                                    (whereStr.split(";")[areaSpinner].equals("LangType=2") ||
                                    whereStr.split(";")[areaSpinner].equals("LangType=8") ||
                                    whereStr.split(";")[areaSpinner].equals("LangType=9"))) {
                                where1.append(" AND ((Pinyin >=")
                                        .append(DatabaseUtils.sqlEscapeString(input))
                                        .append(" AND Pinyin <").append(DatabaseUtils.sqlEscapeString(GzipStringUtils.incrementLastChar(input)))
                                        .append(")").append(" OR (replace(PinyinAll,'_','') >=")
                                        .append(DatabaseUtils.sqlEscapeString(input.toLowerCase())).append(" AND replace(PinyinAll,'_','') <").append(DatabaseUtils.sqlEscapeString(GzipStringUtils.incrementLastChar(input).toLowerCase()))
                                        .append("))");
                            } else {
                                where1.append(" AND (Pinyin >=")
                                        .append(DatabaseUtils.sqlEscapeString(input))
                                        .append(" AND Pinyin <")
                                        .append(DatabaseUtils.sqlEscapeString(GzipStringUtils.incrementLastChar(input)))
                                        .append(")");
                            }

                            break;
                        case 2:
                            where1.append(" AND "+ GzipStringUtils.buildLikeClause( "Songname", input )); //where and like
                            break;
                        case 3:
                            where1.append(" AND Strokes like ").append(DatabaseUtils.sqlEscapeString(input + "%"));
                            break;
                        default:
                            break;
                    }
                }

                switch (wordCountSpinner) {
                    case 0:
                        // Unlike querySongsByPage, wordCountSpinner 0 adds an always-true
                        // condition here, which filters nothing.
                        where1.append(" AND 1 = 1");
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        where1.append(" AND Wordcount = ").append("'").append(wordCountSpinner).append("'");
                        break;
                    case 7:
                        where1.append(" AND Wordcount >= ").append("'").append(wordCountSpinner).append("'");
                        break;

                }

                if (localType == LOCAL_LISTED) {
                    //所有已下载
                    String localName = SpUtils.getInstance().getString("key_local_name", "");
                    if (localName.length() > 0) {
                        localName = localName.substring(0, localName.length() - 1);
                    }
                    where1.append(" AND FileName in (" + localName + ")");

                } else if (localType == LOCAL_ON_DISK) {
                    //当前已下载
                    where1.append(" AND IsLocal == 1");
                }

                if (!TextUtils.isEmpty(where)) {
                    where1.append(" AND ");
                    where1.append(where);
                }

                // Sorting follows the same rules as querySongsByPage: orderType then Pinyin for
                // sortType 1, orderType alone for sortType 2.
                if (sortType == 1) {
                    if (!TextUtils.isEmpty(orderType)) {
                        where1.append(" ORDER BY ").append((orderType)).append(",").append("Pinyin");
                    } else {
                        where1.append(" ORDER BY Pinyin");
                    }
                } else if (sortType == 2) {
                    if (!TextUtils.isEmpty(orderType)) {
                        where1.append(" ORDER BY ").append(orderType);
                    }
                }

                // 当条件为模糊搜索为汉字时按汉字在songName中第一次出现的位置排序
                if(queryType == 2) {
                    String where2 = where1.toString();
                    if(where2.indexOf("ORDER BY") != -1){
                        where1.append(",").append( "instr(Songname," + DatabaseUtils.sqlEscapeString(input) + "),wordcount" );
                    }else {
                        where1.append(" ORDER BY ").append( "instr(Songname," + DatabaseUtils.sqlEscapeString(input) + "),wordcount" );
                    }
                }

                SQLiteDatabase dbr = SongDatabase.getInstance().getDatabase();

                Cursor mCursor = null;
                int countNum = 1;
                Cursor mCursorCount = null;
                if (isQueryCount) {
                    // The count statement uses the selected table and the full clause, ORDER BY
                    // included.
                    mCursorCount = dbr.rawQuery(sqlCount + where1.toString(), null);
                    LogUtils.i("sqlCount",sqlCount + where1.toString());
                    if (mCursorCount != null && mCursorCount.moveToFirst() && mCursorCount.getInt(0) != 0) {
                        countNum = mCursorCount.getInt(0);
                    }
                }

                if (!isQueryCount) {
                    LogUtils.i("sql", sql + where1.toString() + " limit " + (page - 1) * 8 + "," + pageSize);
                    // The offset steps by 8 rows per page: page 3 starts at row 16.
                    mCursor = dbr.rawQuery(sql + where1.toString() + " limit " + (page - 1) * 8 + "," + pageSize, null);
                }

                if (mCursor != null) {
                    lstSongInfo = new ArrayList<>();
                    LogUtils.i("sql_time", System.currentTimeMillis());
                    lstSongInfo.addAll(parseSongInfos(mCursor));
                    LogUtils.i("sql_time", System.currentTimeMillis());
                    mCursor.close();
                    if (mCursorCount != null) {
                        mCursorCount.close();
                    }
                }else{
                    if(mCursor != null){
                        mCursor.close();
                    }
                    if (mCursorCount != null) {
                        mCursorCount.close();
                    }
                }


                final int finalCount = countNum;
                final List<SongInfo> finalLstSongInfo = lstSongInfo;
                MainExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        calllBack.onCallBack(new SongDataInfo(finalCount, finalLstSongInfo));
                    }
                });
            }
        };
        if (!isQueryCount) {
            DownloadExecutor.getInstance().execute(runnable);
        } else {
            DownloadExecutor2.getInstance().execute(runnable);
        }
    }

    /**
     * 填充SongInfo实体类变量
     *
     * @param cursor SongInfo游标
     * @return 填充完成后的List集合
     */
    private static List<SongInfo> parseSongInfos(Cursor cursor) {

        List<SongInfo> lstSongInfo = new ArrayList<>();

        // Optional columns are checked against -1 and skipped when absent; the ten columns read
        // without a check further down (musicdbpk, Singer, LangType, Songname, SongType,
        // VersionType, VarietyArea, Filename, Nmelfile, Islocal) must be present in every cursor
        // passed here.
        int musicdbpkIdx = cursor.getColumnIndex("musicdbpk");
        int singerIdx = cursor.getColumnIndex("Singer");
        int songNameIdx = cursor.getColumnIndex("Songname");
        int langTypeIdx = cursor.getColumnIndex("LangType");
        int songTypeIdx = cursor.getColumnIndex("SongType");
        int versionTypeIdx = cursor.getColumnIndex("VersionType");
        int pinYinIdx = cursor.getColumnIndex("Pinyin");
        int varietyAreaIdx = cursor.getColumnIndex("VarietyArea");
        int varietyArea1Idx = cursor.getColumnIndex("VarietyArea1");
        int varietyArea2Idx = cursor.getColumnIndex("VarietyArea2");
        int fileNameIdx = cursor.getColumnIndex("Filename");
        int strokesIdx = cursor.getColumnIndex("Strokes");
        int nmelFileIdx = cursor.getColumnIndex("Nmelfile");
        int isShiChangIdx = cursor.getColumnIndex("Isshichang");
        int isLocalIdx = cursor.getColumnIndex("Islocal");
        int moreVerIdx = cursor.getColumnIndex("moreVer");
        int pingyinAllIdx = cursor.getColumnIndex("PinyinAll");
        int isMp3 = cursor.getColumnIndex("IsMp3");

        // moveToFirst positions the cursor itself; an empty cursor gives an empty list, and the
        // cursor stays open for the caller to close.
        if (cursor.moveToFirst()) {
            do {
                SongInfo info = new SongInfo();

                if (pinYinIdx >= 0) {
                    info.setPinyin(cursor.getString(pinYinIdx));
                }
                if (strokesIdx >= 0) {
                    info.setStrokes(cursor.getString(strokesIdx));
                }
                if (isShiChangIdx >= 0) {
                    info.setIsshichang(cursor.getInt(isShiChangIdx));
                }
                if (moreVerIdx >= 0) {
                    info.setMorever(cursor.getInt(moreVerIdx));
                }
                if (pingyinAllIdx >= 0) {
                    info.setPinyinAll(cursor.getString(pingyinAllIdx));
                }
                if (varietyArea1Idx >= 0) {
                    info.setPinyinAll(cursor.getString(varietyArea1Idx));
                }
                if (varietyArea2Idx >= 0) {
                    info.setPinyinAll(cursor.getString(varietyArea2Idx));
                }
                if(isMp3 >= 0){
                    info.setIsMp3(cursor.getString(isMp3));
                }

                int musicdbpk = cursor.getInt(musicdbpkIdx);
                String singer = cursor.getString(singerIdx);
                int langType = cursor.getInt(langTypeIdx);
                String songname = cursor.getString(songNameIdx);
                int songType = cursor.getInt(songTypeIdx);
                int versionType = cursor.getInt(versionTypeIdx);
                String varietyarea = cursor.getString(varietyAreaIdx);
                String filename = cursor.getString(fileNameIdx);
                String nmelfile = cursor.getString(nmelFileIdx);
                int islocal = cursor.getInt(isLocalIdx);

                info.setMusicdbpk(musicdbpk);
                info.setSinger(singer);
                info.setLangType(langType);
                info.setSongType(songType);
                info.setVersionType(versionType);
                info.setSongname(songname);
                info.setVarietyArea(varietyarea);
                info.setFilename(filename);
                info.setNmelfile(nmelfile);
                info.setIslocal(islocal);

                lstSongInfo.add(info);
            } while (cursor.moveToNext());
        }

        return lstSongInfo;

    }

    /**
     * 根据歌名查询曲库歌曲
     *
     * @param songInfo
     * @param callBack
     */
    public static void querySongsByName(final SongInfo songInfo, final SongDataInfoCallBack callBack) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // LIKE with a bound parameter and no added wildcards: the song name matches as a
                // whole unless it contains % or _ itself, and SQLite's LIKE ignores case for ASCII
                // letters.
                String sql = "SELECT * FROM song where songname like ?";
                LogUtils.d("tag", "sql_time: " + sql);
                List<SongInfo> lstSongInfo = new ArrayList<SongInfo>(0);

                SQLiteDatabase dbr = SongDatabase.getInstance().getDatabase();
                // A null song name is bound as the text "null".
                Cursor mCursor = dbr.rawQuery(sql, new String[]{String.valueOf(songInfo.getSongname())});

                if (mCursor != null) {
                    lstSongInfo = new ArrayList<>();
                    LogUtils.d("sql_time", System.currentTimeMillis() + "");
                    lstSongInfo.addAll(parseSongInfos(mCursor));
                    LogUtils.d("sql_time", System.currentTimeMillis() + "");
                    mCursor.close();
                }

                final List<SongInfo> finalLstSongInfo = lstSongInfo;
                MainExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // The count passed on is fixed at 1; the list holds every match.
                        callBack.onCallBack(new SongDataInfo(1, finalLstSongInfo));
                    }
                });
            }
        };
        DownloadExecutor.getInstance().execute(runnable);
    }


    /**
     * 根据歌名和歌手查询歌曲
     *
     * @param page
     * @param pageSize
     * @param songName
     * @param singer
     * @param calllBack
     */
    public static void querySongsByNameAndSinger(final int page,
                                                 final int pageSize, final String songName, final String singer,
                                                 final SongDataInfoCallBack calllBack) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                StringBuilder where = new StringBuilder();
                List<SongInfo> lstSongInfo = new ArrayList<SongInfo>(0);
                List<String> args = new ArrayList<>();
                where.append(" WHERE 1 = 1");
                // An empty name or the literal text "null" skips that filter; with both skipped
                // every song matches.
                if (!TextUtils.isEmpty(songName)) {
                    if (!songName.equals("null")) {
                        where.append(" AND Songname = ?");
                        args.add(songName);
                    }
                }
                if (!TextUtils.isEmpty(singer)) {
                    if (!singer.equals("null")) {
                        where.append(" AND Singer = ?");
                        args.add(singer);
                    }
                }
                // The selection arguments are collected in the same order as their ? markers, and
                // the same array serves both the count and the page query.
                String[] selectionArgs = args.toArray(new String[0]);

                SQLiteDatabase dbr = SongDatabase.getInstance().getDatabase();

                String sqlCount = "SELECT COUNT(*) FROM song";

                LogUtils.d("speech", "db1: " + sqlCount + where.toString());
                // The count runs on every call, and the page query follows it whatever the count
                // is.
                Cursor mCursorCount = dbr.rawQuery(sqlCount + where.toString(), selectionArgs);
                int countNum = 1;
                if (mCursorCount != null && mCursorCount.moveToFirst() && mCursorCount.getInt(0) != 0) {
                    countNum = mCursorCount.getInt(0);
                }

                // The offset is (page - 1) * pageSize here: page 2 with pageSize 20 starts at row
                // 20.
                String sql1 = "SELECT * FROM song" + where.toString() + " limit " + (page - 1) * pageSize + "," + pageSize;
                LogUtils.d("speech", "sql2: " + sql1);
                Cursor mCursor = dbr.rawQuery(sql1, selectionArgs);

                if (mCursor!=null) {
                    lstSongInfo = new ArrayList<>();
                    lstSongInfo.addAll(parseSongInfos(mCursor));
                    mCursor.close();
                    if (mCursorCount != null) {
                        mCursorCount.close();
                    }
                }else{
                    if(mCursor != null){
                        mCursor.close();
                    }
                    if (mCursorCount != null) {
                        mCursorCount.close();
                    }
                }

                final int finalCount = countNum;
                final List<SongInfo> finalLstSongInfo = lstSongInfo;
                MainExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        calllBack.onCallBack(new SongDataInfo(finalCount, finalLstSongInfo));
                    }
                });
            }
        };
        DownloadExecutor.getInstance().execute(runnable);
    }

    /**
     * Builds the favorites filter on the calling thread from the unionid list only, never the
     * -often list, and asks queryPinyinSurplus for next-letter hints over the song table, always
     * in full-pinyin mode.
     */
    public static void queryFavoritesSurplus(final String input, final int wordType,
                                             final SurplusInfoCallBack calllBack) {
        StringBuilder where = new StringBuilder();

        String collectionName = "";
        String userInfoStr = SpUtils.getInstance().getString("key_wechat_data", "");
        try {
            // A parse failure or a missing unionid leaves the list empty, so the 1=2 fragment
            // below yields no hints.
            JSONObject jsonObject = new JSONObject(userInfoStr);
            String unionid = jsonObject.getString("unionid");
            collectionName = SpUtils.getInstance().getString(unionid, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (collectionName.length() > 0) {
            collectionName = collectionName.substring(0, collectionName.length() - 1);
            LogUtils.d("db", "收藏getCollectSong： " + collectionName);
            where.append(" AND musicdbpk in (").append((collectionName)).append(")");
        }else{
            where.append(" AND 1=2 ");
        }

        queryPinyinSurplus("song",input,wordType,where.toString(),true,calllBack);
    }

    /*
     * 查询剩余字母
     */
    public static void queryPinyinSurplus(final String table, final String input, final int wordType, final String where,
                                          final boolean isFullPinyin, final SurplusInfoCallBack callBack) {
        LogUtils.d("tag", " input:" + input + " wordCount:" + wordType + " where:" + where);
        LogUtils.d("test", "start4");

        // Everything, SQL building included, runs inside this Runnable on DownloadExecutor3, and
        // the answer is one string of distinct next characters.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Without input the query lists the distinct first characters of Pinyin: the
                // position is input.length() + 1, so an empty input reads character 1 and a
                // two-letter input reads character 3. The caller's where follows WHERE 1=1 and so
                // must start with " AND".
                String sql = "select distinct substr(Pinyin," + (input.length() + 1) + ",1) as Pinyin from "+ table +" WHERE 1=1 " + where;

                if(!TextUtils.isEmpty(input)) {
                    LogUtils.d("Pinyin", "isFullPin: " + isFullPinyin);
                    if (isFullPinyin) {
                        // In full-pinyin mode rows match on either range, and each contributes its
                        // next Pinyin character followed by the upper-cased next character of
                        // PinyinAll with underscores removed. Example: input "AB", Pinyin "ABC"
                        // and PinyinAll "ab_xy" (read as "abxy") give "C" + "X" = "CX", so each
                        // distinct value can be two characters.
                        sql = "select distinct (substr(Pinyin," + (input.length() + 1) + ",1) || UPPER (" +
                                "substr(replace(PinyinAll,'_','')," + (input.length() + 1) + ",1))) as Pinyin from "+ table +" WHERE " +
                                "((Pinyin >=" + DatabaseUtils.sqlEscapeString(input) +
                                " AND Pinyin <" + DatabaseUtils.sqlEscapeString(GzipStringUtils.incrementLastChar(input)) + ")" +
                                " OR (" +
                                "replace(PinyinAll,'_','') >=" + DatabaseUtils.sqlEscapeString(input.toLowerCase()) + " " +
                                "AND replace(PinyinAll,'_','') <" + DatabaseUtils.sqlEscapeString(GzipStringUtils.incrementLastChar(input).toLowerCase()) +
                                "))" + where;
                    } else {
                        // Plain mode keeps only rows inside the Pinyin range and returns one
                        // character per distinct value.
                        sql = "select distinct substr(Pinyin," + (input.length() + 1) + ",1) as Pinyin from "+ table +" WHERE (Pinyin >=" + DatabaseUtils.sqlEscapeString(input) +
                                " AND Pinyin <" + DatabaseUtils.sqlEscapeString(GzipStringUtils.incrementLastChar(input)) + ")" + where;
                    }
                }
                String res = "";
                StringBuilder where1 = new StringBuilder();
                // The word-count fragment goes after the caller's where, with the same 0, 1 to 6
                // and 7 rules as queryAssociatedWords.
                switch (wordType) {
                    case 0:
                        where1.append(" AND 1 = 1");
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        where1.append(" AND Wordcount = ").append("'").append(wordType).append("'");
                        break;
                    case 7:
                        where1.append(" AND Wordcount >= ").append("'").append(wordType).append("'");
                        break;
                }

                SQLiteDatabase dbr = SongDatabase.getInstance().getDatabase();
                Cursor cursor = dbr.rawQuery(sql + where1.toString(), null);
                LogUtils.d("tag", "sql: " + sql + where1.toString());
                if (cursor != null) {
                    int counts = cursor.getCount();
                    if (cursor.moveToFirst()) {
                        do {
                            // Distinct values are concatenated in cursor order; in full-pinyin
                            // mode values such as "CX" and "CY" both add C, so letters can repeat
                            // in the result. Rows whose Pinyin ends at the input give an empty
                            // string and add nothing.
                            res += cursor.getString(cursor.getColumnIndex("Pinyin"));
                        } while (cursor.moveToNext());
                    }
                    LogUtils.d("tag", "res: " + res);
                    cursor.close();
                }


                final String finalRes = res;
                MainExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onCallBack(new SurplusInfo(finalRes));
                    }
                });
            }
        };
        // Letter lookups share DownloadExecutor3.execute with loadSurplusAlphabet and
        // queryAssociatedWords. They are kept apart from the page and count executors.
        DownloadExecutor3.getInstance().execute(runnable);
    }


    /**
     * 查询歌曲剩余字母
     *
     * @param isRotateAllFragment 未使用
     * @param input               查询关键字
     * @param areaSpinner         语言区，-1则查询全部
     * @param wordCountSpinner    查询字数，0为选字，全部，1：1个字，以此类推，7:7个字上
     * @param callBack            回调
     */
    public static void queryLanguageSurplus(final boolean isRotateAllFragment, final String input, final int areaSpinner,
                                            final int wordCountSpinner,
                                            final int localType, final String where, final SurplusInfoCallBack callBack) {

        StringBuilder where1 = new StringBuilder();
        boolean isFullPinyin = false;
        String areaidStr = KTVControlUtils.getInstance().getLogInfo().getData().getParameters().getAreaid();
        LogUtils.d("initHome", "areaidStr: " + areaidStr);
        String whereStr = "";
        // areaSpinner counts from 0 into the stored language lists; -1 skips the area filter and
        // also leaves whereStr empty, which stops the full-pinyin test below from indexing at -1.
        if (areaSpinner != -1) {
            where1.append(" AND ");
            if (areaidStr != null && !areaidStr.equals("") && !areaidStr.equals("0")) {
                whereStr = SpUtils.getInstance().getString("key_language_where2");
            } else {
                whereStr = SpUtils.getInstance().getString("key_language_where");
            }
            LogUtils.d("language", "whereStr" + whereStr);
            where1.append(whereStr.split(";")[areaSpinner]);
        }

        if (localType == LOCAL_LISTED) {
            //所有已下载
            String localName = SpUtils.getInstance().getString("key_local_name", "");
            if (localName.length() > 0) {
                localName = localName.substring(0, localName.length() - 1);
            }
            where1.append(" AND FileName in (" + localName + ")");

        } else if (localType == LOCAL_ON_DISK) {
            //当前已下载
            where1.append(" AND IsLocal == 1");
        }

        if (!TextUtils.isEmpty(where)) {
            where1.append(" AND ");
            where1.append(where);
        }

        // Full pinyin applies only with a non-default areaid and when the chosen language entry
        // equals one of these three strings.
        if (areaidStr != null && !areaidStr.equals("")&& !areaidStr.equals("0")) {
            if (!whereStr.equals("")) {
                if (whereStr.split(";")[areaSpinner].equals("LangType=2") ||
                        whereStr.split(";")[areaSpinner].equals("LangType=8") ||
                        whereStr.split(";")[areaSpinner].equals("LangType=9")) {
                    isFullPinyin = true;
                }
            }
        }

        // Hints come from the song table, and wordCountSpinner is applied inside
        // queryPinyinSurplus.
        queryPinyinSurplus("song",input,wordCountSpinner,where1.toString(),isFullPinyin,callBack);
    }

    /**
     * 统计 Islocal = 0 的歌曲数目
     *
     * @param callBack 回调
     */
    public static void countLocalSongs(final CountCallBack callBack) {
        BackgroundExecutor executor = BackgroundExecutor.getInstance();
        Runnable mBackgroundRunnable = new Runnable() {
            @Override
            public void run() {
                int songsCount = 0;

                SQLiteDatabase dbr = SongDatabase.getInstance().getDatabase();

                // Counts only rows with Islocal = 0.
                String sqlCount = "SELECT COUNT(*) FROM song WHERE Islocal = 0";
                Cursor mCursorCount = dbr.rawQuery(sqlCount, null);

                if (mCursorCount != null) {
                    // songsCount starts at 0 here, unlike the paged queries that start at 1, so no
                    // matching rows and a null cursor both report 0.
                    if (mCursorCount.moveToFirst() && mCursorCount.getInt(0) != 0) {
                        songsCount = mCursorCount.getInt(0);
                    }
                    mCursorCount.close();
                }

                final int finalCount = songsCount;
                MainExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onCallBack(finalCount);
                    }
                });
            }
        };
        // Runs on BackgroundExecutor, as do the other totals and querySongById.
        executor.execute(mBackgroundRunnable);
    }

    /**
     * 歌手总数统计
     *
     * @param callBack
     */
    public static void countSingers(final CountCallBack callBack) {
        BackgroundExecutor executor = BackgroundExecutor.getInstance();
        Runnable mBackgroundRunnable = new Runnable() {
            @Override
            public void run() {
                int singerCount = 0;
                SQLiteDatabase dbr = SongDatabase.getInstance().getDatabase();
                // COUNT(id) counts only rows whose id is not NULL; an empty table or a null cursor
                // reports 0.
                String sqlCount = "SELECT COUNT(id) FROM Singer";
                Cursor mCursorCount = dbr.rawQuery(sqlCount, null);
                if (mCursorCount != null) {
                    if (mCursorCount.moveToFirst() && mCursorCount.getInt(0) != 0) {
                        singerCount = mCursorCount.getInt(0);
                    }
                    mCursorCount.close();
                }
                final int singerCounts = singerCount;
                MainExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onCallBack(singerCounts);
                    }
                });
            }
        };
        executor.execute(mBackgroundRunnable);

    }

    /**
     * 全部歌曲统计
     *
     * @param callBack
     */
    public static void countSongs(final CountCallBack callBack) {
        BackgroundExecutor executor = BackgroundExecutor.getInstance();
        Runnable mBackgroundRunnable = new Runnable() {
            @Override
            public void run() {
                int songCount = 0;
                SQLiteDatabase dbr = SongDatabase.getInstance().getDatabase();
                // Counts every song row; an empty table or a null cursor reports 0.
                String sqlCount = "SELECT COUNT(*) FROM song";
                Cursor mCursorCount = dbr.rawQuery(sqlCount, null);
                if (mCursorCount != null) {
                    if (mCursorCount.moveToFirst() && mCursorCount.getInt(0) != 0) {
                        songCount = mCursorCount.getInt(0);
                    }
                    mCursorCount.close();
                }
                final int finalcount = songCount;
                MainExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onCallBack(finalcount);
                    }
                });
            }
        };
        executor.execute(mBackgroundRunnable);

    }

    /**
     * 歌曲信息查询
     *
     * @param callBack
     * @param musicdbpk 歌曲id
     */
    public static void querySongById(final SongInfoCallBack callBack, final String musicdbpk) {
        BackgroundExecutor executor = BackgroundExecutor.getInstance();
        Runnable mBackgroundRunnable = new Runnable() {
            @Override
            public void run() {
                // musicdbpk is bound as text, and a null id is bound as the text "null".
                String sql = "SELECT * FROM song WHERE musicdbpk = ?";
                SongInfo songInfo = new SongInfo();
                LogUtils.i("sql", sql);
                SQLiteDatabase dbr = SongDatabase.getInstance().getDatabase();
                Cursor mCursor = dbr.rawQuery(sql, new String[]{String.valueOf(musicdbpk)});
                if (mCursor != null) {
                    List<SongInfo> lstSongInfo = new ArrayList<>();
                    lstSongInfo.addAll(parseSongInfos(mCursor));
                    // 未找到歌曲时返回空的SongInfo
                    if (!lstSongInfo.isEmpty()) {
                        // Only the first matching row is used when several share the same
                        // musicdbpk.
                        songInfo = lstSongInfo.get(0);
                    }
                    mCursor.close();
                }else{
                    if (mCursor != null) {
                        mCursor.close();
                    }
                }

                final SongInfo finalSongInfo = songInfo;
                MainExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onCallBack(finalSongInfo);
                    }
                });
            }
        };
        executor.execute(mBackgroundRunnable);

    }

}
