/*
 * Defines the bolt entity that smite abilities draw. It holds only a synced colour, saves nothing
 * to disk, and removes itself after LIFETIME ticks.
 */
package selnenor.vault.skill.ability.effect.spi;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

/**
 * The smite abilities; {@link SmiteBolt} is the bolt they draw.
 */
public abstract class AbstractSmiteAbility {
    /**
     * A purely visual bolt: it stands where it is put, in its colour, for {@link #LIFETIME} ticks.
     */
    public static class SmiteBolt extends Entity {
        /**
         * Held in synced entity data, so a colour set on the server reaches clients.
         */
        private static final EntityDataAccessor<Integer> COLOR = SynchedEntityData.m_135353_(SmiteBolt.class, EntityDataSerializers.f_135028_);
        public static final int LIFETIME = 10;

        public SmiteBolt(EntityType<? extends SmiteBolt> type, Level level) {
            super(type, level);
        }

        @Override
        protected void m_8097_() {
            // Starts as white until setColor is called.
            this.f_19804_.m_135372_(COLOR, 0xFFFFFF);
        }

        @Override
        protected void m_7378_(CompoundTag tag) {
        }

        @Override
        protected void m_7380_(CompoundTag tag) {
        }

        public Packet<?> m_5654_() {
            // Uses Forge's spawn packet so clients can create this custom entity.
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        public SmiteBolt setColor(int color) {
            // Returns this so spawning and colouring can be chained.
            this.f_19804_.m_135381_(COLOR, color);
            return this;
        }

        public int getColor() {
            return this.f_19804_.m_135370_(COLOR);
        }

        @Override
        public void m_8119_() {
            super.m_8119_();
            // Checked after the parent tick. With LIFETIME 10, the bolt is removed once the
            // counter reaches 10.
            if (this.f_19797_ >= LIFETIME) this.m_146870_();
        }
    }
}
