/*
 * Spawns a short end-rod burst and a chime at a time-stop position from a packet, only when the
 * client's level is in the packet's dimension. The spawned particles are kept in a weak set so
 * exempt can single them out, and clear forgets them.
 */
package com.raltetra.client.timestop;

import com.raltetra.network.TimeStopCuePacket;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/** Client-side particle and sound cue for a time stop. */
public final class TimeStopCue
{
	// Weak references so particles dropped by the engine can still be collected.
	private static final Set<Particle> PARTICLES =
			Collections.newSetFromMap(new WeakHashMap<>());

	public static void play(TimeStopCuePacket packet)
	{
		var minecraft = Minecraft.getInstance();
		var level = minecraft.level;
		if (level == null || !level.dimension().location().equals(packet.dimension())) return;
		var center = packet.position();
		for (int i = 0; i < 24; i++)
		{
			// 24 evenly spaced points on a 0.8-block ring, each drifting outward along its own
			// radius.
			double angle = 2.0 * Math.PI * i / 24.0;
			double dx = Math.cos(angle), dz = Math.sin(angle);
			add(center.add(dx * 0.8, 0.0, dz * 0.8), dx * 0.025, 0.01, dz * 0.025);
		}
		for (int i = 0; i < 6; i++)
		{
			// Six points on a 0.3-block ring rising straight up, each faster than the last: 0.04
			// for i = 0 up to 0.06 for i = 5.
			double angle = 2.0 * Math.PI * i / 6.0;
			add(center.add(Math.cos(angle) * 0.3, 0.0, Math.sin(angle) * 0.3),
					0.0, 0.04 + i * 0.004, 0.0);
		}
		level.playLocalSound(center.x, center.y, center.z, SoundEvents.AMETHYST_BLOCK_CHIME,
				SoundSource.PLAYERS, 0.55F, 0.8F, false);
	}

	private static void add(Vec3 position, double dx, double dy, double dz)
	{
		var particle = Minecraft.getInstance().particleEngine.createParticle(
				ParticleTypes.END_ROD, position.x, position.y, position.z, dx, dy, dz);
		// createParticle can return null, so only particles that exist get the 12-tick lifetime
		// and are tracked.
		if (particle != null) { particle.setLifetime(12); PARTICLES.add(particle); }
	}

	public static boolean exempt(Particle particle) { return PARTICLES.contains(particle); }
	public static void clear() { PARTICLES.clear(); }
	private TimeStopCue() {}
}
