/*
 * Names the loader this build targets; getCurrentTarget always returns the fixed string "forge".
 */
package architectury_inject_jcrafttscompat_common_d9f349c4ad444febaea59777b3c6c197_7bd145451d11856bef41bada8a7078f8735c780b17b9c29f4040005cedab544ejcrafttscompatcommon130devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "forge";
    }
}
