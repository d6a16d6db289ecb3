/*
 * Lists ten message kinds, from NULL to UPDATE_ALL, as plain enum constants with no data.
 */
package com.library.event;

public enum MsgType {

    NULL,
    NEW,
    STATUS,
    UPDATE,
    ALARM_UPDATE,
    DELETE,
    CLEAR,
    MORE,
    RECEIVER,
    UPDATE_ALL,

}
