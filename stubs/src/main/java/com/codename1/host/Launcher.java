/* Stand-in for the Codename One host (the phone's runtime) that starts the app: it calls the app's
   lifecycle on the event-dispatch thread as the host does, then hands the user's input from standard
   input to the screen: a tap, typed text, a choice in a list, the back key. The screens the app shows
   are printed to standard output by the stand-in. */
package com.codename1.host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import com.codename1.r.Screen;
import com.codename1.r.ab;
import com.codename1.r.aq;
import com.codename1.r.p;
import com.codename1.r.u;

import za.co.belvira.banking.mobile.MobileApp;

public class Launcher {

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Input: tap <text> | tap icon <n> | type <n> <text> | choose <text> | back | screen | quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while (!p.isExited() && (line = in.readLine()) != null) {
            line = line.trim();
            String command = line.contains(" ") ? line.substring(0, line.indexOf(' ')) : line;
            String rest = line.substring(command.length()).trim();
            if (command.equals("quit")) {
                break;
            } else if (command.equals("tap")) {
                ab target = rest.startsWith("icon ") ? Screen.icon(Integer.parseInt(rest.substring(5).trim())) : Screen.find(rest);
                if (target == null) System.out.println("No \"" + rest + "\" on screen"); else target.tap();
            } else if (command.equals("type")) {
                int space = rest.indexOf(' ');
                List<aq> fields = Screen.fields();
                int n = Integer.parseInt(space < 0 ? rest : rest.substring(0, space));
                if (n < 1 || n > fields.size()) System.out.println("No field " + n + " on screen");
                else fields.get(n - 1).type(space < 0 ? "" : rest.substring(space + 1));
            } else if (command.equals("choose")) {
                if (!Screen.choose(rest)) System.out.println("No item \"" + rest + "\" on screen");
            } else if (command.equals("back")) {
                u current = p.c().B();
                if (current != null) current.back();
            } else if (command.equals("screen")) {
                System.out.println(Screen.text());
            } else if (!command.isEmpty()) {
                System.out.println("Unknown input: " + line);
            }
        }
        System.exit(0);
    }

    /** Starts the app as the host does: init and start on the event-dispatch thread. */
    public static MobileApp start() {
        final MobileApp app = new MobileApp();
        p.c().d(new Runnable() {
            public void run() {
                app.init(null);
                app.start();
            }
        });
        return app;
    }
}
