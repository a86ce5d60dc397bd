// Stand-in for Getui push's IUserLoggerInterface: receives the push service's log lines.
package com.igexin.sdk;

public interface IUserLoggerInterface {
    void log(String message);
}
