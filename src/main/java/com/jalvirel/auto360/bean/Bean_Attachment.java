/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.jalvirel.auto360.bean;

public class Bean_Attachment {
}
