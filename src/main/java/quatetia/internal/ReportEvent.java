/*
 * Holds one tracked event and turns it into a JSON object with name and params for sending.
 */
package quatetia.internal;

import org.json.JSONObject;

import java.util.Map;

/** One event for EventReporter: its name and its parameters. */
public class ReportEvent {
    private final String name;
    private final Map<String, Object> params;

    public ReportEvent(String name, Map<String, Object> params) {
        this.name = name;
        this.params = params;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            // The map is converted on each toJson call, so later changes to it show up; if
            // conversion fails, the name is still kept and the error is only logged.
            json.put("params", new JSONObject(params));
        } catch (Exception e) {
            Logger.log("event " + name + ": " + e);
        }
        return json;
    }
}
