package com.ixnevan.transport;

import com.ixnevan.a.messaging.CommandCodes;

final class TertiaryPushHandler extends ServerPushHandler {
    final PushDispatcher dispatcher3;

    private TertiaryPushHandler(PushDispatcher pushDispatcher) {
        super(pushDispatcher, (byte) 0);
        this.dispatcher3 = pushDispatcher;
    }

    TertiaryPushHandler(PushDispatcher pushDispatcher, byte b) {
        this(pushDispatcher);
    }

    @Override
    public final String getEventName() {
        return new String(CommandCodes.CMD_TLN);
    }
}
