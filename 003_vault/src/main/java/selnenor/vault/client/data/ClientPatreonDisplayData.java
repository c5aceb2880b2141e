/*
 * Stores the last display settings sent from the server in one public static field, which stays
 * null until the first message arrives.
 */
package selnenor.vault.client.data;

import selnenor.vault.network.message.PatreonDisplaySettingsMessage;
import selnenor.vault.world.data.PlayerPatreonDisplayData;

public class ClientPatreonDisplayData {

    public static PlayerPatreonDisplayData.PatreonDisplay data;

    public static PlayerPatreonDisplayData.PatreonDisplay getData() {
        return data;
    }

    public static void receiveData(PatreonDisplaySettingsMessage.S2C message) {
        data = message.display;
    }

}
