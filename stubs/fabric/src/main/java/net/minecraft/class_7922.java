// Stand-in for Minecraft's DefaultedRegistry (intermediary class_7922), here holding items.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_7922 {
    private final Map<class_2960, class_1792> entries = new HashMap<>();

    class_7922(String... paths) {
        for (String path : paths) {
            class_2960 id = class_2960.method_60655("minecraft", path);
            entries.put(id, new class_1792(id));
        }
    }

    public boolean method_10250(class_2960 id) {
        return entries.containsKey(id);
    }

    public class_1792 method_63535(class_2960 id) {
        // Unknown ids give null, not the registry's default as in Minecraft.
        return entries.get(id);
    }
}
