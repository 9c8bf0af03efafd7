// Stand-in for Minecraft's Options: the key mappings, hide-GUI flag and camera type.
package net.minecraft.client;

public class Options {
    public final KeyMapping f_92085_ = new KeyMapping("key.forward", "W");
    public final KeyMapping f_92086_ = new KeyMapping("key.left", "A");
    public final KeyMapping f_92087_ = new KeyMapping("key.back", "S");
    public final KeyMapping f_92088_ = new KeyMapping("key.right", "D");
    /** JCraft's key mapping is one static object, the same in every Options. */
    private static final KeyMapping BARRAGE = new KeyMapping("key.jcraft.barrage", "V");
    /**
     * Holds only these five; Minecraft's array lists every vanilla key plus those mods register.
     */
    public final KeyMapping[] f_92059_ = {f_92085_, f_92086_, f_92087_, f_92088_, BARRAGE};
    public boolean f_92062_;
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType m_92176_() {
        return cameraType;
    }

    public void m_92157_(CameraType type) {
        cameraType = type;
    }
}
