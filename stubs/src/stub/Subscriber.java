package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stands in for the operator's subscriber records: what one number has set up, kept in memory.
 */
class Subscriber {

    static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    String otp;
    String language;
    String username;
    String profilePic;
    boolean blockCallSmsAlert;
    boolean sendSmsAlert;
    boolean disabledAutoNotification;
    JsonObject registration;
    List<String> contacts = new ArrayList<>();
    final Set<Long> allowedCallers = new LinkedHashSet<>();
    final Set<Long> blockedCallers = new LinkedHashSet<>();
    /** Rows of id, callerMsisdn, callDateTime and profileName. */
    final List<JsonObject> callLogs = new ArrayList<>();
    /** Rows of id, profileName, startDate and endDate, as the replies send them. */
    final List<JsonObject> schedules = new ArrayList<>();
    int nextId = 1;

    Subscriber(Iterable<JsonElement> callRecords) {
        for (JsonElement record : callRecords) {
            JsonObject row = record.getAsJsonObject().deepCopy();
            row.addProperty("id", nextId++);
            callLogs.add(row);
        }
    }

    /**
     * With activeNow, the schedules in force now, the latest started first; otherwise every one
     * not yet ended. A schedule whose end equals its start never ends.
     */
    List<JsonObject> schedules(boolean activeNow) {
        long now = System.currentTimeMillis();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject schedule : schedules) {
            long start = time(schedule.get("startDate").getAsString());
            long end = time(schedule.get("endDate").getAsString());
            if ((end == start || now < end) && (!activeNow || start <= now)) {
                list.add(schedule);
            }
        }
        if (activeNow) {
            Collections.sort(list, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return b.get("startDate").getAsString().compareTo(a.get("startDate").getAsString());
                }
            });
        }
        return list;
    }

    static long time(String date) {
        try {
            return new SimpleDateFormat(DATE_FORMAT).parse(date).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("Date not in " + DATE_FORMAT + ": " + date);
        }
    }
}
