// Stand-in for Minecraft 1.18.2 with Forge: a shader program (nothing is drawn).
package net.minecraft.client.renderer;

public class ShaderInstance {
}
