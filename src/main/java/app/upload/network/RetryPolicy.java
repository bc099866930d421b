/*
 * Decides whether a failed request attempt should be retried, from an attempt limit and the kind
 * of network exception.
 */
package app.upload.network;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class RetryPolicy {
    /**
     * 是否需要重试发送请求
     *
     * @param currentAttemptCount 当前尝试次数
     * @param maxAttemptCount     最大尝试次数
     * @param error               异常错误
     * @return true 重试，false 不重试
     */
    public static boolean shouldRetry(int currentAttemptCount, int maxAttemptCount, Exception error) {
        // Example: with a maximum of 3, attempts 1 and 2 may retry, and attempt 3 never does.
        if (currentAttemptCount >= maxAttemptCount) {
            return false;
        }

        // Only socket timeouts, socket errors and unknown-host errors count as transient; any
        // other exception stops retrying. A retry is preceded by a fixed 500 ms sleep on the
        // calling thread. An interrupt during the sleep restores the interrupt flag and cancels
        // the retry.
        boolean retry = error instanceof SocketTimeoutException ||
                error instanceof SocketException ||
                error instanceof UnknownHostException;

        if (retry) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException interrupted) {
                Thread.currentThread().interrupt();
                return false;
            }
        }

        return retry;
    }
}
