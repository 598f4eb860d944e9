package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.*;

/**
 * Stands in for the institute's server, which can't be had here: the CRM's inquiries and
 * admissions of a client, under their filter keys in the data's order.
 */
final class CrmRoutes {

    static void add(StubServer s, Map<String, Handler> r) {
        r.put("getInquiryAndAdmissionDetailsOfClient", f -> ok(map(
                "inquiry_object", ofClient(s, "inquiries", num(f.get("client_client_id"))),
                "admission_object", ofClient(s, "admissions", num(f.get("client_client_id"))))));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> ofClient(StubServer s, String key, double client) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) s.data().get(key)).entrySet()) {
            List<Object> recs = new ArrayList<>();
            for (Map<String, Object> rec : (List<Map<String, Object>>) e.getValue())
                if (same(rec.get("client_client_id"), client)) recs.add(rec);
            out.put(e.getKey(), recs);
        }
        return out;
    }
}
