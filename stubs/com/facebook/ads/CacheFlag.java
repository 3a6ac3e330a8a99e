// Stand-in for the Audience Network ad SDK (not served); no ad ever loads.
package com.facebook.ads;

public enum CacheFlag {
    ALL
}
