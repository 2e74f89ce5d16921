-- Stand-in data (not part of the app): the song catalogue that the server stand-in keeps as SQL
-- text. StandIns runs it into the Songs.db that getDownFile serves, and names the media, score
-- and picture files it serves after its rows. The schema is the one that the app's SQL in
-- database/ClassInfoRepository.java reads. Titles and singers are made up.

CREATE TABLE song (
  musicdbpk INTEGER PRIMARY KEY, Songname TEXT, Singer TEXT,
  singerid1 INTEGER, singerid2 INTEGER, singerid3 INTEGER,
  LangType INTEGER, SongType INTEGER, VersionType INTEGER,
  VarietyArea TEXT, VarietyArea1 TEXT, VarietyArea2 TEXT,
  Filename TEXT, Nmelfile TEXT, Islocal INTEGER DEFAULT 0,
  Pinyin TEXT, PinyinAll TEXT, Strokes TEXT, Wordcount INTEGER,
  Isshichang INTEGER DEFAULT 0, moreVer INTEGER DEFAULT 0, IsMp3 TEXT,
  ClickRanking INTEGER, InputDate TEXT);
CREATE TABLE song_rotate AS SELECT * FROM song WHERE 0;
CREATE TABLE song_new AS SELECT * FROM song WHERE 0;
CREATE TABLE Singer (
  id INTEGER PRIMARY KEY, Singername TEXT, NickName TEXT, AreaType TEXT, Isband INTEGER,
  Sex INTEGER, Pinyin TEXT, PinyinAll TEXT, Strokes TEXT, Wordcount INTEGER, SingerZhuYin TEXT,
  PicFilename TEXT, ClickRanking INTEGER, UpdateDate TEXT);
CREATE TABLE classTable (
  id INTEGER PRIMARY KEY, lb INTEGER, upperLbid INTEGER, orderNo INTEGER, lbname TEXT,
  useTable TEXT, picFile1 TEXT, picFile2 TEXT, whereStr TEXT, orderStr TEXT, themeName TEXT);
CREATE TABLE classTheme (themename TEXT, orderno INTEGER);
CREATE TABLE LangName (id INTEGER, Name TEXT, FantiName TEXT, EnglishName TEXT, MlName TEXT, WhereStr TEXT);
CREATE TABLE LangNameguowai (id INTEGER, Name TEXT, FantiName TEXT, EnglishName TEXT, MlName TEXT, WhereStr TEXT);
CREATE TABLE backVideo (id INTEGER PRIMARY KEY, videoname TEXT, videotime INTEGER, videotype INTEGER, colortype INTEGER);

-- AreaType: 1 mainland, 2 Hong Kong and Taiwan, 3 Western, 4 Japan and Korea. Sex: 1 male, 2 female.
INSERT INTO Singer VALUES (1, '林小雨', '小雨', '1', 0, 2, 'LXY', 'lin_xiao_yu', '121', 3, '', 'singer1.jpg', 900, '2025-01-01');
INSERT INTO Singer VALUES (2, '陈大山', '大山', '1', 0, 1, 'CDS', 'chen_da_shan', '512', 3, '', 'singer2.jpg', 700, '2025-01-01');
INSERT INTO Singer VALUES (3, '黄嘉明', 'Ming', '2', 0, 1, 'HJM', 'huang_jia_ming', '112', 3, '', 'singer3.jpg', 500, '2024-06-01');
INSERT INTO Singer VALUES (4, '晴天乐队', '晴天', '1', 1, 1, 'QTYD', 'qing_tian_yue_dui', '2135', 4, '', 'singer4.jpg', 650, '2025-02-01');
INSERT INTO Singer VALUES (5, 'Amy Stone', 'Amy', '3', 0, 2, 'AS', 'amy_stone', '', 2, '', 'singer5.jpg', 300, '2024-12-01');
INSERT INTO Singer VALUES (6, '佐藤由美', 'Yumi', '4', 0, 2, 'ZTYM', 'zuo_teng_you_mei', '3124', 4, '', 'singer6.jpg', 150, '2025-03-01');
INSERT INTO Singer VALUES (7, '金秀妍', 'Suyeon', '4', 0, 2, 'JXY', 'jin_xiu_yan', '335', 3, '', 'singer7.jpg', 200, '2025-04-01');

