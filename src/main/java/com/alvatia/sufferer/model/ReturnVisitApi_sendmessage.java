/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.alvatia.sufferer.model;

public class ReturnVisitApi_sendmessage {
}
