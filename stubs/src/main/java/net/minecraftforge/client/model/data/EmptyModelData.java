// Stand-in for Minecraft 1.18.2 with Forge: model data with nothing in it.
package net.minecraftforge.client.model.data;

public enum EmptyModelData implements IModelData {
    INSTANCE
}
