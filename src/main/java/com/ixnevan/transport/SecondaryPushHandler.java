/*
 * Reuses ServerPushHandler's final handle and handleNotification and changes only the key, so the
 * same behaviour is registered under CMD_TLB.
 */
package com.ixnevan.transport;

import com.ixnevan.a.messaging.CommandCodes;

final class SecondaryPushHandler extends ServerPushHandler {
    SecondaryPushHandler(PushDispatcher pushDispatcher) {
        super(pushDispatcher);
    }

    @Override
    public final String getEventName() {
        return new String(CommandCodes.CMD_TLB);
    }
}
