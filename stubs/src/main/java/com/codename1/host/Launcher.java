/* Stand-in for the Codename One host (the phone's runtime) that starts the app: it calls the app's
   lifecycle on the event-dispatch thread as the host does, then hands the user's input from standard
   input to the screen: a tap, typed text, a choice in a list, the back key, what the camera scans.
   The device's phone book is the data file host/phonebook.txt. The screens the app shows are printed
   to standard output by the stand-in. */
package com.codename1.host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import com.codename1.contacts.Contact;
import com.codename1.contacts.ContactsManager;
import com.codename1.codescan.CodeScanner;
import com.codename1.ui.Label;
import com.codename1.ui.TextField;
import com.codename1.ui.Display;
import com.codename1.ui.Form;
import com.codename1.ui.Screen;

import za.co.belvira.banking.mobile.MobileApp;

public class Launcher {

    public static void main(String[] args) throws Exception {
        ContactsManager.setContacts(phoneBook());
        start();
        System.out.println("Input: tap <text> | tap icon <n> | type <n> <text> | choose <text> | scan <text> | scan | back | screen | quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while (!Display.isExited() && (line = in.readLine()) != null) {
            line = line.trim();
            String command = line.contains(" ") ? line.substring(0, line.indexOf(' ')) : line;
            String rest = line.substring(command.length()).trim();
            if (command.equals("quit")) {
                break;
            } else if (command.equals("tap")) {
                Label target = rest.startsWith("icon ") ? Screen.icon(Integer.parseInt(rest.substring(5).trim())) : Screen.find(rest);
                if (target == null) System.out.println("No \"" + rest + "\" on screen"); else target.tap();
            } else if (command.equals("type")) {
                int space = rest.indexOf(' ');
                List<TextField> fields = Screen.fields();
                int n = Integer.parseInt(space < 0 ? rest : rest.substring(0, space));
                if (n < 1 || n > fields.size()) System.out.println("No field " + n + " on screen");
                else fields.get(n - 1).type(space < 0 ? "" : rest.substring(space + 1));
            } else if (command.equals("choose")) {
                if (!Screen.choose(rest)) System.out.println("No item \"" + rest + "\" on screen");
                else Display.getInstance().callSerially(Screen::repaint);   // after what the choice queued, the screen that results
            } else if (command.equals("scan")) {
                if (!(rest.isEmpty() ? CodeScanner.cancel() : CodeScanner.present(rest))) System.out.println("No scan is waiting");
                else Display.getInstance().callSerially(Screen::repaint);
            } else if (command.equals("back")) {
                Form current = Display.getInstance().getCurrent();
                if (current != null) current.back();
            } else if (command.equals("screen")) {
                System.out.println(Screen.text());
            } else if (!command.isEmpty()) {
                System.out.println("Unknown input: " + line);
            }
        }
        System.exit(0);
    }

    /** The contacts of host/phonebook.txt: a line a contact, "name;type=number,type=number". */
    private static List<Contact> phoneBook() throws IOException {
        List<Contact> contacts = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                Launcher.class.getResourceAsStream("/host/phonebook.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] parts = line.split(";", 2);
                if (line.startsWith("#") || parts.length < 2) continue;
                Hashtable<String, String> numbers = new Hashtable<>();
                for (String number : parts[1].split(",")) {
                    String[] typed = number.split("=", 2);
                    if (typed.length == 2) numbers.put(typed[0].trim(), typed[1].trim());
                }
                contacts.add(new Contact(String.valueOf(contacts.size() + 1), parts[0].trim(), numbers));
            }
        }
        return contacts;
    }

    /** Starts the app as the host does: init and start on the event-dispatch thread. */
    public static MobileApp start() {
        final MobileApp app = new MobileApp();
        Display.getInstance().callSeriallyAndWait(new Runnable() {
            public void run() {
                app.init(null);
                app.start();
            }
        });
        return app;
    }
}
