package com.raltetra.common.weighted;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;

import net.minecraft.util.RandomSource;

/** Weighted random draws. */
public final class WeightedPicker {
    /**
     * Draws up to count distinct entries, each with probability proportional to its weight among
     * those not yet drawn, and returns them in draw order. Entries of weight 0 or less are never drawn.
     */
    public static <E> List<E> withoutReplacement(List<? extends E> entries, int count, ToIntFunction<? super E> weight,
            RandomSource random) {
        List<E> remaining = new ArrayList<>();
        for (E entry : entries) if (weight.applyAsInt(entry) > 0) remaining.add(entry);
        List<E> drawn = new ArrayList<>();
        while (drawn.size() < count && !remaining.isEmpty()) {
            long total = 0;
            for (E entry : remaining) total += weight.applyAsInt(entry);
            long roll = (long) (random.nextDouble() * total);
            for (int index = 0; index < remaining.size(); index++) {
                roll -= weight.applyAsInt(remaining.get(index));
                if (roll < 0 || index == remaining.size() - 1) {
                    drawn.add(remaining.remove(index));
                    break;
                }
            }
        }
        return drawn;
    }

    private WeightedPicker() {
    }
}
