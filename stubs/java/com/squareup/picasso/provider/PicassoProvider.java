package com.squareup.picasso.provider;

import com.squareup.picasso.Picasso;

/**
 * Stand-in for the provider module of later Picasso builds, which no registry serves: it hands
 * on to the served Picasso 2.71828.
 */
public final class PicassoProvider {
    public static Picasso get() {
        return Picasso.get();
    }
}
