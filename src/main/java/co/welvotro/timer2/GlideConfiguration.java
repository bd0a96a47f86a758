package co.welvotro.timer2;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Configuration module for Glide.
 */
public class GlideConfiguration extends AppGlideModule {
}
