package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's Screen (Minecraft is not served here): a title and its widgets, with no
 * rendering.
 */
public abstract class Screen {
    public final List<Object> renderables = new ArrayList<>();
    private final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /**
     * Minecraft's init also takes a height, which this stub lacks.
     */
    public final void init(Minecraft minecraft, int width) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        renderables.clear();
        init();
    }

    protected void init() {
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    protected <T> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return widget;
    }
}
