/*
 * Holds the client's latest quest state in one shared instance and chooses the sky or regular
 * quest config from it.
 */
package selnenor.vault.quest.client;

import selnenor.vault.config.quest.QuestConfig;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.quest.QuestState;

public class ClientQuestState {
    public static final ClientQuestState INSTANCE = new ClientQuestState();
    private QuestState state;
    private boolean forcedSkyVaultWorld = false;

    public static boolean debugMode = false;

    public void updateState(QuestState state) {
        this.state = state;
    }

    public QuestState getState() {
        return state;
    }

    /**
     * The caller's C sets the return type through an unchecked cast; calling this before
     * updateState stores a state throws a NullPointerException.
     */
    public <C extends QuestConfig> C getConfig() {
        if (state.isSkyVaultWorld()) {
            return (C) ModConfigs.SKY_QUESTS;
        }

        return (C) ModConfigs.QUESTS;
    }
}
