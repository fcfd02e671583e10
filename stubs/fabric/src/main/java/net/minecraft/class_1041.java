// Stand-in for Minecraft's Window (intermediary class_1041), at a fixed scaled size.
package net.minecraft;

public class class_1041 {
    public int method_4486() {
        return 400;
    }
}
