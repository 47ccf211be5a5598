package com.alvatia.sufferer.ui.utils;

/**
 * 其他工具类
 */
public class OtherUtils {

    private OtherUtils() {

    }

    /**
     * 使用方法：获得调用者的类名、函数名、代码行
     * int lineNumber = OtherUtils.getCallerStackTraceElement().getLineNumber();//获得行数
     * String methodName = OtherUtils.getCallerStackTraceElement().getMethodName();//获得方法名
     * String clssName = OtherUtils.getCallerStackTraceElement().getClassName();//获得头部类
     *
     * @return 调用层的堆栈信息
     */
    public static StackTraceElement getCallerStackTraceElement() {
        // The fixed index counts frames from the top of the stack, so it points elsewhere if this
        // call is wrapped in another helper.
        return Thread.currentThread().getStackTrace()[4];
    }

}
