/*
 * Handles the ProtoChunk side of a block-to-section placement task. For each placed position it
 * records a block-entity tag when the new state needs one. Unless told to skip, it also updates
 * the chunk's heightmaps, first priming any heightmap types the chunk's status requires but the
 * chunk lacks. Two static box tests around the origin are also provided.
 */
package selnenor.vault.core.world.template.tasks;

import selnenor.vault.VaultMod;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.levelgen.Heightmap;

public class BlocksToProtoSectionTask extends BlocksToSectionTask<ProtoChunk> {
   public BlocksToProtoSectionTask(ProtoChunk chunk) {
      super(chunk);
   }

   /**
    * Checks only the horizontal axes, each inclusive from -70 to 70, and ignores y. For example,
    * (70, 300, -70) passes and (71, 0, 0) fails.
    */
   public static boolean isNearStarterRoom(BlockPos pos) {
      return pos.m_123341_() >= -70 && pos.m_123341_() <= 70 && pos.m_123343_() >= -70 && pos.m_123343_() <= 70;
   }

   /**
    * Tests two inclusive boxes that overlap. The first covers x 13..33, y 22..42 and z 26..46. The
    * second covers x 26..46, y 23..42 and z 13..33. A point such as (30, 30, 30) lies in both. A
    * point with y 22 passes only through the first box.
    */
   public static boolean inStarterRoom(BlockPos p) {
      return p.m_123341_() >= 13 && p.m_123341_() <= 33 && p.m_123342_() >= 22 && p.m_123342_() <= 42
            && p.m_123343_() >= 26
            && p.m_123343_() <= 46
         || p.m_123341_() >= 26 && p.m_123341_() <= 46 && p.m_123342_() >= 23 && p.m_123342_() <= 42 && p.m_123343_() >= 13
            && p.m_123343_() <= 33;
   }

   @Override
   protected void typeSpecificStuff(
      boolean skipHeightmaps, BlockState newState, BlockState oldState, BlockPos position, LevelChunkSection section, List<Runnable> tasks
   ) {
      // If any of the four references is null, nothing is written and the call is logged at info
      // level. oldState is not part of this check.
      if (position != null && newState != null && section != null && tasks != null) {
         // For states with a block entity, a tag holding the world x/y/z and the id "DUMMY" is
         // stored on the proto chunk. This marks a block entity at that position.
         if (newState.m_155947_()) {
            CompoundTag compoundTag = new CompoundTag();
            compoundTag.m_128405_("x", position.m_123341_());
            compoundTag.m_128405_("y", position.m_123342_());
            compoundTag.m_128405_("z", position.m_123343_());
            compoundTag.m_128359_("id", "DUMMY");
            this.chunk.m_5604_(compoundTag);
         }

         if (!skipHeightmaps) {
            // A failing heightmap update is logged with its position and swallowed, so one bad
            // column does not abort the rest of the task.
            try {
               this.updateHeightmaps(position, newState);
            } catch (Exception e) {
               VaultMod.LOGGER.error("Error updating heightmaps at {}", position, e);
            }
         }
      } else {
         VaultMod.LOGGER.info("Null parameters in BlocksToProtoSectionTask: pos={}, state={}, section={}, tasks={}", position, newState, section, tasks);
      }
   }

   private void updateHeightmaps(BlockPos position, BlockState newState) {
      // The set of heightmap types comes from the chunk's status. With a null or empty set, no
      // heightmap work is done.
      EnumSet<Heightmap.Types> requiredHeightmaps = this.chunk.m_6415_().m_62500_();
      if (requiredHeightmaps != null && !requiredHeightmaps.isEmpty()) {
         EnumSet<Heightmap.Types> missingHeightmaps = null;

         // Collect the heightmaps the chunk status requires but the chunk does not have yet
         for (Heightmap.Types type : requiredHeightmaps) {
            boolean found = false;

            for (Map.Entry<Heightmap.Types, Heightmap> entry : this.chunk.m_6890_()) {
               if (entry.getKey() == type) {
                  found = true;
                  break;
               }
            }

            if (!found) {
               if (missingHeightmaps == null) {
                  missingHeightmaps = EnumSet.noneOf(Heightmap.Types.class);
               }

               missingHeightmaps.add(type);
            }
         }

         // Heightmap.m_64256_ is given only the missing types, so heightmaps that already exist
         // are not rebuilt. When nothing is missing, the call is skipped.
         if (missingHeightmaps != null) {
            Heightmap.m_64256_(this.chunk, missingHeightmaps);
         }

         // x and z are masked to the chunk-local column 0..15, so world x = -3 gives -3 & 15 = 13.
         // y stays the world height.
         int x = position.m_123341_() & 15;
         int y = position.m_123342_();
         int z = position.m_123343_() & 15;

         for (Map.Entry<Heightmap.Types, Heightmap> entry : this.chunk.m_6890_()) {
            // Only heightmaps that are both present on the chunk and required by its status
            // receive the new state at this column.
            if (requiredHeightmaps.contains(entry.getKey()) && entry.getValue() != null) {
               entry.getValue().m_64249_(x, y, z, newState);
            }
         }
      }
   }
}
