/*
 * Starts the stub HTTP server on a free port, sends it form-encoded POSTs and parses each JSON
 * reply with Gson into untyped maps. The test reads a teacher's batches, then the live-stream
 * state before and after addLiveStreamLatest, and finally tries a token that belongs to another
 * teacher. The server keeps state between calls, so these steps depend on their order.
 */
package stubserver;

import static org.junit.Assert.*;

import com.google.gson.Gson;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.List;
import java.util.Map;
import org.junit.Test;

public class StubServerTest {
    private int port;

    private Map<?, ?> post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/" + path).openConnection();
        // setDoOutput makes HttpURLConnection send the request as a POST with the form as its
        // body.
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        // Gson parses untyped JSON numbers as Double, which is why success is compared with 1.0
        // below.
        return new Gson().fromJson(new String(c.getInputStream().readAllBytes(), "UTF-8"), Map.class);
    }

    @Test
    public void answersBatchesAddsLiveClassAndRefusesWrongToken() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            // The probe socket is closed before the server binds, so the port is very likely,
            // though not guaranteed, to be free.
            port = s.getLocalPort();
        }
        StubServer.main(new String[]{String.valueOf(port)});

        Map<?, ?> batches = post("getBatchesOfTeacher", "client_user_id=101.0&token=tok-teacher-101");
        assertEquals(true, batches.get("session_status"));
        assertEquals("[Math 101, Physics A]", ((List<?>) batches.get("result")).stream().map(b -> ((Map<?, ?>) b).get("batch_name")).toList().toString());
        assertEquals("false", ((Map<?, ?>) post("getCurrentLiveStreamsForTeacher", "client_user_id=101.0").get("result")).get("is_active"));

        Map<?, ?> added = post("addLiveStreamLatest", "stream_link=room42&duration=01%3A30&client_user_id=101.0&batch_id_array=%5B12.0%2C+15.0%5D&client_client_id=1.0&name=Asha+Rao&contact=9800000101");
        assertEquals(1.0, added.get("success"));
        assertEquals("https://live.example.test", ((Map<?, ?>) added.get("result")).get("server_url"));
        Map<?, ?> cur = (Map<?, ?>) post("getCurrentLiveStreamsForTeacher", "client_user_id=101.0").get("result");
        assertEquals("true", cur.get("is_active"));
        assertEquals("room42", cur.get("stream_link"));
        // The duration 01:30 is expected back as "5400000", that is, 90 minutes in milliseconds.
        assertEquals("5400000", cur.get("duration"));
        assertEquals(List.of("Math 101", "Physics A"), cur.get("batch_array"));

        // Teacher 102's token sent with user 101 is expected to give session_status false.
        assertEquals(false, post("getBatchesOfTeacher", "client_user_id=101.0&token=tok-teacher-102").get("session_status"));
    }
}
