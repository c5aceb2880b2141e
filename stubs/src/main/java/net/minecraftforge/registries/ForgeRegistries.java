// Stand-in for Minecraft 1.18.2 with Forge: the game's registries (standin.Host posts their events blocks first, items next).
package net.minecraftforge.registries;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = make("block", Block.class);
    public static final IForgeRegistry<Item> ITEMS = make("item", Item.class);
    public static final IForgeRegistry<EntityType<?>> ENTITIES = make("entity_type", EntityType.class);
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITIES = make("block_entity_type", BlockEntityType.class);
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = make("particle_type", ParticleType.class);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = make("sound_event", SoundEvent.class);
    public static final IForgeRegistry<MenuType<?>> CONTAINERS = make("menu", MenuType.class);
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = make("recipe_serializer", RecipeSerializer.class);
    public static final IForgeRegistry<net.minecraft.world.effect.MobEffect> MOB_EFFECTS = make("mob_effect", net.minecraft.world.effect.MobEffect.class);
    public static final IForgeRegistry<net.minecraft.world.entity.ai.attributes.Attribute> ATTRIBUTES = make("attribute", net.minecraft.world.entity.ai.attributes.Attribute.class);

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <V> IForgeRegistry<V> make(String name, Class<?> type) {
        return new ForgeRegistry(new ResourceLocation(name), type);
    }
}
