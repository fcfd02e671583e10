/*
 * Tests drive one static StandInClient, loaded once from this class's loader, by feeding it text
 * lines and comparing what it prints. The lines are commands, or the client actions "join",
 * "leave", "render" and "packet". The client and its buffer are shared, so HUD state carries from
 * one test to the next. resetDisplay therefore rejoins and clears before each test, because a test
 * may end after "leave" or with an item still shown.
 */
package net.cyviro.axolotopia.axhud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.cyviro.axolotopia.axhud.client.HudRenderer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.fabric.StandInClient;

/** Runs the mod as the stand-in client loads it from fabric.mod.json, one client for the whole class. */
class AXHudTest {
    private static final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private static final StandInClient client = new StandInClient(new PrintStream(output, true));

    @BeforeAll
    static void start() throws Exception {
        client.load(AXHudTest.class.getClassLoader());
    }

    @BeforeEach
    void resetDisplay() {
        type("join", "/axhud clear");
    }

    private static String type(String... lines) {
        // Resetting first makes the returned text hold only what these lines printed, not earlier
        // batches or the join message.
        output.reset();
        for (String line : lines) {
            client.run(line);
        }
        return output.toString();
    }

    @Test
    void startRegistersPayloadRendererReceiverAndCommand() {
        class_2960 id = class_2960.method_60655("axhud", "display_item");
        // get(0) assumes the HudRenderer is the first HUD listener registered.
        assertInstanceOf(HudRenderer.class, HudRenderCallback.EVENT.listeners().get(0));
        assertNotNull(PayloadTypeRegistry.playS2C().codec(id));
        assertNotNull(ClientPlayNetworking.receiver(id));
        assertEquals("HUD cleared\n", type("/axhud clear"));
    }

    @Test
    void testCommandShowsItemsByNameAndRejectsUnknownOnes() {
        assertEquals("Displaying item with text: Stone\n", type("/axhud test stone"));
        assertEquals("Displaying item with text: Diamond\n", type("/axhud test \"minecraft:diamond\""));
        // The failed lookup leaves the Diamond from the previous command in place, so render still
        // draws it: "Diamond" is 7 × 6 = 42 pixels wide, x = (400 − 62) / 2 = 169, and the text
        // starts 20 further at 189.
        assertEquals("Error: Invalid item: nosuchitem\n"
                + "draw item minecraft:diamond at 169,10\ndraw text \"Diamond\" at 189,14 colour -1\n",
                type("/axhud test nosuchitem", "render"));
    }

    @Test
    void clearHidesTheItem() {
        // split drops the first printed line, the Displaying message, so the clear message must be
        // all that remains and render must print nothing.
        assertEquals("HUD cleared\n", type("/axhud test diamond_sword", "/axhud clear", "render").split("\n", 2)[1]);
    }

    @Test
    void packetShowsItemWithItsLabelAndUnknownItemsChangeNothing() {
        String shown = "draw item minecraft:apple at 175,10\ndraw text \"Lunch\" at 195,14 colour -1\n";
        assertEquals(shown, type("packet axhud:display_item minecraft:apple \"Lunch\"", "render"));
        // The unknown item is ignored and the apple with "Lunch" stays, so render prints the same
        // lines as before.
        assertEquals(shown, type("packet axhud:display_item minecraft:nothing \"Dinner\"", "render"));
    }

    @Test
    void renderCentresIconAndLabelOnlyWhileAPlayerIsInTheWorld() {
        type("/axhud test diamond_sword");
        // "Diamond Sword" is 13 characters of 6 pixels: x = (400 - (20 + 78)) / 2 = 151.
        assertEquals("draw item minecraft:diamond_sword at 151,10\ndraw text \"Diamond Sword\" at 171,14 colour -1\n",
                type("render"));
        assertEquals("", type("leave", "render"));
    }
}
