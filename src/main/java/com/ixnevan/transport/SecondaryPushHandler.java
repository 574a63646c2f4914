package com.ixnevan.transport;

import com.ixnevan.a.messaging.CommandCodes;

final class SecondaryPushHandler extends ServerPushHandler {
    final PushDispatcher dispatcher2;

    private SecondaryPushHandler(PushDispatcher pushDispatcher) {
        super(pushDispatcher, (byte) 0);
        this.dispatcher2 = pushDispatcher;
    }

    SecondaryPushHandler(PushDispatcher pushDispatcher, byte b) {
        this(pushDispatcher);
    }

    @Override
    public final String getEventName() {
        return new String(CommandCodes.CMD_TLB);
    }
}
