package com.data.panduola.ui.utils;

import com.data.panduola.bean.ApkPackageInfo;

import java.util.Comparator;

public class ApkPackageInfoComparator implements Comparator<ApkPackageInfo>{

    @Override
    public int compare(ApkPackageInfo lhs, ApkPackageInfo rhs) {
        // Only reports equal or not equal; unequal pairs always give 1, even when swapped, so this
        // gives no real ordering for sorting.
        return lhs.getPackageName().equals(rhs.getPackageName())?0:1;
    }

}
