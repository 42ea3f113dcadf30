package com.data.panduola.ui.utils;

import com.data.panduola.bean.ApkPackageInfo;

import java.util.Comparator;

public class ApkPackageInfoComparator implements Comparator<ApkPackageInfo>{

    @Override
    public int compare(ApkPackageInfo lhs, ApkPackageInfo rhs) {
        // Orders by package name; equal package names give 0.
        return lhs.getPackageName().compareTo(rhs.getPackageName());
    }

}
