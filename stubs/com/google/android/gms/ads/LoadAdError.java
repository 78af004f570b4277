// Stand-in for Google Mobile Ads, which no registry here serves: the error that a failed load reports.
package com.google.android.gms.ads;

/**
 * Carries no code or message, unlike the real error, which reports both.
 */
public class LoadAdError {
}
