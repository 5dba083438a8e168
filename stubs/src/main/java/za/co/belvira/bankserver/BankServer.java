// Stands in for the bank's server (the app's server cannot be had): one JDK HttpServer on
// 127.0.0.1 that answers the app's requests at the paths settings.config names, doing the
// work on the state it keeps. Tests and the launcher start it in-process with start(port).
package za.co.belvira.bankserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import za.co.belvira.bankserver.BankState.Account;
import za.co.belvira.bankserver.BankState.Claim;
import za.co.belvira.bankserver.BankState.Code2D;

public class BankServer {

    /** The port settings.config names in BASE_URL. */
    public static final int DEFAULT_PORT = 8765;

    // Paths below BASE_URL, as settings.config names them.
    static final String DEFAULT_LANGUAGE = "/bank/language/default";
    static final String LANGUAGE_LIST = "/bank/language/bundle";
    static final String ACCOUNT_INSTITUTE_TYPES = "/bank/institute/accounts";
    static final String COLLECTIVE_BUNDLE = "/bank/bundle";
    static final String MENU = "/bank/menu";
    static final String CLOSED_COMMUNITY = "/bank/closedcommunity";
    static final String COMMUNITY_MERCHANTS = "/bank/merchants";
    static final String SEND = "/bank/transaction";                       // SEND_URL
    static final String CUSTOMER = "/bank/customer/transaction";          // CUSTOMER_URL
    static final String MERCHANT = "/bank/merchant/transaction";          // MERCHANT_URL
    static final String UPGRADE = "/bank/upgrade.xml";
    static final String CHART = "/chart";

    private static final Logger LOG = Logger.getLogger(BankServer.class.getName());

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final BankData data;
    private final BankState state;
    private final Transactions transactions;
    private final HttpServer server;
    private final ExecutorService executor;

