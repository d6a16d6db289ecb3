/*
 * Empty class with no fields or methods, so it carries no state.
 */
package com.library.event;

public class MsgContent {
}
