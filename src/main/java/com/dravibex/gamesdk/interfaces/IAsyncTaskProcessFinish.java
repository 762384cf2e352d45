/*
 * Receives the output of finished background work; the second overload adds a type string
 * alongside the output.
 */
package com.dravibex.gamesdk.interfaces;

public interface IAsyncTaskProcessFinish {
    void processFinish(Object output);

    void processFinish(String type, Object output);
}