-- LangType: 1 Mandarin, 2 Cantonese, 3 Hokkien, 4 English, 5 Japanese, 6 Korean. A Filename
-- with ".mp4" is a music video; one without is an audio song served as <name>B.mp3,
-- <name>Y.mp3 and <name>.krc. The box lists as local songs only names of more than 8 characters
-- (10060001, 10070001.mp4).
-- Isshichang 1 marks a free trial song; moreVer counts the versions of a title.
INSERT INTO song VALUES (1001, '月光小路', '林小雨', 1, 0, 0, 1, 1, 1, '', '', '', '1001.mp4', '1001.nmel', 0, 'YGXL', 'yue_guang_xiao_lu', '3222', 4, 1, 2, '0', 520, '2024-05-01');
INSERT INTO song VALUES (1002, '月光小路', '林小雨', 1, 0, 0, 1, 1, 2, '', '', '', '1002.mp4', '1002.nmel', 0, 'YGXL', 'yue_guang_xiao_lu', '3222', 4, 0, 2, '0', 130, '2024-05-01');
INSERT INTO song VALUES (1003, '海边的风', '陈大山', 2, 0, 0, 1, 2, 1, '', '', '', '1003', '1003.nmel', 0, 'HBDF', 'hai_bian_de_feng', '4533', 4, 1, 0, '1', 410, '2024-06-10');
INSERT INTO song VALUES (1004, '等你', '陈大山&林小雨', 2, 1, 0, 1, 1, 1, '', '', '', '1004.mp4', '1004.nmel', 0, 'DN', 'deng_ni', '33', 2, 0, 0, '0', 380, '2025-01-15');
INSERT INTO song VALUES (1005, '夜色街头', '黄嘉明', 3, 0, 0, 2, 1, 1, '', '', '', '1005.mp4', '1005.nmel', 0, 'YSJT', 'ye_se_jie_tou', '4334', 4, 0, 0, '0', 300, '2024-11-20');
INSERT INTO song VALUES (1006, '雨后', '黄嘉明', 3, 0, 0, 2, 2, 1, '', '', '', '10060001', '1006.nmel', 0, 'YH', 'yu_hou', '13', 2, 0, 0, '1', 95, '2023-03-02');
INSERT INTO song VALUES (1007, '追光的人', '晴天乐队', 4, 0, 0, 1, 1, 1, '', '', '', '10070001.mp4', '1007.nmel', 0, 'ZGDR', 'zhui_guang_de_ren', '3233', 4, 0, 0, '0', 610, '2025-02-01');
INSERT INTO song VALUES (1008, 'Morning Light', 'Amy Stone', 5, 0, 0, 4, 1, 1, '', '', '', '1008.mp4', '1008.nmel', 0, 'ML', 'morning_light', '', 2, 0, 0, '0', 250, '2024-12-12');
INSERT INTO song VALUES (1009, 'Blue River', 'Amy Stone', 5, 0, 0, 4, 2, 1, '', '', '', '1009', '1009.nmel', 0, 'BR', 'blue_river', '', 2, 0, 0, '1', 60, '2022-08-08');
INSERT INTO song VALUES (1010, '桜の道', '佐藤由美', 6, 0, 0, 5, 1, 1, '', '', '', '1010.mp4', '1010.nmel', 0, 'SNM', 'sakura_no_michi', '', 3, 0, 0, '0', 140, '2025-03-03');
INSERT INTO song VALUES (1011, '별빛', '金秀妍', 7, 0, 0, 6, 1, 1, '', '', '', '1011.mp4', '1011.nmel', 0, 'BB', 'byeol_bit', '', 2, 1, 0, '0', 200, '2025-04-04');
INSERT INTO song VALUES (1012, '老街', '陈大山', 2, 0, 0, 3, 2, 1, '', '', '', '1012', '1012.nmel', 0, 'LJ', 'lao_jie', '13', 2, 0, 0, '1', 75, '2021-09-09');
INSERT INTO song_rotate SELECT * FROM song WHERE Isshichang = 1;
INSERT INTO song_new SELECT * FROM song WHERE InputDate >= '2024-11-01';
-- The hot list (song_recom) holds the songs marked IsDouYin; its lists filter on that column.
ALTER TABLE song ADD COLUMN IsDouYin INTEGER DEFAULT 0;
UPDATE song SET IsDouYin = 1 WHERE ClickRanking >= 400;
CREATE TABLE song_recom AS SELECT * FROM song WHERE IsDouYin = 1;

INSERT INTO backVideo VALUES (1, 'bg01.mp4', 180, 1, 1);
INSERT INTO backVideo VALUES (2, 'bg02.mp4', 240, 2, 2);

