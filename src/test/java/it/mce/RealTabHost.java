package it.mce;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps the tabs in a list of its own, with no indicators in the
 * TabWidget; this one, named in robolectric.properties, lets the real TabHost run, as on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /**
     * The same for the tabs' specs.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
