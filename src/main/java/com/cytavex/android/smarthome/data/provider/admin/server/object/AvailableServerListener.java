/*
 * Callbacks for a server scan; IPChecker calls progressServer with a running index and foundServer
 * per reachable address.
 */
package com.cytavex.android.smarthome.data.provider.admin.server.object;

public interface AvailableServerListener{
        public void progressServer(int progress);
        public void serversEnded();
        public void foundServer(String server);
    }
