/*
 * Forwards app and player lifecycle events to the ClientManager singleton, logging each event
 * first; only enterApp initializes the manager with a context, and each method skips the forward
 * when getInstance returns null.
 */
package belsalor;

import android.content.Context;

import com.garlelin.belsalor.aidl.client.core.ClientManager;

import util.Logger;

public class AppSession {
    public static void enterApp(Context context) {
        Logger.log("enterApp");
        // Initializing before the lookup lets this call find an instance; the other methods never
        // initialize.
        ClientManager.init(context);
        if (ClientManager.getInstance() != null) {
            ClientManager.getInstance().onEnterApp();
        }
    }

    public static void enterPlayer() {
        Logger.log("enterPlayer");
        if (ClientManager.getInstance() != null) {
            ClientManager.getInstance().onEnterPlayer();
        }
    }

    public static void exitPlayer() {
        Logger.log("exitPlayer");
        if (ClientManager.getInstance() != null) {
            ClientManager.getInstance().onExitPlayer();
        }
    }

    public static void exitApp() {
        Logger.log("exitApp");
        if (ClientManager.getInstance() != null) {
            ClientManager.getInstance().onExitApp();
        }
    }
}
