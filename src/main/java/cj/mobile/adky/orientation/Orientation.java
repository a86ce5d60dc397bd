/*
 * Holds the latest device orientation angles and the time span they cover, shared across the
 * process through one lazily created instance. Writers call set or reset, and readers use the
 * synchronized getters, so each single read returns a value left by a completed set or reset.
 */
package cj.mobile.adky.orientation;

public final class Orientation {
    public static volatile Orientation instance = null;

    public int yaw;
    public int pitch;
    public int roll;

    /**
     * A value of -1 marks that no time span is recorded, and reset restores it.
     */
    public long startTime = -1L;
    public long endTime = -1L;

    public final synchronized int getYaw() {
        return this.yaw;
    }

    public final synchronized int getPitch() {
        return this.pitch;
    }

    public final synchronized int getRoll() {
        return this.roll;
    }

    public final synchronized long getEndTime() {
        return this.endTime;
    }

    /**
     * This is double-checked locking: the volatile field lets the unlocked check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static Orientation getInstance() {
        if (instance == null) {
            synchronized (Orientation.class) {
                if (instance == null)
                    instance = new Orientation();
            }
        }
        return instance;
    }

    public final synchronized void reset() {
        this.yaw = 0;
        this.pitch = 0;
        this.roll = 0;

        this.startTime = -1;
        this.endTime = -1;
    }

    // Each angle is rounded and clamped to [-180, 180]
    public final synchronized void set(float yaw, float pitch, float roll, long startTime, long endTime) {
        // For example, 200.6 rounds to 201 and is then clamped to 180, while -45.5 rounds to -45
        // because Math.round rounds halves upward.
        this.yaw = Math.round(yaw);
        if (this.yaw < -180)
            this.yaw = -180;
        else if (this.yaw > 180)
            this.yaw = 180;

        this.pitch = Math.round(pitch);
        if (this.pitch < -180)
            this.pitch = -180;
        else if (this.pitch > 180)
            this.pitch = 180;

        this.roll = Math.round(roll);
        if (this.roll < -180)
            this.roll = -180;
        else if (this.roll > 180)
            this.roll = 180;

        this.startTime = startTime;
        this.endTime = endTime;
    }
}
