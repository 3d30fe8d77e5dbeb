/*
 * Reads the script file named by the script system property, with examples/login.script as the
 * default, sends each line as a bridge call and prints the events that come back. Blank lines and
 * lines starting with # are skipped. The entry is the text before the first space, and the rest,
 * trimmed, is sent as the argument string without any change.
 */
package com.cocos.game;

import com.cocos.lib.JsbBridgeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The start command (see README): plays a script file, one call a line ("Entry" or
 * "Entry ["arg", ...]"), against the game activity under Robolectric and prints each event that
 * goes back to the script. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptPlayer {

    @Test
    public void play() throws Exception {
        ScriptHost host = new ScriptHost();
        int printed = 0;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script", "examples/login.script")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            int space = line.indexOf(' ');
            String entry = space < 0 ? line : line.substring(0, space);
            String args = space < 0 ? "" : line.substring(space + 1).trim();
            System.out.println(">> " + line);
            // An entry no native listener knows is reported and skipped without waiting.
            if (!JsbBridgeWrapper.getInstance().dispatchEventToNative(entry, args)) {
                System.out.println("!! unknown entry, not sent: " + entry);
                continue;
            }
            // The wait per call is read from the wait property in milliseconds, 4000 by default.
            host.idle(Long.getLong("wait", 4000));
            List<JsbBridgeWrapper.ScriptEvent> events = host.events();
            // printed moves forward across lines, so each event is printed once, including events
            // that arrived during an earlier line's wait.
            for (; printed < events.size(); printed++) {
                System.out.println("<< " + events.get(printed));
            }
        }
        host.close();
    }
}
