package uk.co.mivotor.utils.app;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.mivotor.utils.utils.ListUtils;

public class AppUtils {

    private AppUtils() {
    }

    /**
     * Drops every argument that starts with "-psn", such as a process serial number; other
     * arguments keep their order, and an empty array gives an empty array.
     */
    public static String[] removePsnArg(String[] strArgs) {
        // copy into a resizable list so matching entries can be removed
        List<String> listArgs = new ArrayList<>(Arrays.asList(strArgs));
        listArgs.removeIf(s -> s.matches("-psn.*"));
        return ListUtils.toArray(listArgs, String.class);
    }
}
