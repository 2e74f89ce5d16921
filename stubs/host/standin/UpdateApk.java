/*
 * Stand-in (not part of the app): the app's update as its maker builds and signs it, made at run
 * time from nothing fetched. Debian's aapt compiles a manifest of the app's package, with the
 * versionName that the box parameters offer and a versionCode above the app's own 1, into an APK;
 * the JDK's jarsigner API signs it (v1, JAR signing) with a key pair and self-signed certificate
 * that the JDK's keytool makes once a JVM for each signer: MAKER, whose certificate the host
 * registers for the app installed on the box, or OTHER, someone else.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipFile;

import jdk.security.jarsigner.JarSigner;

final class UpdateApk {
    static final String MAKER = "maker", OTHER = "other";
    private static final char[] PASS = "standin".toCharArray();
    private static final Map<String, KeyStore.PrivateKeyEntry> KEYS = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> MADE = new ConcurrentHashMap<>();

    private UpdateApk() {
    }

    /** The APK of the app's package at this versionName, signed by the signer. */
    static byte[] apk(String versionName, String signer) {
        return MADE.computeIfAbsent(signer + "\0" + versionName, k -> {
            try {
                return make(versionName, key(signer));
            } catch (IOException | GeneralSecurityException | InterruptedException e) {
                throw new IllegalStateException("the update APK was not made: " + e, e);
            }
        });
    }

    /** The signer's certificate, DER encoded. */
    static byte[] certificate(String signer) {
        try {
            return key(signer).getCertificate().getEncoded();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static KeyStore.PrivateKeyEntry key(String signer) {
        return KEYS.computeIfAbsent(signer, a -> {
            Path dir = null;
            try {
                dir = Files.createTempDirectory("keys");
                Path ks = dir.resolve("keys.p12");
                run(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-keystore", ks.toString(),
                        "-storetype", "PKCS12", "-storepass", new String(PASS), "-alias", a, "-keyalg", "RSA", "-keysize", "2048",
                        "-dname", "CN=" + a, "-validity", "3650");
                KeyStore store = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(ks.toFile())) {
                    store.load(in, PASS);
                }
                return (KeyStore.PrivateKeyEntry) store.getEntry(a, new KeyStore.PasswordProtection(PASS));
            } catch (IOException | GeneralSecurityException | InterruptedException e) {
                throw new IllegalStateException("no key for " + a + ": " + e, e);
            } finally {
                clear(dir);
            }
        });
    }

    private static byte[] make(String versionName, KeyStore.PrivateKeyEntry key) throws IOException, GeneralSecurityException, InterruptedException {
        Path dir = Files.createTempDirectory("apk");
        try {
            Path manifest = dir.resolve("AndroidManifest.xml"), unsigned = dir.resolve("unsigned.apk");
            Files.write(manifest, ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"com.norverex.kcnew\""
                    + " android:versionCode=\"2\" android:versionName=\"" + versionName + "\"/>\n").getBytes(StandardCharsets.UTF_8));
            run("aapt", "package", "-M", manifest.toString(), "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", unsigned.toString());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipFile zip = new ZipFile(unsigned.toFile())) {
                new JarSigner.Builder(key).build().sign(zip, out);
            }
            return out.toByteArray();
        } finally {
            clear(dir);
        }
    }

    private static void run(String... command) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String said = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException(String.join(" ", command) + ": " + said);
    }

    private static void clear(Path dir) {
        if (dir == null) return;
        for (File f : dir.toFile().listFiles()) f.delete();
        dir.toFile().delete();
    }
}
