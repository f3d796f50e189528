/*
 * Declares a network connection contract: lifecycle control, sending nano protobuf messages with
 * or without a ReqCallback, and delivering received data by command id and sequence.
 */
package com.rennonix.happy.common.net;

import com.google.protobuf.nano.MessageNano;

public interface INetworker {
    public void onData(int cmdid, int seq, byte[] data);
    public void connect();
    public void disconnect();
    public void resume();
    public void suspend(int time);
    public int send(MessageNano msg);
    public int req(MessageNano msg, ReqCallback<?> cb);
    public boolean isConnected();
}
