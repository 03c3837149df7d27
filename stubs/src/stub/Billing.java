package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the operator's billing: the packs on offer (/stub/packs.json) and the numbers that
 * paid for one. No number has paid at the start; only markPaid, called from Java, adds one.
 */
public class Billing {

    private final JsonArray packs;
    private final Set<String> paid = ConcurrentHashMap.newKeySet();

    Billing(JsonArray packs) {
        this.packs = packs;
    }

    /**
     * Records the number as subscribed to the first pack of packs.json.
     */
    public void markPaid(String msisdn) {
        paid.add(msisdn);
    }

    boolean isPaid(String msisdn) {
        return paid.contains(msisdn);
    }

    /**
     * Every pack, the one the number holds marked active.
     */
    JsonArray packs(String msisdn) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < packs.size(); i++) {
            JsonObject pack = packs.get(i).getAsJsonObject().deepCopy();
            pack.addProperty("is_active", i == 0 && isPaid(msisdn));
            list.add(pack);
        }
        return list;
    }

    /**
     * The pack the number holds, or none.
     */
    JsonArray activePacks(String msisdn) {
        JsonArray list = new JsonArray();
        if (isPaid(msisdn)) {
            list.add(packs(msisdn).get(0));
        }
        return list;
    }
}
