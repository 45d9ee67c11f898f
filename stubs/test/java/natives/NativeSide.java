/*
 * Stand-in for the game's native library (not in this project): what the Robolectric shadows in
 * this package answer and record. A native that returns data returns what the run set here; a
 * callback is recorded as "name(arguments)" in calls.
 */
package natives;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NativeSide {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    public static String[] skuIds = new String[0];
    public static int[] errorStatuses = new int[0];
    public static Map<String, Integer> paymentStatuses = new HashMap<>();
    public static String advertising = "";
    public static String userId = "";

    private NativeSide() {
    }

    public static void record(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            call.append(i == 0 ? "" : ",").append(args[i]);
        }
        calls.add(call.append(')').toString());
        System.out.println("native " + calls.get(calls.size() - 1));
    }

    /** The recorded calls, in order, whose name is one of names. */
    public static List<String> callsOf(String... names) {
        List<String> found = new ArrayList<>();
        synchronized (calls) {
            for (String call : calls) {
                if (Arrays.asList(names).contains(call.substring(0, call.indexOf('(')))) {
                    found.add(call);
                }
            }
        }
        return found;
    }

    public static void reset() {
        calls.clear();
        skuIds = new String[0];
        errorStatuses = new int[0];
        paymentStatuses = new HashMap<>();
        advertising = "";
        userId = "";
    }
}
