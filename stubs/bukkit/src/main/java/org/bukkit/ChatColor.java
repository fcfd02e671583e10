// Stand-in for Bukkit's ChatColor: each colour prints as its section-sign code.
package org.bukkit;

public enum ChatColor {
    AQUA('b'), DARK_PURPLE('5'), GOLD('6'), GRAY('7'), GREEN('a'), LIGHT_PURPLE('d'), RED('c'), WHITE('f'), YELLOW('e'),
    BOLD('l'), RESET('r');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "§" + code;
    }
}
