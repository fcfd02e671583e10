// Stand-in for Minecraft's Item (intermediary class_1792).
package net.minecraft;

public class class_1792 {
    public final class_2960 id;

    public class_1792(class_2960 id) {
        this.id = id;
    }

    /** The name the game shows, built from the id's path: diamond_sword is "Diamond Sword". */
    public class_2561 method_63680() {
        StringBuilder name = new StringBuilder();
        for (String word : id.path().split("_")) {
            name.append(name.isEmpty() ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return class_2561.method_43470(name.toString());
    }
}
