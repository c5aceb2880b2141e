package selnenor.vault.network;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.FreshGameFolder;
import selnenor.vault.VaultMod;
import selnenor.vault.core.Version;
import selnenor.vault.core.vault.Modifiers;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.player.Listener;
import selnenor.vault.core.vault.player.Listeners;
import selnenor.vault.core.vault.time.TickClock;
import selnenor.vault.core.world.storage.VirtualWorld;
import selnenor.vault.init.ModItems;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.item.CompanionItem;
import selnenor.vault.network.message.ServerboundUseCompanionTemporalMessage;
import selnenor.vault.world.data.ServerVaults;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.Host;

/** Server-bound messages about what the player carries or looks after: each goes through the channel and acts on the server. */
@ExtendWith(FreshGameFolder.class)
class ServerboundItemMessagesTest {
	static Host host() {
		return Host.get() != null ? Host.get() : Host.start("selnenor.vault.VaultMod");
	}

	static void send(Object message) {
		ModNetwork.CHANNEL.sendToServer(message);
		host().tick(1);
	}

	/** A vault with the player in it. */
	static Vault enterVault(ServerPlayer player) {
		Vault vault = ServerVaults.add(new Vault().set(Vault.ID, UUID.randomUUID()).set(Vault.VERSION, Version.latest()).set(Vault.CLOCK, TickClock.of(2400))
				.set(Vault.LISTENERS, new Listeners()).set(Vault.MODIFIERS, new Modifiers()));
		VirtualWorld world = ServerVaults.getWorld(vault).orElseThrow();
		vault.get(Vault.LISTENERS).add(world, vault, new Listener().set(Listener.ID, player.m_142081_()));
		player.m_8999_(world, 1.5, 64, 0.5, 0, 0);
		return vault;
	}

	// The companion's temporal relic adds its modifiers to the vault once per vault, then rests; refused for a companion
	// of another owner, one without hearts, or on cooldown.
	@Test
	void companionTemporalModifiesTheVaultOnce() {
		ServerPlayer player = host().player();
		ItemStack companion = new ItemStack(ModItems.COMPANION);
		CompoundTag tag = companion.m_41784_();
		tag.m_128362_("Owner", UUID.randomUUID());
		tag.m_128405_("BaseCooldown", 10);
		ListTag modifiers = new ListTag();
		modifiers.add(StringTag.m_129297_(VaultMod.id("camera_behind").toString()));
		tag.m_128365_("TemporalModifiers", modifiers);
		player.m_150109_().m_6836_(3, companion);
		Vault vault = enterVault(player);
		send(ServerboundUseCompanionTemporalMessage.INSTANCE);
		tag.m_128362_("Owner", player.m_142081_());
		send(ServerboundUseCompanionTemporalMessage.INSTANCE);
		assertTrue(vault.get(Vault.MODIFIERS).getModifiers().isEmpty(), "another's companion, then no hearts: refused");

		tag.m_128405_("Hearts", 3);
		send(ServerboundUseCompanionTemporalMessage.INSTANCE);
		assertEquals(List.of(VaultMod.id("camera_behind")), vault.get(Vault.MODIFIERS).getModifiers().stream().map(m -> m.getId()).toList());
		assertTrue(CompanionItem.hasUsedTemporalIn(companion, vault.get(Vault.ID)));
		assertEquals(600, CompanionItem.getCurrentCooldown(companion), "10 minutes at level 1");
		send(ServerboundUseCompanionTemporalMessage.INSTANCE);
		assertEquals(1, vault.get(Vault.MODIFIERS).getModifiers().size(), "once per vault");
		host().tick(40);
		assertTrue(CompanionItem.getCurrentCooldown(companion) < 600, "the cooldown runs while carried");

		Vault next = enterVault(player);
		send(ServerboundUseCompanionTemporalMessage.INSTANCE);
		assertTrue(next.get(Vault.MODIFIERS).getModifiers().isEmpty(), "still resting");
	}
}
