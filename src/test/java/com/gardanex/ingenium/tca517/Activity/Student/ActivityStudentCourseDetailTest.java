/*
 * Robolectric tests for the student course detail screen, signed in as user 201 against the
 * TestSupport server. open sets the payment gateway preference, starts the screen for a course id
 * and type, and waits until the course name is filled. The tests cover the course display,
 * sharing, free subscribing, coupons, Razorpay and Cashfree payment, any other gateway, and the
 * preview video. Payment success is checked by building ActivityPaymentStatus from the started
 * intent and reading its status text.
 */
package com.gardanex.ingenium.tca517.Activity.Student;

import static com.gardanex.ingenium.tca517.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.cashfree.pg.CFPaymentService;
import com.gardanex.ingenium.tca517.R;
import com.gardanex.ingenium.tca517.View.ActivityExoPlayerNew;
import com.google.android.material.textfield.TextInputLayout;
import com.razorpay.PaymentData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ActivityStudentCourseDetailTest {
    private ActivityStudentCourseDetail a;

    @Before
    public void setUp() {
        startServer();
        signIn(201);
        // Registers Picasso's content provider under this authority so Picasso can be set up with
        // a context when the course image loads.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.gardanex.ingenium.tca517.com.squareup.picasso");
    }

    private ActivityStudentCourseDetail open(String id, String type, String gateway) {
        // Written before the activity is built, so the gateway is in place before the screen
        // starts; commit is synchronous.
        RuntimeEnvironment.getApplication().getSharedPreferences("Mydata", 0).edit().putString("payment_gateway", gateway).commit();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityStudentCourseDetail.class).putExtra("course_id", id).putExtra("type", type);
        a = Robolectric.buildActivity(ActivityStudentCourseDetail.class, i).setup().get();
        await(() -> a.tvCourseName.length() > 0);
        return a;
    }

    private String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Clicks, then runs queued main-looper work so dialogs and posted updates appear before the
     * next check.
     */
    private void click(View v) {
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Tapping Buy now on a paid course opens the checkout dialog, which is returned as the latest
     * dialog.
     */
    private Dialog buy() {
        click(a.btnBuyNow);
        return ShadowDialog.getLatestDialog();
    }

    private Intent next() {
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Asserts that the intent opens ActivityPaymentStatus, builds that screen from it and returns
     * its status text, e.g. "Status : paid".
     */
    private String status(Intent i) {
        assertEquals(ActivityPaymentStatus.class.getName(), i.getComponent().getClassName());
        Activity s = Robolectric.buildActivity(ActivityPaymentStatus.class, i).setup().get();
        return ((TextView) s.findViewById(R.id.tvStatus)).getText().toString();
    }

    /**
     * Builds a PaymentData carrying orderId; setOrderId is reached by reflection with
     * setAccessible, which works even when the method is not public.
     */
    private static PaymentData payment(String orderId) throws Exception {
        PaymentData p = new PaymentData();
        Method m = PaymentData.class.getDeclaredMethod("setOrderId", String.class);
        m.setAccessible(true);
        m.invoke(p, orderId);
        return p;
    }

    @Test
    public void showsTheCourse() {
        open("7", "paid", "razorpay");
        assertEquals("Algebra Masterclass", a.tvCourseName.getText().toString());
        // The list price 1999 is shown struck through, and the discount price 1499 is shown with a
        // rupee sign.
        assertEquals("1999", a.tvCostOld.getText().toString());
        assertTrue((a.tvCostOld.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("₹1499", a.tvCost.getText().toString());
        // Rating text is the rating followed by the vote count in brackets: 4 and 128 give
        // "4(128)".
        assertEquals("4(128)", a.tvRating.getText().toString());
        assertEquals(4f, a.rbRating.getRating(), 0);
        assertEquals(View.VISIBLE, a.tvBestSellerTag.getVisibility());
        // Learn-what and prerequisite items each appear as a "- " line ending in a newline.
        assertEquals("- Solve linear equations\n- Factorise quadratics\n", a.tvLearnWhat.getText().toString());
        assertEquals("- Basic arithmetic\n", a.tvPreRequisite.getText().toString());
        assertEquals(2, a.rvContentList.getChildCount());
        assertEquals("A complete algebra course with weekly tests.", a.tvDescription.getText().toString());
        assertNotNull(a.ivCourse.getDrawable());
        assertEquals("Buy now", a.btnBuyNow.getText().toString());
        // A subscribed course hides Buy now and the bestseller tag, though the button text reads
        // Subscribe.
        open("8", "subscribed", "razorpay");
        assertEquals(View.GONE, a.btnBuyNow.getVisibility());
        assertEquals(View.GONE, a.tvBestSellerTag.getVisibility());
        assertEquals("Subscribe", a.btnBuyNow.getText().toString());
        // Rating "4.5" still fills 4 stars, and an empty rating shows 0 stars.
        for (String rating : new String[]{"4.5", ""}) {
            ((List<Map<String, Object>>) server.data().get("courses")).get(0).put("course_rating", rating);
            open("7", "paid", "razorpay");
            assertEquals(rating.isEmpty() ? 0f : 4f, a.rbRating.getRating(), 0);
        }
    }

    @Test
    public void sharesTheTemplate() {
        // Share opens a chooser titled "Share using" around a send intent whose text is the course
        // template.
        click(open("7", "paid", "razorpay").btnShare);
        Intent c = next();
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        assertEquals("Share using", c.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = c.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Master algebra from linear equations to quadratics in 6 weeks.", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void freeCourseSubscribes() {
        // A free course subscribes on the Buy now tap itself, then toasts and finishes; the stored
        // subscription holds course 8 and user 201 as doubles.
        click(open("8", "free", "razorpay").btnBuyNow);
        await(a::isFinishing);
        assertEquals("Subscription successful", ShadowToast.getTextOfLatestToast());
        Map s = (Map) ((List) server.data().get("subscriptions")).get(0);
        assertEquals(8.0, s.get("course_id"));
        assertEquals(201.0, s.get("client_user_id"));
    }

    @Test
    public void couponsChangeTheTotal() {
        open("7", "paid", "razorpay");
        Dialog d = buy();
        TextView discount = d.findViewById(R.id.tvDiscount), code = d.findViewById(R.id.etCode);
        assertEquals("₹1499", text(d, R.id.tvTotalAmount));
        // Applying with an empty code sets the *required error on the code field.
        d.findViewById(R.id.tvApply).performClick();
        assertEquals("*required", ((TextInputLayout) d.findViewById(R.id.ipCode)).getError().toString());
        code.setText("ALG100");
        d.findViewById(R.id.tvApply).performClick();
        await(() -> discount.length() > 0);
        assertEquals("Coupon applied: 100 off", discount.getText().toString());
        assertEquals(a.getColor(R.color.green), discount.getCurrentTextColor());
        // ALG100 takes 100 off 1499, shown as ₹1399.0: the discounted total is printed as a
        // decimal, unlike the untouched ₹1499.
        assertEquals("₹1399.0", text(d, R.id.tvTotalAmount));
        d.findViewById(R.id.tvRemove).performClick();
        assertEquals("₹1499", text(d, R.id.tvTotalAmount));
        assertEquals(View.GONE, d.findViewById(R.id.tvRemove).getVisibility());
        code.setText("NOPE");
        d.findViewById(R.id.tvApply).performClick();
        await(() -> discount.length() > 0);
        // A rejected code is reported in red, unlike the green success line.
        assertEquals("Invalid coupon code", discount.getText().toString());
        assertEquals(a.getColor(R.color.red), discount.getCurrentTextColor());
        code.setText("ALGFREE");
        d.findViewById(R.id.tvApply).performClick();
        await(() -> discount.getText().toString().startsWith("Coupon applied"));
        // ALGFREE brings the total to 0.0, and Pay with nothing due subscribes directly and
        // finishes, as a free course does.
        assertEquals("₹0.0", text(d, R.id.tvTotalAmount));
        d.findViewById(R.id.tvPay).performClick();
        await(a::isFinishing);
        assertEquals("Subscription successful", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paysWithRazorpay() throws Exception {
        open("7", "paid", "razorpay");
        Dialog d = buy();
        ((TextView) d.findViewById(R.id.etCode)).setText("ALG100");
        d.findViewById(R.id.tvApply).performClick();
        await(() -> d.findViewById(R.id.tvRemove).getVisibility() == View.VISIBLE);
        d.findViewById(R.id.tvRemove).performClick();
        d.findViewById(R.id.tvPay).performClick();
        JSONObject o = new JSONObject(next().getStringExtra("OPTIONS"));
        // Razorpay amounts are in paise: 1499 rupees × 100 = 149900.
        assertEquals(149900, o.getInt("amount"));
        assertEquals("INR", o.getString("currency"));
        assertEquals("rzp_test_Ingenium0001", o.getString("key"));
        String order = o.getString("order_id");
        // Marks the order paid on the server first; the status screen then reads "Status : paid".
        server.markPaid(order);
        a.onPaymentSuccess("pay_1", payment(order));
        assertEquals("Status : paid", status(next()));
        a.onPaymentError(2, "Payment cancelled", payment(order));
        assertTrue(ShadowToast.showedToast("Payment cancelled"));
    }

    @Test
    public void paysWithCashfree() {
        CFPaymentService cf = CFPaymentService.getCFPaymentServiceInstance();
        // The instance can still hold lastParams from an earlier call, so it is reset to make the
        // wait below see only this test's call.
        cf.lastParams = null;
        open("7", "paid", "cashfree");
        buy().findViewById(R.id.tvPay).performClick();
        await(() -> cf.lastParams != null);
        // Cashfree gets the amount in rupees as decimal text, not in paise, and runs in the TEST
        // stage.
        assertEquals("1499.0", cf.lastParams.get("orderAmount"));
        assertEquals("cf_test_app_1", cf.lastParams.get("appId"));
        assertEquals("TEST", cf.lastStage);
        String order = cf.lastParams.get("orderId");
        server.markPaid(order);
        a.onActivityResult(CFPaymentService.REQ_CODE, Activity.RESULT_OK, new Intent().putExtra("txStatus", "SUCCESS").putExtra("orderId", order));
        assertEquals("Status : paid", status(next()));
        a.onActivityResult(CFPaymentService.REQ_CODE, Activity.RESULT_OK, new Intent().putExtra("txStatus", "FAILED"));
        assertTrue(text(ShadowDialog.getLatestDialog(), android.R.id.message).contains("txStatus : FAILED"));
        // A gateway that is neither razorpay nor cashfree gets the missing-payment-account toast
        // instead of a payment.
        open("7", "paid", "paytm");
        buy().findViewById(R.id.tvPay).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Institute has not added payment account"));
    }

    @Test
    public void previewPlaysTheVideo() {
        open("7", "paid", "razorpay");
        // The play control is shown for a course with a preview video, and tapping it starts the
        // player with that video as its source.
        assertEquals(View.VISIBLE, a.rlPlay.getVisibility());
        click(a.findViewById(R.id.llPlay));
        Intent i = next();
        assertEquals(ActivityExoPlayerNew.class.getName(), i.getComponent().getClassName());
        ActivityExoPlayerNew p = Robolectric.buildActivity(ActivityExoPlayerNew.class, i).setup().get();
        assertEquals("https://videos.example.test/algebra-preview.mp4", ((com.potyvideo.library.AndExoPlayerView) p.findViewById(R.id.andExoPlayerView)).getSource());
    }
}
