// Stand-in for Glide's Transition; the stand-in request shows images without one.
package com.bumptech.glide.request.transition;

public interface Transition<R> {
}
