package com.dravibex.library;

/**
 * Holds nested enum types used across the library.
 */
public class Enums {
    //#region "Enum Defined"
    public enum SocketConnectResult{
        SUCCESS,
        TIME_OUT,
        TARGET_MACHINE_OFFLINE,
        ERROR
    }
    //#endregion "Enum Defined"
}
