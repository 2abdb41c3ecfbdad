/*
 * Declares the tuning values for the visual deprivation screen effect: world darkening, peripheral
 * mask, clear central ellipse, distance veil, intensity pulsing and tick timings. `define`
 * registers each value on a NeoForge config builder with its key, a Chinese and English comment, a
 * default and a range (or a plain boolean). It then bundles the returned handles into this record.
 * Other code reads the current settings through these handles.
 */
package com.raltetra.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/// 视觉剥夺配置定义。
public record VisualDeprivationDefinition(ModConfigSpec.DoubleValue visualDarkening,
                                   ModConfigSpec.DoubleValue visualOpacity,
                                   ModConfigSpec.DoubleValue visualRadius,
                                   ModConfigSpec.DoubleValue visualSoftness,
                                   ModConfigSpec.DoubleValue visualDistanceStart,
                                   ModConfigSpec.DoubleValue visualDistanceEnd,
                                   ModConfigSpec.DoubleValue visualPulsePeriod,
                                   ModConfigSpec.DoubleValue visualPulseDepth,
                                   ModConfigSpec.BooleanValue visualDistanceEnabled,
                                   ModConfigSpec.BooleanValue visualPulseRadius,
                                   ModConfigSpec.IntValue visualRefreshTicks,
                                   ModConfigSpec.IntValue visualClearTicks) {
    /**
     * Must run while the builder is still being assembled, before the spec is built. Each call
     * registers the same twelve keys under `travail.visualDeprivation`, and the returned record
     * only holds handles, not values.
     */
    static VisualDeprivationDefinition define(ModConfigSpec.Builder builder) {
        // The range bounds of `defineInRange` are enforced by the spec when the file is loaded, so
        // readers of these handles can rely on 0.0–1.0 here without clamping again.
        var visualDarkening = builder
                .comment("世界画面的整体变暗比例；0表示不变暗，1表示全黑。",
                        "Overall world darkening fraction; 0 leaves the view unchanged, and 1 makes it completely black.")
                .defineInRange("travail.visualDeprivation.worldDarkening", 0.65, 0.0, 1.0);
        var visualOpacity = builder
                .comment("屏幕外围的遮蔽强度；0表示关闭外围遮蔽。",
                        "Strength of the peripheral screen mask; 0 disables it.")
                .defineInRange("travail.visualDeprivation.peripheralOpacity", 0.98, 0.0, 1.0);
        // The upper bound is 2.0 while 1.0 already reaches the screen edges, so values above 1
        // push the clear ellipse past the edges.
        var visualRadius = builder
                .comment("屏幕中央清晰区域的椭圆半径；1表示横向和纵向均延伸至屏幕边缘，不改变实际视野角度（FOV）。",
                        "Elliptical radius of the clear central area. 1 reaches the screen edges horizontally and vertically. Does not change the actual field of view (FOV).")
                .defineInRange("travail.visualDeprivation.clearRadius", 0.45, 0.0, 2.0);
        // The 0.01 lower bound keeps the transition width strictly positive; unlike the other
        // doubles, this one cannot be set to zero.
        var visualSoftness = builder
                .comment("外围遮蔽边缘的过渡宽度。",
                        "Transition width at the edge of the peripheral mask.")
                .defineInRange("travail.visualDeprivation.edgeSoftness", 0.45, 0.01, 2.0);
        // Start and end are range-checked separately, so the spec accepts a start above the end
        // (for example 10 and 5). Only the capping described in the comment text relates them.
        var visualDistanceStart = builder
                .comment("距离雾的起始距离，单位：方块；自动限制为不超过结束距离。",
                        "Distance at which the distance veil starts, in blocks, automatically capped at its end distance.")
                .defineInRange("travail.visualDeprivation.distanceVeilStart", 1.25, 0.0, 1024.0);
        var visualDistanceEnd = builder
                .comment("距离雾的结束距离，单位：方块；使用光影包时，显示效果可能不同。",
                        "Distance at which the distance veil ends, in blocks. Shader packs may change its appearance.")
                .defineInRange("travail.visualDeprivation.distanceVeilEnd", 5.0, 0.1, 4096.0);
        var visualPulsePeriod = builder
                .comment("视觉强度的波动周期，单位：秒。",
                        "Period of visual intensity fluctuations, in seconds.")
                .defineInRange("travail.visualDeprivation.pulsePeriodSeconds", 4.0, 0.1, 120.0);
        // The default of 0.0 leaves pulsing off, so the period setting has no visible effect until
        // the depth is raised.
        var visualPulseDepth = builder
                .comment("视觉强度的波动幅度；0表示不波动，0.2表示在80%至100%强度之间波动。",
                        "Amplitude of visual intensity fluctuations; 0 disables fluctuations, and 0.2 varies intensity between 80% and 100%.")
                .defineInRange("travail.visualDeprivation.pulseDepth", 0.0, 0.0, 1.0);
        var visualDistanceEnabled = builder
                .comment("启用距离雾；关闭后仍保留屏幕遮蔽。",
                        "Enable the distance veil. Disabling it preserves screen masking.")
                .define("travail.visualDeprivation.distanceVeilEnabled", true);
        var visualPulseRadius = builder
                .comment("视觉强度减弱时，同步扩大屏幕中央的清晰区域。",
                        "Expand the clear central area as visual intensity decreases.")
                .define("travail.visualDeprivation.pulseAffectsRadius", false);
        // At the standard 20 game ticks per second, the default of 5 ticks is 0.25 s and the upper
        // bound of 100 ticks is 5 s.
        var visualRefreshTicks = builder
                .comment("淡出期间再次触发时，恢复遮蔽强度所需的游戏刻数。",
                        "Game ticks needed to restore mask intensity when the effect is triggered again during fade-out.")
                .defineInRange("travail.visualDeprivation.refreshBlendTicks", 5, 0, 100);
        // The default of 4 ticks is 0.2 s at 20 ticks per second; 0 allows the mask to vanish at
        // once.
        var visualClearTicks = builder
                .comment("通过饮用牛奶等方式主动解除视觉剥夺后，遮蔽画面逐渐消退所需的时间，单位：游戏刻。视觉剥夺状态本身会立即解除。",
                                "Time for the visual mask to fade after Visual Deprivation is actively removed, for example by drinking milk, in game ticks. The status effect itself is removed immediately.")
                .defineInRange("travail.visualDeprivation.clearFadeOutTicks", 4, 0, 100);
        // Arguments must follow the record's component order. Eight of them share the type
        // `DoubleValue`, so swapping two would still compile and silently mislabel settings.
        return new VisualDeprivationDefinition(visualDarkening, visualOpacity, visualRadius,
                visualSoftness, visualDistanceStart, visualDistanceEnd, visualPulsePeriod,
                visualPulseDepth, visualDistanceEnabled, visualPulseRadius, visualRefreshTicks,
                visualClearTicks);
    }
}
