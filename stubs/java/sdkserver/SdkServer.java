// Plain stand-in of the game's SDK server (sdk.telvazo.vn:8885), in memory: it listens on port 8885 of the
// address the hosts file (stubs/hosts, -Djdk.net.hosts.file) gives that name, this machine,
// reads one TripleDES command {"CMD":..., "Data":{...}} per connection, answers with the TripleDES text of the
// result the client decodes, computed from the request, the settings file beside it and what earlier requests stored.
package sdkserver;

import com.privovio.zhongyaozhinu.GlobalParam;
import com.dravibex.gamesdk.network.entities.BuyItemConfigResult;
import com.dravibex.gamesdk.network.entities.BuyItemGoData;
import com.dravibex.gamesdk.network.entities.BuyItemIabData;
import com.dravibex.gamesdk.network.entities.BuyItemInfoData;
import com.dravibex.gamesdk.network.entities.CardList;
import com.dravibex.gamesdk.network.entities.CardListResult;
import com.dravibex.gamesdk.network.entities.GetAppConfigResult;
import com.dravibex.gamesdk.network.entities.GetAppConfigResultData;
import com.dravibex.gamesdk.network.entities.GetCardListResult;
import com.dravibex.gamesdk.network.entities.GetIabProductResultData;
import com.dravibex.gamesdk.network.entities.GetIapProductResult;
import com.dravibex.gamesdk.network.entities.GetProfileResult;
import com.dravibex.gamesdk.network.entities.GetTransactionResult;
import com.dravibex.gamesdk.network.entities.LoginDataResult;
import com.dravibex.gamesdk.network.entities.LoginResult;
import com.dravibex.gamesdk.network.entities.PaymentConfigResult;
import com.dravibex.gamesdk.network.entities.PaymentResult;
import com.dravibex.gamesdk.network.entities.PaymentResultData;
import com.dravibex.gamesdk.network.entities.RegularResult;
import com.dravibex.gamesdk.network.entities.SendDeviceTokenResult;
import com.dravibex.gamesdk.network.entities.TopupGoResult;
import com.dravibex.gamesdk.network.entities.TopupGoResultData;
import com.dravibex.gamesdk.entities.IabProductList;
import com.dravibex.library.Helper;
import com.dravibex.library.TripleDES;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Serves SDK commands over TCP from memory: the constructor binds port 8885 on
 * GlobalParam.END_POINT_IP, and an accept thread hands each connection to its own daemon worker.
 * The worker gathers bytes until they TripleDES-decrypt to a JSON object with CMD, waiting 3 s for
 * the first read and 300 ms after that, then writes back the encrypted answer. answer is
 * synchronized and dispatches on CMD; the login commands issue a random request token that the
 * account-bound commands must present, bare or followed by "&uin=<userid>". Replies are the result
 * object as JSON with status (1 on success) and message set. start and stop manage one shared
 * instance; reset clears stored state and rereads the settings file.
 */
public class SdkServer {
	public static final String KEY = "YOUR_TRIPLEDES_KEY";
	public static final int PORT = 8885;

	private static SdkServer instance;

	private final Gson gson = new Gson();
	private final ServerSocket serverSocket;
	private JsonObject settings;

	private final Map<String, Account> byName = new HashMap<>();
	private final Map<String, Account> byId = new HashMap<>();
	private final Map<String, Account> byLink = new HashMap<>();
	private final Map<String, Account> byToken = new HashMap<>();
	private final Set<String> usedCards = new HashSet<>();
	private final Set<String> seenOrders = new HashSet<>();
	private final Map<String, Integer> received = new HashMap<>();
	private int nextUserId = 1000;
	private int nextTransactionId = 1;

	private static class Account {
		String id, name, md5, email = "", mobile = "", deviceToken;
		long go;
		final List<String[]> transactions = new ArrayList<>(); // {id, vendor, money, time}, newest first
		final Set<String> giftCodes = new HashSet<>();
	}

	public static synchronized SdkServer start() {
		if (instance == null) {
			try {
				instance = new SdkServer();
			} catch (Exception e) {
				throw new IllegalStateException("SDK server stand-in cannot start", e);
			}
		}
		return instance;
	}

	public static synchronized void stop() {
		if (instance != null) {
			try {
				instance.serverSocket.close();
			} catch (Exception e) {
			}
			instance = null;
		}
	}

