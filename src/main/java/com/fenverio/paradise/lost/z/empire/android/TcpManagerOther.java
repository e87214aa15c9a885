package com.fenverio.paradise.lost.z.empire.android;

// The cross-server connection: same logic as TcpManager.
public class TcpManagerOther extends TcpManager {

    public interface TcpManagerOtherListener extends TcpManager.TcpManagerListener {
    }
}
