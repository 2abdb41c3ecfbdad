package com.raltetra.client.catalog;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.raltetra.client.ThemeTooltips;
import com.raltetra.config.ItemRegistrationConfig;
import com.raltetra.registry.ModRegistry;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

import org.lwjgl.glfw.GLFW;

/** Runs the diary as a scaled overlay on top of its owning screen. */
@EventBusSubscriber(modid = "the_long_travail", value = Dist.CLIENT)
public final class CatalogSession {
	/** Shortcut for opening the diary from an inventory. */
	public static final KeyMapping OPEN = new KeyMapping("key.the_long_travail.open_catalog",
			KeyConflictContext.GUI, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_LEFT_ALT,
			"key.categories.the_long_travail");

	private static CatalogSession active;
	private static final Set<Integer> consumedKeys = new HashSet<>();
	private static final Set<Integer> consumedButtons = new HashSet<>();

	private final Screen owner;
	private CatalogScreen parent;
	private Screen page;
	private float scale = 1f;

	private CatalogSession(Screen owner) { this.owner = owner; }

	/** Returns the active embedded session. */
	public static CatalogSession active() { return active; }
	/** Returns the currently displayed catalog or detail page. */
	public Screen page() { return page; }
	/** Returns the diary index screen. */
	public CatalogScreen parent() { return parent; }

	/** Starts at the diary index. */
	public static CatalogSession open(Screen owner) {
		active = new CatalogSession(owner);
		active.back();
		return active;
	}

	/** Links a catalog item directly to its detail page, or to the index for a disabled theme. */
	public static CatalogSession openDetail(Screen owner, CatalogEntries.Entry entry, ItemStack actual) {
		if (entry.category() == CatalogEntries.Category.THEME && !ItemRegistrationConfig.enabled(entry.id()))
			return open(owner);
		active = new CatalogSession(owner);
		active.detail(entry, actual);
		return active;
	}

	private void show(Screen screen) {
		page = screen;
		Minecraft mc = Minecraft.getInstance();
		layout(mc);
	}

	private void layout(Minecraft mc) {
		int w = mc.getWindow().getGuiScaledWidth(), h = mc.getWindow().getGuiScaledHeight();
		float previous = scale;
		scale = fitScale(w, h);
		// The page is laid out at the window size divided by scale, about 842x473 in that example,
		// so it fills the window once scaled back down.
		int lw = (int) (w / scale), lh = (int) (h / scale);
		// Re-init only when the size or scale changes; layout runs every frame and must not reset
		// page state.
		if (page.width != lw || page.height != lh || previous != scale) page.init(mc, lw, lh);
	}

	/** The page scale for a GUI size; DiarySession scales its preface the same way. */
	public static float fitScale(int guiWidth, int guiHeight) {
		// Fit a 524x360 design plus a 12-pixel margin, capped at 0.1..1.25, then shrink to 80%.
		// For a 427x240 GUI: min(415/524, 228/360) = 0.633, so scale = 0.507.
		return 0.8f * Math.max(.1f, Math.min(1.25f, Math.min((guiWidth - 12f) / 524f,
				(guiHeight - 12f) / 360f)));
	}

	float bodyTextScale() {
		Window window = Minecraft.getInstance().getWindow();
		// This is the size body text would have without the session scale. At 427x240 it is min(1,
		// 1.017, 0.923) = 0.923, and dividing by 0.507 gives about 1.82.
		float originalScale = Math.min(1f, Math.min(window.getGuiScaledWidth() / 420f,
				window.getGuiScaledHeight() / 260f));
		return originalScale / scale;
	}

	void scissor(GuiGraphics g, int x1, int y1, int x2, int y2) {
		// Converts page coordinates by the session scale. The far edges round up so partly covered
		// pixels stay inside the clip.
		g.enableScissor((int) (x1 * scale), (int) (y1 * scale), (int) Math.ceil(x2 * scale),
				(int) Math.ceil(y2 * scale));
	}

	/** Opens the selected item in the embedded diary. */
	public void detail(CatalogEntries.Entry entry, ItemStack stack) {
		if (entry.category() == CatalogEntries.Category.THEME && !ItemRegistrationConfig.enabled(entry.id())) {
			back();
			return;
		}
		if (parent != null) parent.collapseSearch();
		ItemStack display = entry.stack();
		show(new CatalogDetailScreen(this, display, CatalogEntries.details(entry, display)));
	}

	/** Returns to the root diary screen. */
	public void back() {
		// The index is created once per session and reused, keeping its state between detail
		// pages.
		if (parent == null) parent = new CatalogScreen(this);
		parent.collapseSearch();
		show(parent);
	}

	/** Ends the active session. */
	public void close() { if (active == this) active = null; }

	/** Registers the catalog keybind. */
	@EventBusSubscriber(modid = "the_long_travail", value = Dist.CLIENT,
			bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		/** Adds the diary keybind to the control settings. */
		@SubscribeEvent
		public static void keys(RegisterKeyMappingsEvent event) { event.register(OPEN); }
	}

	/** Adds the catalog prompt to diary tooltips, after the open-diary line when present. */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void tooltip(ItemTooltipEvent event) {
		boolean diary = event.getItemStack().is(ModRegistry.LONG_TRAVAIL.get());
		if (!diary) return;
		Component prompt = Component
				.translatable("tooltip.the_long_travail.open_catalog",
						ThemeTooltips.keyName(OPEN).copy().withStyle(s -> s.withColor(0x55D6B0)))
				.withStyle(s -> s.withColor(0xB88750));
		List<Component> lines = event.getToolTip();
		// With no open-diary line the prompt is appended at the end. LOWEST priority lets other
		// handlers add that line first.
		int at = lines.size();
		for (int i = 0; i < lines.size(); i++)
			if (lines.get(i).getContents() instanceof TranslatableContents t
					&& t.getKey().startsWith("tooltip.the_long_travail.open_diary")) {
				at = i + 1;
				break;
			}
		lines.add(at, prompt);
	}

