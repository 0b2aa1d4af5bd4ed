/*
 * Names the image slots: a cover, a prize image and three non-winning images.
 */
package com.pk.ui.activity

enum class ImageType {
    COVER,
    PRIZE_IMAGE,
    NON_WINNING_IMAGE_1,
    NON_WINNING_IMAGE_2,
    NON_WINNING_IMAGE_3;
}
