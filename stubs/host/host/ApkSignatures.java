/*
 * Stand-in for the box's package manager (not part of the app) where Robolectric cannot read an
 * archive's signatures: the framework's verifier opens the APK with StrictJarFile, whose native
 * zip code Robolectric lacks, so getPackageArchiveInfo(path, GET_SIGNATURES) gives null. This
 * Robolectric shadow of android.util.apk.ApkSignatureVerifier, registered in
 * robolectric.properties, reads the signatures from the file itself: it verifies the v1 (JAR)
 * signature with java.util.jar, every entry outside META-INF/ read through against its digest and
 * signed by the same signers, and gives their certificates. The framework's own parsing reads the
 * package name and versions from the binary manifest. An archive with no JAR signature, a
 * tampered entry, or a target that needs a newer signature scheme fails, as on the box.
 */
package host;

import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningDetails;
import android.content.pm.parsing.result.ParseInput;
import android.content.pm.parsing.result.ParseResult;
import android.util.apk.ApkSignatureVerifier;

import java.io.IOException;
import java.io.InputStream;
import java.security.CodeSigner;
import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ApkSignatureVerifier.class, isInAndroidSdk = false)
public class ApkSignatures {
    @Implementation
    protected static ParseResult<SigningDetails> verifySignatures(ParseInput input, String apkPath, int minSignatureSchemeVersion, boolean verifyFull) {
        if (minSignatureSchemeVersion > SigningDetails.SignatureSchemeVersion.JAR) {
            return input.error(PackageManager.INSTALL_PARSE_FAILED_NO_CERTIFICATES, "No signature found in package of version " + minSignatureSchemeVersion + " or newer for package " + apkPath);
        }
        try (JarFile jar = new JarFile(apkPath, true)) {
            Signature[] signed = null;
            byte[] buffer = new byte[8192];
            for (JarEntry e : Collections.list(jar.entries())) {
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                try (InputStream in = jar.getInputStream(e)) {
                    while (in.read(buffer) != -1) ; // the last read checks the entry's digest
                }
                CodeSigner[] signers = e.getCodeSigners();
                if (signers == null) return input.error(PackageManager.INSTALL_PARSE_FAILED_NO_CERTIFICATES, "Package " + apkPath + " has no certificates at entry " + e.getName());
                Signature[] s = new Signature[signers.length];
                for (int i = 0; i < s.length; i++) s[i] = new Signature(signers[i].getSignerCertPath().getCertificates().toArray(new Certificate[0]));
                if (signed != null && !Arrays.equals(signed, s)) {
                    return input.error(PackageManager.INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES, "Package " + apkPath + " has mismatched certificates at entry " + e.getName());
                }
                signed = s;
            }
            if (signed == null) return input.error(PackageManager.INSTALL_PARSE_FAILED_NO_CERTIFICATES, "Package " + apkPath + " has no certificates");
            return input.success(new SigningDetails(signed, SigningDetails.SignatureSchemeVersion.JAR));
        } catch (IOException | GeneralSecurityException | SecurityException e) {
            return input.error(PackageManager.INSTALL_PARSE_FAILED_NO_CERTIFICATES, "Failed to collect certificates from " + apkPath, e);
        }
    }
}
