// Stand-in for the meter SDK's ExceedRetryTimesException (unchecked here).
package com.taidoc.pclinklibrary.exceptions;

public class ExceedRetryTimesException extends RuntimeException {
}
