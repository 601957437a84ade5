/* Stand-in (stubs/) for Minecraft 1.20.1's SignedMessage: a chat line's content. */
package net.minecraft;

public record class_7471(String content) {
    public String method_44862() {
        return content;
    }
}
