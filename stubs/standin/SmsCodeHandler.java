// Server stand-in (stubs/), sign-in (a plain stand-in of the sign-in service): command "getsmscode"
// (request 142, SmsCodeRequest). Makes a 6-digit code for the phone number and "sends" it: the code is
// kept in the number's state ("smscode") and printed, since no SMS can go out here.
package standin;

import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

class SmsCodeHandler implements CommandHandler {
	@Override
	public Reply handle(StandInRequest request, StandInData data) throws Exception {
		String caller = request.param("caller", "");
		if (!caller.matches("1\\d{10}")) {
			return Reply.fail(Reply.INVALID_PARAM, "手机号码不正确");
		}
		String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
		data.user(caller).put("smscode", code);
		System.out.println("stand-in SMS to " + caller + ": " + code);
		return Reply.ok();
	}

	/** The number's state, keyed by the number itself; its account id is "u" + number. */
	static Map<String, Object> account(StandInData data, String caller) {
		Map<String, Object> state = data.user(caller);
		state.putIfAbsent("userid", "u" + caller);
		return state;
	}

	/** Operator code of a number (AccountInfo: 1 mobile, 2 unicom, 3 telecom) by its prefix. */
	static String operator(String caller) {
		String p = caller.substring(0, 3);
		if ("130 131 132 155 156 166 175 176 185 186".contains(p)) {
			return "2";
		}
		return "133 153 173 177 180 181 189 199".contains(p) ? "3" : "1";
	}

	/** Colour rings are not offered to the virtual operators' numbers (170, 171). */
	static boolean regionSupported(String caller) {
		return !caller.startsWith("170") && !caller.startsWith("171");
	}
}
