// Stand-in for the meter SDK's CommunicationTimeoutException (unchecked here).
package com.taidoc.pclinklibrary.exceptions;

public class CommunicationTimeoutException extends RuntimeException {
}
