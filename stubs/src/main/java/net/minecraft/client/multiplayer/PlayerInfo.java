// Stand-in for Minecraft 1.18.2 with Forge: a tab-list entry of the client (profile and skin).
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.resources.ResourceLocation;

public class PlayerInfo {
    private final GameProfile profile;

    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile m_105312_() {
        return profile;
    }

    public ResourceLocation m_105337_() {
        return net.minecraft.client.resources.DefaultPlayerSkin.m_118626_();
    }
}
