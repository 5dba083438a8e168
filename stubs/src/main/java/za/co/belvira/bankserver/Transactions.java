// Stands in for the bank's server (the app's server cannot be had): answers the app's requests
// from the data files and the state it keeps. Answers follow the envelope the app parses:
// { code, transactionCode, stan, stanley, shortMessage, description, data }, with every data
// value a string except CLAIMABLE_AMOUNT and STEP (numbers).
package za.co.belvira.bankserver;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import za.co.belvira.bankserver.BankState.Account;
import za.co.belvira.bankserver.BankState.Card;
import za.co.belvira.bankserver.BankState.Claim;
import za.co.belvira.bankserver.BankState.Code2D;
import za.co.belvira.bankserver.BankState.Entry;

class Transactions {

    static final String SUCCESS = "000";
    static final String PENDING = "010";
    static final String BAD_CREDENTIALS = "002";
    static final String INSUFFICIENT_FUNDS = "003";
    static final String NOT_FOUND = "004";
    static final String ALREADY_EXISTS = "005";
    static final String INVALID = "006";
    static final String NOT_PAYABLE = "007";
    /** The billers of Pay Bill: the option value the app sends, and the name a receipt shows. */
    private static final Map<String, String> BILLERS = Map.of("ELEC", "Electricity", "WATER", "Water");

    private final BankData data;
    private final BankState state;

    Transactions(BankData data, BankState state) {
        this.data = data;
        this.state = state;
    }

    // Default and preferred language.
    JsonObject defaultLanguage() {
        JsonObject payload = new JsonObject();
        payload.addProperty("LANGUAGE_DEFAULT", data.defaultLanguage());
        payload.addProperty("LANGUAGE_PREFERRED", data.defaultLanguage());
        return answer(SUCCESS, "LANGUAGE", "Success", "Default language", payload);
    }

    // The bundles of LANGS (VERS, LANGS).
    JsonObject languageBundles(Map<String, String> fields) throws IOException {
        JsonObject payload = new JsonObject();
        payload.add("LANGUAGE_BUNDLES", bundles(fields.get("LANGS")));
        return answer(SUCCESS, "LANGUAGE", "Success", "Language bundles", payload);
    }

    // Institute account types (LANG, BIN).
    JsonObject instituteAccounts(Map<String, String> fields) {
        if (!data.bin().equals(fields.get("BIN"))) {
            return unknownInstitution("ACCOUNTS", fields.get("BIN"));
        }
        JsonObject payload = new JsonObject();
        payload.add("INSTITUTE_ACCOUNTS", data.accountTypes.deepCopy());
        return answer(SUCCESS, "ACCOUNTS", "Success", "Institute accounts", payload);
    }

    // Collective bundle (DEV, SEC, LANG, LANGS, VERS, BIN).
    JsonObject collectiveBundle(Map<String, String> fields) throws IOException {
        if (!data.bin().equals(fields.get("BIN"))) {
            return unknownInstitution("BUNDLE", fields.get("BIN"));
        }
        Account account = state.authenticate(fields.get("DEV"), fields.get("SEC"));
        if (account == null) {
            return badCredentials("BUNDLE");
        }
        String language = language(fields.get("LANG"));
        JsonObject payload = new JsonObject();
        payload.addProperty("LANGUAGE_DEFAULT", data.defaultLanguage());
        payload.addProperty("LANGUAGE_PREFERRED", language);
        payload.add("LANGUAGE_BUNDLES", bundles(fields.get("LANGS")));
        payload.add("MENU", data.menu.deepCopy());
        payload.add("FORMATTER_TEMPLATES", data.templates.deepCopy());
        JsonObject institute = data.bank.getAsJsonObject("institute").deepCopy();
        JsonObject community = data.community(account.community);
        if (community != null) {
            institute.add("closedCommunity", community.deepCopy());
        }
        payload.add("INSTITUTE_DETAILS", institute);
        return answer(SUCCESS, "BUNDLE", "Success", "Collective bundle", payload);
    }

