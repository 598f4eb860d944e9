/*
 * Registers handlers that read and change StubServer's shared live_classes, batches, attendance
 * and notifications lists. Every add action goes through newClass, which appends a class already
 * marked live and starting now. Such a class therefore shows at once as the teacher's current
 * stream and in to_be_live_array. startAlphaStream marks an existing class live, and
 * deleteLiveStreamLatest removes one. Each attendance call adds a record dated with the server's
 * local date, and getAttendanceDateWise sorts a batch's or class's students into present and
 * absent by matching that date string. Meeting ids, passwords and links are generated here, or
 * copied from the request and the institute record; no meeting service is contacted.
 */
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubserver.StubServer.*;

/**
 * Stands in for the institute's server, which can't be had here: a teacher's batches, live
 * classes (Alpha/jitsi, BigBlueButton, Zoom, Meet), notifications to batches and attendance.
 */
final class LiveRoutes {

    static void add(StubServer s, Map<String, Handler> r) {
        r.put("getBatchesOfTeacher", f -> {
            Map<String, Object> u = s.user(f.get("client_user_id"));
            if (u == null || !String.valueOf(u.get("token")).equals(f.get("token")))
                return map("session_status", false, "result", new ArrayList<>());
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> b : s.list("batches")) if (contains(b.get("teachers"), num(f.get("client_user_id")))) out.add(b);
            return map("session_status", true, "result", out);
        });
        r.put("getAllLiveStreamsForAttendance", f -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : s.list("live_classes"))
                if (same(c.get("client_client_id"), num(f.get("client_client_id")))
                        && ("true".equalsIgnoreCase(f.get("isAdmin")) || same(c.get("client_user_id"), num(f.get("client_user_id")))))
                    out.add(card(s, c));
            return map("session_status", true, "result", out);
        });
        r.put("getAttendanceDateWise", f -> {
            double id = num(f.get("id"));
            boolean batch = "batch".equalsIgnoreCase(f.get("type"));
            Map<String, Object> c = batch ? null : s.find("live_classes", "stream_id", id);
            List<Object> batchIds = batch ? List.of(id) : c == null ? List.of() : (List<Object>) c.get("batch_ids");
            Map<Double, Map<String, Object>> students = new LinkedHashMap<>();
            for (Object b : batchIds) {
                Map<String, Object> bm = s.find("batches", "client_batch_id", ((Number) b).doubleValue());
                if (bm != null) for (Object st : (List<?>) bm.get("students")) {
                    Map<String, Object> u = s.find("users", "client_user_id", ((Number) st).doubleValue());
                    if (u != null) students.put(((Number) st).doubleValue(), u);
                }
            }
            List<Object> present = new ArrayList<>(), absent = new ArrayList<>();
            for (Map.Entry<Double, Map<String, Object>> e : students.entrySet()) {
                boolean here = false;
                for (Map<String, Object> a : s.list("attendance"))
                    here |= same(a.get("client_user_id"), e.getKey()) && String.valueOf(f.get("date")).equals(a.get("date"))
                            && (batch ? contains(a.get("batch_ids"), id) : same(a.get("stream_id"), id));
                Map<String, Object> u = e.getValue();
                (here ? present : absent).add(map("client_user_id", u.get("client_user_id"), "first_name", u.get("first_name"), "last_name", u.get("last_name")));
            }
            return ok(map("present", present, "absent", absent));
        });
        r.put("addLiveStreamAttendanceOfStudent", f -> {
            Map<String, Object> c = s.find("live_classes", "stream_id", num(f.get("stream_id")));
            if (c == null || s.user(f.get("client_user_id")) == null) return fail(map());
            s.list("attendance").add(map("client_user_id", num(f.get("client_user_id")), "stream_id", c.get("stream_id"),
                    "type", f.get("type"), "batch_ids", c.get("batch_ids"), "date", LocalDate.now().toString()));
            return ok(map());
        });
        r.put("getAllLiveStreamsForTeacher", f -> {
            double me = num(f.get("client_user_id"));
            List<Object> toBeLive = new ArrayList<>(), schedule = new ArrayList<>(), others = new ArrayList<>();
            for (Map<String, Object> c : s.list("live_classes")) {
                if (!same(c.get("client_client_id"), num(f.get("client_client_id")))) continue;
                boolean live = Boolean.TRUE.equals(c.get("live"));
                if (same(c.get("client_user_id"), me))
                    (live || ((Number) c.get("stream_start_time")).longValue() <= now() + 86400 ? toBeLive : schedule).add(card(s, c));
                else if (live) others.add(card(s, c));
            }
            return ok(map("to_be_live_array", toBeLive, "schedule_array", schedule, "all_live_classes", others));
        });
        r.put("getCurrentLiveStreamsForTeacher", f -> {
            Map<String, Object> u = s.user(f.get("client_user_id"));
            if (u == null) return fail(map("is_active", "false"));
            Map<String, Object> res = map("is_active", "false", "permanent_zoom_meeting_id", u.getOrDefault("permanent_zoom_meeting_id", ""),
                    "permanent_zoom_password", u.getOrDefault("permanent_zoom_password", ""));
            Map<String, Object> cur = null;
            for (Map<String, Object> c : s.list("live_classes"))
                if (Boolean.TRUE.equals(c.get("live")) && same(c.get("client_user_id"), num(f.get("client_user_id")))) cur = c;
            if (cur != null) {
                Map<String, Object> in = s.institute();
                boolean jitsi = "jitsi".equals(cur.get("stream_type"));
                res.putAll(map("is_active", "true", "duration", String.valueOf(((Number) cur.get("duration")).longValue()),
                        "stream_id", cur.get("stream_id"), "stream_type", cur.get("stream_type"), "stream_link", cur.get("stream_link"),
                        "server_url", in.get("server_url"), "user_auth", in.get("user_auth"),
                        "moderator_password", jitsi ? in.get("jwt_token") : cur.getOrDefault("moderator_password", ""),
                        "meeting_id", cur.getOrDefault("meeting_id", ""), "password", cur.getOrDefault("password", ""),
                        "created_at", String.valueOf(((Number) cur.get("created_at")).longValue()), "batch_array", s.batchNames(cur.get("batch_ids"))));
            }
            return ok(res);
        });
        r.put("addLiveStreamLatest", f -> {
            Map<String, Object> c = newClass(s, f, "jitsi", f.get("client_client_id"));
            if (c == null) return fail(map());
            c.put("stream_link", f.get("stream_link"));
            return ok(room(s));
        });
        r.put("addBigBlueButtonLiveStream", f -> {
            Map<String, Object> c = newClass(s, f, "big_blue_button", f.get("client_client_id"));
            if (c == null) return fail(map());
            String key = UUID.randomUUID().toString().replace("-", "");
            c.putAll(map("meeting_id", "bbb-" + key.substring(0, 12), "attendee_password", key.substring(12, 20), "moderator_password", key.substring(20)));
            return ok(map("meeting_id", c.get("meeting_id"), "attendee_password", c.get("attendee_password"), "moderator_password", c.get("moderator_password"),
                    "meeting_url", s.institute().get("bbb_meeting_url"), "secret", s.institute().get("bbb_secret")));
        });
        r.put("addZoomMeeting", f -> {
            Map<String, Object> c = newClass(s, f, "zoom", null);
            if (c == null) return fail(null);
            c.putAll(map("meeting_id", f.get("meeting_id"), "password", f.get("password")));
            return ok(null);
        });
        r.put("addGoogleMeeting", f -> {
            Map<String, Object> c = newClass(s, f, "meet", null);
            if (c == null) return fail(null);
            c.put("meeting_id", f.get("meeting_id"));
            return ok(null);
        });
        r.put("startAlphaStream", f -> {
            Map<String, Object> c = s.find("live_classes", "stream_id", num(f.get("stream_id")));
            if (c == null) return fail(map());
            c.putAll(map("stream_link", f.get("stream_link"), "live", true, "created_at", (double) now()));
            return ok(room(s));
        });
        r.put("deleteLiveStreamLatest", f -> {
            Map<String, Object> c = s.find("live_classes", "stream_id", num(f.get("stream_id")));
            String type = f.getOrDefault("stream_type", "");
            if (c == null || !(type.isEmpty() || type.equalsIgnoreCase((String) c.get("stream_type")))) return fail(map());
            s.list("live_classes").remove(c);
            return ok(map());
        });
        r.put("sendNotificationForBatch", f -> {
            Map<String, Object> n = new LinkedHashMap<>(f);
            n.put("batch_ids", ids(f.get("batch_array")));
            n.put("created_at", (double) now());
            s.list("notifications").add(n);
            return ok(new ArrayList<>());
        });
    }

    /** A live class starting now, of the sending teacher, with its batches; null for an unknown teacher, no batch or a bad duration. */
    private static Map<String, Object> newClass(StubServer s, Map<String, String> f, String type, String clientId) {
        Map<String, Object> u = s.user(f.get("client_user_id"));
        long ms = duration(f.get("duration"));
        List<Double> batches = ids(f.get("batch_id_array"));
        if (u == null || ms <= 0 || batches.isEmpty()) return null;
        double now = now();
        Map<String, Object> c = map("stream_id", s.nextId("live_classes", "stream_id", 500), "client_client_id", clientId == null ? u.get("client_client_id") : num(clientId),
                "client_user_id", u.get("client_user_id"), "topic", String.join(", ", s.batchNames(batches)), "stream_type", type, "stream_link", "",
                "duration", (double) ms, "stream_start_time", now, "created_at", now, "live", true, "batch_ids", batches);
        s.list("live_classes").add(c);
        return c;
    }

    /** "HH:mm" (hours:minutes) or a number of milliseconds, to milliseconds; -1 when neither. */
    static long duration(String d) {
        try {
            if (d.contains(":")) {
                String[] p = d.trim().split(":");
                return (Long.parseLong(p[0].trim()) * 60 + Long.parseLong(p[1].trim())) * 60_000L;
            }
            return (long) Double.parseDouble(d.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    private static Map<String, Object> room(StubServer s) {
        Map<String, Object> in = s.institute();
        return map("server_url", in.get("server_url"), "user_auth", in.get("user_auth"), "jwt_token", in.get("jwt_token"));
    }

    /** A live class as the screens' cards read it. */
    static Map<String, Object> card(StubServer s, Map<String, Object> c) {
        Map<String, Object> t = s.find("users", "client_user_id", ((Number) c.get("client_user_id")).doubleValue());
        return map("stream_id", c.get("stream_id"), "topic", c.get("topic"), "stream_type", c.get("stream_type"), "stream_link", c.get("stream_link"),
                "client_user_id", c.get("client_user_id"), "first_name", t == null ? "" : t.get("first_name"), "last_name", t == null ? "" : t.get("last_name"),
                "stream_start_time", String.valueOf(((Number) c.get("stream_start_time")).longValue()), "current_time", (double) now(),
                "duration", String.valueOf(((Number) c.get("duration")).longValue()), "is_live", String.valueOf(Boolean.TRUE.equals(c.get("live"))),
                "meeting_id", c.getOrDefault("meeting_id", ""), "password", c.getOrDefault("password", ""), "batch_array", s.batchNames(c.get("batch_ids")));
    }
}
