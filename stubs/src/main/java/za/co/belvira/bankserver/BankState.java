// Stands in for the bank's server (the app's server cannot be had): what the stand-in holds
// while it runs - accounts with PIN, channel type and balance, cards, meters, send-money claims
// and 2D codes. Callers hold the lock of this object while they read or change it.
package za.co.belvira.bankserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class BankState {

    static final String NEW = "New";
    static final String CLAIMED = "Claimed";
    static final String TIMED_OUT = "TimedOut";

    static class Account {
        String msisdn;
        String pin;
        /** One-time PIN sent by SMS, accepted once instead of the PIN by a PIN change. */
        String smsPin;
        String channelType;
        String name;
        String surname;
        String accountNumber;
        String community;
        long balance;
        final List<Entry> ledger = new ArrayList<>();
    }

    static class Entry {
        final long time;
        final String description;
        final long amount;

        Entry(long time, String description, long amount) {
            this.time = time;
            this.description = description;
            this.amount = amount;
        }
    }

    static class Card {
        String pan;
        String pin;
        String account;
    }

    static class Claim {
        String code;
        String sender;
        String receiver;
        long amount;
        boolean open = true;
    }

    static class Code2D {
        String code;
        String owner;
        String description;
        long amount;
        long created;
        long ttlSeconds;
        String status = NEW;
        String payer;

        /** New turns into TimedOut once the TTL has run out. */
        String status(long now) {
            if (NEW.equals(status) && now >= created + ttlSeconds * 1000L) {
                status = TIMED_OUT;
            }
            return status;
        }

        long secondsLeft(long now) {
            return Math.max(0, (created + ttlSeconds * 1000L - now + 999) / 1000);
        }
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Card> cards = new LinkedHashMap<>();
    final Map<String, String> meters = new LinkedHashMap<>();
    final List<Claim> claims = new ArrayList<>();
    final Map<String, Code2D> codes = new LinkedHashMap<>();
    final String defaultCommunity;
    final long centsPerUnit;
    final String pinBlockKey;
    /** The PIN a self-registered account starts with (the registration reply carries it). */
    final String registrationPin;
    long ttlSeconds;
    String upgradeVersion;
    private int stan;
    private final Random random = new SecureRandom();

    BankState(BankData data) {
        JsonObject bank = data.bank;
        for (JsonElement element : bank.getAsJsonArray("accounts")) {
            JsonObject json = element.getAsJsonObject();
            Account account = new Account();
            account.msisdn = msisdn(json.get("msisdn").getAsString());
            account.pin = json.get("pin").getAsString();
            account.smsPin = text(json, "smsPin");
            account.channelType = json.get("channelType").getAsString();
            account.name = text(json, "name");
            account.surname = text(json, "surname");
            account.accountNumber = text(json, "accountNumber");
            account.community = text(json, "community");
            account.balance = json.get("balance").getAsLong();
            accounts.put(account.msisdn, account);
        }
        for (JsonElement element : bank.getAsJsonArray("cards")) {
            JsonObject json = element.getAsJsonObject();
            Card card = new Card();
            card.pan = json.get("pan").getAsString();
            card.pin = json.get("pin").getAsString();
            card.account = msisdn(json.get("account").getAsString());
            cards.put(card.pan, card);
        }
        for (JsonElement element : bank.getAsJsonArray("meters")) {
            JsonObject json = element.getAsJsonObject();
            meters.put(json.get("meter").getAsString(), json.get("name").getAsString());
        }
        defaultCommunity = bank.get("defaultCommunity").getAsString();
        centsPerUnit = bank.get("electricityCentsPerUnit").getAsLong();
        pinBlockKey = bank.get("pinBlockKey").getAsString();
        registrationPin = bank.get("registrationPin").getAsString();
        ttlSeconds = bank.get("twoDTtlSeconds").getAsLong();
    }

    /** A mobile number as the server keys it: its digits only ("+27 82..." gives "2782..."). */
    static String msisdn(String raw) {
        return raw == null ? null : raw.replaceAll("[^0-9]", "");
    }

    Account account(String msisdn) {
        return msisdn == null ? null : accounts.get(msisdn(msisdn));
    }

    /** The account of DEV when SEC is its PIN, else null. */
    Account authenticate(String dev, String sec) {
        Account account = account(dev);
        return account != null && account.pin.equals(sec) ? account : null;
    }

    Account addAccount(String msisdn, String pin, String channelType, long balance) {
        Account account = new Account();
        account.msisdn = msisdn(msisdn);
        account.pin = pin;
        account.channelType = channelType;
        account.community = defaultCommunity;
        account.balance = balance;
        account.accountNumber = "1" + digits(9);
        accounts.put(account.msisdn, account);
        return account;
    }

    /** Moves money from one account to another (either may be null: cash in or out). */
    void move(Account from, Account to, long amount, String description) {
        long now = System.currentTimeMillis();
        if (from != null) {
            from.balance -= amount;
            from.ledger.add(new Entry(now, description, -amount));
        }
        if (to != null) {
            to.balance += amount;
            to.ledger.add(new Entry(now, description, amount));
        }
    }

    Claim addClaim(String sender, String receiver, long amount) {
        Claim claim = new Claim();
        do {
            claim.code = digits(6);
        } while (findClaim(receiver, claim.code) != null);
        claim.sender = msisdn(sender);
        claim.receiver = msisdn(receiver);
        claim.amount = amount;
        claims.add(claim);
        return claim;
    }

    Claim findClaim(String receiver, String code) {
        for (Claim claim : claims) {
            if (claim.open && claim.receiver.equals(msisdn(receiver)) && claim.code.equals(code)) {
                return claim;
            }
        }
        return null;
    }

    List<Claim> openClaims(String receiver) {
        List<Claim> open = new ArrayList<>();
        for (Claim claim : claims) {
            if (claim.open && claim.receiver.equals(msisdn(receiver))) {
                open.add(claim);
            }
        }
        return open;
    }

    Code2D addCode(String owner, long amount, String description) {
        Code2D code = new Code2D();
        do {
            code.code = digits(9);
        } while (codes.containsKey(code.code));
        code.owner = msisdn(owner);
        code.amount = amount;
        code.description = description;
        code.created = System.currentTimeMillis();
        code.ttlSeconds = ttlSeconds;
        codes.put(code.code, code);
        return code;
    }

    String nextStan() {
        stan = stan % 999999 + 1;
        return String.format("%06d", stan);
    }

    /** n random digits, the first not 0. */
    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        sb.append(1 + random.nextInt(9));
        while (sb.length() < n) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