-- A row's place in LangName is the LangType it names, from 0.
INSERT INTO LangName VALUES (0, '其他', '其他', 'Other', 'Lain', 'LangType=0');
INSERT INTO LangName VALUES (1, '国语', '國語', 'Mandarin', 'Mandarin', 'LangType=1');
INSERT INTO LangName VALUES (2, '粤语', '粵語', 'Cantonese', 'Kantonis', 'LangType=2');
INSERT INTO LangName VALUES (3, '闽南语', '閩南語', 'Hokkien', 'Hokkien', 'LangType=3');
INSERT INTO LangName VALUES (4, '英语', '英語', 'English', 'Inggeris', 'LangType=4');
INSERT INTO LangName VALUES (5, '日语', '日語', 'Japanese', 'Jepun', 'LangType=5');
INSERT INTO LangName VALUES (6, '韩语', '韓語', 'Korean', 'Korea', 'LangType=6');
INSERT INTO LangNameguowai VALUES (1, '英语', '英語', 'English', 'Inggeris', 'LangType=4');
INSERT INTO LangNameguowai VALUES (2, '粤语', '粵語', 'Cantonese', 'Kantonis', 'LangType=2');
INSERT INTO LangNameguowai VALUES (3, '日语', '日語', 'Japanese', 'Jepun', 'LangType=5');

