package com.gardanex.ingenium.tca517;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

/**
 * Starts the server stand-in and signs a user of its data in (stubs/data.json). Institute 1;
 * admin 100; teachers 101 (batches 12 "Math 101", 15 "Physics A") and 102 (15, 18 "Chemistry";
 * its class 501 is live); students 201-205, parents 301-304; classes 503, 504 of 101 are scheduled;
 * courses 7 (paid, coupon "ALG100" 100 off) and 8 (free, coupon "PHY50"). Ids are stored as "101.0".
 */
public class TestSupport {
    public static StubServer server;

    public static StubServer startServer() {
        if (server != null) server.stop();
        return server = StubServer.start(0);
    }

    @SuppressWarnings("unchecked")
    public static void signIn(double clientUserId) {
        for (Map<String, Object> u : (Iterable<Map<String, Object>>) server.data().get("users")) {
            if ((Double) u.get("client_user_id") != clientUserId) continue;
            RuntimeEnvironment.getApplication().getSharedPreferences("Mydata", 0).edit()
                    .putString("client_user_id", String.valueOf(clientUserId))
                    .putString("client_client_id", String.valueOf(u.get("client_client_id")))
                    .putString("token", (String) u.get("token"))
                    .putString("first_name", (String) u.get("first_name"))
                    .putString("last_name", (String) u.get("last_name"))
                    .putString("contact", (String) u.get("contact"))
                    .putString("email", (String) u.get("email"))
                    .putString("isAdmin", (String) u.get("isAdmin"))
                    .putString("base_url", server.baseUrl())
                    .commit();
            return;
        }
        throw new IllegalArgumentException("no user " + clientUserId);
    }

    public static void await(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("no answer within 10 s");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
