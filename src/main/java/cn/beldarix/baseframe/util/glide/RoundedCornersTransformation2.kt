package cn.beldarix.baseframe.util.glide

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

// Rounded corners after the crop/fit step of setImageURLRound.
class RoundedCornersTransformation2(radius: Int, margin: Int) : RoundedCornersTransformation(radius, margin)
