// Server stand-in (stubs/): command "querytaskstatus" (request 173): the caller's business-opening
// tasks kept in the user's state under "tasks" (String[] {taskid, taskstatus, taskdesc, finalstatus}).
// "stop" is 1 when none of them is still running (finalstatus "0").
package standin;

import java.util.Collections;
import java.util.List;

class QueryTaskStatusHandler implements CommandHandler {
	@Override
	@SuppressWarnings("unchecked")
	public Reply handle(StandInRequest request, StandInData data) throws Exception {
		String caller = request.param("caller", "");
		if (caller.isEmpty()) {
			return Reply.fail(Reply.INVALID_PARAM, "caller is empty");
		}
		List<String[]> tasks = (List<String[]>) data.user(caller).getOrDefault("tasks", Collections.emptyList());
		boolean running = false;
		Reply reply = Reply.ok();
		for (String[] task : tasks) {
			running |= "0".equals(task[3]);
			reply.open("task").element("taskid", task[0]).element("taskstatus", task[1]).element("taskdesc", task[2])
					.element("finalstatus", task[3]).element("caller", caller).close("task");
		}
		return reply.element("stop", running ? "0" : "1");
	}
}
