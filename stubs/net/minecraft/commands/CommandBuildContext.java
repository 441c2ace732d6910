package net.minecraft.commands;

/**
 * Stand-in for Minecraft's CommandBuildContext (Minecraft is not served here): the registry access
 * handed to command registration, which the mod does not use.
 */
public class CommandBuildContext {
}
