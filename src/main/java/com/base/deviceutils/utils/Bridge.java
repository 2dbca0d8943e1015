/*
 * Runs a command through Runtime.exec and gives back its standard output decoded as UTF-8; any
 * exception yields an empty string instead.
 */
package com.base.deviceutils.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class Bridge {

    /**
     * Runs a command and returns what it printed; "" when it cannot run.
     */
    public static String execByRuntime(String cmd) {
        try {
            // exec(String) splits the command at whitespace with no shell, so pipes and quotes are
            // passed on as literal arguments.
            Process process = Runtime.getRuntime().exec(cmd);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            // Output is drained before waiting, and the exit status is ignored.
            process.waitFor();
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
