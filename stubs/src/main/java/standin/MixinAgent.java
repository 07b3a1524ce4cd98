package standin;

import com.electronwill.nightconfig.core.Config;
import com.google.gson.JsonObject;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Stand-in for the loaders' mixin launch (Fabric's Knot, NeoForge's mod launcher): a java agent in which the real
 * Mixin library applies the mixin configs that the mods' metadata names to every class as it loads. Not the loaders'
 * code.
 */
public final class MixinAgent {
    private static final ThreadLocal<Boolean> transforming = ThreadLocal.withInitial(() -> false);

    private MixinAgent() {
    }

    public static void premain(String arguments, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        for (String config : mixinConfigs()) {
            Mixins.addConfiguration(config);
        }
        // Without this move Mixin applies nothing and says nothing.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = MixinServiceStandIn.transformerFactory.createTransformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                // Mixin's own classes, loaded while it transforms, pass unchanged.
                if (name == null || loader != ClassLoader.getSystemClassLoader() || transforming.get()) {
                    return null;
                }
                transforming.set(true);
                try {
                    String className = name.replace('/', '.');
                    byte[] transformed = transformer.transformClassBytes(className, className, bytes);
                    return transformed == bytes ? null : transformed;
                } catch (Throwable failure) {
                    // The JVM would swallow this and load the class unpatched; the game crashes instead.
                    failure.printStackTrace();
                    System.err.flush();
                    Runtime.getRuntime().halt(1);
                    return null;
                } finally {
                    transforming.remove();
                }
            }
        });
    }

    /** The mixin configs named by every fabric.mod.json and META-INF/neoforge.mods.toml. */
    private static Set<String> mixinConfigs() throws Exception {
        Set<String> configs = new LinkedHashSet<>();
        for (JsonObject metadata : Loader.fabricMetadata()) {
            if (metadata.has("mixins")) {
                metadata.getAsJsonArray("mixins").forEach(config -> configs.add(config.getAsString()));
            }
        }
        for (Config metadata : Loader.neoForgeMetadata().values()) {
            List<Config> mixins = metadata.get("mixins");
            if (mixins != null) {
                mixins.forEach(mixin -> configs.add(mixin.get("config")));
            }
        }
        return configs;
    }
}
