// Stand-in for Minecraft 1.18.2 with Forge: player skins (nothing is downloaded here).
package net.minecraft.client.resources;

import java.util.Map;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import net.minecraft.resources.ResourceLocation;

public class SkinManager {
    /** The location the texture is known by once loaded: "skins/" and a hash of its address. */
    public ResourceLocation m_118825_(MinecraftProfileTexture texture, MinecraftProfileTexture.Type type) {
        return new ResourceLocation("skins/" + Integer.toHexString(texture.getUrl().hashCode()));
    }

    /** The profile's textures, read from its signed properties; no profile carries any here. */
    public Map<MinecraftProfileTexture.Type, MinecraftProfileTexture> m_118815_(GameProfile profile) {
        return Map.of();
    }
}
