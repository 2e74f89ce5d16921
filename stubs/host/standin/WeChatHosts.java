/*
 * Stand-in (not part of the app) for WeChat's own hosts of the scan login, which the served WeChat
 * SDK names itself (open.weixin.qq.com): a Robolectric shadow of the SDK's HTTP fetch,
 * com.tencent.mm.opensdk.channel.a.a.a(url, timeout), registered for every run in
 * robolectric.properties, so that no run reaches them. The QR connect answers a QR image for a new
 * uuid; the long poll waits for the person at the phone, who scans and confirms: scan(code) is
 * that step, the host's part, and hands out the authorization code. Only the poll of the latest QR
 * takes a code; an older one waits until the SDK stops it. The code's exchange for a user goes on
 * at the sign-in stand-in (WeChatApi), where the app's settings point.
 */
package standin;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

@Implements(className = "com.tencent.mm.opensdk.channel.a.a", isInAndroidSdk = false)
public class WeChatHosts {
    private static final LinkedBlockingQueue<String> CODES = new LinkedBlockingQueue<>();
    private static volatile String latest = "";

    /** The person scans the QR on the screen with a phone and confirms: WeChat issues this code. */
    public static void scan(String code) {
        CODES.add(code);
    }

    @Implementation
    protected static byte[] a(String url, int timeout) throws Exception {
        String json;
        if (url.startsWith("https://open.weixin.qq.com/connect/sdk/qrconnect?")) {
            String uuid = UUID.randomUUID().toString();
            latest = uuid;
            json = "{\"errcode\":0,\"uuid\":\"" + uuid + "\",\"appname\":\"kcnew\",\"qrcode\":{\"qrcodebase64\":\""
                    + Base64.getEncoder().encodeToString(qr("https://open.weixin.qq.com/connect/confirm?uuid=" + uuid)) + "\"}}";
        } else if (url.startsWith("https://long.open.weixin.qq.com/connect/l/qrconnect?")) {
            String code = url.contains("uuid=" + latest) ? CODES.poll(500, TimeUnit.MILLISECONDS) : null;
            if (code == null) Thread.sleep(100);
            json = code == null ? "{\"wx_errcode\":408}" : "{\"wx_errcode\":405,\"wx_code\":\"" + code + "\"}";
        } else {
            return null;
        }
        return json.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
