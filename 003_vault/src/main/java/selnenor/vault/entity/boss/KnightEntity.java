/*
 * Defines a melee monster whose only extra state is a knight type stored in synced entity data.
 * The setter wraps any int into 0 to 3. Saving writes the current type, and loading sends the
 * saved int back through the same setter.
 */
package selnenor.vault.entity.boss;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * A knight the Vessel calls to its side when its phase shifts: a melee fighter in one of four
 * armours (the knight type, synced so the client can dress it and kept with its save).
 */
public class KnightEntity extends Monster {
	/**
	 * Synced integer key for the knight type. It is registered with 0 when the entity's data is
	 * set up, so a knight never given a type wears armour 0.
	 */
	private static final EntityDataAccessor<Integer> KNIGHT_TYPE = SynchedEntityData.m_135353_(KnightEntity.class, EntityDataSerializers.f_135028_);

	public KnightEntity(EntityType<? extends Monster> type, Level level) {
		super(type, level);
	}

	public static AttributeSupplier.Builder createAttributes() {
		// Starts from the monster defaults, then sets 40 health and 6 attack damage, plus three
		// more base values (0.3, 6 and 32).
		return Monster.m_33035_()
				.m_22268_(Attributes.f_22276_, 40.0)
				.m_22268_(Attributes.f_22281_, 6.0)
				.m_22268_(Attributes.f_22279_, 0.3)
				.m_22268_(Attributes.f_22284_, 6.0)
				.m_22268_(Attributes.f_22277_, 32.0);
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(KNIGHT_TYPE, 0);
	}

	@Override
	protected void m_8099_() {
		// Lower numbers win. Attacking the target outranks looking at players, and striking back
		// at whoever hurt it outranks seeking the nearest player.
		this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.0, true));
		this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
		this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
		this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
	}

	public int getKnightType() {
		return this.f_19804_.m_135370_(KNIGHT_TYPE);
	}

	/** One of the four armours, 0 to 3. */
	public void setKnightType(int type) {
		// floorMod keeps the result in 0 to 3 even for negative input: 5 becomes 1 and -1 becomes
		// 3.
		this.f_19804_.m_135381_(KNIGHT_TYPE, Math.floorMod(type, 4));
	}

	@Override
	public void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		tag.m_128405_("KnightType", this.getKnightType());
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		// Going through the setter wraps an out-of-range saved value the same way a live call
		// would.
		this.setKnightType(tag.m_128451_("KnightType"));
	}
}
