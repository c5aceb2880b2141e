// Stand-in for Minecraft 1.18.2 with Forge: applies the mods' accessor and invoker mixins (only those) to their targets as they load.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.bytebuddy.agent.ByteBuddyAgent;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Reads the mixin configs that the mods' META-INF/mods.toml name and, for each @Mixin interface with @Accessor or
 * @Invoker methods, makes its target class implement it: an accessor returns the named field, an invoker calls the
 * named method. Names are looked up as the accessors write them (there is no refmap here), so the stand-in classes
 * carry those names. Injection mixins stay unapplied. It must be in place before any target class loads: the tests
 * start with the stubs jar as their agent (a test class may load menu classes before it starts the host); a run
 * without it has Host attach it first thing.
 */
public final class AccessorMixins implements ClassFileTransformer {
    private static final Pattern CONFIG = Pattern.compile("\\[\\[mixins]]\\s*config\\s*=\\s*\"([^\"]+)\"");

    /** A method of a mixin interface and the member of the target it reaches. */
    private record Member(String name, String desc, boolean invoker, String target) {
    }

    private static boolean installed;
    private final Map<String, List<String>> interfaces = new HashMap<>();
    private final Map<String, List<Member>> members = new HashMap<>();

    /** As the JVM's agent: installed before the program's classes load. */
    public static void premain(String args, Instrumentation instrumentation) {
        install(ClassLoader.getSystemClassLoader(), instrumentation);
    }

    /** Host's call: attaches an agent unless one installed it already. */
    static void install(ClassLoader loader) {
        if (!installed) install(loader, null);
    }

    private static synchronized void install(ClassLoader loader, Instrumentation agent) {
        AccessorMixins mixins = new AccessorMixins();
        try {
            for (URL toml : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                try (InputStream in = toml.openStream()) {
                    Matcher configs = CONFIG.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    while (configs.find()) mixins.readConfig(loader, configs.group(1));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not read the mods' mixin configs", e);
        }
        installed = true;
        if (mixins.interfaces.isEmpty()) return;
        Instrumentation instrumentation = agent != null ? agent : ByteBuddyAgent.install();
        instrumentation.addTransformer(mixins);
        for (Class<?> loaded : instrumentation.getAllLoadedClasses()) {
            if (mixins.interfaces.containsKey(Type.getInternalName(loaded))) {
                throw new IllegalStateException(loaded.getName() + " was loaded before its accessor mixins could be applied");
            }
        }
    }

    /** Every mixin of the config (common, client and server: this stand-in is both sides). */
    private void readConfig(ClassLoader loader, String config) throws IOException {
        JsonObject json;
        try (InputStream in = loader.getResourceAsStream(config)) {
            if (in == null) throw new IllegalStateException("Mixin config " + config + " named in mods.toml is missing");
            json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String pkg = json.get("package").getAsString();
        for (String side : List.of("mixins", "client", "server")) {
            if (!json.has(side)) continue;
            for (JsonElement name : json.getAsJsonArray(side)) {
                String path = (pkg + "." + name.getAsString()).replace('.', '/');
                try (InputStream in = loader.getResourceAsStream(path + ".class")) {
                    if (in == null) throw new IllegalStateException("Mixin " + path + " of " + config + " is missing");
                    ClassNode mixin = new ClassNode();
                    new ClassReader(in).accept(mixin, ClassReader.SKIP_CODE);
                    if ((mixin.access & Opcodes.ACC_INTERFACE) != 0) readMixin(mixin);
                }
            }
        }
    }

    /** Notes the targets and accessor/invoker methods of a @Mixin interface. */
    @SuppressWarnings("unchecked")
    private void readMixin(ClassNode mixin) {
        List<Member> found = new ArrayList<>();
        for (MethodNode method : mixin.methods) {
            for (AnnotationNode a : annotations(method.visibleAnnotations, method.invisibleAnnotations)) {
                boolean invoker = a.desc.equals("Lorg/spongepowered/asm/mixin/gen/Invoker;");
                if (!invoker && !a.desc.equals("Lorg/spongepowered/asm/mixin/gen/Accessor;")) continue;
                Object target = value(a, "value");
                if (target == null) throw new IllegalStateException(method.name + " of " + mixin.name + " names no member");
                found.add(new Member(method.name, method.desc, invoker, (String) target));
            }
        }
        for (AnnotationNode a : annotations(mixin.visibleAnnotations, mixin.invisibleAnnotations)) {
            if (found.isEmpty() || !a.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")) continue;
            List<String> targets = new ArrayList<>();
            if (value(a, "value") != null) ((List<Type>) value(a, "value")).forEach(t -> targets.add(t.getInternalName()));
            if (value(a, "targets") != null) ((List<String>) value(a, "targets")).forEach(t -> targets.add(t.replace('.', '/')));
            for (String target : targets) {
                interfaces.computeIfAbsent(target, t -> new ArrayList<>()).add(mixin.name);
                members.computeIfAbsent(target, t -> new ArrayList<>()).addAll(found);
            }
        }
    }

    private static List<AnnotationNode> annotations(List<AnnotationNode> visible, List<AnnotationNode> invisible) {
        List<AnnotationNode> all = new ArrayList<>();
        if (visible != null) all.addAll(visible);
        if (invisible != null) all.addAll(invisible);
        return all;
    }

    /** An annotation's value (ASM keeps them as name, value, name, value, ...). */
    private static Object value(AnnotationNode a, String key) {
        for (int i = 0; a.values != null && i < a.values.size(); i += 2) {
            if (a.values.get(i).equals(key)) return a.values.get(i + 1);
        }
        return null;
    }

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        List<String> added = interfaces.get(className);
        if (added == null || redefined != null) return null;
        try {
            ClassNode target = new ClassNode();
            new ClassReader(bytes).accept(target, 0);
            target.interfaces.addAll(added);
            for (Member m : members.get(className)) target.methods.add(body(target, m));
            ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
            target.accept(writer);
            return writer.toByteArray();
        } catch (RuntimeException e) {
            // The JVM drops what a transformer throws; say why the class stays as it is.
            System.err.println("Could not apply the accessor mixins of " + className + ": " + e);
            return null;
        }
    }

    /** The accessor's body (returns the named field) or the invoker's (calls the named method with its arguments). */
    private static MethodNode body(ClassNode target, Member m) {
        MethodNode method = new MethodNode(Opcodes.ACC_PUBLIC, m.name(), m.desc(), null, null);
        InsnList code = method.instructions;
        code.add(new VarInsnNode(Opcodes.ALOAD, 0));
        if (m.invoker()) {
            if (target.methods.stream().noneMatch(x -> x.name.equals(m.target()) && x.desc.equals(m.desc()))) {
                throw new IllegalStateException("no method " + m.target() + m.desc() + " for invoker " + m.name());
            }
            int slot = 1;
            for (Type arg : Type.getArgumentTypes(m.desc())) {
                code.add(new VarInsnNode(arg.getOpcode(Opcodes.ILOAD), slot));
                slot += arg.getSize();
            }
            code.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, target.name, m.target(), m.desc(), false));
        } else {
            FieldNode field = target.fields.stream().filter(f -> f.name.equals(m.target())).findFirst()
                    .orElseThrow(() -> new IllegalStateException("no field " + m.target() + " for accessor " + m.name()));
            code.add(new FieldInsnNode(Opcodes.GETFIELD, target.name, field.name, field.desc));
        }
        code.add(new InsnNode(Type.getReturnType(m.desc()).getOpcode(Opcodes.IRETURN)));
        return method;
    }
}
