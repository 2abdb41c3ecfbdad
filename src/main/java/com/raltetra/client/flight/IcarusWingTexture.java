/*
 * Resolves, on first use, the texture location and a 20-by-10 opacity mask for the Icarus wing. It
 * tries the resource-pack texture first, then the copy bundled in the mod jar registered as a
 * dynamic texture, and last the missing-texture sprite with a fully opaque mask. Results are
 * cached in static fields: texture() and outline() both call load(), which returns at once while a
 * mask is cached. A client reload listener releases any dynamic texture, resets the cache and
 * bumps a generation counter, so callers holding an older value can tell that both results may
 * have changed.
 */
package com.raltetra.client.flight;

import com.mojang.blaze3d.platform.NativeImage;
import com.raltetra.RalteTra;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;

@EventBusSubscriber(
    modid = "the_long_travail",
    bus = EventBusSubscriber.Bus.MOD,
    value = Dist.CLIENT)
public final class IcarusWingTexture {
  /**
   * Read first by load, and restored as the texture whenever a reload resets the cache.
   */
  private static final ResourceLocation ORIGINAL =
      ResourceLocation.fromNamespaceAndPath("the_long_travail", "textures/entity/icarus_elytra.png");
  /**
   * Incremented on each resource reload; a caller compares it with a stored value to know when to
   * fetch texture and outline again.
   */
  private static long generation;
  private static ResourceLocation texture = ORIGINAL;
  /**
   * Null means not loaded; load treats a non-null mask as its done flag.
   */
  private static boolean[][] outline;
  /**
   * Set only while the bundled fallback is registered, so the reload listener knows what to
   * release.
   */
  private static ResourceLocation dynamic;

  public static long generation() { return generation; }

  public static ResourceLocation texture() { load(); return texture; }

  public static boolean[][] outline() { load(); return outline; }

  @SubscribeEvent
  public static void register(RegisterClientReloadListenersEvent event) {
    // Releasing the dynamic texture before dropping the reference keeps it from staying
    // registered, and nulling outline makes the next texture() or outline() call load again from
    // the new resources.
    event.registerReloadListener((ResourceManagerReloadListener) resources -> {
      if (dynamic != null) Minecraft.getInstance().getTextureManager().release(dynamic);
      dynamic = null;
      outline = null;
      texture = ORIGINAL;
      generation++;
    });
  }

  // Reads the opaque pixels of the 10x20 wing area starting at (36, 2).
  public static boolean[][] readOutline(NativeImage image) throws IOException {
    // The size and format check keeps the fixed offsets below inside the image, so every read
    // lands on a real pixel.
    if (image.getWidth() != 64 || image.getHeight() != 32 || image.format() != NativeImage.Format.RGBA) {
      throw new IOException("Expected a 64x32 RGBA Icarus texture");
    }
    boolean[][] result = new boolean[20][10];
    // Rows come first: pixel (36, 2) fills result[0][0] and (45, 21) fills result[19][9]; a pixel
    // counts as opaque when its top byte, shifted down by 24 without sign, is nonzero.
    for (int y = 0; y < 20; y++) for (int x = 0; x < 10; x++) result[y][x] = image.getPixelRGBA(36 + x, 2 + y) >>> 24 != 0;
    return result;
  }

  private static void load() {
    if (outline != null) return;
    // Both stream and image are closed on this path because only the mask is kept; texture stays
    // at ORIGINAL.
    try (InputStream stream = Minecraft.getInstance().getResourceManager().getResourceOrThrow(ORIGINAL).open();
         NativeImage image = NativeImage.read(stream)) {
      outline = readOutline(image);
      return;
    } catch (IOException | RuntimeException e) {
      RalteTra.LOGGER.warn("Cannot read Icarus resource-pack texture; using bundled fallback", e);
    }
    try (InputStream stream = IcarusWingTexture.class.getResourceAsStream(
        "/assets/the_long_travail/textures/entity/icarus_elytra.png")) {
      if (stream == null) throw new IOException("Bundled Icarus texture missing");
      // The image is left out of try-with-resources because DynamicTexture takes it over on
      // success; it is closed by hand only when reading or registering fails.
      NativeImage image = NativeImage.read(stream);
      try {
        boolean[][] fallbackOutline = readOutline(image);
        dynamic = Minecraft.getInstance().getTextureManager().register("icarus_fallback", new DynamicTexture(image));
        // outline and texture are set only after registration succeeds, so a failure leaves both
        // unchanged for the last fallback.
        outline = fallbackOutline;
        texture = dynamic;
      } catch (IOException | RuntimeException e) {
        image.close();
        throw e;
      }
    } catch (IOException | RuntimeException fatal) {
      RalteTra.LOGGER.warn("Cannot load bundled Icarus texture; using missing-texture fallback", fatal);
      texture = MissingTextureAtlasSprite.getLocation();
      // An all-true mask keeps outline non-null, so load does not retry until the next reload.
      outline = new boolean[20][10];
      for (boolean[] row : outline) Arrays.fill(row, true);
    }
  }

  private IcarusWingTexture() {}
}
