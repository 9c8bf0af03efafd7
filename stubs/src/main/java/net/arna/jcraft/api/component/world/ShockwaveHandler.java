// Stand-in for JCraft's per-level shockwave handler: shockwaves are recorded, not rendered.
package net.arna.jcraft.api.component.world;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.Vec3;

public class ShockwaveHandler {
    public record Shockwave(Vec3 pos, Vec3 direction, float size) {
    }

    public final List<Shockwave> shockwaves = new ArrayList<>();

    public void addShockwave(Vec3 pos, Vec3 direction, float size) {
        shockwaves.add(new Shockwave(pos, direction, size));
    }
}
