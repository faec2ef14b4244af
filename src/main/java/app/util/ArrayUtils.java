package app.util;

import java.util.ArrayList;
import java.util.List;

public class ArrayUtils {
    /**
     * @return an array that assigns each input array element's index to a run number, where runs are sequences of consecutive elements with the same value.
     */
    public static int[] runIndexes(int[] in) {
        // Example: {5,5,7,5} gives {0,0,1,2}; equal values split by another value start new runs.
        final int[] out = new int[in.length];
        if (in.length == 0) return out;
        int curRun = 0;
        out[0] = 0;
        for (int i = 1; i < in.length; ++i) {
            if (in[i] != in[i - 1]) ++curRun;
            out[i] = curRun;
        }
        return out;
    }

    /**
     * Example: {3,3,4,3} gives {3,4,3}. prev starts at -1, so a leading run of -1 values is
     * dropped entirely.
     */
    public static int[] removeConsecutiveDuplicates(int[] list) {
        final List<Integer> ret = new ArrayList<>();
        int prev = -1;
        for (final int curInt : list) {
            if (prev != curInt) ret.add(curInt);
            prev = curInt;
        }
        final int[] retArr = new int[ret.size()];
        for (int i = 0; i < ret.size(); ++i) { retArr[i] = ret.get(i); }
        return retArr;
    }
}
