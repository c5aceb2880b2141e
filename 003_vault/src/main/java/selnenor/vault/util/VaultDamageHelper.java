package selnenor.vault.util;

import selnenor.vault.entity.entity.VaultDamageNumberEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Spawns floating damage numbers above a target, spreading them over five slots (0 to 4) so hits
 * that land close together don't overlap.
 */
public class VaultDamageHelper {
    
    private static final Random RANDOM = new Random();
    
    // Track active damage number positions per entity
    private static final Map<UUID, Set<Integer>> ACTIVE_POSITIONS = new ConcurrentHashMap<>();
    
    // Find an available position slot for a damage number
    private static int getAvailablePosition(UUID entityId) {
        // Slots are tracked per target UUID, and only this method adds values, so every set holds
        // integers from 0 to 4.
        Set<Integer> usedPositions = ACTIVE_POSITIONS.computeIfAbsent(entityId, k -> new HashSet<>());
        
        // Limit the number of concurrent damage numbers per entity
        if (usedPositions.size() >= 5) {
            // Free one used position (the first one the set yields)
            Iterator<Integer> it = usedPositions.iterator();
            // With all five slots taken, one slot is dropped in whatever order the set yields,
            // which is not necessarily the oldest.
            if (it.hasNext()) {
                it.next();
                it.remove();
            }
        }
        
        // Collect the free positions
        List<Integer> availablePositions = new ArrayList<>();
        // After the eviction above at most four slots are taken, so at least one of 0 to 4 is
        // always collected here.
        for (int i = 0; i < 5; i++) {
            if (!usedPositions.contains(i)) {
                availablePositions.add(i);
            }
        }
        
        // Choose a random position from the available ones or default to random
        int position = availablePositions.isEmpty() 
            ? RANDOM.nextInt(5)
            : availablePositions.get(RANDOM.nextInt(availablePositions.size()));
        
        // Mark this position as used
        usedPositions.add(position);
        
        // Schedule a cleanup for this position
        schedulePositionCleanup(entityId, position);
        
        return position;
    }
    
    // Schedule cleanup of position tracking
    private static void schedulePositionCleanup(UUID entityId, int position) {
        // Each slot is released 45 ticks after it is claimed, whether or not it was evicted
        // earlier.
        int tickDelay = 45;
        ServerScheduler.INSTANCE.schedule(tickDelay, () -> {
            Set<Integer> positions = ACTIVE_POSITIONS.get(entityId);
            if (positions != null) {
                positions.remove(position);
                // Dropping empty sets keeps the map from holding an entry for every entity ever
                // hit.
                if (positions.isEmpty()) {
                    ACTIVE_POSITIONS.remove(entityId);
                }
            }
        });
    }
    
    // Calculate the absolute height position in the world
    private static double calculateHeightPosition(Entity target) {
        // Use a percentage of the entity's height, so larger entities get indicators higher up
        final double heightFactor = 0.55; // Use 55% of entity height
        
        // Calculate absolute position based on entity's base position plus percentage of height
        double absoluteHeight = target.m_20186_() + (target.m_20206_() * heightFactor);
        
        // Ensure the indicator isn't too low even on small entities
        double minHeight = target.m_20186_() + 0.5; 
        
        // A 2.0-tall entity gets 1.1 above its base; a 0.6-tall one gets 0.33, which is raised to
        // the 0.5 floor.
        return Math.max(absoluteHeight, minHeight);
    }
    
    public static void spawnDamageNumber(Entity target, float damage, DamageSource source, ServerLevel level) {
        if (target == null || level == null || level.m_5776_()) {
            return;
        }
        
        // Get players tracking this entity
        Collection<UUID> trackingPlayers = new ArrayList<>();
        
        // Compare squared distances
        for (Player player : level.m_6907_()) {
            if (player.m_20280_(target) < 64.0 * 64.0) { // Track up to 64 blocks
                trackingPlayers.add(player.m_142081_());
            }
        }
        
        // Returning before a slot is claimed means hits with nobody within 64 blocks use up no
        // slot.
        if (trackingPlayers.isEmpty()) {
            return;
        }
        
        VaultDamageNumberEntity.DamageType damageType = VaultDamageNumberEntity.DamageType.fromDamageSource(source);
        // The same slot index goes to the entity and sets the angle below.
        int positionType = getAvailablePosition(target.m_142081_());
        
        // Create the damage number entity
        VaultDamageNumberEntity damageNumber = new VaultDamageNumberEntity(damage, damageType, positionType, level, trackingPlayers);
        
        // Position at the center of the entity but offset based on position type
        double angleOffset = (positionType * (Math.PI / 2.5)); // Five slots spread evenly around the entity
        // The offset is 30% of the width, capped at 0.5; a width of 0.6 gives 0.18, and a width of
        // 2.0 gives 0.5.
        double radius = Math.min(target.m_20205_() * 0.3, 0.5);
        
        // Slots are 72 degrees apart; slot 0 sits at offsetX 0 and offsetZ equal to the radius.
        double offsetX = Math.sin(angleOffset) * radius;
        double offsetZ = Math.cos(angleOffset) * radius;
        
        // Calculate absolute position directly in the world
        double yPos = calculateHeightPosition(target);
        
        // Set absolute position before spawning
        damageNumber.m_6034_(
            target.m_20185_() + offsetX, 
            yPos, 
            target.m_20189_() + offsetZ
        );
        
        // Keep track of the parent entity
        damageNumber.setParentEntity(target);
        
        // The position is set before this call, so the entity is added already in place.
        level.m_7967_(damageNumber);
    }
    
    /**
     * Same placement as spawnDamageNumber, but the type is always CRITICAL and no damage source is
     * consulted.
     */
    public static void spawnCriticalDamageNumber(Entity target, float damage, ServerLevel level) {
        if (target == null || level == null || level.m_5776_()) {
            return;
        }
        
        // Get players tracking this entity
        Collection<UUID> trackingPlayers = new ArrayList<>();
        
        // Compare squared distances
        for (Player player : level.m_6907_()) {
            if (player.m_20280_(target) < 64.0 * 64.0) { // Track up to 64 blocks
                trackingPlayers.add(player.m_142081_());
            }
        }
        
        if (trackingPlayers.isEmpty()) {
            return;
        }
        
        int positionType = getAvailablePosition(target.m_142081_());
        
        // Create the damage number entity with CRITICAL type
        VaultDamageNumberEntity damageNumber = new VaultDamageNumberEntity(damage, VaultDamageNumberEntity.DamageType.CRITICAL, positionType, level, trackingPlayers);
        
        // Position at the center of the entity but offset based on position type
        double angleOffset = (positionType * (Math.PI / 2.5)); // Five slots spread evenly around the entity
        double radius = Math.min(target.m_20205_() * 0.3, 0.5);
        
        double offsetX = Math.sin(angleOffset) * radius;
        double offsetZ = Math.cos(angleOffset) * radius;
        
        // Calculate absolute position directly in the world
        double yPos = calculateHeightPosition(target);
        
        // Set absolute position before spawning
        damageNumber.m_6034_(
            target.m_20185_() + offsetX, 
            yPos, 
            target.m_20189_() + offsetZ
        );
        
        // Keep track of the parent entity
        damageNumber.setParentEntity(target);
        
        level.m_7967_(damageNumber);
    }
}
