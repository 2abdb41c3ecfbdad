/*
 * Checks that DiaryDialogue.append wraps its rows again after the active Language changes, instead
 * of reusing rows wrapped for the previous one. It appends once under the host's language, injects
 * a one-key language with a long line, appends again, and restores the saved language in finally
 * so later tests see it.
 */
package com.raltetra.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.raltetra.TestHost;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;

/** DiaryDialogue's cache: rows wrapped for one language are not shown after a switch. */
class DiaryDialogueTest {
    @Test
    void aLanguageSwitchRewrapsTheCachedRows() throws Exception {
        // The host comes up first, so the language read next is the host's own, and that is what
        // finally puts back.
        TestHost.host();
        Language english = Language.getInstance();
        List<Component> before = new ArrayList<>(), after = new ArrayList<>();
        try {
            // Under the host's language this key has no text, so the row shows the key itself, as
            // the first assertion expects.
            NetworkRegistry.runOnClient(() -> DiaryDialogue.append(before, "test.dialogue.", 1));
            // The injected language knows only "test.dialogue.0"; every other key returns its
            // fallback.
            Language.inject(new Language() {
                @Override
                public String getOrDefault(String key, String fallback) {
                    return has(key) ? "A long road runs on past the last lantern and the river bend" : fallback;
                }

                @Override
                public boolean has(String key) { return key.equals("test.dialogue.0"); }
            });
            NetworkRegistry.runOnClient(() -> DiaryDialogue.append(after, "test.dialogue.", 1));
        } finally {
            // Restoring here keeps the one-key language from leaking into later tests, even when
            // an append throws.
            Language.inject(english);
        }
        assertEquals(List.of("test.dialogue.0"), before.stream().map(Component::getString).toList());
        // The 427-wide window wraps at 260 pixels (43 characters); both rows carry the widest row's 246.
        assertEquals(List.of("A long road runs on past the last lantern", "and the river bend"),
                after.stream().map(Component::getString).toList());
        // The insertion carries the widest row's pixel width, so the second row holds 246 and not
        // its own narrower width.
        assertEquals("the_long_travail:prose:246", after.get(1).getStyle().getInsertion());
    }
}
