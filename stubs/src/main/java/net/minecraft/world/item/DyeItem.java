// Stand-in for Minecraft 1.18.2 with Forge: a dye item of one colour.
package net.minecraft.world.item;

public class DyeItem extends Item {
    private final DyeColor dyeColor;

    public DyeItem(DyeColor dyeColor, Item.Properties properties) {
        super(properties);
        this.dyeColor = dyeColor;
    }

    public DyeColor m_41089_() {
        return dyeColor;
    }
}
