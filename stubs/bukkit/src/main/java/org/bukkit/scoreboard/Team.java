// Stand-in for Bukkit's scoreboard Team: its entries and options.
package org.bukkit.scoreboard;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Team {
    private final Set<String> entries = new LinkedHashSet<>();
    private final Map<Option, OptionStatus> options = new EnumMap<>(Option.class);

    public void setOption(Option option, OptionStatus status) {
        options.put(option, status);
    }

    /**
     * An entry added here also stays in any other team, while Bukkit takes an entry out of its old
     * team when it joins a new one.
     */
    public void addEntry(String entry) {
        entries.add(entry);
    }

    public boolean removeEntry(String entry) {
        return entries.remove(entry);
    }

    public enum Option {
        COLLISION_RULE
    }

    public enum OptionStatus {
        ALWAYS, NEVER
    }
}
