/*
 * Runs a worker thread that turns queued sound commands into calls on a GameView. enqueue appends
 * an {index, command} pair to pending and wakes the worker. The worker sleeps while the queue is
 * empty, then removes pairs in arrival order. Each index is mapped through GameConstants.soundIds
 * and dispatched as press, toggle or release. pending is shared by both sides and touched only
 * inside the object's monitor.
 */
import java.util.Vector;

/**
 * CommandQueue
 */
public class CommandQueue implements Runnable {
    public static int instanceCount;
    /**
     * Command codes for the second slot of a queued pair; 0 means press.
     */
    public static final int KIND_TOGGLE = 1, KIND_RELEASE = 2;
    Vector pending;
    private GameView target;

    /**
     * wake this thread up
     */
    public synchronized void wakeUp() {
        notify();
    }

    public CommandQueue(GameView target) {
        this.target = target;
        pending = new Vector();
        Thread worker;
        worker = new Thread(this);
        worker.setPriority(Thread.MAX_PRIORITY);
        // target and pending are assigned before start, so the worker sees both.
        worker.start();
    }

    /**
     * run
     */
    public void run() {
        boolean v = GameConstants.verbose;
        while (true) {
            synchronized (this) {
                try {
                    // After a notify the drain loop below handles an empty queue, so a wake-up
                    // with nothing added does no work.
                    if (pending.size() == 0)
                        wait();
                } catch (Exception reason) {
                }
            }
            // drain the queue, then wait for the next notify
            while (true) {
                synchronized (this) {
                    Object head;
                    if (pending.size() == 0) {
                        head = this;
                        if (!v)
                            break;
                    } else {
                        head = pending.firstElement();
                    }
                    int top = ((int[]) head)[0];
                    int command = ((int[]) pending.firstElement())[1];
                    pending.removeElementAt(0);
                    // An id of -1 in the table means no sound; the pair is still removed.
                    int soundId = GameConstants.soundIds[top];
                    if (soundId != -1) {
                        if (command == 0) {
                            // The GameView call runs while the monitor is held, so enqueue on
                            // another thread blocks until it returns.
                            target.pressSound(soundId);
                        } else if (command == KIND_TOGGLE) {
                            target.toggleSound(soundId, true);
                        } else if (command == KIND_RELEASE) {
                            target.releaseSound(soundId);
                        }
                    }
                }
            }
        }
    }

    /**
     * enqueue
     */
    public synchronized void enqueue(int sound, int command) {
        // Example: enqueue(3, KIND_RELEASE) stores {3, 2}, and the worker calls releaseSound with
        // soundIds[3] if that id is not -1.
        pending.addElement(new int[]{sound, command});
        notify();
    }
}
