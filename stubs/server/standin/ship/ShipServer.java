// Stand-in for the ship's server: the JSON services the app POSTs to {address}/{Service}/json/{Method}.
// Answers {data}/{Service}/{Method}.json, or {Method}.{ModuleCode}.json when the request names a ModuleCode
// and that file exists; 404 with an empty body otherwise. Tokens in answers: {{address}}, {{chatHost}},
// {{chatPort}}, {{registered}}, {{paid}}, {{paidState}} (module "ispurchased": 2 or 0), {{today+N}} (yyyy-MM-dd)
// and {{ticks+N}} (.NET ticks of that day). Package purchases are billing: answers say not purchased and
// no request grants one; only a test's setPaid(true) changes that.
package standin.ship;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public class ShipServer {
	private static final Pattern DAY = Pattern.compile("\\{\\{(today|ticks)([+-]\\d+)?\\}\\}");

	public static class Request {
		public final String service;
		public final String method;
		public final String body;

		Request(String service, String method, String body) {
			this.service = service;
			this.method = method;
			this.body = body;
		}
	}

	private final File mDataFolder;
	private final HttpServer mServer;
	private final List<Request> mRequests = new CopyOnWriteArrayList<>();
	private final Map<String, String> mAnswers = new ConcurrentHashMap<>();
	private volatile String mChatHost = "127.0.0.1";
	private volatile int mChatPort = 0;
	private volatile boolean mRegistered = false;
	private volatile boolean mPaid = false;

	private ShipServer(File dataFolder, int port) throws IOException {
		mDataFolder = dataFolder;
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	/** Starts on a free port. */
	public static ShipServer start(File dataFolder) throws IOException {
		return new ShipServer(dataFolder, 0);
	}

	public static ShipServer start(File dataFolder, int port) throws IOException {
		return new ShipServer(dataFolder, port);
	}

	public int port() {
		return mServer.getAddress().getPort();
	}

	/** http://127.0.0.1:PORT, without a trailing slash, as the app's connect address wants it. */
	public String address() {
		return "http://127.0.0.1:" + port();
	}

	public void setChat(String host, int port) {
		mChatHost = host;
		mChatPort = port;
	}

	/** What Connect says of this device; a successful RegisterDevice or UnregisterDevice answer also sets it. */
	public void setRegistered(boolean registered) {
		mRegistered = registered;
	}

	public void setPaid(boolean paid) {
		mPaid = paid;
	}

	/** Answers every later call of service/method with json (tokens are filled in) instead of the data file. */
	public void answer(String service, String method, String json) {
		mAnswers.put(service + "/" + method, json);
	}

	public List<Request> requests() {
		return new ArrayList<>(mRequests);
	}

	public List<Request> requests(String method) {
		List<Request> found = new ArrayList<>();
		for (Request request : mRequests) {
			if (request.method.equals(method)) {
				found.add(request);
			}
		}
		return found;
	}

	/** Clears the overrides and the log; the device is again unregistered and unpaid. */
	public void reset() {
		mAnswers.clear();
		mRequests.clear();
		mRegistered = false;
		mPaid = false;
	}

	public void stop() {
		mServer.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String[] path = exchange.getRequestURI().getPath().split("/");
		String answer = null;
		if (path.length == 4 && path[2].equals("json")) {
			String service = path[1];
			String method = path[3];
			mRequests.add(new Request(service, method, body));
			System.out.println("ship-standin " + service + "/" + method + " " + (body.length() > 300 ? body.substring(0, 300) + "..." : body));
			answer = find(service, method, body);
			if (answer != null && (method.equals("RegisterDevice") || method.equals("UnregisterDevice"))
					&& JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("ResponseHeader").get("IsSuccess").getAsBoolean()) {
				mRegistered = method.equals("RegisterDevice");
			}
		}
		if (answer == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream output = exchange.getResponseBody()) {
			output.write(bytes);
		}
	}

	private String find(String service, String method, String body) throws IOException {
		String answer = mAnswers.get(service + "/" + method);
		if (answer == null) {
			JsonElement request = JsonParser.parseString(body);
			JsonElement moduleCode = request.isJsonObject() ? request.getAsJsonObject().get("ModuleCode") : null;
			File file = new File(mDataFolder, service + "/" + method + ".json");
			if (moduleCode != null && moduleCode.isJsonPrimitive()) {
				File moduleFile = new File(mDataFolder, service + "/" + method + "." + moduleCode.getAsString() + ".json");
				if (moduleFile.isFile()) {
					file = moduleFile;
				}
			}
			if (!file.isFile()) {
				return null;
			}
			answer = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		}
		answer = answer.replace("{{address}}", address())
				.replace("{{chatHost}}", mChatHost)
				.replace("{{chatPort}}", String.valueOf(mChatPort))
				.replace("{{registered}}", String.valueOf(mRegistered))
				.replace("{{paid}}", String.valueOf(mPaid))
				.replace("{{paidState}}", mPaid ? "2" : "0");
		return DAY.matcher(answer).replaceAll(day -> {
			LocalDate date = LocalDate.now().plusDays(day.group(2) == null ? 0 : Integer.parseInt(day.group(2)));
			// .NET ticks count 100 ns from 0001-01-01; the app reads them as the ship's wall clock
			return day.group(1).equals("today") ? date.toString() : String.valueOf(date.toEpochDay() * 864000000000L + 621355968000000000L);
		});
	}
}
