package com.raltetra.client.timestop;

import com.raltetra.boundless.TimeStopGeometry;
import com.raltetra.network.TimeStopCuePacket;
import com.raltetra.network.TimeStopPacket;

import java.util.Collection;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** The time-stop fields the server last sent, for the level they belong to. */
public final class TimeStopClient {
    public static volatile Collection<TimeStopPacket.View> fields = List.of();
    private static ResourceLocation dimension;

    public static void setup() {
        TimeStopPacket.receiver = packet -> {
            dimension = packet.dimension();
            fields = List.copyOf(packet.fields());
        };
        TimeStopCuePacket.receiver = TimeStopCue::play;
    }

    /** The fields only apply in the level of the dimension they were sent for. */
    public static boolean valid(Level level) {
        return level != null && level.dimension().location().equals(dimension);
    }

    /**
     * The client's twin of TimeStopManager.frozen: inside one of the fields the server sent, and
     * not among that field's allies.
     */
    public static boolean frozen(Entity entity) {
        if (fields.isEmpty() || !valid(entity.level())) return false;
        for (TimeStopPacket.View field : fields) {
            if (TimeStopGeometry.overlaps(field.center(), field.radius(), entity.position(), 0)
                    && !field.allies().contains(entity.getUUID())) return true;
        }
        return false;
    }

    public static void clear() {
        fields = List.of();
        dimension = null;
        TimeStopCue.clear();
    }

    private TimeStopClient() {}
}
