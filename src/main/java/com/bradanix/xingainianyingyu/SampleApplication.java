/*
 * Declares the app's Tinker shell application, enabling all patch kinds and naming the delegate
 * class and loader by string.
 */
package com.bradanix.xingainianyingyu;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class SampleApplication extends TinkerApplication {
    public SampleApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.bradanix.xingainianyingyu.SampleApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
