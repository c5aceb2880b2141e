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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.bytebuddy.agent.ByteBuddyAgent;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

/**
 * Reads the mixin configs that the mods' META-INF/mods.toml name and, for each @Mixin interface with @Accessor or
 * @Invoker methods, makes its target class implement it: an accessor returns the named field, an invoker calls the
 * named method. Names are looked up as the accessors write them (there is no refmap here), so the stand-in classes
 * carry those names. Injection mixins stay unapplied.
 */
final class AccessorMixins implements ClassFileTransformer {
    private static final Pattern CONFIG = Pattern.compile("\\[\\[mixins]]\\s*config\\s*=\\s*\"([^\"]+)\"");

    /** A method of a mixin interface and the member of the target it reaches. */
    private record Member(String name, String desc, boolean invoker, String target) {
    }

    private final Map<String, List<String>> interfaces = new HashMap<>();
    private final Map<String, List<Member>> members = new HashMap<>();

    /** Installs the transformer before any target class loads (Host calls it first thing). */
    static void install(ClassLoader loader) {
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
        if (mixins.interfaces.isEmpty()) return;
        Instrumentation instrumentation = ByteBuddyAgent.install();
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
                    readMixin(new ClassReader(in));
                }
            }
        }
    }

    /** Notes the targets and accessor/invoker methods of a @Mixin interface. */
    private void readMixin(ClassReader reader) {
        if ((reader.getAccess() & Opcodes.ACC_INTERFACE) == 0) return;
        List<String> targets = new ArrayList<>();
        List<Member> found = new ArrayList<>();
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                if (!desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")) return null;
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitArray(String name) {
                        return this;
                    }

                    @Override
                    public void visit(String name, Object value) {
                        if (name == null) targets.add(value instanceof Type t ? t.getInternalName() : ((String) value).replace('.', '/'));
                    }
                };
            }

            @Override
            public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
                return new MethodVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitAnnotation(String annotation, boolean visible) {
                        boolean invoker = annotation.equals("Lorg/spongepowered/asm/mixin/gen/Invoker;");
                        if (!invoker && !annotation.equals("Lorg/spongepowered/asm/mixin/gen/Accessor;")) return null;
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            private String target;

                            @Override
                            public void visit(String key, Object value) {
                                if (key.equals("value")) target = (String) value;
                            }

                            @Override
                            public void visitEnd() {
                                if (target == null) throw new IllegalStateException(name + " of " + reader.getClassName() + " names no member");
                                found.add(new Member(name, desc, invoker, target));
                            }
                        };
                    }
                };
            }
        }, ClassReader.SKIP_CODE);
        if (found.isEmpty()) return;
        for (String target : targets) {
            interfaces.computeIfAbsent(target, t -> new ArrayList<>()).add(reader.getClassName());
            members.computeIfAbsent(target, t -> new ArrayList<>()).addAll(found);
        }
    }

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        List<String> added = interfaces.get(className);
        if (added == null || redefined != null) return null;
        try {
            ClassReader reader = new ClassReader(bytes);
            ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
            reader.accept(new Target(writer, className, added), 0);
            return writer.toByteArray();
        } catch (RuntimeException e) {
            // The JVM drops what a transformer throws; say why the class stays as it is.
            System.err.println("Could not apply the accessor mixins of " + className + ": " + e);
            return null;
        }
    }

    /** Copies the target class, adding the interfaces and, at its end, a body for each accessor and invoker. */
    private final class Target extends ClassVisitor {
        private final String owner;
        private final List<String> added;
        private final Map<String, String> fields = new HashMap<>();
        private final Set<String> methods = new HashSet<>();

        Target(ClassVisitor next, String owner, List<String> added) {
            super(Opcodes.ASM9, next);
            this.owner = owner;
            this.added = added;
        }

        @Override
        public void visit(int version, int access, String name, String signature, String superName, String[] own) {
            List<String> all = new ArrayList<>(List.of(own == null ? new String[0] : own));
            all.addAll(added);
            super.visit(version, access, name, signature, superName, all.toArray(new String[0]));
        }

        @Override
        public FieldVisitor visitField(int access, String name, String desc, String signature, Object value) {
            fields.put(name, desc);
            return super.visitField(access, name, desc, signature, value);
        }

        @Override
        public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
            methods.add(name + desc);
            return super.visitMethod(access, name, desc, signature, exceptions);
        }

        @Override
        public void visitEnd() {
            for (Member m : members.get(owner)) {
                MethodVisitor mv = super.visitMethod(Opcodes.ACC_PUBLIC, m.name(), m.desc(), null, null);
                mv.visitCode();
                mv.visitVarInsn(Opcodes.ALOAD, 0);
                if (m.invoker()) {
                    if (!methods.contains(m.target() + m.desc())) throw new IllegalStateException("no method " + m.target() + m.desc() + " for invoker " + m.name());
                    int slot = 1;
                    for (Type arg : Type.getArgumentTypes(m.desc())) {
                        mv.visitVarInsn(arg.getOpcode(Opcodes.ILOAD), slot);
                        slot += arg.getSize();
                    }
                    mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, owner, m.target(), m.desc(), false);
                } else {
                    String desc = fields.get(m.target());
                    if (desc == null) throw new IllegalStateException("no field " + m.target() + " for accessor " + m.name());
                    mv.visitFieldInsn(Opcodes.GETFIELD, owner, m.target(), desc);
                }
                mv.visitInsn(Type.getReturnType(m.desc()).getOpcode(Opcodes.IRETURN));
                mv.visitMaxs(0, 0);
                mv.visitEnd();
            }
            super.visitEnd();
        }
    }
}
