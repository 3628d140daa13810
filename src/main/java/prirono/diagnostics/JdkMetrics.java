/*
 * Exposes JVM memory and garbage-collector figures as an indexed MetricSource, read from the beans
 * held by JvmDiagnostics. Indices 0 to 5 are used, max and committed for heap and then for
 * non-heap memory. From index 6 on, each collector takes a count slot and a time slot, followed by
 * two totals summed over all collectors. getName2, getValue and getFlags share this index layout
 * and getCount bounds it, so all four must change together.
 */
package prirono.diagnostics;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.MemoryUsage;

import prirono.MetricSource;

public final class JdkMetrics implements MetricSource {

    @Override
    public long getValue (int i) {
        MemoryUsage memoryUsage;
        // Memory indices only pick the usage snapshot here; the second switch below, on the
        // unchanged i, selects the field.
        switch (i) {
        case 0:
        case 1:
        case 2:
            memoryUsage = JvmDiagnostics.memoryBean.getHeapMemoryUsage();
            break;
        case 3:
        case 4:
        case 5:
            memoryUsage = JvmDiagnostics.memoryBean.getNonHeapMemoryUsage();
            break;
        default: {
            // Example with two collectors: index 7 gives i=1, the time slot of collector 0; index
            // 10 gives i=4 and j=2, which is past the array, so it yields the summed count.
            i -= 6;
            // Past the memory values, entries alternate between count and time per collector, then the totals.
            long l;
            switch (i % 2) {
            case 0: // count
                int j = i / 2;
                if (j < JvmDiagnostics.gcBeans.length) {
                    l = JvmDiagnostics.gcBeans[j].getCollectionCount();
                } else {
                    l = sumCollectionCounts();
                    // The break leaves the inner switch, and the return after it hands back the
                    // total.
                    break;
                }
                return l;

            case 1: // time
                j = i / 2;
                if (j < JvmDiagnostics.gcBeans.length) {
                    l = JvmDiagnostics.gcBeans[j].getCollectionTime();
                } else {
                    l = sumCollectionTimes();
                    break;
                }
                return l;

            default:
                return Long.MIN_VALUE;
            }
            return l;
        }}

        // A null snapshot is reported as the absent marker Long.MIN_VALUE.
        if (memoryUsage == null) {
            return Long.MIN_VALUE;
        }
        switch (i) {
        case 0:
        case 3:
            return memoryUsage.getUsed();

        case 1:
        case 4:
            return memoryUsage.getMax();

        case 2:
        case 5:
            return memoryUsage.getCommitted();

        default:
            throw new RuntimeException("" + i);
        }
    }

    @Override
    public String getName2 (int i) {
        switch (i) {
        case 0:
            return "heap.used";

        case 1:
            return "heap.max";

        case 2:
            return "heap.committed";

        case 3:
            // Indices 3 to 5 name the non-heap figures that getValue reads.
            return "perm.used";

        case 4:
            return "perm.max";

        case 5:
            return "perm.committed";

        default: {
            int offset = i - 6;
            String string;
            switch (offset % 2) {
            case 0: // count
                string = "count";
                break;

            case 1: // time
                string = "time";
                break;

            default:
                string = "" + i;
                break;
            }
            int j = offset / 2;
            return j < JvmDiagnostics.gcBeans.length ?
                    "gc." + JvmDiagnostics.gcBeans[j].getName() + "." + string :
                    "gc-total." + string;
        }}
    }

    private static long sumCollectionCounts() {
        long l = 0;
        for (GarbageCollectorMXBean garbageCollectorMXBean : JvmDiagnostics.gcBeans) {
            long c = garbageCollectorMXBean.getCollectionCount();
            // A collector that reports -1 for an undefined count is left out of the total rather
            // than lowering it.
            if (c >= 0) {
                l += c;
            }
        }
        return l;
    }

    private static long sumCollectionTimes() {
        long l = 0;
        for (GarbageCollectorMXBean garbageCollectorMXBean : JvmDiagnostics.gcBeans) {
            long c = garbageCollectorMXBean.getCollectionTime();
            if (c >= 0) {
                l += c;
            }
        }
        return l;
    }

    @Override
    public int getCount() {
        // A single collector gets no total slots, giving 8 entries. With n of 2 or more collectors
        // the count is 6 + 2(n+1), for example 12 for two.
        return switch (JvmDiagnostics.gcBeans.length) {
            case 0 -> 6;
            case 1 -> 8;
            default -> 6 + (JvmDiagnostics.gcBeans.length + 1) * 2;
        };
    }

    @Override
    public long getFlags(int i) {
        return switch (i) {
            case 0, 3 -> 4294967392L;
            case 1, 2, 4, 5 -> 96L;
            default -> switch ((i - 6) % 2) {
                case 0 -> 16L;
                case 1 -> 48L;
                default -> 0L;
            };
        };
    }

    @Override
    public String getPrefix () {
        return "jdk";
    }
}
