// Stand-in for Minecraft's DrawContext (intermediary class_332): prints each draw call.
package net.minecraft;

import java.io.PrintStream;

public class class_332 {
    private final PrintStream out;

    public class_332(PrintStream out) {
        this.out = out;
    }

    public void method_51427(class_1799 stack, int x, int y) {
        // An empty stack throws here; Minecraft draws nothing for it.
        out.println("draw item " + stack.item.id + " at " + x + "," + y);
    }

    public int method_25303(class_327 renderer, String text, int x, int y, int color) {
        out.println("draw text \"" + text + "\" at " + x + "," + y + " colour " + color);
        return x + renderer.method_1727(text);
    }
}
