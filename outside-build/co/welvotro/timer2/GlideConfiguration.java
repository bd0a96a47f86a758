package co.welvotro.timer2;

import unnamed.btm;

/**
 * Configuration module for Glide.
 */
public class GlideConfiguration implements btm {
}
