// Stand-in for Minecraft 1.18.2 with Forge: the vanilla sounds the mods play (nothing is heard).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_12013_ = sound("f_12013_");
    public static final SoundEvent f_12210_ = sound("block.note_block.chime");
    public static final SoundEvent f_11837_ = sound("entity.creeper.primed");
    public static final SoundEvent f_11913_ = sound("entity.generic.explode");
    public static final SoundEvent f_12011_ = sound("entity.item_frame.add_item");
    public static final SoundEvent f_12018_ = sound("entity.item.break");
    public static final SoundEvent f_144243_ = sound("block.amethyst_block.chime");
    public static final SoundEvent f_12473_ = sound("entity.snowball.throw");
    public static final SoundEvent f_12313_ = sound("entity.player.attack.crit");
    public static final SoundEvent f_12090_ = sound("entity.lightning_bolt.impact");
    public static final SoundEvent f_12520_ = sound("entity.arrow.shoot");
    public static final SoundEvent f_12376_ = sound("entity.splash_potion.throw");
    public static final SoundEvent f_12512_ = sound("entity.tnt.primed");
    public static final SoundEvent f_11713_ = sound("item.book.page_turn");
    public static final SoundEvent f_12513_ = sound("entity.player.levelup");

    public static final SoundEvent f_12211_ = sound("entity.player.levelup");
    public static final SoundEvent f_11668_ = sound("block.note_block.bass");

    private static SoundEvent sound(String name) {
        return new SoundEvent(new ResourceLocation(name));
    }
    /**
     * These events are named after their own fields, not after a sound id as in the game, so
     * toString gives the field name.
     */
    public static final SoundEvent f_11705_ = new SoundEvent(new ResourceLocation("f_11705_"));
    public static final SoundEvent f_11835_ = new SoundEvent(new ResourceLocation("f_11835_"));
    public static final SoundEvent f_11836_ = new SoundEvent(new ResourceLocation("f_11836_"));
    public static final SoundEvent f_11852_ = new SoundEvent(new ResourceLocation("f_11852_"));
    public static final SoundEvent f_11874_ = new SoundEvent(new ResourceLocation("f_11874_"));
    public static final SoundEvent f_11983_ = new SoundEvent(new ResourceLocation("f_11983_"));
    public static final SoundEvent f_12377_ = new SoundEvent(new ResourceLocation("f_12377_"));
    public static final SoundEvent f_12381_ = new SoundEvent(new ResourceLocation("f_12381_"));
    public static final SoundEvent f_12392_ = new SoundEvent(new ResourceLocation("f_12392_"));
    public static final SoundEvent f_12423_ = new SoundEvent(new ResourceLocation("f_12423_"));
    public static final SoundEvent f_12424_ = new SoundEvent(new ResourceLocation("f_12424_"));
    public static final SoundEvent f_12436_ = new SoundEvent(new ResourceLocation("f_12436_"));
    public static final SoundEvent f_12521_ = new SoundEvent(new ResourceLocation("f_12521_"));
    public static final SoundEvent f_12556_ = new SoundEvent(new ResourceLocation("f_12556_"));
    public static final SoundEvent f_12563_ = new SoundEvent(new ResourceLocation("f_12563_"));
    public static final SoundEvent f_11736_ = new SoundEvent(new ResourceLocation("f_11736_"));
    public static final SoundEvent f_11778_ = new SoundEvent(new ResourceLocation("f_11778_"));
    public static final SoundEvent f_11738_ = new SoundEvent(new ResourceLocation("f_11738_"));
    public static final SoundEvent f_11739_ = new SoundEvent(new ResourceLocation("f_11739_"));
    public static final SoundEvent f_11937_ = new SoundEvent(new ResourceLocation("f_11937_"));
    public static final SoundEvent f_11993_ = new SoundEvent(new ResourceLocation("f_11993_"));
    public static final SoundEvent f_12442_ = new SoundEvent(new ResourceLocation("f_12442_"));
    public static final SoundEvent f_144108_ = new SoundEvent(new ResourceLocation("f_144108_"));
    public static final SoundEvent f_12019_ = new SoundEvent(new ResourceLocation("f_12019_"));
    public static final SoundEvent f_11718_ = new SoundEvent(new ResourceLocation("f_11718_"));
    public static final SoundEvent f_11887_ = new SoundEvent(new ResourceLocation("f_11887_"));
    public static final SoundEvent f_11671_ = new SoundEvent(new ResourceLocation("f_11671_"));
}