    private BankServer(int port) throws IOException {
        data = new BankData();
        state = new BankState(data);
        transactions = new Transactions(data, state);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(8, runnable -> {
            Thread thread = new Thread(runnable, "bank-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server with the data files' state on 127.0.0.1:port. */
    public static BankServer start(int port) {
        try {
            return new BankServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("Bank server stand-in could not start on port " + port, e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Runs the server until the process ends; the one argument is the port (default 8765). */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BankServer server = start(port);
        System.out.println("Bank server stand-in listening on http://127.0.0.1:" + server.getPort() + "/");
        Thread.currentThread().join();
    }

    // ---- What a test reads from the server ----

    /** The balance in cents of the account, or null when there is none. */
    public Long getBalance(String msisdn) {
        synchronized (state) {
            Account account = state.account(msisdn);
            return account == null ? null : account.balance;
        }
    }

    /** The PIN of the account, or null when there is none (so also: whether it exists). */
    public String getPin(String msisdn) {
        synchronized (state) {
            Account account = state.account(msisdn);
            return account == null ? null : account.pin;
        }
    }

    /** The PIN the card now has, or null for an unknown card number. */
    public String getCardPin(String pan) {
        synchronized (state) {
            BankState.Card card = state.cards.get(pan);
            return card == null ? null : card.pin;
        }
    }

    /** Open send-money claims for the receiver: maps with code, sender, receiver, amount (cents). */
    public List<Map<String, String>> getOpenClaims(String receiverMsisdn) {
        synchronized (state) {
            List<Map<String, String>> claims = new ArrayList<>();
            for (Claim claim : state.openClaims(receiverMsisdn)) {
                Map<String, String> map = new LinkedHashMap<>();
                map.put("code", claim.code);
                map.put("sender", claim.sender);
                map.put("receiver", claim.receiver);
                map.put("amount", Long.toString(claim.amount));
                claims.add(map);
            }
            return claims;
        }
    }

    /** New, Claimed or TimedOut; null for an unknown code. */
    public String getCodeStatus(String code) {
        synchronized (state) {
            Code2D code2d = state.codes.get(code);
            return code2d == null ? null : code2d.status(System.currentTimeMillis());
        }
    }

    /** The 2D code the account asked for last, or null. */
    public String getLatestCode(String ownerMsisdn) {
        synchronized (state) {
            String latest = null;
            for (Code2D code : state.codes.values()) {
                if (code.owner.equals(BankState.msisdn(ownerMsisdn))) {
                    latest = code.code;
                }
            }
            return latest;
        }
    }

    // ---- What a test puts into the server ----

    /**
     * Sends money as transaction 040 does (the sender's account, if it exists, is debited) and
     * returns the secret code of the receiver's new claim.
     */
    public String sendMoney(String senderMsisdn, String receiverMsisdn, long cents) {
        synchronized (state) {
            Account sender = state.account(senderMsisdn);
            if (sender != null) {
                state.move(sender, null, cents, "Send money to " + BankState.msisdn(receiverMsisdn));
            }
            return state.addClaim(senderMsisdn, receiverMsisdn, cents).code;
        }
    }

    /**
     * Another account pays the 2D code, as transaction 048 does; returns the answer code ("000"
     * paid, "003" funds too low, "004" unknown code, "007" not New or own code).
     */
    public String presentPayment(String code, String payerMsisdn) {
        synchronized (state) {
            Account payer = state.account(payerMsisdn);
            if (payer == null) {
                return Transactions.BAD_CREDENTIALS;
            }
            return transactions.payCode(payer, code).get("code").getAsString();
        }
    }

    /** Issues a New 2D code to the account, as transaction 046 does, and returns it. */
    public String issueCode(String ownerMsisdn, long cents, String description) {
        synchronized (state) {
            return state.addCode(ownerMsisdn, cents, description).code;
        }
    }

    /** The TTL in seconds of 2D codes issued from now on (the data file gives 120). */
    public void setCodeTtlSeconds(long seconds) {
        synchronized (state) {
            state.ttlSeconds = seconds;
        }
    }

    /** The version the upgrade context names from now on (the data file gives 1.2.12). */
    public void setUpgradeVersion(String version) {
        synchronized (state) {
            state.upgradeVersion = version;
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            LOG.fine(() -> exchange.getRequestMethod() + " " + path + " " + body);
            if (CHART.equals(path)) {
                chart(exchange, arguments(query));
                return;
            }
            if (UPGRADE.equals(path)) {
                String xml;
                synchronized (state) {
                    xml = state.upgradeVersion == null ? data.upgradeXml
                            : data.upgradeXml.replaceFirst("<version>[^<]*</version>", "<version>" + state.upgradeVersion + "</version>");
                }
                send(exchange, 200, "application/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> fields = fields(body.isEmpty() && query != null ? query : body);
            JsonObject answer;
            synchronized (state) {
                switch (path) {
                    case DEFAULT_LANGUAGE:
                        answer = transactions.defaultLanguage();
                        break;
                    case LANGUAGE_LIST:
                        answer = transactions.languageBundles(fields);
                        break;
                    case ACCOUNT_INSTITUTE_TYPES:
                        answer = transactions.instituteAccounts(fields);
                        break;
                    case COLLECTIVE_BUNDLE:
                        answer = transactions.collectiveBundle(fields);
                        break;
                    case MENU:
                        answer = transactions.menu(fields);
                        break;
                    case CLOSED_COMMUNITY:
                        answer = transactions.closedCommunity(fields);
                        break;
                    case COMMUNITY_MERCHANTS:
                        answer = transactions.communityMerchants(fields);
                        break;
                    case SEND:
                    case CUSTOMER:
                    case MERCHANT:
                        answer = transactions.transaction(fields);
                        break;
                    default:
                        answer = null;
                }
            }
            if (answer == null) {
                send(exchange, 404, "text/plain; charset=UTF-8", ("No such path: " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=UTF-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            LOG.log(Level.WARNING, "Bank server stand-in failed on " + exchange.getRequestURI(), e);
            send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // The QR image of chl, chs pixels (e.g. 384x384).
    private void chart(HttpExchange exchange, Map<String, String> arguments) throws Exception {
        String text = arguments.get("chl");
        if (text == null || text.isEmpty()) {
            send(exchange, 400, "text/plain; charset=UTF-8", "chl is required".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int width = 384;
        int height = 384;
        String size = arguments.get("chs");
        if (size != null && size.matches("[0-9]{1,4}x[0-9]{1,4}")) {
            width = Integer.parseInt(size.substring(0, size.indexOf('x')));
            height = Integer.parseInt(size.substring(size.indexOf('x') + 1));
        }
        send(exchange, 200, "image/png", QrCodes.png(text, width, height, arguments.get("choe")));
    }

    /**
     * The fields of a request: the DATA argument's k=v&k=v text (the app builds it unencoded and
     * the form encoding wraps it). A later field of the same name wins.
     */
    static Map<String, String> fields(String raw) {
        String text = URLDecoder.decode(raw == null ? "" : raw, StandardCharsets.UTF_8);
        if (text.startsWith("DATA=")) {
            text = text.substring("DATA=".length());
        }
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                fields.put(pair.substring(0, equals).trim(), pair.substring(equals + 1).trim());
            }
        }
        return fields;
    }

    /** Query arguments, each decoded on its own. */
    private static Map<String, String> arguments(String query) {
        Map<String, String> arguments = new LinkedHashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    arguments.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return arguments;
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
