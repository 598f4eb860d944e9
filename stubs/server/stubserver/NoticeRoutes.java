package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.*;

/**
 * Stands in for the institute's server, which can't be had here: the batches of the coaching,
 * the parents of batches, and notices sent.
 */
final class NoticeRoutes {

    static void add(StubServer s, Map<String, Handler> r) {
        r.put("getAllBatchesOfCoaching", f -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> b : s.list("batches")) if (same(b.get("client_client_id"), num(f.get("client_client_id")))) out.add(b);
            return ok(out);
        });
        r.put("getParentsOfBatches", f -> {
            List<Object> students = new ArrayList<>();
            for (double id : ids(f.get("batch_id_array"))) {
                Map<String, Object> b = s.find("batches", "client_batch_id", id);
                if (b != null) students.addAll((List<?>) b.get("students"));
            }
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> u : s.list("users")) {
                if (!"parent".equals(u.get("role"))) continue;
                boolean ofThem = false;
                for (Object st : students) ofThem |= contains(u.get("children"), ((Number) st).doubleValue());
                if (ofThem) out.add(pub(u));
            }
            return ok(out);
        });
        r.put("sendNotice", f -> {
            Map<String, Object> n = new LinkedHashMap<>(f);
            n.put("ids", ids(f.get("id_array")));
            n.put("created_at", (double) now());
            s.list("notices").add(n);
            return ok(new ArrayList<>());
        });
    }
}
