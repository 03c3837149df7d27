package stub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the operator's SMS delivery: prints each message and keeps the last one sent to
 * each number, as that phone would have received it.
 */
public class SmsGateway {

    private final Map<String, String> lastMessages = new ConcurrentHashMap<>();

    void send(String msisdn, String text) {
        System.out.println("SMS to " + msisdn + ": " + text);
        lastMessages.put(msisdn, text);
    }

    /**
     * The text of the last SMS sent to the number, or null when none was sent.
     */
    public String lastSms(String msisdn) {
        return lastMessages.get(msisdn);
    }
}
