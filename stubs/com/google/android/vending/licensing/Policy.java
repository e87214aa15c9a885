// Stand-in for Google Play's licensing library (LVL): the licence server's answers that the stand-in LicenseChecker gives.
package com.google.android.vending.licensing;

public interface Policy {
    int NOT_LICENSED = 0x0231;
}
