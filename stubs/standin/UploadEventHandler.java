// Server stand-in (stubs/): command "uploadevent" (request 301, UploadEventRequest): the analytics events
// of param "events" (a JSON array) are appended to the user's state under "events"; answers their count.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class UploadEventHandler implements CommandHandler {
	@Override
	@SuppressWarnings("unchecked")
	public Reply handle(StandInRequest request, StandInData data) throws Exception {
		JSONArray events;
		try {
			events = JSON.parseArray(request.param("events", ""));
		} catch (RuntimeException e) {
			return Reply.fail(Reply.INVALID_PARAM, "events is no JSON array");
		}
		if (events == null || events.isEmpty()) {
			return Reply.fail(Reply.INVALID_PARAM, "no events");
		}
		Map<String, Object> user = data.user(request.user());
		synchronized (user) {
			List<Object> kept = (List<Object>) user.computeIfAbsent("events", k -> new ArrayList<Object>());
			kept.addAll(events);
		}
		return Reply.ok().element("count", String.valueOf(events.size()));
	}
}
