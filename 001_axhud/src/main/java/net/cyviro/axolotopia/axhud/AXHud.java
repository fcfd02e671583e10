/*
 * Common initializer that does nothing, because every registration happens in the client
 * initializer.
 */
package net.cyviro.axolotopia.axhud;

import net.fabricmc.api.ModInitializer;

public class AXHud implements ModInitializer {
    @Override
    public void onInitialize() {
        // Networking registration happens client-side
    }
}