	/** Forgets every account, token, card, gift code and purchase, and reads the settings again. */
	public synchronized void reset() {
		byName.clear();
		byId.clear();
		byLink.clear();
		byToken.clear();
		usedCards.clear();
		seenOrders.clear();
		received.clear();
		settings = readSettings();
	}

	private SdkServer() throws Exception {
		settings = readSettings();
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(InetAddress.getByName(GlobalParam.END_POINT_IP), PORT));
		Thread accept = new Thread(() -> {
			while (!serverSocket.isClosed()) {
				try {
					Socket socket = serverSocket.accept();
					Thread worker = new Thread(() -> serve(socket), "sdkserver-connection");
					worker.setDaemon(true);
					worker.start();
				} catch (Exception e) {
				}
			}
		}, "sdkserver-accept");
		accept.setDaemon(true);
		accept.start();
	}

	private static JsonObject readSettings() {
		String path = System.getProperty("sdkserver.settings", "stubs/java/sdkserver/settings.json");
		try {
			return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + path, e);
		}
	}

	// The client writes no terminator: read until the text decrypts to a command, or the client pauses or closes.
	private void serve(Socket socket) {
		try (Socket s = socket) {
			s.setSoTimeout(3000);
			InputStream in = s.getInputStream();
			ByteArrayOutputStream received = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			JsonObject command = null;
			while (command == null) {
				int n;
				try {
					n = in.read(buffer);
				} catch (SocketTimeoutException e) {
					break;
				}
				if (n < 0)
					break;
				received.write(buffer, 0, n);
				s.setSoTimeout(300);
				command = parse(received.toString(StandardCharsets.ISO_8859_1.name()));
			}
			if (command == null)
				return;
			String reply = TripleDES.encrypt(answer(command), KEY);
			OutputStream out = s.getOutputStream();
			out.write(reply.getBytes(StandardCharsets.US_ASCII));
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static JsonObject parse(String text) {
		try {
			JsonElement element = JsonParser.parseString(TripleDES.decrypt(text, KEY));
			if (element.isJsonObject() && element.getAsJsonObject().has("CMD"))
				return element.getAsJsonObject();
		} catch (Exception e) {
		}
		return null;
	}

	private synchronized String answer(JsonObject command) {
		String cmd = command.get("CMD").getAsString();
		received.merge(cmd, 1, Integer::sum);
		JsonObject d = command.has("Data") && command.get("Data").isJsonObject() ? command.getAsJsonObject("Data") : new JsonObject();
		switch (cmd) {
			case "GETAPPCONFIG": {
				GetAppConfigResult r = new GetAppConfigResult();
				r.data = gson.fromJson(settings.get("appconfig"), GetAppConfigResultData.class);
				return ok(r, "OK");
			}
			case "REG": {
				String name = str(d, "username").toLowerCase().trim(), pass = str(d, "rawpass");
				if (name.isEmpty() || pass.isEmpty())
					return fail(new LoginResult(), -1, "Username and password are required");
				if (byName.containsKey(name))
					return fail(new LoginResult(), -1, "Username already exists");
				Account a = create(name);
				a.md5 = Helper.md5Java(pass);
				a.email = str(d, "email");
				a.mobile = str(d, "mobile");
				return login(a, "Registered");
			}
			case "LOGIN": {
				Account a = byName.get(str(d, "username").toLowerCase().trim());
				if (a == null || a.md5 == null || !a.md5.equalsIgnoreCase(str(d, "md5pass")))
					return fail(new LoginResult(), -1, "Wrong username or password");
				return login(a, "Logged in");
			}
			case "AUTOLOGIN": {
				Account a = byId.get(str(d, "userid"));
				if (a == null || !a.name.equals(str(d, "username")) || str(d, "accesstoken").isEmpty())
					return fail(new LoginResult(), -1, "Session expired, please log in");
				return login(a, "Logged in");
			}
			case "FASTLOGIN":
				return linkedLogin("guest_", "device:", str(d, "deviceid"), "");
			case "FBLOGIN":
				return linkedLogin("fb_", "fb:", str(d, "fbuserid"), str(d, "fbemail"));
			case "GPLOGIN":
				return linkedLogin("gp_", "gp:", str(d, "guserid"), str(d, "gemail"));
			case "FORGOTPASSWORD": {
				Account a = byName.get(str(d, "username").toLowerCase().trim());
				if (a == null)
					return fail(new RegularResult(), -1, "Unknown username");
				if (!settings.get("otp").getAsString().equals(str(d, "otp")))
					return fail(new RegularResult(), -1, "Wrong OTP code");
				if (str(d, "password").isEmpty())
					return fail(new RegularResult(), -1, "A new password is required");
				a.md5 = Helper.md5Java(str(d, "password"));
				return ok(new RegularResult(), "Password changed");
			}
			case "SENDDEVICETOKEN": {
				Account a = byId.get(str(d, "userid"));
				if (a == null || !a.name.equals(str(d, "username")) || str(d, "devicetoken").isEmpty())
					return fail(new SendDeviceTokenResult(), -1, "Unknown user");
				a.deviceToken = str(d, "devicetoken");
				return ok(new SendDeviceTokenResult(), "Device token saved");
			}
			case "GETCARD": {
				GetCardListResult r = new GetCardListResult();
				r.setResultdata(new CardListResult());
				r.getResultdata().setCards(gson.fromJson(settings.get("cardtypes"), CardList[].class));
				return ok(r, "OK");
			}
			case "GETIAPPRODUCT": {
				GetIapProductResult r = new GetIapProductResult();
				r.setResultdata(new GetIabProductResultData());
				r.getResultdata().setExtradata(str(d, "extradata"));
				r.getResultdata().setProducts(gson.fromJson(settings.get("iabproducts"), IabProductList[].class));
				return ok(r, "OK");
			}
		}
		// Everything below needs a logged-in user: the access token is the request token LOGIN gave
		// (alone or as the game receives it, "<token>&uin=<userid>"); a userid sent along must be its owner.
		String token = str(d, "accesstoken");
		String requestToken = token.contains("&") ? token.substring(0, token.indexOf('&')) : token;
		Account a = byToken.get(requestToken);
		if (a != null && !str(d, "userid").isEmpty() && !str(d, "userid").equals(a.id))
			a = null;
		if (a == null) {
			if (cmd.equals("GETPROFILE"))
				return fail(new GetProfileResult(), -1, "Please log in");
			if (cmd.equals("GETTRANS"))
				return fail(new GetTransactionResult(), -1, "Please log in");
			return fail(new RegularResult(), -1, "Please log in");
		}
		switch (cmd) {
			case "SELECTSERVER":
				return ok(new RegularResult(), "Server " + str(d, "serverid") + " selected");
			case "SWITCHACCOUNT":
				byToken.remove(requestToken);
				return ok(new RegularResult(), "Logged out");
			case "CHANGEPASS": {
				if (a.md5 == null || !a.md5.equalsIgnoreCase(str(d, "currentmd5pass")))
					return fail(new RegularResult(), -1, "Wrong current password");
				if (str(d, "newrawpass").isEmpty())
					return fail(new RegularResult(), -1, "A new password is required");
				a.md5 = Helper.md5Java(str(d, "newrawpass"));
				return ok(new RegularResult(), "Password changed");
			}
			case "ACTIVEGC": {
				String code = str(d, "giftcode");
				boolean known = false;
				for (JsonElement e : settings.getAsJsonArray("giftcodes"))
					known |= e.getAsString().equals(code);
				if (!known)
					return fail(new RegularResult(), -1, "Invalid gift code");
				if (!a.giftCodes.add(code))
					return fail(new RegularResult(), -1, "Gift code already used");
				return ok(new RegularResult(), "Gift code activated");
			}
			case "GETPROFILE": {
				GetProfileResult r = new GetProfileResult();
				r.resultdata = r.new GetProfileDataResult();
				r.resultdata.username = a.name;
				r.resultdata.email = a.email;
				r.resultdata.avatarurl = "";
				r.resultdata.gobalance = a.go;
				r.resultdata.content = new ArrayList<>();
				r.resultdata.suggestapp = new ArrayList<>();
				for (JsonElement e : settings.getAsJsonArray("suggestapps")) {
					GetProfileResult.ProfileSuggestAppData app = r.new ProfileSuggestAppData();
					app.appname = str(e.getAsJsonObject(), "appname");
					app.androidurl = str(e.getAsJsonObject(), "androidurl");
					app.iosurl = str(e.getAsJsonObject(), "iosurl");
					app.appicon = str(e.getAsJsonObject(), "appicon");
					r.resultdata.suggestapp.add(app);
				}
				return ok(r, "OK");
			}
			case "GETTRANS": {
				GetTransactionResult r = new GetTransactionResult();
				r.resultdata = r.new GetTransactionDataListResult();
				r.resultdata.transactionlist = new ArrayList<>();
				for (String[] t : a.transactions) {
					GetTransactionResult.GetTransactionDataResult item = r.new GetTransactionDataResult();
					item.vendor = t[1];
					item.moneyamount = Integer.parseInt(t[2]);
					item.transactiontime = t[3];
					item.status = 1;
					r.resultdata.transactionlist.add(item);
				}
				return ok(r, a.transactions.isEmpty() ? "No transactions yet" : a.transactions.size() + " transactions");
			}
			case "PAYMENTCONFIG": {
				PaymentConfigResult r = new PaymentConfigResult();
				r.configdata = settings.get("paymentkinds").getAsString();
				r.cards = new ArrayList<>(Arrays.asList(gson.fromJson(settings.get("cardtypes"), CardList[].class)));
				r.gobalance = a.go;
				return ok(r, "OK");
			}
			case "BUYITEMCONFIG": {
				JsonObject item = item(str(d, "extradata"));
				if (item == null)
					return fail(new BuyItemConfigResult(), -1, "Unknown item");
				BuyItemConfigResult r = new BuyItemConfigResult();
				r.configdata = settings.get("paymentkinds").getAsString();
				r.itemdata = gson.fromJson(item, BuyItemInfoData.class);
				r.cards = new ArrayList<>(Arrays.asList(gson.fromJson(settings.get("cardtypes"), CardList[].class)));
				r.gocoininfo = new BuyItemGoData();
				r.gocoininfo.gobalance = (int) a.go;
				r.gocoininfo.gocharge = item.get("price").getAsInt();
				r.iapdata = new BuyItemIabData();
				r.iapdata.extradata = str(d, "extradata");
				r.iapdata.products = gson.fromJson(settings.get("iabproducts"), IabProductList[].class);
				return ok(r, "OK");
			}
			case "PAYCARD":
			case "TOPUPGOBYCARD": {
				JsonObject card = null;
				for (JsonElement e : settings.getAsJsonArray("cards")) {
					JsonObject c = e.getAsJsonObject();
					if (str(c, "cardtype").equals(str(d, "cardtype")) && str(c, "serial").equals(str(d, "cardserial"))
							&& str(c, "code").equals(str(d, "cardcode")))
						card = c;
				}
				boolean topup = cmd.equals("TOPUPGOBYCARD");
				if (card == null)
					return fail(topup ? new TopupGoResult() : new PaymentResult(), -1, "Invalid card");
				if (!usedCards.add(str(card, "cardtype") + "|" + str(card, "serial")))
					return fail(topup ? new TopupGoResult() : new PaymentResult(), -1, "Card already used");
				long value = card.get("value").getAsLong();
				String transactionId = record(a, cardName(str(card, "cardtype")), value);
				if (!topup)
					return ok(paid(a, transactionId, value), "Paid " + value + " by card");
				a.go += value;
				TopupGoResult r = new TopupGoResult();
				r.resultdata = new TopupGoResultData();
				r.resultdata.transactionid = transactionId;
				r.resultdata.userid = a.id;
				r.resultdata.money = value;
				r.resultdata.gobalance = a.go;
				return ok(r, "Added " + value + " Go");
			}
			case "PAYGOCOIN": {
				long charge = d.has("gocharge") ? d.get("gocharge").getAsLong() : -1;
				if (charge < 0 || charge > a.go)
					return fail(new PaymentResult(), -1, "Not enough Go");
				a.go -= charge;
				// status is the balance left, as both Go fragments read it
				return fail(paid(a, record(a, "Go", charge), charge), (int) a.go, "Paid " + charge + " Go");
			}
			case "ANDROIDIAP": {
				JsonObject purchase;
				try {
					purchase = JsonParser.parseString(str(d, "purchaseinfo")).getAsJsonObject();
				} catch (Exception e) {
					purchase = new JsonObject();
				}
				String orderId = str(purchase, "orderid");
				if (orderId.isEmpty())
					return fail(new PaymentResult(), -1, "Invalid purchase");
				if (seenOrders.contains(orderId))
					return fail(new PaymentResult(), PaymentResult.ALREADY_CONFIRM, "Purchase already confirmed");
				seenOrders.add(orderId);
				long money = 0;
				for (JsonElement e : settings.getAsJsonArray("iabproducts"))
					if (str(e.getAsJsonObject(), "productid").equals(str(purchase, "productid")))
						money = e.getAsJsonObject().get("money").getAsLong();
				return ok(paid(a, record(a, "Google Play", money), money), "Purchase confirmed");
			}
		}
		return fail(new RegularResult(), -1, "Unknown command " + cmd);
	}

	/** How many requests of this command (CMD) came in since the last reset. */
	public synchronized int received(String cmd) {
		return received.getOrDefault(cmd, 0);
	}

	/** The device token the user's device sent last (SENDDEVICETOKEN), or null. */
	public synchronized String deviceToken(String userId) {
		Account a = byId.get(userId);
		return a == null ? null : a.deviceToken;
	}

	private Account create(String name) {
		Account a = new Account();
		a.id = String.valueOf(nextUserId++);
		a.name = name;
		a.go = settings.get("startgo").getAsLong();
		byId.put(a.id, a);
		byName.putIfAbsent(name, a);
		return a;
	}

	private String linkedLogin(String prefix, String kind, String linkId, String email) {
		if (linkId.isEmpty())
			return fail(new LoginResult(), -1, "Missing account id");
		Account a = byLink.get(kind + linkId);
		if (a == null) {
			a = create(prefix + nextUserId);
			a.email = email;
			byLink.put(kind + linkId, a);
		}
		return login(a, "Logged in");
	}

	private String login(Account a, String message) {
		LoginResult r = new LoginResult();
		r.resultdata = new LoginDataResult();
		r.resultdata.userid = a.id;
		r.resultdata.username = a.name;
		r.resultdata.requesttoken = UUID.randomUUID().toString().replace("-", "");
		byToken.put(r.resultdata.requesttoken, a);
		return ok(r, message);
	}

	private PaymentResult paid(Account a, String transactionId, long money) {
		PaymentResult r = new PaymentResult();
		r.resultdata = new PaymentResultData();
		r.resultdata.transactionid = transactionId;
		r.resultdata.userid = a.id;
		r.resultdata.money = money;
		return r;
	}

	private String record(Account a, String vendor, long money) {
		String id = String.valueOf(nextTransactionId++);
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
		a.transactions.add(0, new String[] { id, vendor, String.valueOf(money), time });
		return id;
	}

	private String cardName(String cardCode) {
		for (JsonElement e : settings.getAsJsonArray("cardtypes"))
			if (str(e.getAsJsonObject(), "cardcode").equals(cardCode))
				return str(e.getAsJsonObject(), "cardname");
		return cardCode;
	}

	// The item the game asks for: its buyid is "itemid" in the extradata JSON PlatformHelper builds.
	private JsonObject item(String extradata) {
		try {
			String itemId = str(JsonParser.parseString(extradata).getAsJsonObject(), "itemid");
			for (JsonElement e : settings.getAsJsonArray("items"))
				if (str(e.getAsJsonObject(), "itemid").equals(itemId))
					return e.getAsJsonObject();
		} catch (Exception e) {
		}
		return null;
	}

	private String ok(Object result, String message) {
		return fail(result, 1, message);
	}

	// Every result class has public int status and String message (RegularResult or its own).
	private String fail(Object result, int status, String message) {
		JsonObject json = gson.toJsonTree(result).getAsJsonObject();
		json.addProperty("status", status);
		json.addProperty("message", message);
		return gson.toJson(json);
	}

	// Request field by name, ignoring case (the request classes spell them UserName, userId, accessToken ...).
	private static String str(JsonObject o, String name) {
		for (Map.Entry<String, JsonElement> e : o.entrySet())
			if (e.getKey().equalsIgnoreCase(name) && e.getValue().isJsonPrimitive())
				return e.getValue().getAsString();
		return "";
	}
}
