// Stand-in for Minecraft 1.18.2 with Forge: player heads; only the profile completion they offer.
package net.minecraft.world.level.block.entity;

import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

public class SkullBlockEntity {
    /** Completes the profile (textures) from the profile service; there is none here, so it comes back as it is. */
    public static void m_155738_(GameProfile profile, Consumer<GameProfile> onDone) {
        onDone.accept(profile);
    }
}
