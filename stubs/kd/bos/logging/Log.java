/*
 * Stand-in for the host platform's logger: only the level that the code calls.
 */
package kd.bos.logging;

public interface Log {

    void info(String format, Object... args);
}
