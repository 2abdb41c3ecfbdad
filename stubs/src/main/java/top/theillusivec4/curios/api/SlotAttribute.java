// Stand-in for the Curios API's SlotAttribute: only what this mod calls.
package top.theillusivec4.curios.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;

/** The pseudo-attribute whose modifiers change the size of one slot type instead of an entity attribute. */
public class SlotAttribute extends Attribute {
    private static final Map<String, Holder<Attribute>> SLOT_ATTRIBUTES = new ConcurrentHashMap<>();
    private final String identifier;

    private SlotAttribute(String identifier) {
        super("curios.slot." + identifier, 0);
        this.identifier = identifier;
    }

    /** One holder per slot type, so modifier maps keyed by it compare equal. */
    public static Holder<Attribute> getOrCreate(String identifier) {
        return SLOT_ATTRIBUTES.computeIfAbsent(identifier, id -> Holder.direct(new SlotAttribute(id)));
    }

    public String getIdentifier() { return identifier; }
}
