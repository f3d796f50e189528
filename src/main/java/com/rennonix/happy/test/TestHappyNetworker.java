/*
 * sendToServer decodes the outgoing packet and finds the request through the wrapper for its cmd.
 * A TestServerLogic on method marked UseTest builds the reply, which goes to
 * PluginEntrance.onNotify 10 ms later under the returned sequence number. An unknown cmd returns
 * 0. A request without a marked method, or one that throws along the way, falls back to the
 * parent's sendToServer.
 */
package com.rennonix.happy.test;

import android.os.Handler;

import com.google.protobuf.nano.MessageNano;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.HappyNetWorker;
import com.rennonix.happy.MyHC;
import com.rennonix.happy.MyHC_;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.model.proto.Hc;

import java.lang.reflect.Method;

/**
 * 用于测试工程中，模拟网络SDK的实现：
 * 通过java反射，调用TestServerLogic中带有UseTest注解的on方法，返回模拟的网络回应
 */

public class TestHappyNetworker extends HappyNetWorker {
    private static final String TAG = "hc.TestHappyNetworker";

    TestServerLogic testServerLogic = new TestServerLogic();

    /**
     * Numbers handed out here start at 100 and rise by one for each locally answered request.
     */
    int seqId = 100;

    /**
     * 发送特定命令
     */
    protected int sendToServer(final int cmd, final byte[] bytes) {


        try {
            Hc.HC_Proto recvProto = Hc.HC_Proto.parseFrom(bytes);


            MyHC_.HcWrapper hcWrapper = MyHC.getWrapper(recvProto.cmd);
            if (hcWrapper == null) {
                return 0;
            }


            Object request = hcWrapper.getPb(recvProto);
            String name = request.getClass().getName();

            // getDeclaredMethod needs an on method whose parameter is exactly the request's class.
            // If none exists it throws, the catch logs, and the request goes to
            // super.sendToServer.
            Method onMethod = testServerLogic.getClass().getDeclaredMethod("on", request.getClass());

            if (onMethod != null && onMethod.getAnnotation(UseTest.class) != null) {

                MessageNano response = (MessageNano) onMethod.invoke(testServerLogic, request);

                // The reply's field is chosen by the response's class. If no wrapper matches, no
                // reply is posted, but the sequence number is still returned and advanced.
                MyHC_.HcWrapper wrapper = MyHC.getWrapper(response.getClass());
                if (wrapper != null) {
                    Hc.HC_Proto send = new Hc.HC_Proto();
                    send.cmd = cmd;

                    wrapper.setPb(send, response);

                    byte[] retBytes = Hc.HC_Proto.toByteArray(send);

                    // Read before seqId++ below, so the delayed notify carries the number this
                    // call returns; new Handler() needs a Looper on the calling thread.
                    final int retSeqId = seqId;

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            PluginEntrance.getInstance().onNotify(0, retSeqId, bytes, retBytes);

                        }
                    }, 10);
                }


                return seqId++;
            }


        } catch (Exception e) {
            Log.e("Exception", "Can't not find onMethod");
        }


        return super.sendToServer(cmd, bytes);
    }


}
