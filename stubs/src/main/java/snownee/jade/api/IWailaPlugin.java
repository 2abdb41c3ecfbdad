// Stand-in for Jade's IWailaPlugin: only what this mod calls.
package snownee.jade.api;

public interface IWailaPlugin {
    default void registerClient(IWailaClientRegistration registration) {}
}
