/*
 * Behaves the same as ServerPushHandler but is registered under CMD_TLN, because only getEventName
 * is overridden.
 */
package com.ixnevan.transport;

import com.ixnevan.a.messaging.CommandCodes;

final class TertiaryPushHandler extends ServerPushHandler {
    TertiaryPushHandler(PushDispatcher pushDispatcher) {
        super(pushDispatcher);
    }

    @Override
    public final String getEventName() {
        return new String(CommandCodes.CMD_TLN);
    }
}
