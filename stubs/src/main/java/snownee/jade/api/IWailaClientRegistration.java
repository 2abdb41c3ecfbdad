// Stand-in for Jade's IWailaClientRegistration: only what this mod calls.
package snownee.jade.api;

import snownee.jade.api.callback.JadeTooltipCollectedCallback;

public interface IWailaClientRegistration {
    void addTooltipCollectedCallback(JadeTooltipCollectedCallback callback);
}
