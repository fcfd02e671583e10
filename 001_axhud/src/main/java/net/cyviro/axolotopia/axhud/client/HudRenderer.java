/*
 * On each HUD render, draws the stored item with its label to the right, centred horizontally near
 * the top of the screen, using the state kept in AXHudClient. Nothing is drawn when there is no
 * player or when either value is empty.
 */
package net.cyviro.axolotopia.axhud.client;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

public class HudRenderer implements HudRenderCallback {
	@Override
	public void onHudRender(class_332 drawContext, class_9779 tickCounter) {
		class_310 client = class_310.method_1551();
		if(client.field_1724 == null) return;

		class_1799 item = AXHudClient.getDisplayedItem();
		String name = AXHudClient.getDisplayedName();

		if (item.method_7960() || name.isEmpty()) return;

		int screenWidth = client.method_22683().method_4486();
		int textWidth = client.field_1772.method_1727(name);
		int totalWidth = 20 + textWidth; // item + gap
		// For example, a width of 400 with text 60 wide gives a total of 80, so x = 160.
		int x = (screenWidth - totalWidth) / 2;
		int y = 10;

		drawContext.method_51427(item, x, y);
		drawContext.method_25303(client.field_1772, name, x + 20, y + 4, -1);
	}
}
