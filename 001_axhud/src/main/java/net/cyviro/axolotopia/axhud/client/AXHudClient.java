/*
 * Holds one item and one label as static state that the HUD renderer reads every frame, and sets
 * up the ways that state changes. A server packet, or the client command "axhud test <item>",
 * replaces both values when the item id is found in the registry. "axhud clear" resets them to the
 * empty item and an empty string. The payload type is registered before a receiver is bound to it.
 */
package net.cyviro.axolotopia.axhud.client;

import com.mojang.brigadier.arguments.StringArgumentType;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class AXHudClient implements ClientModInitializer {

    public static final class_2960 DISPLAY_ITEM_PACKET_ID = class_2960.method_60655("axhud", "display_item");

    /**
     * The empty item and the empty name together mean nothing is shown; the renderer skips drawing
     * if either one is empty, so both should be set together.
     */
    private static class_1799 displayedItem = class_1799.field_8037;
    private static String displayedName = "";

    @Override
    public void onInitializeClient() {
        // Register payload type on the client
        PayloadTypeRegistry.playS2C().register(DisplayItemPayload.ID, DisplayItemPayload.CODEC);

        HudRenderCallback.EVENT.register(new HudRenderer());

        // Receive packet from server
        ClientPlayNetworking.registerGlobalReceiver(DisplayItemPayload.ID, (payload, context) -> {
            // Defers the update onto the client thread with execute, so the static fields the
            // renderer reads are not written from the network thread.
            context.client().execute(() -> {
                class_2960 id = class_2960.method_60654(payload.itemId());
                // An id not found in the registry is ignored, which leaves whatever was displayed
                // before unchanged.
                if (class_7923.field_41178.method_10250(id)) {
                    displayedItem = new class_1799(class_7923.field_41178.method_63535(id));
                    displayedName = payload.displayName();
                }
            });
        });

        // Client command registration
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
                dispatcher.register(ClientCommandManager.literal("axhud")
                        .then(ClientCommandManager.literal("test")
                                .then(ClientCommandManager.argument("item", StringArgumentType.string())
                                        .executes(context -> {
                                            String itemId = StringArgumentType.getString(context, "item");
                                            // A bare name gets the minecraft namespace, so
                                            // "diamond" becomes minecraft:diamond, while "mod:gem"
                                            // is parsed as written.
                                            class_2960 id = itemId.contains(":") 
                                                ? class_2960.method_60654(itemId) 
                                                : class_2960.method_60655("minecraft", itemId);
                                            if (class_7923.field_41178.method_10250(id)) {
                                                displayedItem = new class_1799(class_7923.field_41178.method_63535(id));
                                                // Unlike the packet path, which uses a string
                                                // supplied by the server, the label here is the
                                                // item's own name text.
                                                displayedName = class_7923.field_41178.method_63535(id).method_63680().getString();
                                                context.getSource().sendFeedback(class_2561.method_43470("§aDisplaying item with text: §f" + displayedName));
                                            } else {
                                                context.getSource().sendError(class_2561.method_43470("§cInvalid item: " + itemId));
                                            }
                                            // Returns 1 on both branches; an invalid id is
                                            // reported only through sendError, not through the
                                            // return value.
                                            return 1;
                                        })))
                        .then(ClientCommandManager.literal("clear")
                                .executes(context -> {
                                    clearDisplay();
                                    context.getSource().sendFeedback(class_2561.method_43470("§aHUD cleared"));
                                    return 1;
                                }))
        ));
    }

    public static class_1799 getDisplayedItem() {
        return displayedItem;
    }

    public static String getDisplayedName() {
        return displayedName;
    }

    /**
     * Restores the same empty pair that the fields start with, so the renderer draws nothing.
     */
    public static void clearDisplay() {
        displayedItem = class_1799.field_8037;
        displayedName = "";
    }
}
