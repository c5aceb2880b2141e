// Stand-in for Minecraft 1.18.2 with Forge: a model ready to draw (nothing is drawn).
package net.minecraft.client.resources.model;

public interface BakedModel {
}
