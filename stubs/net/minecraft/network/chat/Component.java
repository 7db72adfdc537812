// Stand-in for Minecraft's chat Component (stubs/: Minecraft is a host program no registry serves): text with an
// optional colour and appended parts.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

public class Component {
    private final String text;
    private Integer color;
    private final List<Component> siblings = new ArrayList<>();

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public Component withColor(int rgb) {
        color = rgb;
        return this;
    }

    public Component append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public String getString() {
        StringBuilder text = new StringBuilder(this.text);
        siblings.forEach(sibling -> text.append(sibling.getString()));
        return text.toString();
    }

    /** As the stand-in server prints it: a colour shows as <#RRGGBB> before its text. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(color == null ? "" : String.format("<#%06X>", color)).append(this.text);
        siblings.forEach(text::append);
        return text.toString();
    }
}
