// Stand-in for the outside ad SDK's directory types (c_2): one per directory of the SDK's tree.
package com.mbridge.msdk.foundation.same.b;

public enum c_2 {
    AD_ROOT, AD_RESOURCE, AD_VIDEO, AD_IMAGE, AD_TEMPLATE
}
