package com.rennonix.happy.test;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 测试注解，如果TestServerLogic的on方法上声明有此注解，表示这个接口可以走本地测试通道
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface UseTest {
}