-- Category tabs: lb 2 to 5, top rows (upperLbid 0) with their classes; a class lists the songs
-- of useTable WHERE whereStr ORDER BY orderStr. Classes with a themeName and a picFile2 are
-- also the theme classes; a top row's themeName is the theme that its "more" opens.
INSERT INTO classTheme VALUES ('心情', 1);
INSERT INTO classTheme VALUES ('场合', 2);
INSERT INTO classTheme VALUES ('组合', 3);
INSERT INTO classTable VALUES (1, 2, 0, 1, '语种', 'song', 'c1.png', '', '', '', '');
INSERT INTO classTable VALUES (11, 2, 1, 1, '国语', 'song', 'c11.png', '', 'LangType=1', 'ClickRanking desc', '');
INSERT INTO classTable VALUES (12, 2, 1, 2, '粤语', 'song', 'c12.png', '', 'LangType=2', 'ClickRanking desc', '');
INSERT INTO classTable VALUES (13, 2, 1, 3, '英语', 'song', 'c13.png', '', 'LangType=4', 'ClickRanking desc', '');
INSERT INTO classTable VALUES (14, 2, 1, 4, '日韩', 'song', 'c14.png', '', 'LangType IN (5,6)', 'ClickRanking desc', '');
INSERT INTO classTable VALUES (2, 2, 0, 2, '歌手类型', 'song', 'c2.png', '', '', '', '组合');
INSERT INTO classTable VALUES (21, 2, 2, 1, '男歌手', 'song', 'c21.png', '', 'singerid1 IN (SELECT id FROM Singer WHERE Sex=1 AND Isband=0)', 'ClickRanking desc', '');
INSERT INTO classTable VALUES (22, 2, 2, 2, '女歌手', 'song', 'c22.png', '', 'singerid1 IN (SELECT id FROM Singer WHERE Sex=2)', 'ClickRanking desc', '');
INSERT INTO classTable VALUES (23, 2, 2, 3, '乐队', 'song', 'c23.png', 'c23b.png', 'singerid1 IN (SELECT id FROM Singer WHERE Isband=1)', 'ClickRanking desc', '组合');
INSERT INTO classTable VALUES (24, 2, 2, 4, '对唱', 'song', 'c24.png', 'c24b.png', 'singerid2 > 0', 'ClickRanking desc', '组合');
INSERT INTO classTable VALUES (3, 3, 0, 1, '热门', 'song', 'c3.png', '', '', '', '');
INSERT INTO classTable VALUES (31, 3, 3, 1, '热歌榜', 'song', 'c31.png', '', '1=1', 'ClickRanking desc', '');
INSERT INTO classTable VALUES (32, 3, 3, 2, '新歌', 'song_new', 'c32.png', '', '1=1', 'InputDate desc', '');
INSERT INTO classTable VALUES (33, 3, 3, 3, '免费试唱', 'song_rotate', 'c33.png', '', '1=1', 'ClickRanking desc', '');
INSERT INTO classTable VALUES (34, 3, 3, 4, 'MV', 'song', 'c34.png', '', 'IsMp3 = ''0''', 'ClickRanking desc', '');
INSERT INTO classTable VALUES (35, 3, 3, 5, '音频', 'song', 'c35.png', '', 'IsMp3 = ''1''', 'ClickRanking desc', '');
INSERT INTO classTable VALUES (36, 3, 3, 6, '经典', 'song', 'c36.png', '', 'InputDate < ''2024-01-01''', 'InputDate', '');
INSERT INTO classTable VALUES (4, 3, 0, 2, '排行', 'song', 'c4.png', '', '', '', '');
INSERT INTO classTable VALUES (41, 3, 4, 1, '总榜', 'song', 'c41.png', '', '1=1', 'ClickRanking desc', '');
INSERT INTO classTable VALUES (42, 3, 4, 2, '华语榜', 'song', 'c42.png', '', 'LangType IN (1,2,3)', 'ClickRanking desc', '');
INSERT INTO classTable VALUES (43, 3, 4, 3, '外语榜', 'song', 'c43.png', '', 'LangType IN (4,5,6)', 'ClickRanking desc', '');
INSERT INTO classTable VALUES (5, 3, 0, 3, '心情', 'song', 'c5.png', '', '', '', '心情');
INSERT INTO classTable VALUES (51, 3, 5, 1, '开心', 'song', 'c51.png', 'c51b.png', 'ClickRanking >= 300', 'ClickRanking desc', '心情');
INSERT INTO classTable VALUES (52, 3, 5, 2, '安静', 'song', 'c52.png', 'c52b.png', 'IsMp3 = ''1''', 'ClickRanking desc', '心情');
INSERT INTO classTable VALUES (53, 3, 5, 3, '怀旧', 'song', 'c53.png', '', 'InputDate < ''2024-01-01''', 'InputDate', '');
INSERT INTO classTable VALUES (54, 3, 5, 4, '两个字', 'song', 'c54.png', '', 'Wordcount = 2', 'ClickRanking desc', '');
INSERT INTO classTable VALUES (55, 3, 5, 5, '四个字', 'song', 'c55.png', '', 'Wordcount = 4', 'ClickRanking desc', '');
INSERT INTO classTable VALUES (56, 3, 5, 6, '多版本', 'song', 'c56.png', '', 'moreVer > 0', 'VersionType', '');
INSERT INTO classTable VALUES (6, 4, 0, 1, '地区', 'song', 'c6.png', '', '', '', '');
INSERT INTO classTable VALUES (61, 4, 6, 1, '内地', 'song', 'c61.png', '', 'singerid1 IN (SELECT id FROM Singer WHERE AreaType = ''1'')', 'ClickRanking desc', '');
INSERT INTO classTable VALUES (62, 4, 6, 2, '港台', 'song', 'c62.png', '', 'singerid1 IN (SELECT id FROM Singer WHERE AreaType = ''2'')', 'ClickRanking desc', '');
INSERT INTO classTable VALUES (63, 4, 6, 3, '海外', 'song', 'c63.png', '', 'singerid1 IN (SELECT id FROM Singer WHERE AreaType IN (''3'',''4''))', 'ClickRanking desc', '');
INSERT INTO classTable VALUES (7, 4, 0, 2, '年代', 'song', 'c7.png', '', '', '', '');
INSERT INTO classTable VALUES (71, 4, 7, 1, '2025', 'song', 'c71.png', '', 'InputDate >= ''2025-01-01''', 'InputDate desc', '');
INSERT INTO classTable VALUES (72, 4, 7, 2, '2024', 'song', 'c72.png', '', 'InputDate >= ''2024-01-01'' AND InputDate < ''2025-01-01''', 'InputDate desc', '');
INSERT INTO classTable VALUES (73, 4, 7, 3, '更早', 'song', 'c73.png', '', 'InputDate < ''2024-01-01''', 'InputDate desc', '');
INSERT INTO classTable VALUES (8, 5, 0, 1, '场合', 'song', 'c8.png', '', '', '', '场合');
INSERT INTO classTable VALUES (81, 5, 8, 1, '聚会', 'song', 'c81.png', 'c81b.png', 'ClickRanking >= 200', 'ClickRanking desc', '场合');
INSERT INTO classTable VALUES (82, 5, 8, 2, '独处', 'song', 'c82.png', 'c82b.png', 'IsMp3 = ''1''', 'ClickRanking desc', '场合');
INSERT INTO classTable VALUES (83, 5, 8, 3, '合唱', 'song', 'c83.png', 'c83b.png', 'singerid2 > 0', 'ClickRanking desc', '场合');
INSERT INTO classTable VALUES (9, 5, 0, 2, '版本', 'song', 'c9.png', '', '', '', '');
INSERT INTO classTable VALUES (91, 5, 9, 1, '原版MV', 'song', 'c91.png', '', 'VersionType = 1', 'ClickRanking desc', '');
INSERT INTO classTable VALUES (92, 5, 9, 2, '现场版', 'song', 'c92.png', '', 'VersionType = 2', 'ClickRanking desc', '');
INSERT INTO classTable VALUES (93, 5, 9, 3, '试唱', 'song_rotate', 'c93.png', '', '1=1', 'ClickRanking desc', '');
