// Stand-in for RxJava 1's Scheduler under its shrunk name rx.g_2: an rx.Scheduler that hands its
// work on to a real one.
package rx;

public class g_2 extends Scheduler {
    private final Scheduler scheduler;

    private g_2(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public static g_2 wrap(Scheduler s) {
        return s instanceof g_2 ? (g_2) s : new g_2(s);
    }

    @Override
    public Worker createWorker() {
        return scheduler.createWorker();
    }

    @Override
    public long now() {
        return scheduler.now();
    }
}
