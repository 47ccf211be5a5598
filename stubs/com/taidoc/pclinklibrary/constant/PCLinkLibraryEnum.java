// Stand-in for the meter SDK's PCLinkLibraryEnum: the meter user whose records are read.
package com.taidoc.pclinklibrary.constant;

public class PCLinkLibraryEnum {

    public enum User {
        CurrentUser
    }
}
