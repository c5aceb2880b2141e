// Stand-in for Minecraft 1.18.2 with Forge: what an armour piece is made of.
package net.minecraft.world.item;

public interface ArmorMaterial {
    /** The name its default textures are found under, e.g. "iron" or "mymod:steel". */
    String m_6082_();
}
