// Stand-in for the TapTap SDK's review module (served by no registry here): only the class that
// its task factory names.
package com.taptap.sdk.review.internal;

public class ReviewInitializeTask {
}
