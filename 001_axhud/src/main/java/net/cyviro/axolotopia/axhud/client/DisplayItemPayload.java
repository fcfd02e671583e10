/*
 * Server-to-client packet carrying an item id string and a display label, registered under the
 * axhud:display_item type. The codec writes itemId and then displayName, and reads them back in
 * the same order into the constructor.
 */
package net.cyviro.axolotopia.axhud.client;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

// Payload record for display item packet
public record DisplayItemPayload(String itemId, String displayName) implements class_8710 {
    public static final class_8710.class_9154<DisplayItemPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("axhud", "display_item"));
    public static final class_9139<class_9129, DisplayItemPayload> CODEC = class_9139.method_56435(
            class_9135.field_48554, DisplayItemPayload::itemId,
            class_9135.field_48554, DisplayItemPayload::displayName,
            DisplayItemPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
