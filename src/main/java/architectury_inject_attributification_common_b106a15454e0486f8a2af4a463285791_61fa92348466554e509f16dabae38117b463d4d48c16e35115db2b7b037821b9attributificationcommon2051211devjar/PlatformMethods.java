package architectury_inject_attributification_common_b106a15454e0486f8a2af4a463285791_61fa92348466554e509f16dabae38117b463d4d48c16e35115db2b7b037821b9attributificationcommon2051211devjar;

/**
 * Class used by Architectury API Mixin injections. Do not use.
 */
@SuppressWarnings("unused")
public final class PlatformMethods {
    /**
     * Used to get current target during development.
     */
    public static String getCurrentTarget() {
        // Returns a fixed value; the loader is not detected here.
        return "fabric";
    }
}
