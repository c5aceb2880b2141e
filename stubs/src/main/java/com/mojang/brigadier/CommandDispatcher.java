// Stand-in for the Brigadier API: the command tree; parses a command line against it (literals before arguments, with backtracking) and runs it.
package com.mojang.brigadier;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Match<S> match = parse(root, new StringReader(input), source, new LinkedHashMap<>());
        if (match.command == null) {
            if (match.error != null) throw match.error;
            throw CommandSyntaxException.of(match.depth == 0 ? "Unknown command" : "Unknown or incomplete command", input, match.cursor);
        }
        return match.command.run(new CommandContext<>(source, input, match.args));
    }

    private record Match<S>(Command<S> command, Map<String, Object> args, int depth, int cursor, CommandSyntaxException error) {
    }

    /** The deepest match under the node; a full match with a command wins over a partial one. */
    private Match<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args) {
        int start = reader.getCursor();
        if (!reader.canRead()) return new Match<>(node.getCommand(), args, 0, start, null);
        Match<S> best = new Match<>(null, args, 0, start, null);
        CommandNode<S> target = node.getRedirect() != null ? node.getRedirect() : node;
        // Every usable child is tried in turn, even after a literal matches the next word;
        // Brigadier then tries only that literal.
        for (CommandNode<S> child : target.getChildren()) {
            if (!child.canUse(source)) continue;
            StringReader r = new StringReader(reader);
            Map<String, Object> a = new LinkedHashMap<>(args);
            try {
                if (child instanceof LiteralCommandNode<S> lit) {
                    if (!r.getRemaining().startsWith(lit.getLiteral())) continue;
                    r.setCursor(r.getCursor() + lit.getLiteral().length());
                } else if (child instanceof ArgumentCommandNode<S, ?> arg) {
                    a.put(arg.getName(), arg.getType().parse(r));
                }
                if (r.canRead() && r.peek() != ' ') {
                    if (child instanceof LiteralCommandNode) continue;
                    throw CommandSyntaxException.of("Expected whitespace to end one argument, but found trailing data", r.getString(), r.getCursor());
                }
            } catch (CommandSyntaxException e) {
                if (best.command == null && best.depth == 0) best = new Match<>(null, args, 1, e.getCursor(), e);
                continue;
            }
            if (r.canRead()) r.skip();
            boolean ended = !r.canRead();
            Match<S> sub = ended ? new Match<>(child.getCommand(), a, 1, r.getCursor(), null) : parse(child, r, source, a);
            Match<S> found = new Match<>(sub.command, sub.args, sub.depth + 1, sub.cursor, sub.error);
            // The first child, in order, whose path ends on a command wins; Brigadier instead
            // ranks all its candidate parses.
            if (found.command != null) return found;
            if (best.command == null && (best.error == null || found.error != null) && found.depth >= best.depth) best = found;
        }
        if (best.error == null && best.depth == 0) {
            return new Match<>(null, args, 0, start, CommandSyntaxException.of(node == root ? "Unknown command" : "Incorrect argument for command", reader.getString(), start));
        }
        return best;
    }
}
