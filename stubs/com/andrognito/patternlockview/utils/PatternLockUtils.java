// Stand-in for PatternLockView (com.andrognito.patternlockview.utils): pattern to string; the library is not served here.
package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public class PatternLockUtils {

    /** The dot ids (row * dotCount + column) in drawing order, e.g. "0124". */
    public static String patternToString(PatternLockView patternLockView, List<PatternLockView.Dot> pattern) {
        if (pattern == null) return "";
        StringBuilder sb = new StringBuilder();
        for (PatternLockView.Dot dot : pattern)
            sb.append(dot.getRow() * patternLockView.getDotCount() + dot.getColumn());
        return sb.toString();
    }
}
