/*
 * Wraps the JDK default thread factory and renames each thread it creates to the prefix plus
 * "-thread-" plus a counter starting at 1, so with prefix "http" the first two threads are
 * http-thread-1 and http-thread-2.
 */
package app.net;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    private final AtomicInteger threadCount = new AtomicInteger(1);
    private final ThreadFactory delegate;
    private final String prefix;

    public NamedThreadFactory(String prefix) {
        this.prefix = prefix;
        this.delegate = Executors.defaultThreadFactory();
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread result = delegate.newThread(r);
        result.setName(prefix + "-thread-" + threadCount.getAndIncrement());
        return result;
    }
}
