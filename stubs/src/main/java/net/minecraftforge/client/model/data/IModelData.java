// Stand-in for Minecraft 1.18.2 with Forge: extra data a model is drawn with.
package net.minecraftforge.client.model.data;

public interface IModelData {
}
