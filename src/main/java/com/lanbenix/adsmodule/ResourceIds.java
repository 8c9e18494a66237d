/*
 * Copies the app's R ids for the collapsible banner into short constants: the styleable array with
 * its position attribute, the banner layout and the container id. These are static holders only,
 * never instantiated.
 */
package com.lanbenix.adsmodule;

import com.elrelin.pdf.camera.scanner.R;

/** The resources of the ads module. */
public final class ResourceIds {
    private ResourceIds() {}

    public static final class Styleable {
        public static final int[] attrs = R.styleable.MyCollapsibleBannerView;
        public static final int position = R.styleable.MyCollapsibleBannerView_position;
    }

    public static final class Layout {
        public static final int collapsible_banner = R.layout.collapsible_banner;
    }

    public static final class Id {
        public static final int container = R.id.container;
    }
}
