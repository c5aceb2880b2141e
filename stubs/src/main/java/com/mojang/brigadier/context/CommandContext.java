// Stand-in for the Brigadier API: a parsed command being run: its source and its arguments.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, Object> arguments;

    public CommandContext(S source, String input, Map<String, Object> arguments) {
        this.source = source;
        this.input = input;
        this.arguments = arguments;
    }

    public S getSource() {
        return source;
    }

    public String getInput() {
        return input;
    }

    public CommandContext<S> copyFor(S newSource) {
        return new CommandContext<>(newSource, input, arguments);
    }

    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        // Any other primitive, such as char or short, is checked against Long here; Brigadier
        // boxes each primitive to its own wrapper.
        Class<?> boxed = clazz.isPrimitive() ? (clazz == int.class ? Integer.class : clazz == boolean.class ? Boolean.class
                : clazz == double.class ? Double.class : clazz == float.class ? Float.class : Long.class) : clazz;
        if (!boxed.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as " + value.getClass().getSimpleName() + ", not " + clazz);
        }
        @SuppressWarnings("unchecked")
        V v = (V) value;
        return v;
    }
}
