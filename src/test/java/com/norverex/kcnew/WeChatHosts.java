package com.norverex.kcnew;

import com.example.administrator.utilcode.SpUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norverex.kcnew.ui.activitys.HomeActivity;
import com.norverex.kcnew.ui.person.PersonFragment;
import com.norverex.kcnew.utils.KTVControlUtils;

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

/**
 * WeChat's own hosts, as the served WeChat SDK reaches them for the scan login (its HTTP fetch,
 * com.tencent.mm.opensdk.channel.a.a.a(url, timeout), shadowed in the tests that register this):
 * the QR connect answers a QR image for a new uuid, and the long poll waits for the person at the
 * phone, who scans and confirms through scan(code), the authorization code WeChat then hands out.
 * Only the poll of the latest QR takes a code; an older one waits until the SDK stops it.
 * The code's exchange for a user goes on at the sign-in stand-in, where the app's settings point.
 */
@Implements(className = "com.tencent.mm.opensdk.channel.a.a", isInAndroidSdk = false)
public class WeChatHosts {
    private static final LinkedBlockingQueue<String> CODES = new LinkedBlockingQueue<>();
    private static volatile String latest = "";

    /** The person scans the QR on the screen with a phone and confirms: WeChat issues this code. */
    public static void scan(String code) {
        CODES.add(code);
    }

    /**
     * Signs the box in as the person does: the header's person button unless the person page is
     * open, then its WeChat QR, scanned and confirmed on a phone. Returns once the box holds the
     * login.
     */
    public static void signIn(HomeActivity home) throws Exception {
        if (home.getSupportFragmentManager().getFragments().stream().noneMatch(PersonFragment.class::isInstance)) {
            home.findViewById(R.id.mPerson).performClick();
        }
        Box.until(() -> !SpUtils.getInstance().getString("key_wechat_login", "").isEmpty(), 10000);
        scan("code-1");
        if (!Box.until(() -> !"0".equals(KTVControlUtils.getInstance().getLogInfo().getData().getParameters().getBoxstate()), 10000)) {
            throw new AssertionError("the box did not sign in");
        }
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
