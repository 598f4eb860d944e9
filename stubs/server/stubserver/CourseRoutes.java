/*
 * Registers handlers, by action name, that answer from StubServer's shared in-memory lists: course
 * details, coupon checks, subscriptions and course orders. Both order actions go through order(),
 * which appends an "unpaid" record with an id from s.nextId. The two status actions look that
 * record up by order_id and provider, so a status query finds only orders made by the matching
 * create action. The order ids, tokens and split data returned here are generated locally, and no
 * payment provider is contacted.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubserver.StubServer.*;

/**
 * Stands in for the institute's server, which can't be had here: a course, its coupons, a
 * student's subscription, and orders for Razorpay and Cashfree. The payment providers are billing
 * services and are not rebuilt: an order stays "unpaid" unless a test calls markPaid.
 */
final class CourseRoutes {

    static void add(StubServer s, Map<String, Handler> r) {
        r.put("getCourseDetails", f -> {
            Map<String, Object> c = s.find("courses", "course_id", num(f.get("course_id")));
            if (c == null || !same(c.get("client_client_id"), num(f.get("client_client_id")))) return fail(null);
            Map<String, Object> res = new LinkedHashMap<>(c);
            res.remove("client_client_id");
            res.put("client_email", s.institute().get("client_email"));
            res.put("client_contact", s.institute().get("client_contact"));
            return ok(res);
        });
        r.put("checkCouponCode", f -> {
            Map<String, Object> k = null;
            for (Map<String, Object> c : s.list("coupons"))
                if (String.valueOf(c.get("coupon_code")).equalsIgnoreCase(f.getOrDefault("coupon_code", "").trim())
                        && same(c.get("client_client_id"), num(f.get("client_client_id")))) k = c;
            if (k == null) return ok(coupon("false", "Invalid coupon code", 0, ""));
            if (!same(k.get("course_id"), num(f.get("course_id"))))
                return ok(coupon("false", "This coupon is not valid for this course", k.get("coupon_id"), ""));
            long off = ((Number) k.get("amount_off")).longValue();
            return ok(coupon("true", "Coupon applied: " + off + " off", k.get("coupon_id"), String.valueOf(off)));
        });
        r.put("subscribeStudentToCourse", f -> {
            if (s.find("courses", "course_id", num(f.get("course_id"))) == null || s.user(f.get("client_user_id")) == null) return fail(null);
            s.list("subscriptions").add(map("course_id", num(f.get("course_id")), "client_user_id", num(f.get("client_user_id")),
                    "coupon_id", f.get("coupon_id"), "created_at", (double) now()));
            return ok(null);
        });
        r.put("createRazorpayCourseOrder", f -> {
            Map<String, Object> o = order(s, f, "razorpay", "order_" + UUID.randomUUID().toString().replace("-", "").substring(0, 14));
            if (o == null) return fail(null);
            return ok(map("order_id", o.get("order_id"), "course_order_id", String.valueOf(((Number) o.get("course_order_id")).longValue())));
        });
        r.put("getRazorPayCredentials", f -> same(s.institute().get("client_client_id"), num(f.get("client_client_id")))
                ? ok(map("key_id", s.institute().get("razorpay_key_id"), "fee_account_id", s.institute().get("razorpay_fee_account_id")))
                : fail(null));
        r.put("genrateTokenForCourseOrder", f -> {
            Map<String, Object> o = order(s, f, "cashfree", "CF" + UUID.randomUUID().toString().replace("-", "").substring(0, 12));
            if (o == null) return fail(map());
            Map<String, Object> in = s.institute();
            String splits = GSON.toJson(List.of(map("vendorId", in.get("cashfree_vendor_id"), "amount", o.get("amount"))));
            return ok(map("course_order_id", o.get("course_order_id"), "order_id", o.get("order_id"), "appId", in.get("cashfree_app_id"),
                    "notifyUrl", in.get("cashfree_notify_url"), "paymentSplits", Base64.getEncoder().encodeToString(splits.getBytes(StandardCharsets.UTF_8)),
                    "cftoken", UUID.randomUUID().toString().replace("-", "")));
        });
        r.put("fetchOrderByIDForCourse", f -> status(s, f, "razorpay"));
        r.put("fetchOrderByIDForCourseCashFree", f -> status(s, f, "cashfree"));
    }

    private static Map<String, Object> coupon(String status, String message, Object id, String price) {
        return map("coupon_status", status, "message", message, "coupon_id", id, "price", price);
    }

    private static Map<String, Object> order(StubServer s, Map<String, String> f, String provider, String orderId) {
        if (s.find("courses", "course_id", num(f.get("course_id"))) == null || s.user(f.get("client_user_id")) == null) return null;
        Map<String, Object> o = map("order_id", orderId, "course_order_id", s.nextId("orders", "course_order_id", 9000), "provider", provider,
                "course_id", num(f.get("course_id")), "client_user_id", num(f.get("client_user_id")), "coupon_id", f.get("coupon_id"),
                "amount", f.get("amount"), "status", "unpaid");
        s.list("orders").add(o);
        return o;
    }

    private static Map<String, Object> status(StubServer s, Map<String, String> f, String provider) {
        for (Map<String, Object> o : s.list("orders"))
            if (o.get("order_id").equals(f.get("order_id")) && provider.equals(o.get("provider")))
                return ok(map("order_id", o.get("order_id"), "course_order_id", o.get("course_order_id"), "amount", o.get("amount"), "status", o.get("status")));
        return fail(map());
    }
}
