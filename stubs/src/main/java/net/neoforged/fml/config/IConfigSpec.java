// Stand-in for FML's IConfigSpec: only what this mod calls.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableCommentedConfig;

public interface IConfigSpec {
    boolean isEmpty();

    void validateSpec(ModConfig config);

    boolean isCorrect(UnmodifiableCommentedConfig config);

    void correct(CommentedConfig config);

    /** @param config the loaded config, or null when it is unloaded */
    void acceptConfig(ILoadedConfig config);

    interface ILoadedConfig {
        CommentedConfig config();

        void save();
    }
}
