/*
 * Tests the base mushroom mob through a tier 1 subclass: the baby flag raises movement speed,
 * spawning rolls a type variant of 0 or 1, and the variant survives a save and load through a tag.
 * The entity type is built and given its default attributes inside the test, so no registry entry
 * is needed.
 */
package selnenor.vault.entity;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.entity.entity.mushroom.MushroomEntity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

import standin.Host;

class MushroomTest {
	/** The first commit has only the abstract base; a tier-1 mushroom stands in for its kinds. */
	static class Shroom extends MushroomEntity {
		Shroom(EntityType<Shroom> type, Level level) {
			super(type, level);
		}

		@Override
		public int getTier() {
			return 1;
		}
	}

	@Test
	void babiesAreFasterAndTheVariantIsRolledAndKept() {
		Host host = Host.start("selnenor.vault.VaultMod");
		ServerLevel level = host.overworld();
		EntityType<Shroom> type = EntityType.Builder.<Shroom>m_20704_(Shroom::new, MobCategory.MONSTER).m_20699_(0.6F, 1.0F).m_20712_("shroom");
		// Attributes are registered from createAttributes before any Shroom is created, so the
		// speed reads below see the base values.
		DefaultAttributes.put(type, MushroomEntity.createAttributes().m_22265_());
		Shroom shroom = type.m_20615_(level);
		shroom.m_6863_(true);
		assertTrue(shroom.m_6162_());
		assertEquals(0.345, shroom.m_21133_(Attributes.f_22279_), 1e-6);
		shroom.m_6863_(false);
		assertEquals(0.23, shroom.m_21133_(Attributes.f_22279_), 1e-6);

		boolean[] seen = new boolean[2];
		// Forty spawn rolls on one entity must show both variants.
		for (int i = 0; i < 40; i++) {
			shroom.m_6518_(level, new DifficultyInstance(Difficulty.NORMAL, 0, 0, 0), MobSpawnType.NATURAL, null, null);
			// The variant is used as an index into a two-slot array, so a value outside 0 and 1
			// throws and fails the test.
			seen[shroom.getTypeVariant()] = true;
		}
		assertTrue(seen[0] && seen[1], "variant 0 or 1");
		CompoundTag tag = new CompoundTag();
		shroom.m_20240_(tag);
		// A fresh entity loaded from the tag must carry the same variant as the last roll.
		Shroom loaded = type.m_20615_(level);
		loaded.m_20258_(tag);
		assertEquals(shroom.getTypeVariant(), loaded.getTypeVariant());
	}
}