	/** Suppresses the owning screen while the diary page is active; ends the session on any other screen. */
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void renderPre(ScreenEvent.Render.Pre event) {
		if (active == null) return;
		// Any other screen rendering means the owner was replaced, so the session ends; otherwise
		// the owner is hidden and the page is drawn in renderPost.
		if (active.owner != event.getScreen()) active.close();
		else event.setCanceled(true);
	}

	/** Renders the page as an overlay on the owning screen. */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void renderPost(ScreenEvent.Render.Post event) {
		if (active == null || active.owner != event.getScreen()) return;
		CatalogSession s = active;
		Minecraft mc = Minecraft.getInstance();
		s.layout(mc);
		GuiGraphics g = event.getGuiGraphics();
		// Mouse positions are divided by scale to match the page's larger logical size.
		drawScaled(g, s.scale, () -> s.page.render(g, (int) (event.getMouseX() / s.scale),
				(int) (event.getMouseY() / s.scale), event.getPartialTick()));
	}

	/** Draws over the owner at a scale; DiarySession draws its preface through it too. */
	public static void drawScaled(GuiGraphics g, float scale, Runnable draw) {
		g.pose().pushPose();
		// Moves the page forward in depth before scaling. The finally block keeps the pose stack
		// balanced if the page throws.
		g.pose().translate(0f, 0f, 600f);
		g.pose().scale(scale, scale, 1f);
		try {
			draw.run();
		} finally {
			g.pose().popPose();
		}
	}

	/** Sends keys to the page (Escape only on its first press) and keeps consumed keys blocked afterwards. */
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void key(ScreenEvent.KeyPressed.Pre event) {
		if (active != null) {
			event.setCanceled(true);
			// add() is false while the key is still held from an earlier press. The key stays
			// recorded so its repeats and release are blocked even after the session ends.
			boolean firstPress = consumedKeys.add(event.getKeyCode());
			// A held Escape reaches the page only once, so key repeat cannot close more than one
			// level.
			if (event.getKeyCode() != GLFW.GLFW_KEY_ESCAPE || firstPress)
				active.page.keyPressed(event.getKeyCode(), event.getScanCode(), event.getModifiers());
			return;
		}
		// A key pressed during the session and still held is kept from the owning screen.
		if (consumedKeys.contains(event.getKeyCode())) {
			event.setCanceled(true);
			return;
		}
	}

	/** Stops the owning screen from receiving a key release after the page closes. */
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void release(ScreenEvent.KeyReleased.Pre event) {
		// remove() clears the key even when no session is active, so a release after the page
		// closes is swallowed once.
		if (consumedKeys.remove(event.getKeyCode()) || active != null) event.setCanceled(true);
	}

	/** Routes typed characters to the diary page. */
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void character(ScreenEvent.CharacterTyped.Pre event) {
		if (active != null) {
			event.setCanceled(true);
			active.page.charTyped(event.getCodePoint(), event.getModifiers());
		}
	}

	/** Sends every click to the page while a session is active. */
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void click(ScreenEvent.MouseButtonPressed.Pre event) {
		if (active != null) {
			event.setCanceled(true);
			consumedButtons.add(event.getButton());
			active.page.mouseClicked(event.getMouseX() / active.scale, event.getMouseY() / active.scale,
					event.getButton());
		}
	}

	/** Finishes every click the embedded diary owns. */
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void releaseMouse(ScreenEvent.MouseButtonReleased.Pre event) {
		if (active != null) {
			event.setCanceled(true);
			active.page.mouseReleased(event.getMouseX() / active.scale, event.getMouseY() / active.scale,
					event.getButton());
		}
		// Also cancels the release of a button pressed during a session that has since ended.
		if (consumedButtons.remove(event.getButton())) event.setCanceled(true);
	}

	/** Sends drags to the page in its scaled coordinates. */
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void drag(ScreenEvent.MouseDragged.Pre event) {
		if (active != null) {
			event.setCanceled(true);
			active.page.mouseDragged(event.getMouseX() / active.scale, event.getMouseY() / active.scale,
					event.getMouseButton(), event.getDragX() / active.scale, event.getDragY() / active.scale);
		}
	}

	/** Sends scrolling to the page in its scaled coordinates. */
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void wheel(ScreenEvent.MouseScrolled.Pre event) {
		if (active != null) {
			event.setCanceled(true);
			active.page.mouseScrolled(event.getMouseX() / active.scale, event.getMouseY() / active.scale,
					event.getScrollDeltaX(), event.getScrollDeltaY());
		}
	}

	/** Clears the session with its owning screen. */
	@SubscribeEvent
	public static void closed(ScreenEvent.Closing event) {
		if (active != null && active.owner == event.getScreen()) active.close();
		// Any screen closing forgets held input, even one that owned no session.
		consumedKeys.clear();
		consumedButtons.clear();
	}

	/** Ticks the page; ends the session when its owner is gone and forgets consumed input when the window loses focus. */
	@SubscribeEvent
	public static void tick(ClientTickEvent.Post event) {
		if (active != null) {
			Minecraft mc = Minecraft.getInstance();
			if (mc.player == null || mc.screen != active.owner) {
				active.close();
				return;
			}
			if (!mc.isWindowActive()) {
				// Releases can be missed while unfocused, so held input is forgotten rather than
				// left blocking keys.
				consumedKeys.clear();
				consumedButtons.clear();
			}
			active.page.tick();
		}
	}
}
