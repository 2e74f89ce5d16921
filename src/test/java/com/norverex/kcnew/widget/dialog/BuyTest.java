package com.norverex.kcnew.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.gson.JsonParser;
import com.norverex.kcnew.Box;
import com.norverex.kcnew.R;
import com.norverex.kcnew.ui.activitys.HomeActivity;
import com.norverex.kcnew.ui.person.PersonFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** J23: buying, from the header's buy button; billing answers unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Box.SCREEN)
public class BuyTest {
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        Box.powerOn();
        home = Box.home();
    }

    @Test
    public void unpaidBoxOrdersThroughThePayQrAndThePaymentClosesIt() throws Exception {
        home.findViewById(R.id.mPay).performClick();
        Box.run(500);
        assertNotNull(Box.screen(home, PersonFragment.class, 0));
        assertNull(home.getSupportFragmentManager().findFragmentByTag("BuyDialog"));

        Box.signIn(home);
        RecyclerView list = packages();
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("激活", text(list.getChildAt(0), R.id.btnPay));
        assertEquals("支付", text(list.getChildAt(1), R.id.btnPay));
        assertEquals("30天", text(list.getChildAt(1), R.id.tvName));
        list.getChildAt(1).performClick();
        Box.run(300);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof BuyPayDialog);
        assertEquals("30天", text(pay.getWindow().getDecorView(), R.id.taocan));
        ImageView qr = pay.findViewById(R.id.qr);
        assertTrue(Box.until(() -> qr.getDrawable() != null, 10000));
        assertEquals(1, orders().size());
        assertEquals(35, orders().get(0).getAsJsonObject().get("packageId").getAsInt());
        assertEquals(StandIns.serverUrl() + "/page/pay?orderNo=1", read(((BitmapDrawable) qr.getDrawable()).getBitmap()));
        Box.run(1000);
        assertTrue(pay.isShowing());
        assertEquals("1", Box.boxstate());

        assertEquals(1, StandIns.pushPayment());
        assertTrue(Box.until(() -> !pay.isShowing(), 5000));
        assertTrue(Box.until(() -> "2".equals(Box.boxstate()), 5000));
        PersonFragment person = Box.screen(home, PersonFragment.class, 0);
        String validity = text(person.requireView(), R.id.tvState);
        assertTrue(validity, validity.startsWith("有效期：") && !validity.contains("已过期"));
    }

    @Test
    public void rechargeCodeIsRefusedAndTheBoxStaysUnpaid() throws Exception {
        Box.signIn(home);
        packages().getChildAt(0).performClick();
        Box.run(300);
        Dialog code = ShadowDialog.getLatestDialog();
        assertTrue(code instanceof RechargeCodeDialog);
        ((EditText) code.findViewById(R.id.etText)).setText("KC-2024-0001");
        code.findViewById(R.id.mComplete).performClick();
        assertTrue(Box.until(() -> "充值码无效".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(code.isShowing());
        assertEquals("1", Box.boxstate());
        assertTrue(orders().isEmpty());
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-normal-land-mdpi")
    public void payChoiceOnASmallScreenAnswersUnpaid() throws Exception {
        Box.signIn(home);
        packages().getChildAt(1).performClick();
        Box.run(300);
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice instanceof PaySelectDialog);
        assertEquals("30天", text(choice.getWindow().getDecorView(), R.id.taocan));

        choice.findViewById(R.id.mSelect).performClick(); // WeChat pay, the first choice
        Box.run(1000);
        choice.findViewById(R.id.rlSecond).performClick(); // Alipay
        choice.findViewById(R.id.mSelect).performClick();
        assertTrue(Box.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(choice.isShowing());
        assertTrue(orders().isEmpty());
        assertEquals("1", Box.boxstate());

        choice.findViewById(R.id.rlFourth).performClick(); // the pay QR
        choice.findViewById(R.id.mSelect).performClick();
        assertTrue(Box.until(() -> orders().size() == 1, 10000));
        assertFalse(choice.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof BuyPayDialog);
        assertEquals("1", Box.boxstate());
    }

    /** The header's buy button on a signed-in box: the buy dialog's list once it is filled. */
    private RecyclerView packages() throws Exception {
        home.findViewById(R.id.mPay).performClick();
        Box.run(300);
        DialogFragment buy = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("BuyDialog");
        RecyclerView list = buy.getDialog().findViewById(R.id.rv);
        assertTrue(Box.until(() -> list.getAdapter() != null && list.getChildCount() > 1, 10000));
        return list;
    }

    /** The text of a QR image, as a phone's camera reads it. */
    private static String read(Bitmap qr) throws Exception {
        int w = qr.getWidth(), h = qr.getHeight();
        int[] px = new int[w * h];
        qr.getPixels(px, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static JsonArray orders() {
        return JsonParser.parseString(StandIns.state()).getAsJsonObject().getAsJsonArray("orders");
    }
}
