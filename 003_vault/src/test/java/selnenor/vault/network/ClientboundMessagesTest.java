package selnenor.vault.network;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.client.GreedTrialEndClient;
import selnenor.vault.client.particles.ElixirOrbParticle;
import selnenor.vault.client.gui.component.toast.GenericToast;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.network.message.ArcaneNovaParticleMessage;
import selnenor.vault.network.message.ClientboundEarthquakeRippleMessage;
import selnenor.vault.network.message.ClientboundGreedTrialEndMessage;
import selnenor.vault.network.message.ClientboundToastMessage;
import selnenor.vault.network.message.SummonElixirOrbMessage;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.network.NetworkDirection;

import org.junit.jupiter.api.Test;

import standin.Host;

/** Client-bound messages: sent on the server, decoded and handled on the client of the same process. */
class ClientboundMessagesTest {
	static Host host() {
		return Host.get() != null ? Host.get() : Host.start("selnenor.vault.VaultMod");
	}

	@Test
	void toastAndGreedTrialEnd() {
		ServerPlayer player = host().player();
		Minecraft mc = Minecraft.m_91087_();

		// toast over the player's connection; the same message sent to the server is dropped (client-bound only)
		ResourceLocation icon = new ResourceLocation("the_vault", "textures/gui/toast/quest.png");
		ModNetwork.sendTo(new ClientboundToastMessage("Quest done", "Greed quest complete", icon), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
		ModNetwork.CHANNEL.sendToServer(new ClientboundToastMessage("x", "y", icon));
		assertEquals(List.of(new GenericToast("Quest done", "Greed quest complete", icon)), mc.m_91300_().toasts());

		// greed trial end: the overlay pass then draws the summary lines
		ModNetwork.sendTo(new ClientboundGreedTrialEndMessage(3725, 4, 7,
				List.of(new ClientboundGreedTrialEndMessage.PhaseRecord(1, 1200, 1), new ClientboundGreedTrialEndMessage.PhaseRecord(2, 2525, 6))), player);
		assertTrue(GreedTrialEndClient.isActive());
		mc.f_91062_.beginFrame();
		MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(new PoseStack(), RenderGameOverlayEvent.ElementType.ALL));
		assertEquals(List.of("The Greed Trials", "You lasted 3:06", "You are now Greed Tier 4", "Phase 1: 1:00 - 1 coin",
				"Phase 2: 2:06 - 6 coins", "Total: 7 Greed Coins"), mc.f_91062_.drawn().stream().filter(line -> !line.equals("0")).toList()); // the HUD's vault bar draws level 0 too
	}

	@Test
	void earthquakeRippleToTheChunkAndArcaneNova() {
		Host host = host();
		Minecraft mc = Minecraft.m_91087_();
		for (int x = -4; x <= 4; x++) {
			for (int z = -4; z <= 4; z++) host.overworld().m_46597_(new BlockPos(x, 62, z), Blocks.f_50069_.m_49966_());
		}

		// the ripple goes to the players tracking the chunk, whose renderer then lifts blocks under its ring
		MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
		Vec3 origin = new Vec3(0.5, 63, 0.5);
		ModNetwork.sendTrackingChunk(new ClientboundEarthquakeRippleMessage(origin, 4.0F, 0, false), host.overworld().m_46745_(new BlockPos(origin)));
		int before = buffers.requests();
		host.tick(8);
		assertTrue(buffers.requests() > before);

		// the nova bursts into 140 + 40 arcane particles on the client
		int particles = mc.f_91061_.particles().size();
		ModNetwork.sendTo(new ArcaneNovaParticleMessage(origin, 3.0F), host.player());
		assertEquals(particles + 180, mc.f_91061_.particles().size());

		// elixir orbs: as many as asked in the client's dimension, none for another dimension
		ModNetwork.sendTo(new SummonElixirOrbMessage(0.5, 64, 0.5, 3, 40, 5, 42L, Level.f_46428_), host.player());
		ModNetwork.sendTo(new SummonElixirOrbMessage(0.5, 64, 0.5, 3, 40, 5, 42L, Level.f_46429_), host.player());
		assertEquals(5, mc.f_91061_.particles().stream().filter(p -> p instanceof ElixirOrbParticle).count());
	}
}
