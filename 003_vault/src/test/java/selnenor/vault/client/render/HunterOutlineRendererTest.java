/*
 * Learns the hunter skill for the player, casts it with its quickfire key and counts the vertices
 * the client's buffer source gains over the next tick, to check that outline boxes are drawn
 * around card binders within range. Binders are placed at x 3 and x 30 so that one is drawn and
 * one is not. After the outline expires nothing more is drawn, and with the particle option set a
 * later cast spawns particles instead.
 */
package selnenor.vault.client.render;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.init.ModAbilities;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.init.ModKeybinds;
import selnenor.vault.init.ModOptions;
import selnenor.vault.skill.base.SkillContext;
import selnenor.vault.skill.base.TieredSkill;
import selnenor.vault.world.data.PlayerAbilitiesData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

import standin.Host;

class HunterOutlineRendererTest {
	@Test
	void hunterCastOutlinesTheContainersAroundTheCasterUntilTheyExpire() {
		Host host = Host.start("selnenor.vault.VaultMod");
		ServerPlayer player = host.player();
		Minecraft mc = Minecraft.m_91087_();
		host.overworld().m_46597_(new BlockPos(3, 64, 0), ModBlocks.CARD_BINDER.m_49966_());
		host.overworld().m_46597_(new BlockPos(30, 64, 0), ModBlocks.CARD_BINDER.m_49966_());
		TieredSkill hunter = (TieredSkill) PlayerAbilitiesData.get(player.m_183503_()).getAbilities(player).getForId(ModAbilities.HUNTER_BASE).orElseThrow();
		hunter.learn(new SkillContext(new SkillContext.Source(player, null), 100, 100, 100, 0));

		MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
		// The key is held for a single tick and then released, so one cast fires. The count is
		// sampled only after the release, so it measures one tick of drawing.
		ModKeybinds.abilityQuickfireKey.get(ModAbilities.HUNTER).m_7249_(true);
		host.tick(1);
		ModKeybinds.abilityQuickfireKey.get(ModAbilities.HUNTER).m_7249_(false);
		int before = buffers.vertices();
		host.tick(1);
		// A box outline has 12 edges with two vertices each, so 24 new vertices means exactly one
		// binder was outlined.
		assertEquals(24, buffers.vertices() - before, "the near binder's 12 edges, the far one out of range");

		host.tick(60);
		before = buffers.vertices();
		host.tick(1);
		assertEquals(0, buffers.vertices() - before, "expired");

		// with particles chosen, the next cast marks the binder with eight particles instead
		ModOptions.HUNTER_PARTICLES.setValue(true);
		host.tick(400);
		// Particles are counted before the cast so that the check below sees only the ones this
		// cast adds.
		int particles = mc.f_91061_.particles().size();
		ModKeybinds.abilityQuickfireKey.get(ModAbilities.HUNTER).m_7249_(true);
		host.tick(1);
		assertEquals(8, mc.f_91061_.particles().size() - particles);
	}
}
