package com.rennonix.happy.annotationprocessor.processor;

/**
 * hc proto注解，所有的无wapper pb引入需要在此标准
 * 通过HCProtoProcessor构建wrapper对象
 */
public @interface HcProto {
}
