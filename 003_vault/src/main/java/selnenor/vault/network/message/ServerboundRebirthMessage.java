/*
 * Handles a client's request to start a rebirth run. The message carries no data, so encode writes
 * nothing and decode builds an empty instance. On the server thread, handle checks that the sender
 * is eligible, builds a crystal, creates a vault from it and sends the sender in. The crystal has
 * the rebirth layout, the rebirth objective, infinite time, and one greed_trial modifier when that
 * modifier is registered. enter adds the vault to ServerVaults before calling join, because join
 * looks up the vault's world through ServerVaults.getWorld and does nothing if none is found.
 */
package selnenor.vault.network.message;

import selnenor.vault.VaultMod;
import selnenor.vault.core.Version;
import selnenor.vault.core.vault.EntityState;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.VaultFactory;
import selnenor.vault.core.vault.VaultUtils;
import selnenor.vault.core.vault.modifier.VaultModifierStack;
import selnenor.vault.core.vault.modifier.registry.VaultModifierRegistry;
import selnenor.vault.core.vault.player.Runner;
import selnenor.vault.core.vault.time.modifier.GreedExtension;
import selnenor.vault.greed.GreedNodeHelper;
import selnenor.vault.greed.GreedTree;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.item.crystal.CrystalData;
import selnenor.vault.item.crystal.layout.RebirthCrystalLayout;
import selnenor.vault.item.crystal.modifiers.DefaultCrystalModifiers;
import selnenor.vault.item.crystal.objective.RebirthCrystalObjective;
import selnenor.vault.item.crystal.time.InfiniteCrystalTime;
import selnenor.vault.world.data.PlayerGreedData;
import selnenor.vault.world.data.PlayerGreedTreeData;
import selnenor.vault.world.data.ServerVaults;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public class ServerboundRebirthMessage {
   public static void encode(ServerboundRebirthMessage message, FriendlyByteBuf buffer) {
   }

   public static ServerboundRebirthMessage decode(FriendlyByteBuf buffer) {
      return new ServerboundRebirthMessage();
   }

   public static void handle(ServerboundRebirthMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
      NetworkEvent.Context context = contextSupplier.get();
      context.enqueueWork(() -> {
         ServerPlayer player = context.getSender();
         if (player != null) {
            // Senders who are not eligible are ignored and get no reply.
            if (isEligible(player)) {
               CrystalData crystal = CrystalData.empty();
               crystal.setLayout(new RebirthCrystalLayout());
               crystal.setObjective(new RebirthCrystalObjective());
               crystal.setTime(new InfiniteCrystalTime());
               DefaultCrystalModifiers modifiers = new DefaultCrystalModifiers();
               // If greed_trial is not in the registry, the crystal gets an empty modifier set and
               // the vault is still created.
               VaultModifierRegistry.getOpt(VaultMod.id("greed_trial")).ifPresent(modifier -> modifiers.add(new VaultModifierStack(modifier, 1)));
               crystal.setModifiers(modifiers);
               Vault vault = VaultFactory.create(Version.latest(), crystal, player);
               // Every rebirth run starts at the layout's fixed
               // RebirthCrystalLayout.INITIAL_ENTRY_POS.
               enter(vault, player, RebirthCrystalLayout.INITIAL_ENTRY_POS);
            }
         }
      });
      context.setPacketHandled(true);
   }

   /**
    * Starts the new vault and puts the player in it at the position, as its runner.
    */
   public static void enter(Vault vault, ServerPlayer player, Vec3 pos) {
      ServerVaults.add(vault);
      join(vault, player, pos);
   }

   /**
    * Puts the player in the running vault at the position, as its runner; the time its greed
    * vault-time nodes give is added to the vault's clock.
    */
   public static void join(Vault vault, ServerPlayer player, Vec3 pos) {
      ServerVaults.getWorld(vault).ifPresent(world -> {
         vault.ifPresent(Vault.LISTENERS, listeners -> {
            Runner listener = new Runner();
            // set returns a value that is cast back to Runner, so the chain keeps each result: the
            // join state is captured from the player first, and then the id is set.
            Runner withJoinState = (Runner)listener.set(Runner.JOIN_STATE, new EntityState(player));
            Runner withId = (Runner)withJoinState.set(Runner.ID, player.m_142081_());
            // The extension is read before the listener is added. If it is 0, no GreedExtension is
            // added even when listeners.add succeeds.
            int extension = GreedNodeHelper.getAdditionalVaultTimeTicks(player);
            // A player whose vault-time nodes give time lengthens the vault's clock once, as it joins.
            if (listeners.add(world, vault, withId) && extension > 0) {
               vault.ifPresent(Vault.CLOCK, clock -> clock.addModifier(new GreedExtension(player, extension)));
            }
         });
         // The player is moved only when the world was found, and only after listener
         // registration; the trailing callback does nothing.
         VaultUtils.changeDimension(world, player, pos, Vec3.f_82478_, 0.0F, 0.0F, p -> {});
      });
   }

   /**
    * Checks run in order and stop at the first failure: the sender must not already be in a vault
    * level, must have completed the herald, a GREED config must exist, and canAccessTrial must
    * accept the greed tier and reputation.
    */
   private static boolean isEligible(ServerPlayer player) {
      if (ServerVaults.isInVault(player.f_19853_)) {
         return false;
      } else {
         PlayerGreedData greedData = PlayerGreedData.get(player.m_20194_());
         if (!greedData.get(player.m_142081_()).hasCompletedHerald()) {
            return false;
         } else if (ModConfigs.GREED == null) {
            return false;
         } else {
            PlayerGreedTreeData greedTreeData = PlayerGreedTreeData.get(player.m_183503_());
            GreedTree greedTree = greedTreeData.getGreedTree(player);
            return ModConfigs.GREED.canAccessTrial(greedTree.getGreedTier(), greedTree.getGreedReputation());
         }
      }
   }
}
