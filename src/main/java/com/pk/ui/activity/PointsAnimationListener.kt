package com.pk.ui.activity

import android.animation.Animator
import android.view.View
import android.widget.TextView
import com.kwiktrip.R
import com.synevo.util.Res
import extensions.fadeIn
import extensions.visible

/**
 * When the present has opened, shows what it held: the header, the earned visits and the copy set
 * before, and a button that closes the screen.
 */
class PointsAnimationListener(private val activity: MoreVisitsActivity) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        // The header appears at once; the visits and both copies fade in.
        activity.findViewById<View>(R.id.header).visible()
        activity.findViewById<View>(R.id.visitsBox).fadeIn()
        activity.findViewById<View>(R.id.topCopy).fadeIn()
        activity.findViewById<View>(R.id.bottomCopy).fadeIn()
        // The main button is relabelled Okay and its click listener replaced, so from now on it
        // only closes the screen.
        activity.findViewById<TextView>(R.id.buttonMain).apply {
            text = Res.string(R.string.Okay)
            setOnClickListener { activity.finish() }
            fadeIn()
        }
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