    // Menu structure (DEV, SEC, LANG); the version sits at the top level.
    JsonObject menu(Map<String, String> fields) {
        if (state.authenticate(fields.get("DEV"), fields.get("SEC")) == null) {
            return badCredentials("MENU");
        }
        JsonObject menu = new JsonObject();
        menu.add("menus", data.menu.get("menus").deepCopy());
        menu.add("processes", data.menu.get("processes").deepCopy());
        JsonObject payload = new JsonObject();
        payload.add("MENU", menu);
        JsonObject answer = answer(SUCCESS, "MENU", "Success", "Menu", payload);
        answer.add("version", data.menu.get("version"));
        return answer;
    }

    // Closed community of the account (BIN, DEV, SEC).
    JsonObject closedCommunity(Map<String, String> fields) {
        if (!data.bin().equals(fields.get("BIN"))) {
            return unknownInstitution("COMMUNITY", fields.get("BIN"));
        }
        Account account = state.authenticate(fields.get("DEV"), fields.get("SEC"));
        if (account == null) {
            return badCredentials("COMMUNITY");
        }
        JsonObject community = data.community(account.community);
        if (community == null) {
            return failure(NOT_FOUND, "COMMUNITY", "No community", "The account belongs to no closed community");
        }
        JsonObject payload = new JsonObject();
        payload.add("CLOSED_COMMUNITY_DETAILS", community.deepCopy());
        return answer(SUCCESS, "COMMUNITY", "Success", "Closed community", payload);
    }

    // Merchants whose name, surname, account or mobile number contains SEARCH_PHRASE (BIN).
    JsonObject communityMerchants(Map<String, String> fields) {
        if (!data.bin().equals(fields.get("BIN"))) {
            return unknownInstitution("MERCHANTS", fields.get("BIN"));
        }
        String phrase = fields.get("SEARCH_PHRASE") == null ? "" : fields.get("SEARCH_PHRASE").trim().toLowerCase();
        JsonArray merchants = new JsonArray();
        for (Account account : state.accounts.values()) {
            if (!"MERCHANT".equals(account.channelType)) {
                continue;
            }
            String haystack = (account.name + " " + account.surname + " " + account.accountNumber + " " + account.msisdn).toLowerCase();
            if (haystack.contains(phrase)) {
                JsonObject merchant = new JsonObject();
                merchant.addProperty("name", nonNull(account.name));
                merchant.addProperty("surname", nonNull(account.surname));
                merchant.addProperty("accountNumber", nonNull(account.accountNumber));
                merchant.addProperty("mobileNumber", account.msisdn);
                merchants.add(merchant);
            }
        }
        JsonObject payload = new JsonObject();
        payload.add("COMMUNITY_MERCHANTS", merchants);
        return answer(SUCCESS, "MERCHANTS", "Success", merchants.size() + " merchants found", payload);
    }

    // One transaction, chosen by TRNTP.
    JsonObject transaction(Map<String, String> fields) {
        String type = fields.get("TRNTP");
        if (fields.get("BIN") != null && !data.bin().equals(fields.get("BIN"))) {
            return unknownInstitution(type == null ? "GENERAL" : type, fields.get("BIN"));
        }
        if (type == null) {
            return failure(NOT_FOUND, "GENERAL", "Unknown transaction", "The request names no transaction type");
        }
        switch (type) {
            case "072":
                return link(fields);
            case "097":
                return register(fields);
            case "093":
                return changePin(fields);
            case "091":
                return createAccount(fields);
            case "304":
                return claimCount(fields);
            case "44":
                return claim(fields);
            case "046":
                return getCode(fields);
            case "047":
                return codeStatus(fields);
            case "048":
                return payCode(fields);
            case "040":
                return sendMoney(fields);
            case "020":
                return cashDeposit(fields);
            case "060":
                return payBill(fields);
            case "080":
                return buyElectricity(fields);
            case "070":
                return cardWithdrawal(fields);
            case "071":
                return cardPinChange(fields);
            case "030":
                return enquiry(fields);
            default:
                return failure(NOT_FOUND, "GENERAL", "Unknown transaction", "The transaction type " + type + " is not offered");
        }
    }

