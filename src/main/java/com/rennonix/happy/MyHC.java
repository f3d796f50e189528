/*
 * Looks up wrappers by command number or by class, using one MyHC_ instance that is initialised
 * once when the class loads.
 */
package com.rennonix.happy;

import com.rennonix.happy.annotationprocessor.processor.HcProto;
import com.rennonix.happy.model.proto.Hc;

@HcProto
public class MyHC implements Hc {
    static MyHC_ myHC_ = new MyHC_();

    static {
        myHC_.init();
    }

    public static MyHC_.HcWrapper getWrapper(int cmd) {
        return myHC_.getWrapper(cmd);
    }

    public static MyHC_.HcWrapper getWrapper(Class cls) {
        return myHC_.class2Wrapper.get(cls);
    }
}
