// Stand-in for the meter SDK's NotConnectSerialPortException (unchecked here).
package com.taidoc.pclinklibrary.exceptions;

public class NotConnectSerialPortException extends RuntimeException {
}
