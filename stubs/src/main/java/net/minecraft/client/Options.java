// Stand-in for Minecraft 1.18.2 with Forge: the client's game options (defaults only).
package net.minecraft.client;

public class Options {
    public final KeyMapping f_92092_ = new KeyMapping("key.inventory", 69, "key.categories.inventory");
    public double f_92068_ = 70.0D;
    public final KeyMapping f_92085_ = new KeyMapping("key.forward", 87, "key.categories.movement");
    public final KeyMapping f_92087_ = new KeyMapping("key.back", 83, "key.categories.movement");
    public final KeyMapping f_92095_ = new KeyMapping("key.use", 1, "key.categories.gameplay");
    private CameraType cameraType = CameraType.FIRST_PERSON;

    /** Writes the options file; the stand-in keeps options in memory only. */
    public void m_92169_() {
    }

    public CameraType m_92176_() {
        return cameraType;
    }

    public void m_92157_(CameraType type) {
        this.cameraType = type;
    }
}
