package h.a.a.model;

import android.os.SystemClock;

/**
 * 服务端时间估算工具。
 * <p>
 * 以最近一次采用的服务端时间戳为基准，加上本地 {@link SystemClock#elapsedRealtime()}
 * 经过的时间，得到当前的预估服务器时间。
 */
public class ServerClock {
    /**
     * 已采用样本的往返延迟（毫秒），只接受比它更小的新样本。
     */
    private long minDelay;

    /**
     * 偏移量（毫秒），仅通过 {@link #setOffset(long)} 设置。
     */
    private long offset;

    /**
     * 服务端在某次同步点上给出的基准时间戳。
     */
    private long serverTime;

    /**
     * 与 {@link #serverTime} 对应的本地 {@link SystemClock#elapsedRealtime()} 基准值。
     */
    private long localBase;

    private ServerClock(long serverTime, long delay) {
        this.minDelay = Long.MAX_VALUE;
        this.offset = 0;
        this.serverTime = 0;
        this.localBase = 0;
        syncTime(serverTime, delay);
    }

    /**
     * 以「当前时刻」为起点创建时钟同步器。
     */
    public static ServerClock createNow() {
        // A delay of Long.MAX_VALUE never passes the check in syncTime, so the clock starts
        // unsynced and reports local time until a real sample arrives.
        return new ServerClock(System.currentTimeMillis(), Long.MAX_VALUE);
    }

    /**
     * 手动设置偏移量。
     * <p>
     * 注意：手动设置不会更新 {@link #serverTime}/{@link #localBase}。
     */
    public void setOffset(long offset) {
        this.offset = offset;
    }

    /**
     * 通过一次往返测量更新同步基准。
     *
     * @param remoteTime 服务端时间戳（毫秒）
     * @param delay      本次测量的往返延迟（毫秒）
     */
    public void syncTime(long remoteTime, long delay) {
        // 仅当新样本的延迟更优或尚未建立基准时才采用该样本。
        if (minDelay <= 0 || minDelay > delay) {
            long now = SystemClock.elapsedRealtime();
            // Non-positive stamps are ignored and leave minDelay unchanged.
            if (remoteTime > 0) {
                minDelay = delay;
                // The server stamp is taken as the midpoint of the round trip: delay 200 at
                // elapsed 10000 gives a base of 9900.
                localBase = now - delay / 2;
                serverTime = remoteTime;
            }
        }
    }

    /**
     * 返回当前时刻的「预估服务器时间」。
     *
     * @return 基于上次同步点的服务器时间估值；未同步时返回本地时间
     */
    public long getServerTime() {
        if (serverTime == 0) {
            return System.currentTimeMillis();
        }
        long diffTime = SystemClock.elapsedRealtime() - localBase;
        return serverTime + diffTime;
    }

    /** 本地时间（毫秒），与登录时间的存储使用同一基准。 */
    public long getLocalTime() {
        return System.currentTimeMillis();
    }

    /**
     * 获取偏移量。
     *
     * @return 偏移量（毫秒）
     */
    public long getOffset() {
        return offset;
    }
}
