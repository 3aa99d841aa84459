/*
 * Logging sink for a level, logger name and message; DEFAULT passes only message and level to
 * OkHttp's Platform.
 */
package com.priralin.interceptor.logging;

import okhttp3.internal.platform.Platform;

public interface Logger {

    void log(int level, String loggerName, String msg);


    Logger DEFAULT = new Logger() {
        @Override
        public void log(int level, String loggerName, String msg) {
            Platform.get().log(msg, level, null);
        }
    };
}
