// Stand-in for Minecraft's EntityRenderDispatcher: only what this mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

/** Draws each entity for the level renderer with its type's renderer; the stand-in also records where it was asked to draw. */
public class EntityRenderDispatcher {
    /** One drawing: the position and yaw drawn at, and the partial tick the entity's animation used. */
    public record Drawn(double x, double y, double z, float yaw, float partialTick) {}

    private final Map<Entity, Drawn> drawn = new WeakHashMap<>();
    private final EntityRendererProvider.Context context = new EntityRendererProvider.Context();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final Map<PlayerSkin.Model, EntityRenderer<? extends Player>> playerRenderers = new EnumMap<>(PlayerSkin.Model.class);

    @SuppressWarnings("unchecked")
    public <E extends Entity> void render(E entity, double x, double y, double z, float rotationYaw, float partialTick,
                                          PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        drawn.put(entity, new Drawn(x, y, z, rotationYaw, partialTick));
        // The stand-in has no skins: every player is drawn with the wide arm model.
        var renderer = (EntityRenderer<E>) (entity instanceof AbstractClientPlayer ? playerRenderers.get(PlayerSkin.Model.WIDE) : renderers.get(entity.getType()));
        if (renderer != null) renderer.render(entity, rotationYaw, partialTick, poseStack, buffer, packedLight);
    }

    /** The entity's latest drawing, or null if it was never drawn. */
    public Drawn drawn(Entity entity) { return drawn.get(entity); }

    // Host side (not in the game): the renderers made on loading, for NeoForge's AddLayers event.

    /** The registered providers' renderers, then the two player renderers, as the game makes them on loading. */
    public void createRenderers(Map<EntityType<?>, EntityRendererProvider<?>> providers) {
        providers.forEach((type, provider) -> renderers.put(type, provider.create(context)));
        playerRenderers.put(PlayerSkin.Model.WIDE, new PlayerRenderer(context, false));
        playerRenderers.put(PlayerSkin.Model.SLIM, new PlayerRenderer(context, true));
    }

    public Map<PlayerSkin.Model, EntityRenderer<? extends Player>> playerRenderers() { return playerRenderers; }

    public EntityRendererProvider.Context context() { return context; }
}
