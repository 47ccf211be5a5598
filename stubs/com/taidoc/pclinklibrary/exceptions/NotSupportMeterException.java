// Stand-in for the meter SDK's NotSupportMeterException (unchecked here).
package com.taidoc.pclinklibrary.exceptions;

public class NotSupportMeterException extends RuntimeException {
}
