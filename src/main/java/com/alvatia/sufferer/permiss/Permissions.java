/*
 * Package-private enum of three results: granted, denied, not found.
 */
package com.alvatia.sufferer.permiss;

enum Permissions {
    GRANTED,
    DENIED,
    NOT_FOUND
}
