package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft's EditBox (Minecraft is not served here): a text field with a hint and a
 * maximum length; it is not drawn.
 */
public class EditBox {
    private Component hint;
    private String value = "";
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        // Minecraft keeps this Component as the widget's message, not its hint, and uses the
        // ignored geometry.
        this.hint = message;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public Component getHint() {
        return hint;
    }

    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "  " + hint.getString() + ": " + value;
    }
}
