package standin;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The hotspots' WISPr 1.0 captive portal and the internet probe behind it. The probe
 * (http://sniff.gslb.ipass.com/, which the WISPr engine and Utils.netIsAccess GET) answers with the
 * gateway's redirect (302 to the login URL, the WISPAccessGatewayParam Redirect XML in the page)
 * until a login with a known account succeeds; then it answers as the open internet (200, the
 * stand-ins' own marker {@link #INTERNET}) until logoff. Known accounts: the app server's accounts,
 * and any added with {@link #addAccount} (e.g. the CMCC pool). One device: {@link #onlineUser} is
 * the whole state, and a test or run may set it.
 */
public class Portal {
	public static final String PROBE_HOST = "sniff.gslb.ipass.com";
	public static final String GATEWAY_HOST = "wispr-portal.example";
	public static final String LOGIN_URL = "http://" + GATEWAY_HOST + "/login";
	public static final String LOGOFF_URL = "http://" + GATEWAY_HOST + "/logoff";
	public static final String LOCATION_NAME = "StandIn_Hotspot";
	public static final String INTERNET = "Stand-in internet: online";

	/** The account logged in, or null while the portal holds the device. */
	public volatile String onlineUser;

	private final StandInServer server;
	private final Map<String, String> extraAccounts = new ConcurrentHashMap<>();

	Portal(StandInServer server) {
		this.server = server;
		server.route(PROBE_HOST + "/", r -> {
			if (onlineUser != null) {
				return Reply.text("text/plain", INTERNET);
			}
			Reply reply = redirectPage();
			reply.status = 302;
			reply.headers.put("Location", LOGIN_URL);
			return reply;
		});
		server.route(GATEWAY_HOST + "/login", this::login);
		server.route(GATEWAY_HOST + "/logoff", r -> {
			onlineUser = null;
			return xml("<LogoffReply><MessageType>130</MessageType><ResponseCode>150</ResponseCode></LogoffReply>");
		});
	}

	/** Lets this account log in too (besides the app server's accounts). */
	public void addAccount(String userName, String password) {
		extraAccounts.put(userName, password);
	}

	public void removeAccount(String userName) {
		extraAccounts.remove(userName);
	}

	public boolean isKnown(String userName, String password) {
		if (userName == null || password == null) {
			return false;
		}
		Accounts.User u = server.accounts.get(userName);
		return u != null && password.equals(u.password) || password.equals(extraAccounts.get(userName));
	}

	/** UserName/Password: ResponseCode 50 with the LogoffURL, or 100 (rejected). */
	private Reply login(Request r) {
		String user = r.param("UserName");
		if (!isKnown(user, r.param("Password"))) {
			return xml("<AuthenticationReply><MessageType>120</MessageType><ResponseCode>100</ResponseCode>"
					+ "<ReplyMessage>Invalid user name or password</ReplyMessage></AuthenticationReply>");
		}
		onlineUser = user;
		return xml("<AuthenticationReply><MessageType>120</MessageType><ResponseCode>50</ResponseCode>"
				+ "<LogoffURL>" + LOGOFF_URL + "</LogoffURL></AuthenticationReply>");
	}

	private static Reply redirectPage() {
		return Reply.text("text/html", "<html><head><title>" + LOCATION_NAME + "</title></head><body>\n<!--\n"
				+ gateway("<Redirect><AccessProcedure>1.0</AccessProcedure><AccessLocation>standin</AccessLocation>"
						+ "<LocationName>" + LOCATION_NAME + "</LocationName><LoginURL>" + LOGIN_URL + "</LoginURL>"
						+ "<MessageType>100</MessageType><ResponseCode>0</ResponseCode></Redirect>")
				+ "\n-->\n</body></html>");
	}

	private static Reply xml(String body) {
		return Reply.text("text/xml", gateway(body));
	}

	private static String gateway(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<WISPAccessGatewayParam"
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xsi:noNamespaceSchemaLocation=\"http://www.acmewisp.com/WISPAccessGatewayParam.xsd\">\n" + body
				+ "\n</WISPAccessGatewayParam>";
	}
}
