/*
 * Shared numeric and path constants: a degrees-to-radians factor and, in Assets, the resolution
 * tier codes, per-tier scale factors, directory prefixes and atlas paths that ScreenHelper chooses
 * between.
 */
package com.bramezo.common.core;

public class Constants {
    /**
     * About π/180, so 90 degrees times this gives about 1.5708 radians.
     */
    public static final float DEGTORAD = 0.0174532925f;

    public class Assets {
        /**
         * Tier codes are compared only for equality; NOT_DEFINED means no tier has been chosen
         * yet.
         */
        public static final int MD_ASSETS = 2;
        public static final int HD_ASSETS = 1;
        public static final int LD_ASSETS = 3;
        public static final int NOT_DEFINED = 0;
        public static final float HD_SCALE_FACTOR = 1.0f;
        public static final float MD_SCALE_FACTOR = 0.75f;
        public static final float LD_SCALE_FACTOR = 0.5f;

        public static final String HD = "data/hd/";
        public static final String MD = "data/md/";
        public static final String LD = "data/ld/";

        public static final String MENU_ATLAS_HD = "textures/menu_pack_hd.atlas";
        public static final String MENU_ATLAS_MD = "textures/menu_pack_md.atlas";
        public static final String MENU_ATLAS_LD = "textures/menu_pack_ld.atlas";
        public static final String GAME_ATLAS_HD = "textures/game_pack_hd.atlas";
    }
}
