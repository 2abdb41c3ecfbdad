/*
 * Declares four reward-delivery settings on a NeoForge config builder and bundles the returned
 * value handles in one record. Three are integers made through TravailDefinitionSupport.integer
 * and one is an enum defined directly on the builder. Every key sits under the "rewardDelivery."
 * prefix.
 */
package com.raltetra.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Reward delivery and pending-reward backlog limits. */
record RewardDeliveryDefinition(
        ModConfigSpec.IntValue rewardEntitiesPerTick,
        ModConfigSpec.IntValue rewardQueueCapacity,
        ModConfigSpec.EnumValue<TravailConfig.RewardOverflow> rewardOverflow,
        ModConfigSpec.IntValue rewardLimit) {
    /**
     * Defines each setting in turn on the shared builder b and returns the record wrapping the
     * four handles.
     */
    static RewardDeliveryDefinition define(ModConfigSpec.Builder b) {
        // The key ends in rewardMaxItemEntitiesPerTick, not the field's name, so config files use
        // that spelling.
        var rewardEntitiesPerTick = TravailDefinitionSupport.integer(b, "rewardDelivery.rewardMaxItemEntitiesPerTick", 32, 1, 1024,
                "\u5168\u670d\u6bcf\u6e38\u620f\u523b\u6700\u591a\u751f\u6210\u7684\u989d\u5916\u5956\u52b1\u7269\u54c1\u5b9e\u4f53\u6570\uff1b\u4e0d\u9650\u5236\u539f\u7248\u6389\u843d\u3002",
                "Maximum extra-reward item entities spawned per game tick across the server. Does not limit vanilla drops.");
        var rewardQueueCapacity = TravailDefinitionSupport.integer(b, "rewardDelivery.rewardQueueCapacity", 1024, 1, 16384,
                "\u5f85\u53d1\u5956\u52b1\u7684\u8bb0\u5f55\u6570\u91cf\u4e0a\u9650\u3002\u8fbe\u5230\u4e0a\u9650\u65f6\uff0c\u6682\u505c\u81ea\u52a8\u51fb\u6740\u5e7b\u7ffc\uff0c\u5e76\u8df3\u8fc7\u9493\u9c7c\u7684\u989d\u5916\u7269\u54c1\u5956\u52b1\u3002\u8c03\u4f4e\u4e0a\u9650\u4e0d\u4f1a\u5220\u9664\u5df2\u6709\u8bb0\u5f55\u3002",
                "Maximum pending reward records. At the limit, automatic phantom kills pause and extra fishing item rewards are skipped. Lowering the limit does not delete existing records.");
        // b.comment attaches both texts to the next definition; defineEnum limits the value to
        // RewardOverflow constants with DEFER as the default.
        var rewardOverflow = b.comment(
                "DEFER\uff1a\u5206\u6279\u53d1\u653e\u5168\u90e8\u5956\u52b1\u3002\nLIMIT\uff1a\u6bcf\u6b21\u6700\u591a\u53d1\u653e rewardMaxEntitiesPerReward \u5806\u7269\u54c1\uff0c\u8d85\u51fa\u90e8\u5206\u4e0d\u53d1\u653e\u3002\n\u4e24\u79cd\u65b9\u5f0f\u5747\u53d7\u5168\u670d\u6bcf\u6e38\u620f\u523b\u53d1\u653e\u4e0a\u9650\u9650\u5236\u3002",
                "DEFER: deliver all rewards in batches.\nLIMIT: deliver at most rewardMaxEntitiesPerReward item stacks per reward; discard the excess.\nBoth modes are subject to the server-wide per-tick delivery limit.")
                .defineEnum("rewardDelivery.rewardOverflowPolicy",
                        TravailConfig.RewardOverflow.DEFER);
        // The overflow comment above names this key, rewardMaxEntitiesPerReward, by text, so
        // renaming the key means updating that comment too.
        var rewardLimit = TravailDefinitionSupport.integer(b, "rewardDelivery.rewardMaxEntitiesPerReward", 64, 1, 4096,
                "LIMIT\u6a21\u5f0f\u4e0b\uff0c\u6bcf\u6b21\u5956\u52b1\u6700\u591a\u53d1\u653e\u7684\u7269\u54c1\u5806\u6570\u3002",
                "Maximum item stacks delivered per reward in LIMIT mode.");
        // Three arguments share the IntValue type, so swapping their order would still compile but
        // bind the wrong settings.
        return new RewardDeliveryDefinition(rewardEntitiesPerTick, rewardQueueCapacity, rewardOverflow, rewardLimit);
    }
}
