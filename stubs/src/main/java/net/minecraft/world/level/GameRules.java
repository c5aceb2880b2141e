// Stand-in for Minecraft 1.18.2 with Forge: game rules: registered keys and types, one value per rule for each rule set.
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;

public class GameRules {
    /**
     * Vanilla keeps this sorted by rule id and fills it with its built-in rules; here it keeps
     * registration order and holds only the rules passed to m_46189_.
     */
    private static final Map<Key<?>, Type<?>> TYPES = new LinkedHashMap<>();
    private final Map<Key<?>, Value<?>> rules = new LinkedHashMap<>();

    public GameRules() {
        TYPES.forEach((key, type) -> rules.put(key, type.m_46352_()));
    }

    public static <T extends Value<T>> Key<T> m_46189_(String name, Category category, Type<T> type) {
        Key<T> key = new Key<>(name, category);
        if (TYPES.put(key, type) != null) throw new IllegalStateException("Duplicate game rule registration for " + name);
        return key;
    }

    public static Map<Key<?>, Type<?>> types() {
        return TYPES;
    }

    /**
     * Vanilla only looks the key up, giving null for a rule registered after this set was made;
     * here such a rule gets its default on first read, and an unregistered key throws
     * NullPointerException.
     */
    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T m_46170_(Key<T> key) {
        return (T) rules.computeIfAbsent(key, k -> TYPES.get(k).m_46352_());
    }

    /** A copy whose values change independently of these. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public GameRules m_46202_() {
        GameRules copy = new GameRules();
        rules.forEach((key, value) -> copy.rules.put(key, ((Value) value).m_5590_()));
        return copy;
    }

    public boolean m_46207_(Key<BooleanValue> key) {
        return m_46170_(key).m_46223_();
    }

    public int m_46215_(Key<IntegerValue> key) {
        return m_46170_(key).m_46288_();
    }

    public enum Category { PLAYER, MOBS, SPAWNING, DROPS, UPDATES, CHAT, MISC }

    public static final class Key<T extends Value<T>> {
        private final String id;
        private final Category category;

        public Key(String id, Category category) {
            this.id = id;
            this.category = category;
        }

        public String m_46328_() {
            return id;
        }

        public Category m_46332_() {
            return category;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    @FunctionalInterface
    public interface VisitorCaller<T extends Value<T>> {
        void call(Object visitor, Key<T> key, Type<T> type);
    }

    public static class Type<T extends Value<T>> {
        private final Supplier<ArgumentType<?>> argument;
        private final Factory<T> constructor;
        final BiConsumer<MinecraftServer, T> callback;

        /**
         * visitorCaller is dropped here; vanilla keeps it so rule visitors can reach this type.
         */
        public Type(Supplier<ArgumentType<?>> argument, Factory<T> constructor, BiConsumer<MinecraftServer, T> callback, VisitorCaller<T> visitorCaller) {
            this.argument = argument;
            this.constructor = constructor;
            this.callback = callback;
        }

        public ArgumentType<?> argument() {
            return argument.get();
        }

        public T m_46352_() {
            return constructor.create(this);
        }

        /** Makes a rule's value (callers also pass it to a raw Type, so its parameter stays a Type). */
        @FunctionalInterface
        public interface Factory<T extends Value<T>> {
            T create(Type<T> type);
        }
    }

    public abstract static class Value<T extends Value<T>> {
        protected final Type<T> f_46360_;

        public Value(Type<T> type) {
            this.f_46360_ = type;
        }

        protected abstract void m_5528_(CommandContext<CommandSourceStack> context, String paramName);

        /** Sets the value from a command argument, then tells the rule's listener. */
        public void m_46370_(CommandContext<CommandSourceStack> context, String paramName) {
            m_5528_(context, paramName);
            m_46368_(context.getSource().m_81377_());
        }

        protected void m_46368_(MinecraftServer server) {
            if (server != null) f_46360_.callback.accept(server, m_5589_());
        }

        protected abstract void m_7377_(String value);

        public abstract String m_5831_();

        public abstract int m_6855_();

        protected abstract T m_5589_();

        protected abstract T m_5590_();

        public abstract void m_5614_(T value, MinecraftServer server);

        @Override
        public String toString() {
            return m_5831_();
        }
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        public BooleanValue(Type<BooleanValue> type, boolean value) {
            super(type);
            this.value = value;
        }

        public static Type<BooleanValue> m_46250_(boolean defaultValue) {
            return new Type<>(BoolArgumentType::bool, type -> new BooleanValue(type, defaultValue), (server, value) -> {}, (visitor, key, type) -> {});
        }

        public boolean m_46223_() {
            return value;
        }

        public void m_46246_(boolean value, MinecraftServer server) {
            this.value = value;
            m_46368_(server);
        }

        @Override
        protected void m_5528_(CommandContext<CommandSourceStack> context, String paramName) {
            value = BoolArgumentType.getBool(context, paramName);
        }

        @Override
        protected void m_7377_(String value) {
            this.value = Boolean.parseBoolean(value);
        }

        @Override
        public String m_5831_() {
            return Boolean.toString(value);
        }

        @Override
        public int m_6855_() {
            return value ? 1 : 0;
        }

        @Override
        protected BooleanValue m_5589_() {
            return this;
        }

        @Override
        protected BooleanValue m_5590_() {
            return new BooleanValue(f_46360_, value);
        }

        @Override
        public void m_5614_(BooleanValue other, MinecraftServer server) {
            m_46246_(other.value, server);
        }
    }

    public static class IntegerValue extends Value<IntegerValue> {
        private int value;

        public IntegerValue(Type<IntegerValue> type, int value) {
            super(type);
            this.value = value;
        }

        public static Type<IntegerValue> m_46312_(int defaultValue) {
            return new Type<>(com.mojang.brigadier.arguments.IntegerArgumentType::integer, type -> new IntegerValue(type, defaultValue), (server, value) -> {}, (visitor, key, type) -> {});
        }

        public int m_46288_() {
            return value;
        }

        public void m_151489_(int value, MinecraftServer server) {
            this.value = value;
            m_46368_(server);
        }

        @Override
        protected void m_5528_(CommandContext<CommandSourceStack> context, String paramName) {
            value = com.mojang.brigadier.arguments.IntegerArgumentType.getInteger(context, paramName);
        }

        @Override
        protected void m_7377_(String value) {
            // A non-numeric string throws NumberFormatException here; vanilla logs it and falls
            // back to 0.
            this.value = Integer.parseInt(value);
        }

        @Override
        public String m_5831_() {
            return Integer.toString(value);
        }

        @Override
        public int m_6855_() {
            return value;
        }

        @Override
        protected IntegerValue m_5589_() {
            return this;
        }

        @Override
        protected IntegerValue m_5590_() {
            return new IntegerValue(f_46360_, value);
        }

        @Override
        public void m_5614_(IntegerValue other, MinecraftServer server) {
            m_151489_(other.value, server);
        }
    }
}
