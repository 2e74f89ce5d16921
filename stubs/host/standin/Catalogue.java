/*
 * Stand-in (not part of the app): the server's song catalogue and its files. It runs
 * catalogue.sql (beside this file) into a fresh Songs.db with the SQLite JDBC driver, then names
 * every file the server holds after the catalogue's rows: each song's video, or its B.mp3, Y.mp3
 * and .krc parts, its .nmel score, the background videos, the singer and category pictures, and
 * the resources that the box parameters name (the database plain or zipped, the app's update APK
 * that UpdateApk makes and signs, and the two picture zips). The stand-in runs outside the
 * Robolectric sandbox, shared by every test in the JVM, where android.database.sqlite has no
 * native code; the served driver brings SQLite's native code for both Arm and x86.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

final class Catalogue {
    /** The SQL text beside this source file: from the working folder, or from the class folder's project. */
    static File sql() {
        File f = new File(System.getProperty("user.dir"), "stubs/host/standin/catalogue.sql");
        if (f.exists()) return f;
        try {
            File classes = new File(Catalogue.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return new File(classes.getParentFile().getParentFile(), "stubs/host/standin/catalogue.sql");
        } catch (java.net.URISyntaxException e) {
            return f;
        }
    }

    private final Map<String, Supplier<byte[]>> files = new ConcurrentHashMap<>();
    private final Map<String, byte[]> made = new ConcurrentHashMap<>();
    final byte[] songsDb;
    /** Who signs the update APK: the app's maker, unless a test's own call chose another. */
    volatile String updateSigner = UpdateApk.MAKER;

    Catalogue() {
        try {
            File db = File.createTempFile("Songs", ".db");
            db.delete();
            try (Connection c = new org.sqlite.JDBC().connect("jdbc:sqlite:" + db.getPath(), new Properties()); Statement st = c.createStatement()) {
                for (String sql : new String(Files.readAllBytes(sql().toPath()), StandardCharsets.UTF_8).split(";\\s*(\\r?\\n|$)")) {
                    if (sql.replaceAll("(?m)^\\s*--.*$", "").trim().length() > 0) st.executeUpdate(sql);
                }
                name(st);
            }
            songsDb = Files.readAllBytes(db.toPath());
            db.delete();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (SQLException e) {
            throw new IllegalStateException("catalogue.sql: " + e.getMessage(), e);
        }
    }

    /** Names the media, score and picture files after the rows of the catalogue. */
    private void name(Statement st) throws SQLException {
        try (ResultSet r = st.executeQuery("SELECT Filename, Nmelfile, Songname, Singer FROM song")) {
            while (r.next()) {
                String f = r.getString(1), title = r.getString(3), singer = r.getString(4);
                if (f.endsWith(".mp4")) {
                    files.put(f, Media::mp4);
                } else {
                    files.put(f + "B.mp3", Media::mp3);
                    files.put(f + "Y.mp3", Media::mp3);
                    files.put(f + ".krc", () -> Media.krc(title, singer));
                }
                files.put(r.getString(2), () -> Media.nmel(title));
            }
        }
        try (ResultSet r = st.executeQuery("SELECT videoname FROM backVideo")) {
            while (r.next()) files.put(r.getString(1), Media::mp4);
        }
        Map<String, Supplier<byte[]>> singers = new TreeMap<>(), classes = new TreeMap<>();
        try (ResultSet r = st.executeQuery("SELECT PicFilename FROM Singer")) {
            while (r.next()) picture(singers, r.getString(1), 120, 120);
        }
        try (ResultSet r = st.executeQuery("SELECT picFile1 FROM classTable UNION SELECT picFile2 FROM classTable")) {
            while (r.next()) picture(classes, r.getString(1), 240, 160);
        }
        files.putAll(singers);
        files.putAll(classes);
        singerPictures = singers;
        classPictures = classes;
    }

    private Map<String, Supplier<byte[]>> singerPictures, classPictures;

    private static void picture(Map<String, Supplier<byte[]>> into, String name, int w, int h) {
        if (name != null && name.length() > 0) into.put(name, () -> Media.picture(name, w, h));
    }

    /** Adds a picture that the server hands out by address (QR codes, poster images, avatars). */
    void addPicture(String name, int w, int h) {
        files.putIfAbsent(name, () -> Media.picture(name, w, h));
    }

    void addVideo(String name) {
        files.putIfAbsent(name, Media::mp4);
    }

    /**
     * The bytes of a file the server holds, or null. The resource names come from the box
     * parameters in force, so a test that names another database file or APK gets it served.
     */
    byte[] file(String name, Map<String, Object> params) {
        if (name == null) return null;
        if (name.equals(params.get("softsongDbFile"))) {
            return name.endsWith(".zip") ? zipOf(name.substring(0, name.length() - 4) + ".db", songsDb) : songsDb;
        } else if (name.equals(params.get("softboxFile"))) {
            return UpdateApk.apk(String.valueOf(params.get("softboxVer")), updateSigner);
        } else if (name.equals(params.get("singerPicFile"))) {
            return made.computeIfAbsent("\0singers", k -> zipAll(singerPictures));
        } else if (name.equals(params.get("czClassPic"))) {
            return made.computeIfAbsent("\0classes", k -> zipAll(classPictures));
        }
        Supplier<byte[]> f = files.get(name);
        return f == null ? null : made.computeIfAbsent(name, n -> f.get());
    }

    private static byte[] zipOf(String entry, byte[] data) {
        Map<String, byte[]> m = new TreeMap<>();
        m.put(entry, data);
        return Media.zip(m);
    }

    private static byte[] zipAll(Map<String, Supplier<byte[]>> pictures) {
        Map<String, byte[]> m = new TreeMap<>();
        for (Map.Entry<String, Supplier<byte[]>> e : pictures.entrySet()) m.put(e.getKey(), e.getValue().get());
        return Media.zip(m);
    }
}
