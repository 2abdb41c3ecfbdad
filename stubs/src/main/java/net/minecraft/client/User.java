// Stand-in for Minecraft's User: only what this mod calls.
package net.minecraft.client;

/** The signed-in session: its name, given at launch. */
public class User {
    private final String name;

    public User(String name) { this.name = name; }

    public String getName() { return name; }
}
