package com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Every builder passed in gets PREFER_ARGB_8888 decoding, four bytes per decoded pixel.
 */
public class GlideConfiguration implements a {
    @Override
    public final void a(final f_2 builder) {
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
