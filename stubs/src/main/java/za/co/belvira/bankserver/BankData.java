// Stands in for the bank's server (the app's server cannot be had): reads the data files the
// stand-in serves and starts from, all under the classpath folder /bankserver/.
package za.co.belvira.bankserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class BankData {

    private static final String FOLDER = "/bankserver/";

    /** bank.json: institution, communities, accounts, cards, meters and limits. */
    final JsonObject bank;
    /** menu.json: the MENU map (version, menus, processes). */
    final JsonObject menu;
    /** templates.json: the FORMATTER_TEMPLATES list. */
    final JsonArray templates;
    /** account_types.json: the INSTITUTE_ACCOUNTS list. */
    final JsonArray accountTypes;
    /** steps.json: the next step per transaction type, answered with code 010. */
    final JsonObject steps;
    /** upgrade.xml as text. */
    final String upgradeXml;

    BankData() throws IOException {
        bank = readJson("bank.json").getAsJsonObject();
        menu = readJson("menu.json").getAsJsonObject();
        templates = readJson("templates.json").getAsJsonObject().getAsJsonArray("FORMATTER_TEMPLATES");
        accountTypes = readJson("account_types.json").getAsJsonObject().getAsJsonArray("INSTITUTE_ACCOUNTS");
        steps = readJson("steps.json").getAsJsonObject();
        upgradeXml = readText("upgrade.xml");
    }

    String bin() {
        return bank.get("bin").getAsString();
    }

    String defaultLanguage() {
        return bank.get("defaultLanguage").getAsString();
    }

    /**
     * The message bundle of a language (messages_<lang>.properties), or null when there is none.
     */
    Map<String, String> messages(String language) throws IOException {
        if (language == null || !language.matches("[A-Za-z_]+")) {
            return null;
        }
        InputStream in = BankData.class.getResourceAsStream(FOLDER + "messages_" + language.toLowerCase() + ".properties");
        if (in == null) {
            return null;
        }
        Properties properties = new Properties();
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        Map<String, String> bundle = new TreeMap<>();
        for (String key : properties.stringPropertyNames()) {
            bundle.put(key, properties.getProperty(key));
        }
        return bundle;
    }

    /** The community {code, name} with the given code, or null. */
    JsonObject community(String code) {
        for (JsonElement element : bank.getAsJsonArray("communities")) {
            if (element.getAsJsonObject().get("code").getAsString().equals(code)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** Account type codes listed under the given name ("Register Account" / "Create Account"). */
    List<String> accountTypeCodes(String name) {
        List<String> codes = new ArrayList<>();
        for (JsonElement element : accountTypes) {
            JsonObject entry = element.getAsJsonObject();
            if (entry.get("name").getAsString().equals(name)) {
                codes.add(entry.getAsJsonObject("accountType").get("code").getAsString());
            }
        }
        return codes;
    }

    private static JsonElement readJson(String name) throws IOException {
        return withoutComments(JsonParser.parseString(readText(name)));
    }

    private static String readText(String name) throws IOException {
        try (InputStream in = BankData.class.getResourceAsStream(FOLDER + name)) {
            if (in == null) {
                throw new IOException("Missing data file " + FOLDER + name);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Drops the "_comment" entries the data files carry for their readers. */
    private static JsonElement withoutComments(JsonElement element) {
        if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            for (String key : new ArrayList<>(object.keySet())) {
                if (key.startsWith("_")) {
                    object.remove(key);
                } else {
                    withoutComments(object.get(key));
                }
            }
        } else if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                withoutComments(child);
            }
        }
        return element;
    }
}
