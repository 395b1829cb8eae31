package com.baidu.supercamera.module.base;

/**
 * A worker running on its own thread of the given name. Its subclasses keep pause, resume and stop
 * names of their own, which a Thread subclass could not declare.
 */
public abstract class NamedThread implements Runnable {
    private final Thread thread;

    public NamedThread(String name) {
        thread = new Thread(this, name);
    }

    public final void start() {
        thread.start();
    }

    public final void setPriority(int priority) {
        thread.setPriority(priority);
    }

    public final void interrupt() {
        thread.interrupt();
    }
}
