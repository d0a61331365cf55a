/*
 * Lists the kinds of post that rows and share actions branch on.
 */
package com.syrano.utils

enum class PostType {
    IMAGE, DOCUMENT, AUDIO, TEXT, COLORED_TEXT, MAP_ONLY, UNKNOWN, LINK, YOUTUBE
}
