/*
 * Sends the block positions picked out by the hunter ability to the client, along with a display
 * duration; each position has an optional target and a colour. When HUNTER_PARTICLES is off, the
 * client hands the whole list to HunterOutlineRenderer. When it is on, the client spawns
 * DEPTH_FIREWORK particles around each position, tinted by ModOptions.getHunterColor and kept
 * alive for the duration.
 */
package selnenor.vault.network.message;

import selnenor.vault.client.render.HunterOutlineRenderer;
import selnenor.vault.init.ModOptions;
import selnenor.vault.init.ModParticles;
import selnenor.vault.skill.ability.effect.spi.HunterAbility;
import selnenor.vault.util.MiscUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent.Context;

public record ClientboundHunterPositionsMessage(List<HunterAbility.HighlightPosition> positions, int duration) {
   private static final Random RANDOM = new Random();
   public ClientboundHunterPositionsMessage(List<HunterAbility.HighlightPosition> positions) {
      // Without an explicit value, the duration is 48 plus a random 0 to 11, so it falls between
      // 48 and 59.
      this(positions, 48 + RANDOM.nextInt(12));
   }

   public static void encode(ClientboundHunterPositionsMessage msg, FriendlyByteBuf buf) {
      buf.writeInt(msg.positions.size());

      for (HunterAbility.HighlightPosition position : msg.positions) {
         // Block coordinates travel as doubles, and decode builds the BlockPos from three doubles
         // in the same order.
         buf.writeDouble(position.blockPos().m_123341_());
         buf.writeDouble(position.blockPos().m_123342_());
         buf.writeDouble(position.blockPos().m_123343_());
         // A presence flag comes before the target name, so a null target writes only false and
         // decode yields null again.
         buf.writeBoolean(position.target() != null);
         if (position.target() != null) {
            buf.m_130070_(position.target().name());
         }

         buf.writeInt(position.color());
      }

      // The duration comes after every position, so decode reads it last, in the final constructor
      // call.
      buf.writeInt(msg.duration);
   }

   public static ClientboundHunterPositionsMessage decode(FriendlyByteBuf buf) {
      List<HunterAbility.HighlightPosition> positions = new ArrayList<>();
      int size = buf.readInt();

      for (int i = 0; i < size; i++) {
         positions.add(
            new HunterAbility.HighlightPosition(
               new BlockPos(buf.readDouble(), buf.readDouble(), buf.readDouble()),
               buf.readBoolean() ? HunterAbility.Target.of(buf.m_130277_()) : null,
               buf.readInt()
            )
         );
      }

      return new ClientboundHunterPositionsMessage(positions, buf.readInt());
   }

   public static void handle(ClientboundHunterPositionsMessage msg, Supplier<Context> contextSupplier) {
      contextSupplier.get().enqueueWork(() -> {
      if (!ModOptions.HUNTER_PARTICLES.getValue()) {
         HunterOutlineRenderer.addHighlightPositions(msg.positions, msg.duration);
      } else {
         for (HunterAbility.HighlightPosition position : msg.positions) {
            int color = ModOptions.getHunterColor(position.target(), position.color());
            // The number of particles per position scales with density: 8 times a density of 0.5
            // floors to 4, and any density below 0.125 gives none.
            int particles = (int)Math.floor(8.0 * ModOptions.HUNTER_PARTICLE_DENSITY.getValue().getDensity());

            for (int i = 0; i < particles; i++) {
               // Each particle gets its own random offset around the block, drawn from the shared
               // RANDOM.
               Vec3 offset = MiscUtils.getRandomOffset(position.blockPos(), RANDOM);
               creatParticle(offset.f_82479_, offset.f_82480_, offset.f_82481_, color, msg.duration);
            }
         }
      }
      });

      contextSupplier.get().setPacketHandled(true);
   }

   @OnlyIn(Dist.CLIENT)
   private static void creatParticle(double x, double y, double z, int intColor, int duration) {
      Color color = new Color(intColor);
      Particle particle = Minecraft.m_91087_()
         .f_91061_
         .m_107370_(
            ModParticles.DEPTH_FIREWORK.get(),
            x,
            y,
            z,
            (float)color.getRed() / 255.0F,
            (float)color.getGreen() / 255.0F,
            (float)color.getBlue() / 255.0F
         );
      // The particle call may return null; the duration is applied only to a non-null particle.
      if (particle != null) {
         particle.m_107257_(duration);
      }
   }
}
