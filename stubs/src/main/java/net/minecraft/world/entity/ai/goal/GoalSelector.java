// Stand-in for Minecraft 1.18.2 with Forge: runs goals by priority: a running goal continues while it can, an idle one starts when it can use (a goal holding a flag blocks lower-priority goals wanting it and yields to higher ones).
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();

    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }

    public void m_25352_(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
        goals.sort(Comparator.comparingInt(e -> e.priority));
    }

    public void m_25363_(Goal goal) {
        goals.removeIf(e -> {
            if (e.goal == goal && e.running) goal.m_8041_();
            return e.goal == goal;
        });
    }

    public void m_25386_() {
        for (Entry e : new ArrayList<>(goals)) {
            if (e.running && !e.goal.m_8045_()) {
                e.running = false;
                e.goal.m_8041_();
            }
        }
        for (Entry e : new ArrayList<>(goals)) {
            if (!e.running && free(e) && e.goal.m_8036_()) {
                for (Entry o : goals) {
                    if (o.running && !java.util.Collections.disjoint(o.goal.m_7684_(), e.goal.m_7684_())) {
                        o.running = false;
                        o.goal.m_8041_();
                    }
                }
                e.running = true;
                e.goal.m_8056_();
            }
        }
        for (Entry e : new ArrayList<>(goals)) {
            if (e.running) e.goal.m_8037_();
        }
    }

    private boolean free(Entry e) {
        for (Entry o : goals) {
            if (o.running && !java.util.Collections.disjoint(o.goal.m_7684_(), e.goal.m_7684_())
                    && (o.priority <= e.priority || !o.goal.m_6767_())) return false;
        }
        return true;
    }

    /** Stops and forgets every goal. */
    public void m_148096_() {
        for (Entry e : goals) if (e.running) e.goal.m_8041_();
        goals.clear();
    }

    public List<Goal> running() {
        return goals.stream().filter(e -> e.running).map(e -> e.goal).toList();
    }
}