    // 072 link account: DEV and SEC must be an account and its PIN.
    private JsonObject link(Map<String, String> fields) {
        Account account = state.authenticate(fields.get("DEV"), fields.get("SEC"));
        if (account == null) {
            return failure(BAD_CREDENTIALS, "072", "Link failed", "The mobile number or PIN is incorrect");
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("CHANNEL_TYPE", account.channelType);
        payload.addProperty("CHANNEL_DEVICE", account.msisdn);
        payload.addProperty("NAME", fullName(account));
        return answer(SUCCESS, "072", "Account linked", "The account is linked to this device", payload);
    }

    // 097 self-registration: a new customer account with the registration PIN, which the reply carries.
    private JsonObject register(Map<String, String> fields) {
        String msisdn = BankState.msisdn(value(fields, "MSUB") != null ? fields.get("MSUB") : fields.get("DEV"));
        if (msisdn == null || msisdn.length() < 9 || value(fields, "FSUB") == null || value(fields, "SSUB") == null || value(fields, "IDSUB") == null) {
            return failure(INVALID, "097", "Registration failed", "Name, surname, mobile number and ID number are required");
        }
        if (state.account(msisdn) != null) {
            return failure(ALREADY_EXISTS, "097", "Registration failed", "The mobile number is already registered");
        }
        if (!data.accountTypeCodes("Register Account").contains(fields.get("ACTCODE"))) {
            return failure(NOT_FOUND, "097", "Registration failed", "Unknown account type " + fields.get("ACTCODE"));
        }
        String community = state.defaultCommunity;
        String creator = value(fields, "CREATOR_ACCOUNT");
        if ("true".equalsIgnoreCase(fields.get("HMER")) && creator != null) {
            Account merchant = merchant(creator);
            if (merchant == null) {
                return failure(NOT_FOUND, "097", "Registration failed", "Unknown merchant " + creator);
            }
            community = merchant.community;
        }
        Account account = state.addAccount(msisdn, state.registrationPin, "CUSTOMER", 0);
        account.name = fields.get("FSUB");
        account.surname = fields.get("SSUB");
        account.community = community;
        JsonObject payload = new JsonObject();
        payload.addProperty("CHANNEL_TYPE", account.channelType);
        payload.addProperty("CHANNEL_DEVICE", account.msisdn);
        payload.addProperty("ACCOUNT_NUMBER", account.accountNumber);
        payload.addProperty("NAME", fullName(account));
        payload.addProperty("PIN", account.pin);
        return answer(SUCCESS, "097", "Registered", "The account is registered", payload);
    }

    // 093 change / reset PIN: SEC is the PIN or the SMS PIN, SEC1 and SEC2 the new PIN twice.
    private JsonObject changePin(Map<String, String> fields) {
        Account account = state.account(fields.get("DEV"));
        String old = fields.get("SEC");
        if (account == null || old == null || !(old.equals(account.pin) || old.equals(account.smsPin))) {
            return failure(BAD_CREDENTIALS, "093", "PIN change failed", "The old PIN is incorrect");
        }
        String pin = fields.get("SEC1");
        if (pin == null || !pin.matches("[0-9]{4,12}") || !pin.equals(fields.get("SEC2"))) {
            return failure(INVALID, "093", "PIN change failed", "The new PIN and its confirmation do not match");
        }
        account.pin = pin;
        account.smsPin = null;
        return answer(SUCCESS, "093", "PIN changed", "The PIN is changed", new JsonObject());
    }

    // 091 service activation (create account), as CreateAccountTask fills it: FSUB account
    // number, SSUB branch code, MSUB mobile number, IDSUB PIN, ACT PIN again, ACTCODE e-mail.
    private JsonObject createAccount(Map<String, String> fields) {
        Account agent = state.authenticate(fields.get("DEV"), fields.get("SEC"));
        if (agent == null) {
            return badCredentials("091");
        }
        String msisdn = BankState.msisdn(fields.get("MSUB"));
        if (msisdn == null || msisdn.length() < 9) {
            return failure(INVALID, "091", "Account not created", "A mobile number is required");
        }
        if (state.account(msisdn) != null) {
            return failure(ALREADY_EXISTS, "091", "Account not created", "The mobile number is already registered");
        }
        String pin = fields.get("IDSUB");
        if (pin == null || !pin.matches("[0-9]{4,12}") || !pin.equals(fields.get("ACT"))) {
            return failure(INVALID, "091", "Account not created", "The PIN and its confirmation do not match");
        }
        Account account = state.addAccount(msisdn, pin, "CUSTOMER", 0);
        if (value(fields, "FSUB") != null) {
            account.accountNumber = fields.get("FSUB");
        }
        account.community = agent.community;
        JsonObject payload = new JsonObject();
        payload.addProperty("CHANNEL_DEVICE", account.msisdn);
        payload.addProperty("ACCOUNT_NUMBER", account.accountNumber);
        return answer(SUCCESS, "091", "Account created", "The account is created", payload);
    }

    // 304 claim query: how many send-money claims wait for DEV.
    private JsonObject claimCount(Map<String, String> fields) {
        Account account = state.authenticate(fields.get("DEV"), fields.get("SEC"));
        if (account == null) {
            return badCredentials("304");
        }
        int count = state.openClaims(account.msisdn).size();
        JsonObject payload = new JsonObject();
        payload.addProperty("CLAIMABLE_AMOUNT", count);
        return answer(SUCCESS, "304", "Claims", count + " claims waiting", payload);
    }

    // 44 claim: pays out the open claim of DEV whose code, sender and amount match.
    private JsonObject claim(Map<String, String> fields) {
        Account account = state.authenticate(fields.get("DEV"), fields.get("SEC"));
        if (account == null) {
            return badCredentials("44");
        }
        Claim claim = state.findClaim(account.msisdn, fields.get("CDE"));
        Long amount = cents(fields.get("AMT"));
        if (claim == null || !claim.sender.equals(BankState.msisdn(fields.get("SND"))) || amount == null || claim.amount != amount) {
            return failure(NOT_FOUND, "44", "Claim failed", "No claim matches the secret code, sender and amount");
        }
        claim.open = false;
        state.move(null, account, claim.amount, "Claim from " + claim.sender);
        JsonObject payload = new JsonObject();
        payload.addProperty("CDE", claim.code);
        payload.addProperty("SND", claim.sender);
        payload.addProperty("AMOUNT", money(claim.amount));
        payload.addProperty("BALANCE", money(account.balance));
        return answer(SUCCESS, "44", "Claimed", "The sent money is paid out", payload);
    }

    // 046 2D code: a new code for AMT and DES, New until another account pays it.
    private JsonObject getCode(Map<String, String> fields) {
        Account account = state.authenticate(fields.get("DEV"), fields.get("SEC"));
        if (account == null) {
            return badCredentials("046");
        }
        Long amount = cents(fields.get("AMT"));
        if (amount == null || amount <= 0) {
            return invalidAmount("046");
        }
        Code2D code = state.addCode(account.msisdn, amount, nonNull(fields.get("DES")));
        JsonObject payload = codeData(code);
        payload.addProperty("TTL", code.ttlSeconds + "sec");
        payload.addProperty("VALID", code.ttlSeconds + " seconds");
        return answer(SUCCESS, "046", "Code issued", "The 2D code awaits payment", payload);
    }

    // 047 2D status of CDE, for the account that asked for the code.
    private JsonObject codeStatus(Map<String, String> fields) {
        Account account = state.authenticate(fields.get("DEV"), fields.get("SEC"));
        if (account == null) {
            return badCredentials("047");
        }
        Code2D code = state.codes.get(fields.get("CDE"));
        if (code == null || !code.owner.equals(account.msisdn)) {
            return failure(NOT_FOUND, "047", "Unknown code", "No 2D code " + fields.get("CDE") + " for this account");
        }
        long now = System.currentTimeMillis();
        JsonObject payload = codeData(code);
        payload.addProperty("TTL", code.secondsLeft(now) + "sec");
        if (code.payer != null) {
            payload.addProperty("PAYER", code.payer);
        }
        return answer(SUCCESS, "047", code.status, "The 2D code is " + code.status, payload);
    }

    // 048 pay a 2D code (2D_CODE) from DEV, confirmed with PIN.
    private JsonObject payCode(Map<String, String> fields) {
        Account payer = state.authenticate(fields.get("DEV"), fields.get("SEC"));
        if (payer == null || !payer.pin.equals(fields.get("PIN"))) {
            return badCredentials("048");
        }
        return payCode(payer, fields.get("2D_CODE"));
    }

    JsonObject payCode(Account payer, String number) {
        Code2D code = number == null ? null : state.codes.get(number.trim());
        if (code == null) {
            return failure(NOT_FOUND, "048", "Payment failed", "Unknown 2D code " + number);
        }
        String status = code.status(System.currentTimeMillis());
        if (!BankState.NEW.equals(status)) {
            return failure(NOT_PAYABLE, "048", "Payment failed", "The 2D code is " + status);
        }
        if (code.owner.equals(payer.msisdn)) {
            return failure(NOT_PAYABLE, "048", "Payment failed", "A 2D code cannot be paid by the account that issued it");
        }
        if (payer.balance < code.amount) {
            return insufficientFunds("048");
        }
        Account owner = state.account(code.owner);
        state.move(payer, owner, code.amount, "2D payment " + code.code);
        code.status = BankState.CLAIMED;
        code.payer = payer.msisdn;
        JsonObject payload = codeData(code);
        payload.addProperty("MERCHANT", owner == null ? code.owner : fullName(owner) + " " + owner.msisdn);
        payload.addProperty("BALANCE", money(payer.balance));
        return answer(SUCCESS, "048", "Paid", "The 2D code is paid", payload);
    }

    // 040 send money: debits DEV and leaves a claim with a secret code for RCV.
    private JsonObject sendMoney(Map<String, String> fields) {
        Account sender = state.authenticate(fields.get("DEV"), fields.get("SEC"));
        if (sender == null) {
            return badCredentials("040");
        }
        String receiver = BankState.msisdn(fields.get("RCV"));
        if (receiver == null || receiver.length() < 9 || receiver.equals(sender.msisdn)) {
            return failure(INVALID, "040", "Send money failed", "The receiver's mobile number is not valid");
        }
        Long amount = cents(fields.get("AMT"));
        if (amount == null || amount <= 0) {
            return invalidAmount("040");
        }
        if (sender.balance < amount) {
            return insufficientFunds("040");
        }
        state.move(sender, null, amount, "Send money to " + receiver);
        Claim claim = state.addClaim(sender.msisdn, receiver, amount);
        JsonObject payload = new JsonObject();
        payload.addProperty("RCV", receiver);
        payload.addProperty("AMOUNT", money(amount));
        payload.addProperty("REF", nonNull(fields.get("REF")));
        payload.addProperty("CDE", claim.code);
        payload.addProperty("BALANCE", money(sender.balance));
        return answer(SUCCESS, "040", "Money sent", "The receiver can claim the money with the secret code", payload);
    }

    // 020 cash deposit: the agent (DEV, PIN again as PIN) takes cash and credits DEP from its float.
    private JsonObject cashDeposit(Map<String, String> fields) {
        Account agent = state.authenticate(fields.get("DEV"), fields.get("SEC"));
        if (agent == null || !agent.pin.equals(fields.get("PIN"))) {
            return badCredentials("020");
        }
        Account depositor = state.account(fields.get("DEP"));
        if (depositor == null) {
            return failure(NOT_FOUND, "020", "Deposit failed", "No account has the mobile number " + fields.get("DEP"));
        }
        Long amount = cents(fields.get("AMT"));
        if (amount == null || amount <= 0) {
            return invalidAmount("020");
        }
        if (agent.balance < amount) {
            return insufficientFunds("020");
        }
        state.move(agent, depositor, amount, "Cash deposit by " + nonNull(fields.get("NAME")));
        JsonObject payload = new JsonObject();
        payload.addProperty("DEP", depositor.msisdn);
        payload.addProperty("NAME", nonNull(fields.get("NAME")));
        payload.addProperty("AMOUNT", money(amount));
        payload.addProperty("BALANCE", money(agent.balance));
        return answer(SUCCESS, "020", "Deposited", "The cash is deposited", payload);
    }

    // 060 bill payment: BILLER (option value), ACC, AMT, PDT (ddMMyyHHmm), confirmed with PIN.
    private JsonObject payBill(Map<String, String> fields) {
        Account payer = state.authenticate(fields.get("DEV"), fields.get("SEC"));
        if (payer == null || !payer.pin.equals(fields.get("PIN"))) {
            return badCredentials("060");
        }
        String biller = BILLERS.get(fields.get("BILLER"));
        if (biller == null || value(fields, "ACC") == null) {
            return failure(INVALID, "060", "Payment failed", "A biller and an account number are required");
        }
        Long amount = cents(fields.get("AMT"));
        if (amount == null || amount <= 0) {
            return invalidAmount("060");
        }
        if (payer.balance < amount) {
            return insufficientFunds("060");
        }
        state.move(payer, null, amount, biller + " " + fields.get("ACC"));
        JsonObject payload = new JsonObject();
        payload.addProperty("BILLER", biller);
        payload.addProperty("ACC", fields.get("ACC"));
        payload.addProperty("AMOUNT", money(amount));
        payload.addProperty("PDT", date(fields.get("PDT")));
        payload.addProperty("REFERENCE", nonNull(fields.get("TRNNR")));
        payload.addProperty("BALANCE", money(payer.balance));
        return answer(SUCCESS, "060", "Bill paid", "The bill is paid", payload);
    }

    // 080 electricity in two steps: MTR and AMT (Rand) give step 2 (code 010), whose answer
    // (STEP present) sells the token when its dialog was answered CONF=Y.
    private JsonObject buyElectricity(Map<String, String> fields) {
        Account payer = state.authenticate(fields.get("DEV"), fields.get("SEC"));
        if (payer == null) {
            return badCredentials("080");
        }
        String meter = fields.get("MTR");
        String name = meter == null ? null : state.meters.get(meter);
        if (name == null) {
            return failure(NOT_FOUND, "080", "Purchase failed", "Unknown meter " + meter);
        }
        Long amount = rand(fields.get("AMT"));
        if (amount == null || amount <= 0) {
            return invalidAmount("080");
        }
        if (payer.balance < amount) {
            return insufficientFunds("080");
        }
        if (fields.get("STEP") == null) {
            String step = data.steps.get("080").toString()
                    .replace("${MTR}", meter)
                    .replace("${AMT}", fields.get("AMT"))
                    .replace("${NAME}", name)
                    .replace("${AMOUNT}", money(amount));
            return answer(PENDING, "080", "Confirm", "Confirm the purchase", JsonParser.parseString(step).getAsJsonObject());
        }
        if (!"Y".equals(fields.get("CONF"))) {
            return failure(INVALID, "080", "Purchase cancelled", "The purchase was cancelled");
        }
        state.move(payer, null, amount, "Electricity " + meter);
        JsonObject payload = new JsonObject();
        payload.addProperty("MTR", meter);
        payload.addProperty("NAME", name);
        payload.addProperty("AMOUNT", money(amount));
        payload.addProperty("UNITS", new BigDecimal(amount).divide(new BigDecimal(state.centsPerUnit), 1, RoundingMode.DOWN).toPlainString());
        payload.addProperty("TOKEN", state.digits(20));
        payload.addProperty("BALANCE", money(payer.balance));
        return answer(SUCCESS, "080", "Electricity bought", "Enter the token on the meter", payload);
    }

    // 070 card withdrawal: the card holder's account pays the agent (DEV) the cash handed out.
    private JsonObject cardWithdrawal(Map<String, String> fields) {
        Account agent = state.authenticate(fields.get("DEV"), fields.get("SEC"));
        if (agent == null) {
            return badCredentials("070");
        }
        Card card = state.cards.get(fields.get("TR2"));
        if (card == null) {
            return failure(NOT_FOUND, "070", "Withdrawal failed", "Unknown card");
        }
        if (!card.pin.equals(PinBlocks.decryptPin(fields.get("CSEC"), card.pan, state.pinBlockKey))) {
            return failure(BAD_CREDENTIALS, "070", "Withdrawal failed", "The card PIN is incorrect");
        }
        Long amount = cents(fields.get("AMT"));
        if (amount == null || amount <= 0) {
            return invalidAmount("070");
        }
        Account holder = state.account(card.account);
        if (holder == null || holder.balance < amount) {
            return insufficientFunds("070");
        }
        state.move(holder, agent, amount, "Card withdrawal " + masked(card.pan));
        JsonObject payload = new JsonObject();
        payload.addProperty("CARD", masked(card.pan));
        payload.addProperty("AMOUNT", money(amount));
        payload.addProperty("BALANCE", money(agent.balance));
        return answer(SUCCESS, "070", "Withdrawn", "Hand the cash to the card holder", payload);
    }

    // 071 card PIN change: CSEC the old PIN, CSEC1 and CSEC2 the new PIN twice.
    private JsonObject cardPinChange(Map<String, String> fields) {
        if (state.authenticate(fields.get("DEV"), fields.get("SEC")) == null) {
            return badCredentials("071");
        }
        Card card = state.cards.get(fields.get("TR2"));
        if (card == null) {
            return failure(NOT_FOUND, "071", "PIN change failed", "Unknown card");
        }
        if (!card.pin.equals(PinBlocks.decryptPin(fields.get("CSEC"), card.pan, state.pinBlockKey))) {
            return failure(BAD_CREDENTIALS, "071", "PIN change failed", "The card PIN is incorrect");
        }
        String pin = PinBlocks.decryptPin(fields.get("CSEC1"), card.pan, state.pinBlockKey);
        if (pin == null || !pin.equals(PinBlocks.decryptPin(fields.get("CSEC2"), card.pan, state.pinBlockKey))) {
            return failure(INVALID, "071", "PIN change failed", "The new PIN and its confirmation do not match");
        }
        card.pin = pin;
        JsonObject payload = new JsonObject();
        payload.addProperty("CARD", masked(card.pan));
        return answer(SUCCESS, "071", "Card PIN changed", "The card PIN is changed", payload);
    }

    // 030 account enquiry: ENQ BAL (balance) or MINI (transactions since FROM, ddMMyyHHmm).
    private JsonObject enquiry(Map<String, String> fields) {
        Account account = state.authenticate(fields.get("DEV"), fields.get("SEC"));
        if (account == null) {
            return badCredentials("030");
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("ENQ", "MINI".equals(fields.get("ENQ")) ? "MINI" : "BAL");
        payload.addProperty("BALANCE", money(account.balance));
        if ("MINI".equals(fields.get("ENQ"))) {
            long from = 0;
            try {
                from = value(fields, "FROM") == null ? 0 : new SimpleDateFormat("ddMMyyHHmm").parse(fields.get("FROM")).getTime();
            } catch (ParseException e) {
                return failure(INVALID, "030", "Enquiry failed", "The date is not valid");
            }
            List<Entry> entries = new ArrayList<>();
            for (Entry entry : account.ledger) {
                if (entry.time >= from) {
                    entries.add(entry);
                }
            }
            JsonArray list = new JsonArray();
            for (Entry entry : entries.subList(Math.max(0, entries.size() - 10), entries.size())) {
                JsonObject line = new JsonObject();
                line.addProperty("DATE", new SimpleDateFormat("dd/MM HH:mm").format(new Date(entry.time)));
                line.addProperty("DESC", entry.description);
                line.addProperty("AMOUNT", money(entry.amount));
                list.add(line);
            }
            payload.add("TXNS", list);
        }
        return answer(SUCCESS, "030", "Enquiry", "Account enquiry", payload);
    }

    /** LANGS is one language or a comma list; a language without a bundle gets the default one. */
    private JsonArray bundles(String languages) throws IOException {
        JsonArray bundles = new JsonArray();
        List<String> names = languages == null ? new ArrayList<>() : Arrays.asList(languages.split(","));
        for (String name : names) {
            String language = language(name.trim());
            JsonObject bundle = new JsonObject();
            bundle.addProperty("language", language);
            JsonObject values = new JsonObject();
            for (Map.Entry<String, String> entry : data.messages(language).entrySet()) {
                values.addProperty(entry.getKey(), entry.getValue());
            }
            bundle.add("bundle", values);
            bundles.add(bundle);
        }
        if (bundles.size() == 0) {
            return bundles(data.defaultLanguage());
        }
        return bundles;
    }

    /** The language in lower case when it has a bundle, else the default language. */
    private String language(String name) throws IOException {
        return data.messages(name) != null ? name.toLowerCase() : data.defaultLanguage();
    }

    private JsonObject codeData(Code2D code) {
        JsonObject payload = new JsonObject();
        payload.addProperty("CODE", code.code);
        payload.addProperty("STATUS_CODE", code.status(System.currentTimeMillis()));
        payload.addProperty("AMOUNT", money(code.amount));
        payload.addProperty("DES", code.description);
        return payload;
    }

    /** A merchant by account number or mobile number. */
    private Account merchant(String number) {
        for (Account account : state.accounts.values()) {
            if ("MERCHANT".equals(account.channelType)
                    && (number.equals(account.accountNumber) || account.msisdn.equals(BankState.msisdn(number)))) {
                return account;
            }
        }
        return null;
    }

    private JsonObject badCredentials(String type) {
        return failure(BAD_CREDENTIALS, type, "Not authorised", "The mobile number or PIN is incorrect");
    }

    private JsonObject unknownInstitution(String type, String bin) {
        return failure(NOT_FOUND, type, "Unknown institution", "No institution has the BIN " + bin);
    }

    private JsonObject insufficientFunds(String type) {
        return failure(INSUFFICIENT_FUNDS, type, "Insufficient funds", "The balance is too low for this amount");
    }

    private JsonObject invalidAmount(String type) {
        return failure(INVALID, type, "Invalid amount", "The amount is not valid");
    }

    /** An answer whose data holds ERROR, the description, for the receipt templates. */
    JsonObject failure(String code, String type, String shortMessage, String description) {
        JsonObject payload = new JsonObject();
        payload.addProperty("ERROR", description);
        return answer(code, type, shortMessage, description, payload);
    }

    private JsonObject answer(String code, String type, String shortMessage, String description, JsonObject payload) {
        String stan = state.nextStan();
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("transactionCode", type);
        answer.addProperty("stan", stan);
        answer.addProperty("stanley", "BLV" + new SimpleDateFormat("yyMMdd").format(new Date()) + stan);
        answer.addProperty("shortMessage", shortMessage);
        answer.addProperty("description", description);
        if (!payload.has("DATE") && !payload.has("STEP")) {
            payload.addProperty("DATE", new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date()));
        }
        answer.add("data", payload);
        return answer;
    }

    /** "R 12.50" in the institute's currency. */
    private String money(long cents) {
        String currency = data.bank.getAsJsonObject("institute").get("currencyCode").getAsString();
        long abs = Math.abs(cents);
        return (cents < 0 ? "-" : "") + currency + " " + abs / 100 + "." + String.format("%02d", abs % 100);
    }

    /** Cents as the app sends them (digits), or null. */
    private static Long cents(String value) {
        return value != null && value.matches("[0-9]{1,15}") ? Long.valueOf(value) : null;
    }

    /** A decimal Rand amount ("50", "50.5", "50.50") in cents, or null. */
    private static Long rand(String value) {
        if (value == null || !value.matches("[0-9]{1,12}(\\.[0-9]{0,2})?")) {
            return null;
        }
        return new BigDecimal(value).movePointRight(2).longValue();
    }

    /** ddMMyyHHmm as dd/MM/yyyy HH:mm; other text as it came. */
    private static String date(String value) {
        if (value == null) {
            return "";
        }
        try {
            SimpleDateFormat in = new SimpleDateFormat("ddMMyyHHmm");
            in.setLenient(false);
            return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(in.parse(value));
        } catch (ParseException e) {
            return value;
        }
    }

    private static String masked(String pan) {
        StringBuilder masked = new StringBuilder(pan.substring(0, 6));
        for (int i = 6; i < pan.length() - 4; i++) {
            masked.append('*');
        }
        return masked.append(pan.substring(pan.length() - 4)).toString();
    }

    private static String fullName(Account account) {
        return (nonNull(account.name) + " " + nonNull(account.surname)).trim();
    }

    /** The field's value, or null when it is absent, empty or the text "null". */
    private static String value(Map<String, String> fields, String key) {
        String value = fields.get(key);
        return value == null || value.trim().isEmpty() || "null".equals(value) ? null : value.trim();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
