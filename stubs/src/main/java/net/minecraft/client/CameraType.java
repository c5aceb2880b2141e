// Stand-in for Minecraft 1.18.2 with Forge: the camera perspective.
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON, THIRD_PERSON_BACK, THIRD_PERSON_FRONT
}
