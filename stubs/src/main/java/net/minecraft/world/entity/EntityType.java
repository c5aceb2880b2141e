// Stand-in for Minecraft 1.18.2 with Forge: an entity type: factory, category and size.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistryEntry;

public class EntityType<T extends Entity> extends ForgeRegistryEntry<EntityType<?>> {
    public static final EntityType<Creeper> f_20558_ = vanilla("creeper", Builder.<Creeper>m_20704_(Creeper::new, MobCategory.MONSTER).m_20699_(0.6F, 1.7F));
    public static final EntityType<ItemEntity> f_20461_ = vanilla("item", Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F));
    public static final EntityType<Player> f_20532_ = vanilla("player", Builder.<Player>m_20710_(MobCategory.MISC).m_20699_(0.6F, 1.8F));

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final int clientTrackingRange;
    private final int updateInterval;

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, int clientTrackingRange, int updateInterval) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
    }

    private static <T extends Entity> EntityType<T> vanilla(String name, Builder<T> builder) {
        EntityType<T> type = builder.m_20712_(name);
        ForgeRegistries.ENTITIES.register(new ResourceLocation(name), type);
        return type;
    }

    @Nullable
    public T m_20615_(Level level) {
        return factory == null ? null : factory.m_20721_(this, level);
    }

    /** Makes an entity of this type at the block (centred, on its floor), loading the tag's EntityTag when given; not added to the level. */
    @Nullable
    public T m_20600_(net.minecraft.server.level.ServerLevel level, @Nullable net.minecraft.nbt.CompoundTag tag, @Nullable net.minecraft.network.chat.Component name,
            @Nullable Player player, net.minecraft.core.BlockPos pos, MobSpawnType reason, boolean alignToCenter, boolean offsetUp) {
        // The game also gives the entity a random yaw, applies alignToCenter and runs
        // finalizeSpawn (m_6518_) on a mob; this stub ignores alignToCenter, player and reason and
        // does none of that.
        T entity = m_20615_(level);
        if (entity == null) return null;
        if (tag != null && tag.m_128441_("EntityTag")) entity.m_20258_(tag.m_128469_("EntityTag"));
        entity.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + (offsetUp ? 1 : 0), pos.m_123343_() + 0.5);
        if (name != null) entity.m_6593_(name);
        return entity;
    }

    /** Whether the type is in the tag; the stand-in loads no data packs, so tags hold nothing. */
    public boolean m_204039_(net.minecraft.tags.TagKey<EntityType<?>> tag) {
        return false;
    }

    public MobCategory m_20674_() {
        return category;
    }

    public float m_20678_() {
        return width;
    }

    public float m_20679_() {
        return height;
    }

    public int m_20681_() {
        return clientTrackingRange;
    }

    public int m_20682_() {
        return updateInterval;
    }

    public String m_20675_() {
        ResourceLocation id = ForgeRegistries.ENTITIES.getKey(this);
        return id == null ? "entity.unregistered" : "entity." + id.m_135827_() + "." + id.m_135815_();
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;
        private int clientTrackingRange = 5;
        private int updateInterval = 3;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public static <T extends Entity> Builder<T> m_20710_(MobCategory category) {
            return new Builder<>(null, category);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> m_20702_(int range) {
            this.clientTrackingRange = range;
            return this;
        }

        public Builder<T> m_20717_(int interval) {
            this.updateInterval = interval;
            return this;
        }

        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, category, width, height, clientTrackingRange, updateInterval);
        }
    }
}
