/*
 * Defines the colour and text-style constants that the Compose screens and buttons use. Every text
 * style starts from one helper with the dark nero colour, and only the button styles override the
 * colour.
 */
package com.pk.shared.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The app's colours for Compose screens (the same values as res/values/colors.xml where named there). */
object KTColors {
    /**
     * The colours are ARGB literals. FF in front means opaque, while DCDCDC_0d7 uses B3 and is
     * partly transparent.
     */
    val red = Color(0xFFC8102E)
    val white = Color(0xFFFFFFFF)
    val nero = Color(0xFF252525)
    val darkCharcoal = Color(0xFF333333)
    val shadeOfBlack = Color(0xFF1A1A1A)
    val neptune = Color(0xFF7BA4A9)
    val navyBlue = Color(0xFF12284B)
    val smoke = Color(0xFFBDBDBD)
    val lightSmoke = Color(0xFFF2F2F2)
    val neutral50 = Color(0xFF8A8A8A)
    val dCDCDC = Color(0xFFDCDCDC)
    val DCDCDC_0d7 = Color(0xB3DCDCDC)
}

/** The app's text styles for Compose screens. */
object KTTextStyles {
    /**
     * Builds each text style from a size in sp and a weight, always in nero.
     */
    private fun style(size: Int, weight: FontWeight) = TextStyle(fontSize = size.sp, fontWeight = weight, color = KTColors.nero)

    val title1 = style(32, FontWeight.Bold)
    val title3 = style(22, FontWeight.Bold)
    val title4 = style(18, FontWeight.Bold)
    val gameDashboardTitle2 = style(24, FontWeight.Bold)
    val gameDashboardTitle3 = style(20, FontWeight.Bold)
    val gameDashboardTitle4 = style(16, FontWeight.Bold)
    val bodyBold = style(16, FontWeight.Bold)
    val bodyRegular = style(16, FontWeight.Normal)
    val smallBodyBold = style(14, FontWeight.Bold)
    val smallBodyRegular = style(14, FontWeight.Normal)
    val captionBold = style(12, FontWeight.Bold)
    val captionRegular = style(12, FontWeight.Normal)
    val smallTextBold = style(10, FontWeight.Bold)
    /**
     * copy keeps the size and weight and changes only the colour, to white for primary buttons and
     * red for secondary and tertiary ones.
     */
    val primaryButton = style(16, FontWeight.Bold).copy(color = KTColors.white)
    val secondaryButton = style(16, FontWeight.Bold).copy(color = KTColors.red)
    val tertiaryButton = style(14, FontWeight.SemiBold).copy(color = KTColors.red)
}

/** Button sizes: the vertical padding around the label. */
enum class KTButtonSize(val verticalPadding: androidx.compose.ui.unit.Dp) {
    /**
     * The vertical padding added on each side of the label. Regular adds 14dp top and 14dp bottom.
     */
    Small(6.dp),
    Regular(14.dp)
}
