package com.shuyu.gsyvideoplayer.utils;

/** Replacement for GSYVideoPlayer's OrientationOption: the angles at which OrientationUtils would turn; unused by the replacement. */
public class OrientationOption {
}
