package com.da.software.lostintranslationgame;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;

// Resolves the game server's host name (ServerRequestTask's default server); null when it can't be resolved.
class AddressLookupTask implements Callable<InetAddress> {
    final NetworkChecker checker;

    AddressLookupTask(NetworkChecker checker) {
        this.checker = checker;
    }

    @Override
    public InetAddress call() {
        try {
            return InetAddress.getByName("www.game-server.example");
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
